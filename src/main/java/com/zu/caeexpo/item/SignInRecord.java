/*
 * Records one sign-in time and count; the constructor does not set the sequence number no, so it
 * stays 0 until setNo is called, and all three fields are package-visible and settable.
 */
package com.zu.caeexpo.item;

public class SignInRecord {
    int no;
    String signInTime;
    int signInCount;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public SignInRecord(String signInTime, int signInCount) {
        this.signInTime = signInTime;
        this.signInCount = signInCount;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public int getSignInCount() {
        return signInCount;
    }

    public void setSignInCount(int signInCount) {
        this.signInCount = signInCount;
    }
}
