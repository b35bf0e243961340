/*
 * Data of EventAddResult. Here the id is held as a String, not an int.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 活动添加
 */
public class EventAdd {
	String event_id;

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}
}
