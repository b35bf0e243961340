/*
 * Holds app-wide state in static fields shared across screens: the last position, the city and
 * address (both default to 北京), the last main menu index, the current team and the logged-in user.
 * Most fields are plain static get/set with no locking. The user is different: it is backed by
 * persistent storage through Utils.readUser and Utils.writeUser.
 */
package com.zu.caeexpo.bll;

import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.bll.entity.UserInformation;

/**
 * 存放一些单例数据
 */
public class SingleInstance {
    static LatLng locationLatLng;
    static String locationCity = "北京";
    static String locationAddress="北京";
    static int lastMainMenu;
    static TeamInformation myTeam;
    static UserInformation user;

    public static LatLng getLocationLatLng() {
        return locationLatLng;
    }

    public static void setLocationLatLng(LatLng locationLatLng) {
        SingleInstance.locationLatLng = locationLatLng;
    }

    public static String getLocationCity() {
        return locationCity;
    }

    public static void setLocationCity(String locationCity) {
        SingleInstance.locationCity = locationCity;
    }

    public static String getLocationAddress() {
        return locationAddress;
    }

    public static void setLocationAddress(String locationAddress) {
        SingleInstance.locationAddress = locationAddress;
    }

    public static int getLastMainMenu() {
        return lastMainMenu;
    }

    public static void setLastMainMenu(int lastMainMenu) {
        SingleInstance.lastMainMenu = lastMainMenu;
    }

    public static TeamInformation getMyTeam() {
        return myTeam;
    }

    public static void setMyTeam(TeamInformation myTeam) {
        SingleInstance.myTeam = myTeam;
    }

    /**
     * 获取当前登录用户信息
     */
    public static UserInformation getUser() {
        // Loads the stored user lazily on first access. If storage has none, user stays null and
        // every later call reads storage again.
        if (user == null) {
            setUser(Utils.readUser());
        }
        return user;
    }

    /**
     * 设置当前登录用户信息
     */
    public static void setUser(UserInformation userInformation) {
        // A null argument is not written. So setUser(null) clears the in-memory user but leaves
        // the stored copy as it was, and the next getUser reloads it.
        if (userInformation != null)
            Utils.writeUser(userInformation);
        user = userInformation;
    }
}
