/*
 * Data of UserRunningResult, holding the int user_run_detail_id of a run entry.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 用户跑步记录
 */
public class UserRunning {
	int user_run_detail_id;

	public int getUser_run_detail_id() {
		return user_run_detail_id;
	}

	public void setUser_run_detail_id(int user_run_detail_id) {
		this.user_run_detail_id = user_run_detail_id;
	}
}
