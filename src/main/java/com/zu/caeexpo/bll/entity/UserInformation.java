/*
 * Plain data holder for a user's profile: numeric id, name, picture field, province, city and
 * gender, each with a matching getter and setter that does no checks or conversion.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 用户信息
 */
public class UserInformation {
    int id;
    String name;
    String header_pic;
    String province;
    String city;
    /**
     * Held as text. Nothing in this class restricts or converts its value, so any string,
     * including null, is accepted.
     */
    String gender;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
