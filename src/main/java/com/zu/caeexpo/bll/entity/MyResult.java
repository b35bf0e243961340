package com.zu.caeexpo.bll.entity;

/**
 * 我的
 */
public class MyResult extends Result<TeamInformation> {
}
