/*
 * Outgoing event report for Jackson to write under the keys named on its fields. The image and
 * video byte arrays are encoded by Jackson as Base64 text. Null fields, such as absent video
 * bytes, are left out of the output.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EventPost {
    @JsonProperty("description")
    String mDescription;
    @JsonProperty("image")
    byte[] mImage;

    @JsonProperty("videos")
    byte[] mVideos;

    @JsonProperty("date")
    String mDate;
    @JsonProperty("latitude")
    String mLatitude;
    @JsonProperty("longitude")
    String mLongitude;
    @JsonProperty("idtype")
    int mIdType;
    @JsonProperty("idsubtype")
    int mIdSubtype;

    /**
     * Arguments are not in field order: the subtype id comes before the type id, and both are
     * ints, so passing them swapped still compiles.
     */
    public EventPost(String date, String description, int idSubtype, int idType, byte[] image,byte[] videos, String latitude, String longitude) {
        mDate = date;
        mDescription = description;
        mIdSubtype = idSubtype;
        mIdType = idType;
        mImage = image;
        mVideos=videos;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getDate(){
        return mDate;
    }

    public String getDescription(){
        return mDescription;
    }

    public int getIdSubtype(){
        return mIdSubtype;
    }

    public int getIdType(){
        return mIdType;
    }

    public byte[] getImage() {
        return mImage;
    }

    public byte[] getVideos(){
        return mVideos;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }


}
