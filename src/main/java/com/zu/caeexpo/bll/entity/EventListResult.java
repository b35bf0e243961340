package com.zu.caeexpo.bll.entity;

/**
 * 活动列表
 */
public class EventListResult extends Result<EventInformation[]> {
}
