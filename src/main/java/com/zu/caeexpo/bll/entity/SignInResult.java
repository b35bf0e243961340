/*
 * A Result whose data is a SignIn carrying the sign_in_times count.
 */
package com.zu.caeexpo.bll.entity;

public class SignInResult extends Result<SignIn> {
}
