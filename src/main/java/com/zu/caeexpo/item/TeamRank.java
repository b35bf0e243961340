/*
 * Holds one team's ranking row: its position no out of totalNo, head image, id, name, mileage,
 * total mileage and rate, all fixed by the constructor.
 */
package com.zu.caeexpo.item;

public class TeamRank {
    public int getNo() {
        return mNo;
    }

    public int getTotalNo() {
        return mTotalNo;
    }

    private int mNo;

    public String getHead() {
        return mHead;
    }

    private String mHead;

    public int getTeamId() {
        return mTeamId;
    }

    private int mTeamId;

    public String getTeamName() {
        return mTeamName;
    }

    private String mTeamName;

    public double getMileage() {
        return mMileage;
    }

    private double mMileage;


    public double getTotalMileage() {
        return mTotalMileage;
    }

    private double mTotalMileage;

    public double getRate() {
        return mRate;
    }

    private double mRate;
    private int mTotalNo;

    /**
     * Rate is kept exactly as passed, with no percentage scaling, and the arguments run no,
     * totalNo, head, teamId, which is not the order the fields are declared in.
     */
    public TeamRank(int no,int totalNo,String head,int teamId,String teamName,double mileage,double totalMileage,double rate)
    {
        this.mNo = no;
        this.mTotalNo = totalNo;
        this.mHead = head;
        this.mTeamId = teamId;
        this.mTeamName = teamName;
        this.mMileage = mileage;
        this.mTotalMileage = totalMileage;
        this.mRate = rate;
    }
}
