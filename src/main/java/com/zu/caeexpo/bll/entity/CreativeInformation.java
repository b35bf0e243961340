/*
 * Data holder for one creative (an event) as read from JSON. The field names are the snake_case
 * keys, which Gson matches by name because the Gson in Utils sets no naming policy. Times and
 * state are kept as raw strings, and nothing here parses or checks them. Each field has a plain
 * getter and setter.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 创意(活动)信息
 */
public class CreativeInformation {
    /**
     * Gson leaves int fields at 0 when their key is absent, so an id of 0 can mean the key was
     * missing.
     */
    int id;
    String name;
    String header_pic;
    String province;
    String city;
    String place;
    String start_time;
    String end_time;
    /**
     * 剩余时间
     */
    String leave_time;
    String state;
    /**
     * 参加人数
     */
    int members;
    /**
     * The name must stay exactly as written, because Gson matches it to the JSON key of the same
     * spelling.
     */
    int creater_id;
    String create_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader_pic() {
        return header_pic;
    }

    public void setHeader_pic(String header_pic) {
        this.header_pic = header_pic;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public int getCreater_id() {
        return creater_id;
    }

    public void setCreater_id(int creater_id) {
        this.creater_id = creater_id;
    }

    public String getCreate_type() {
        return create_type;
    }

    public void setCreate_type(String create_type) {
        this.create_type = create_type;
    }
}
