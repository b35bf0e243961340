/*
 * Holds one team's line progress for a ranking row: team id, rank number, photo, name, total miles
 * and a rate stored as a percentage.
 */
package com.zu.caeexpo.item;

public class TeamLineProcess
{
    private int teamId;
    private int no;
    private String photo;
    private String name;
    private double totalMiles;
    private double rate;

    public TeamLineProcess(int id,int no, String photo, String name, double totalMiles ,double rate)
    {
        this.teamId = id;
        this.no = no;
        this.photo = photo;
        this.name = name;
        this.totalMiles = totalMiles;
        // Converts the fraction to a percentage here, so 0.35 is stored as 35.0 and getRate
        // returns percent.
        this.rate = rate * 100;
    }

    public int getTeamId()
    {
        return this.teamId;
    }

    public int getNo()
    {
        return no;
    }

    public void setNo(int no)
    {
        this.no = no;
    }

    public String getPhoto()
    {
        return this.photo;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public double getTotalMiles()
    {
        return this.totalMiles;
    }

    public void setTotalMiles(double totalMiles)
    {
        this.totalMiles = totalMiles;
    }

    public double getRate()
    {
        return this.rate;
    }

    /**
     * Unlike the constructor, this stores the value as given with no ×100 scaling, so a percentage
     * must be passed to keep getRate consistent.
     */
    public void setRate(double rate)
    {
        this.rate = rate;
    }
}
