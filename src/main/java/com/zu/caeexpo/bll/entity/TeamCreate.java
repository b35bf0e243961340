/*
 * Data of TeamCreateResult, carrying the int paotuan_id of the created team.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 团队创建结果
 */
public class TeamCreate {
	int paotuan_id;

	public int getPaotuan_id() {
		return paotuan_id;
	}

	public void setPaotuan_id(int paotuan_id) {
		this.paotuan_id = paotuan_id;
	}
}
