/*
 * Data of SignInListResult: a total sign-in count plus an array of SignInDetail entries, each
 * holding one date string.
 */
package com.zu.caeexpo.bll.entity;

public class SignInList {
    /**
     * 签到总次数
     */
    private int sign_in_total_times;
    private SignInDetail[] sign_in_details;

    public int getSign_in_total_times() {
        return sign_in_total_times;
    }

    public void setSign_in_total_times(int sign_in_total_times) {
        this.sign_in_total_times = sign_in_total_times;
    }

    public SignInDetail[] getSign_in_details() {
        return sign_in_details;
    }

    public void setSign_in_details(SignInDetail[] sign_in_details) {
        this.sign_in_details = sign_in_details;
    }

    /**
     * A non-static inner class, so each SignInDetail is tied to an enclosing SignInList instance.
     * Its date stays a raw String and is not parsed here.
     */
    public class SignInDetail {
        private String sign_in_date;

        public void setSign_in_date(String sign_in_date) {
            this.sign_in_date = sign_in_date;
        }

        public String getSign_in_date() {
            return sign_in_date;
        }

    }
}
