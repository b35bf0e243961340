package com.zu.caeexpo.item;

public class TeamMemberRank
{
    /**
     * aRate and bRate are stored as given. The fields are package-private with no setters, so
     * outside this package they can only be set here.
     */
    public TeamMemberRank(int id,int no,String photo,String name,double miles,double totalMiles,double aRate,double bRate,int totalNo)
    {
        this.id = id;
        this.no = no;
        this.photo = photo;
        this.name = name;
        this.miles = miles;
        this.totalMiles = totalMiles;
        this.aRate = aRate;
        this.bRate = bRate;
        this.totalNo = totalNo;
    }

    int totalNo;
    public int getId()
    {
        return id;
    }
    int id;
    public int getNo() {
        return no;
    }
    int no;
    public String getPhoto() {
        return photo;
    }
    String photo;
    public String getName() {
        return name;
    }

    String name;

    public double getMiles() {
        return miles;
    }
    double miles;
    public double getTotalMiles() {
        return totalMiles;
    }
    double totalMiles;

    public double getaRate() {
        return aRate;
    }
    double aRate;

    public double getbRate() {
        return bRate;
    }
    double bRate;

    public int getTotalNo() {
        return totalNo;
    }
}
