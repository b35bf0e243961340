/*
 * A Result whose data is a UserRunning with its detail id.
 */
package com.zu.caeexpo.bll.entity;

public class UserRunningResult extends Result<UserRunning> {
}
