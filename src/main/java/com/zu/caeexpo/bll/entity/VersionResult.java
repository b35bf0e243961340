package com.zu.caeexpo.bll.entity;

/**
 * 版本检查结果，没有新版本时data为null
 */
public class VersionResult extends Result<Version> {
}
