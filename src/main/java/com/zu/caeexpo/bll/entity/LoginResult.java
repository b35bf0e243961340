package com.zu.caeexpo.bll.entity;

/**
 * 登陆结果
 */
public class LoginResult extends Result<UserInformation> {

}
