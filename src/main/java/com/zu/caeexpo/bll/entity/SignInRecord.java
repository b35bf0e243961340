/*
 * One entry of UserAdditionalInformation.sign_in. The month is kept as a String and sign_in_times
 * as an int, with no parsing or range check.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 签到记录
 */
public class SignInRecord {
    private String month;
    private int sign_in_times;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getSign_in_times() {
        return sign_in_times;
    }

    public void setSign_in_times(int sign_in_times) {
        this.sign_in_times = sign_in_times;
    }
}
