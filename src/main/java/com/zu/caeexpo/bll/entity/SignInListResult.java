/*
 * A Result whose data is a SignInList with its total and per-day details.
 */
package com.zu.caeexpo.bll.entity;

public class SignInListResult extends Result<SignInList> {
}
