/*
 * Data of UploadResult, carrying a single path String.
 */
package com.zu.caeexpo.bll.entity;

public class Upload {
    String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
