package com.zu.caeexpo.bll.entity;

/**
 * 活动添加结果
 */
public class EventAddResult extends Result<EventAdd> {
}
