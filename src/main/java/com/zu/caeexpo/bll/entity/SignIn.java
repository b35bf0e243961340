/*
 * Data of SignInResult, holding only sign_in_times as an int count.
 */
package com.zu.caeexpo.bll.entity;

public class SignIn {
	/**
	 * 连续签到天数
	 */
	int sign_in_times;

	public int getSign_in_times() {
		return sign_in_times;
	}

	public void setSign_in_times(int sign_in_times) {
		this.sign_in_times = sign_in_times;
	}
}
