package com.zu.caeexpo.bll.entity;

/**
 * 团队创建结果
 */
public class TeamCreateResult extends Result<TeamCreate> {
}
