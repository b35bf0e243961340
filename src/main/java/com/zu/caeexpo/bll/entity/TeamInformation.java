/*
 * Team record holding identity, location, mileage totals and ranks over all time, seven days and
 * thirty days, route progress, and the current user's own run figures. LoginActivity treats a
 * non-null record with an id above 0 as team membership, and LargeWayRateActivity titles its map
 * with line_name. MainActivity.joinTeam builds one locally and sets only id, name, picture,
 * description, member count, province and city, so the totals, ranks and route fields stay 0 or
 * null there. The field names are the JSON keys.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 团队信息
 */
public class TeamInformation {
    /**
     * A record without this key has id 0, which LoginActivity reads as the user having no team.
     */
    int id;
    String name;
    String header_pic;
    String province;
    String city;
    String desc;
    String qq_group;
    /**
     * 创建者
     */
    int creater_id;
    /**
     * 成员数
     */
    int member_count;
    /**
     * 累计公里数
     */
    double total_miles;
    /**
     * 7日公里数
     */
    double total_miles_7;
    /**
     * 30日公里数
     */
    double total_miles_30;
    /**
     * 总排名
     */
    int paiming;
    /**
     * 7日排名
     */
    int paiming_7;
    /**
     * 30日排名
     */
    int paiming_30;
    /**
     * 赛道名称
     */
    String line_name;
    /**
     * 赛道长度(公里)
     */
    double line_distance;
    /**
     * 赛道进度，最大为1
     */
    double process;
    /**
     * 完成率: 累计公里数 / 赛道长度
     */
    double complete_rate;
    /**
     * 用户奔跑次数
     */
    int run_times;
    /**
     * 用户奔跑公里数
     */
    double run_miles;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getQq_group() {
        return qq_group;
    }

    public void setQq_group(String qq_group) {
        this.qq_group = qq_group;
    }

    public int getCreater_id() {
        return creater_id;
    }

    public void setCreater_id(int creater_id) {
        this.creater_id = creater_id;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public double getTotal_miles() {
        return total_miles;
    }

    public void setTotal_miles(double total_miles) {
        this.total_miles = total_miles;
    }

    public double getTotal_miles_7() {
        return total_miles_7;
    }

    public void setTotal_miles_7(double total_miles_7) {
        this.total_miles_7 = total_miles_7;
    }

    public double getTotal_miles_30() {
        return total_miles_30;
    }

    public void setTotal_miles_30(double total_miles_30) {
        this.total_miles_30 = total_miles_30;
    }

    public int getPaiming() {
        return paiming;
    }

    public void setPaiming(int paiming) {
        this.paiming = paiming;
    }

    public int getPaiming_7() {
        return paiming_7;
    }

    public void setPaiming_7(int paiming_7) {
        this.paiming_7 = paiming_7;
    }

    public int getPaiming_30() {
        return paiming_30;
    }

    public void setPaiming_30(int paiming_30) {
        this.paiming_30 = paiming_30;
    }

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }

    public double getLine_distance() {
        return line_distance;
    }

    public void setLine_distance(double line_distance) {
        this.line_distance = line_distance;
    }

    public double getProcess() {
        return process;
    }

    public void setProcess(double process) {
        this.process = process;
    }

    public double getComplete_rate() {
        return complete_rate;
    }

    public void setComplete_rate(double complete_rate) {
        this.complete_rate = complete_rate;
    }

    public int getRun_times() {
        return run_times;
    }

    public void setRun_times(int run_times) {
        this.run_times = run_times;
    }

    public double getRun_miles() {
        return run_miles;
    }

    public void setRun_miles(double run_miles) {
        this.run_miles = run_miles;
    }
}
