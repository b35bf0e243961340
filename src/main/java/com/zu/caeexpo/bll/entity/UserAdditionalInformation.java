/*
 * Data of UserAdditionalInformationResult. It bundles a user's UserInformation with monthly
 * SignInRecord entries, their TeamInformation and a RunRecord array. Each part is a separate field
 * with a plain getter and setter, so any of them is null when not set.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 用户附加信息
 */
public class UserAdditionalInformation {
	private UserInformation user_info;
	/**
	 * 签到
	 */
	private SignInRecord[] sign_in;
	/**
	 * 团队
	 */
	private TeamInformation paotuan;
	/**
	 * 奔跑记录
	 */
	private RunRecord[] run_record;

	public SignInRecord[] getSign_in() {
		return sign_in;
	}

	public void setSign_in(SignInRecord[] sign_in) {
		this.sign_in = sign_in;
	}

	public UserInformation getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInformation user_info) {
		this.user_info = user_info;
	}

	public TeamInformation getPaotuan() {
		return paotuan;
	}

	public void setPaotuan(TeamInformation paotuan) {
		this.paotuan = paotuan;
	}

	public RunRecord[] getRun_record() {
		return run_record;
	}

	public void setRun_record(RunRecord[] run_record) {
		this.run_record = run_record;
	}
}
