/*
 * Holder for one team member's id, photo, name, location and distance. All fields are private, set
 * once in the constructor, and exposed only through getters, so an instance never changes.
 */
package com.zu.caeexpo.item;

//团队成员
public class TeamMember
{
    private int id;
    private String photo;
    private String name;
    private String location;
    private double miles;

    public TeamMember(int id, String photo, String name, String location, double miles)
    {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.location = location;
        this.miles = miles;
    }

    public int getId()
    {
        return id;
    }

    public String getPhoto()
    {
        return photo;
    }

    public String getName()
    {
        return name;
    }

    public String getLocation()
    {
        return location;
    }

    public double getMiles()
    {
        return miles;
    }
}
