package com.zu.caeexpo.bll.entity;

/**
 * 团队排行结果
 */
public class TeamRankResult extends Result<TeamInformation[]> {
}
