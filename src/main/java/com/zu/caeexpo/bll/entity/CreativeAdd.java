/*
 * Data of CreativeAddResult, carrying only the int id of the added creative.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 创意添加结果
 */
public class CreativeAdd {
	int creative_id;

	public int getCreative_id() {
		return creative_id;
	}

	public void setCreative_id(int creative_id) {
		this.creative_id = creative_id;
	}
}
