package com.zu.caeexpo.bll.entity;

/**
 * 团队成员搜索
 */
public class TeamMemberSearchResult extends Result<TeamMemberInformation[]> {
}
