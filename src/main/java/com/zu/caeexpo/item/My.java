/*
 * Bundles one team's profile and standing: head image, team id and name, location, member count,
 * weekly and total rank, and sign-in count, all fixed at construction.
 */
package com.zu.caeexpo.item;

// "我的" 类
public class My {

    private String mHead;
    private String mTeamName;
    private String mTeamId;
    private String mLocation;
    private int mTeamMembers;
    private int mWeekRank;
    private int mTotalRank;
    private int mSigninCount;

    /**
     * Takes teamId before teamName, and both are Strings, so swapping the two arguments compiles
     * and silently mislabels the team.
     */
    public My(String head, String teamId, String teamName, String location, int teamMembers, int weekRank,
              int totalRank, int signinCount) {
        this.mHead = head;
        this.mTeamId = teamId;
        this.mTeamName = teamName;
        this.mLocation = location;
        this.mTeamMembers = teamMembers;
        this.mWeekRank = weekRank;
        this.mTotalRank = totalRank;
        this.mSigninCount = signinCount;
    }

    public String getHead() {
        return mHead;
    }

    public String getTeamId() {
        return mTeamId;
    }

    public String getTeamName() {
        return mTeamName;
    }

    public String getLocation() {
        return mLocation;
    }

    public int getTeamMembers() {
        return mTeamMembers;
    }

    public int getWeekRank() {
        return mWeekRank;
    }

    public int getTotalRank() {
        return mTotalRank;
    }

    public int getSigninCount() {
        return mSigninCount;
    }
}
