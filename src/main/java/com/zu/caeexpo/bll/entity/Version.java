/*
 * Data holder for an available update: the force flag and the package address, each with a plain
 * getter and setter.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 新版本
 */
public class Version {
    /**
     * 1: 强制更新
     */
    int is_force;
    /**
     * 安装包地址
     */
    String url;

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
