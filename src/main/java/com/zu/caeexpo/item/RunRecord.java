/*
 * Data holder for one run: start and end time strings and a distance set at construction, plus a
 * number assigned later through setNo, which stays 0 until then.
 */
package com.zu.caeexpo.item;

/**
 * 奔跑记录
 */
public class RunRecord {
    int no;
    String startTime;
    String endTime;
    double miles;

    public RunRecord(String startTime, String endTime, double miles) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.miles = miles;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getMiles() {
        return miles;
    }
}
