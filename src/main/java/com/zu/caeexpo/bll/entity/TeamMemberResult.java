package com.zu.caeexpo.bll.entity;

/**
 * 团队成员结果
 */
public class TeamMemberResult extends Result<TeamMember[]> {
}
