package com.zu.caeexpo.bll.entity;

/**
 * 创意添加
 */
public class CreativeAddResult extends Result<CreativeAdd> {
}
