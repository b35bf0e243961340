/*
 * A UserInformation plus running totals and the latest run, delivered as the array data of
 * TeamMemberSearchResult. The mileage types differ: total_miles is a double while run_miles is a
 * float. The last run time stays an unparsed String.
 */
package com.zu.caeexpo.bll.entity;

public class TeamMemberInformation extends UserInformation {
    /**
     * 累计公里数
     */
    double total_miles;
    /**
     * 最近一次执行跑步日期
     */
    String start_run_time;
    /**
     * 最近一次跑步公里数
     */
    float run_miles;

    public double getTotal_miles() {
        return total_miles;
    }

    public void setTotal_miles(double total_miles) {
        this.total_miles = total_miles;
    }

    public String getStart_run_time() {
        return start_run_time;
    }

    public void setStart_run_time(String start_run_time) {
        this.start_run_time = start_run_time;
    }

    public float getRun_miles() {
        return run_miles;
    }

    public void setRun_miles(float run_miles) {
        this.run_miles = run_miles;
    }
}
