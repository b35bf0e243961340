/*
 * Represents a team both for display and for passing between Android components. convertFrom turns
 * TeamInformation records into Team objects, and writeToParcel and the Parcel constructor, reached
 * through CREATOR, flatten and rebuild one. Location is held as a single combined string rather
 * than as separate province and city.
 */
package com.zu.caeexpo.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.zu.caeexpo.bll.entity.TeamInformation;

import java.util.ArrayList;
import java.util.Collection;

//队伍
public class Team implements Parcelable
{
    private int mId;
    private String mPhoto;
    private String mName;
    private String mLocation;
    private String mMemo;
    private int mMembers;

    /**
     * Returns an empty list for a null array, otherwise one Team per element in array order;
     * location is province, a space, then city, so province "P" and city "C" give "P C", and a
     * null part prints as the text null.
     */
    public static Collection<Team> convertFrom(TeamInformation[] src)
    {
        Collection<Team> teams = new ArrayList<Team>();
        if(src != null)
        {
            for(TeamInformation teamInformation : src)
            {
                teams.add(new Team(
                        teamInformation.getId(),
                        teamInformation.getHeader_pic(),
                        teamInformation.getName(),
                        String.format("%s %s",teamInformation.getProvince(),teamInformation.getCity()),
                        teamInformation.getDesc(),
                        teamInformation.getMember_count()
                ));
            }
        }
        return teams;
    }

    /**
     * Private, so outside code must supply every field through a public constructor.
     */
    private Team()
    {

    }

    public Team(int id,String photo, String name, String location, String memo, int members) {
        this.mId = id;
        mPhoto = photo;
        mName = name;
        this.mLocation = location;
        this.mMemo = memo;
        this.mMembers = members;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: photo, name, location, memo,
     * members, id. Change both methods together.
     */
    public Team(Parcel source) {
        mPhoto = source.readString();
        mName = source.readString();
        mLocation = source.readString();
        mMemo = source.readString();
        mMembers = source.readInt();
        mId = source.readInt();
    }

    /**
     * Android calls this to rebuild Teams from a Parcel; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    /**
     * Zero says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the format that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPhoto);
        dest.writeString(mName);
        dest.writeString(mLocation);
        dest.writeString(mMemo);
        dest.writeInt(mMembers);
        dest.writeInt(mId);
    }

    public String getPhoto() {
        return mPhoto;
    }

    public String getName() {
        return mName;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getMemo() {
        return mMemo;
    }

    public int getMembers() {
        return mMembers;
    }

    public int getId() {
        return mId;
    }

}
