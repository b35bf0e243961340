package com.zu.caeexpo.bll.entity;

/**
 * 团队搜索内容
 */
public class TeamSearchResult extends Result<TeamInformation[]> {
}
