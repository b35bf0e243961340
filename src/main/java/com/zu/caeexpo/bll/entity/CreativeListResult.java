package com.zu.caeexpo.bll.entity;

/**
 * 创意列表
 */
public class CreativeListResult extends Result<CreativeInformation[]> {
}
