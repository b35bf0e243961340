package com.zu.caeexpo.bll.entity;

/**
 * 赛道点
 */
public class WayPoint {
}
