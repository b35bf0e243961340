/*
 * A Result whose data bundles the user, sign-in, team and run records.
 */
package com.zu.caeexpo.bll.entity;

public class UserAdditionalInformationResult extends
        Result<UserAdditionalInformation> {
}
