/*
 * Carries one consultation entry's image, title, memo and type as strings, set once by the
 * constructor and exposed only through getters.
 */
package com.zu.caeexpo.item;

public class Consultation {
    private String img;
    private String title;
    private String memo;
    private String type;

    public Consultation(String img, String title, String memo, String type) {
        this.img = img;
        this.title = title;
        this.memo = memo;
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public String getType() {
        return type;
    }
}
