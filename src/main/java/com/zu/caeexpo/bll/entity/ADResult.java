package com.zu.caeexpo.bll.entity;

/**
 * 广告列表结果
 */
public class ADResult extends Result<AD[]> {
}
