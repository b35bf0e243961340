/*
 * A UserInformation extended with running figures: mileage over three windows, the three matching
 * in-team ranks, and overall progress. TeamMemberResult delivers these as an array. Each field has
 * a plain getter and setter that stores the value as given.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 团队成员
 */
public class TeamMember extends UserInformation {
	/**
	 * 昨日奔跑公里数
	 */
	double total_miles;
	/**
	 * 7日奔跑公里数
	 */
	double total_miles_7;
	/**
	 * 30日奔跑公里数
	 */
	double total_miles_30;
	/**
	 * 团队内排名
	 */
	int paiming;
	/**
	 * 单周团队内排名
	 */
	int paiming_7;
	/**
	 * 单月团队内排名
	 */
	int paiming_30;
	/**
	 * 总赛程完成进度，最大为1
	 */
	double complete_process;

	public double getTotal_miles() {
		return total_miles;
	}

	public void setTotal_miles(double total_miles) {
		this.total_miles = total_miles;
	}

	public double getTotal_miles_7() {
		return total_miles_7;
	}

	public void setTotal_miles_7(double total_miles_7) {
		this.total_miles_7 = total_miles_7;
	}

	public double getTotal_miles_30() {
		return total_miles_30;
	}

	public void setTotal_miles_30(double total_miles_30) {
		this.total_miles_30 = total_miles_30;
	}

	public int getPaiming() {
		return paiming;
	}

	public void setPaiming(int paiming) {
		this.paiming = paiming;
	}

	public int getPaiming_7() {
		return paiming_7;
	}

	public void setPaiming_7(int paiming_7) {
		this.paiming_7 = paiming_7;
	}

	public int getPaiming_30() {
		return paiming_30;
	}

	public void setPaiming_30(int paiming_30) {
		this.paiming_30 = paiming_30;
	}

	public double getComplete_process() {
		return complete_process;
	}

	/**
	 * Stored as given; a value above 1 is not clamped here.
	 */
	public void setComplete_process(double complete_process) {
		this.complete_process = complete_process;
	}
}
