/*
 * Holds a partner's id, face image URL and description as strings, assigned in the constructor and
 * read only through getters.
 */
package com.zu.caeexpo.item;

public class Partner {
    private String mId;
    private String mFaceImageURL;
    private String mDescription;

    public Partner(String id, String faceImageURL, String description) {
        this.mId = id;
        this.mFaceImageURL = faceImageURL;
        this.mDescription = description;
    }

    public String getId() {
        return mId;
    }

    public String getFaceImageURL() {
        return mFaceImageURL;
    }

    public String getDescription() {
        return mDescription;
    }

}
