package com.zu.caeexpo.bll.entity;

/**
 * 用户信息结果
 */
public class UserGetResult extends Result<UserInformation> {
}
