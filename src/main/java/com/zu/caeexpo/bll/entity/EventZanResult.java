package com.zu.caeexpo.bll.entity;

/**
 * 活动赞结果
 */
public class EventZanResult extends Result<EventZan> {
}
