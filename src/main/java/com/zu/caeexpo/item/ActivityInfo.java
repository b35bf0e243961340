/*
 * Holds one activity's display data: fifteen values are passed to the constructor, stored once and
 * read back through getters, and the class offers no setters.
 */
package com.zu.caeexpo.item;

import java.util.Date;

public class ActivityInfo {

    private boolean isNew;
    private String image;
    private String name;
    private Date beginTime;
    private Date endTime;
    private int members;
    private int type;
    private String status;
    private String province;
    private String city;
    private int id;
    private String place;
    private String leave_time;
    private int ownerId;
    private String typeDesc;

    /**
     * Arguments map to fields purely by position, and several neighbours share a type (members and
     * type are both int, status through city are all Strings), so swapped arguments compile
     * without complaint.
     */
    public ActivityInfo(boolean isNew, String image, String name, Date beginTime, Date endTime, int members,
                        int type, String status, String province, String city, int id, String place, String leave_time, int ownerId,String typeDesc) {
        this.isNew = isNew;
        this.image = image;
        this.name = name;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.members = members;
        this.type = type;
        this.status = status;
        this.province = province;
        this.city = city;
        this.id = id;
        this.place = place;
        this.leave_time = leave_time;
        this.ownerId = ownerId;
        this.typeDesc = typeDesc;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public String getPlace() {
        return place;
    }

    public int getId() {
        return id;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same Date object the constructor received, not a copy, so changing it through
     * either reference changes this record's begin time; getEndTime behaves the same way.
     */
    public Date getBeginTime() {
        return beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getMembers() {
        return members;
    }

    public int getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

	public String getTypeDesc() {
		return typeDesc;
	}
}
