/*
 * Team log entry as read from JSON: the author's name, the text, the creation time as raw text,
 * and counts of likes and comments. The field names double as the JSON keys.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 团队日志
 */
public class EventInformation {
    int id;
    String user_name;
    String content;
    String create_time;
    /**
     * 赞数
     */
    int zans;
    /**
     * 评论数
     */
    int comments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getZans() {
        return zans;
    }

    public void setZans(int zans) {
        this.zans = zans;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }
}
