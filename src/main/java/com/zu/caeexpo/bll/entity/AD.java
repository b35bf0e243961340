/*
 * Advert record with an image address and the address opened on a tap; Gson fills the fields by
 * these exact names.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 广告
 */
public class AD {
    /**
     * 图片地址
     */
    String image;
    /**
     * 点击打开的地址
     */
    String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
