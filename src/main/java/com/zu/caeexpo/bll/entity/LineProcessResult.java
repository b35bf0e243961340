package com.zu.caeexpo.bll.entity;

/**
 * 赛道进度结果
 */
public class LineProcessResult extends Result<LineProcess> {
}
