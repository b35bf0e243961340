/*
 * Data of EventZanResult, holding the zans count as a plain int.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 活动赞
 */
public class EventZan {
	int zans;

	public int getZans() {
		return zans;
	}

	public void setZans(int zans) {
		this.zans = zans;
	}
}
