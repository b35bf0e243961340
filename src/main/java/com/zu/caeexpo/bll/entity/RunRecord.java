/*
 * One run, with its start and end times kept as raw strings and the distance covered as a double;
 * the fields are named after the JSON keys that Gson reads.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 奔跑记录
 */
public class RunRecord {
    String start_run_time;
    String end_run_time;
    double run_miles;

    public String getStart_run_time() {
        return start_run_time;
    }

    public void setStart_run_time(String start_run_time) {
        this.start_run_time = start_run_time;
    }

    public String getEnd_run_time() {
        return end_run_time;
    }

    public void setEnd_run_time(String end_run_time) {
        this.end_run_time = end_run_time;
    }

    public double getRun_miles() {
        return run_miles;
    }

    public void setRun_miles(double run_miles) {
        this.run_miles = run_miles;
    }
}
