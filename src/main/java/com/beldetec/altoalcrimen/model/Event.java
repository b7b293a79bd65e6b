/*
 * Holds one reported event as Jackson reads it from the keys named on its fields, including nested
 * type and subtype objects, and lets it pass between Android components as a Parcelable. Getters
 * turn stored text into display values: the date is reformatted and the coordinates are parsed to
 * doubles. writeToParcel and the private Parcel constructor must keep the same field order, since
 * Parcel data carries no names.
 */
package com.beldetec.altoalcrimen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class Event implements Parcelable{
    public static String TAG="EVENT";
    @JsonProperty("id")
    int id;
    @JsonProperty("description")
    String mDescription;
    @JsonProperty("imagepath")
    String mImagePath="http://www.google.com";
    @JsonProperty("videospath")
    String mVideosPath="http://www.google.com";
    @JsonProperty("date")
    String mDate;
    @JsonProperty("latitude")
    String mLatitude;
    @JsonProperty("longitude")
    String mLongitude;
    @JsonProperty("numberofcomments")
    int mCommentCount;
    @JsonProperty("confirmations")
    int mConfirmationCount;
    @JsonProperty("eventstype")
    EventType mEventType;
    @JsonProperty("subeventstype")
    SubEventType mSubEventType;

    public Event() {
    }



    public String getDescription(){
        return mDescription;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getVideosPath(){
        return mVideosPath;
    }

    /**
     * Parses mDate with the input pattern and writes it as day/month/year with 24-hour time, so
     * text of the form yyyy-MM-ddTHH:mm:ss becomes dd/MM/yyyy HH:mm. Both formats use the default
     * locale and zone, so the clock time is not shifted. Text after the seconds is ignored by
     * parse. If the start cannot be parsed, the exception is printed and N/D is returned.
     */
    public String getFormattedDate(){
        String res="N/D";
        DateFormat in=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.getDefault());
        DateFormat out=new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.getDefault());
        try {
            Date date = in.parse(mDate);
            res=out.format(date);
        }catch(ParseException e){
            e.printStackTrace();
        }
        return res;
    }

    public int getCommentCount(){
        return mCommentCount;
    }

    public int getConfirmationCount(){
        return mConfirmationCount;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public SubEventType getSubEventType() {
        return mSubEventType;
    }

    /**
     * mLatitude and mLongitude must hold numeric text; anything else makes parseDouble throw
     * NumberFormatException.
     */
    public double getLatitude() {
        return Double.parseDouble(mLatitude);
    }

    public double getLongitude() {
        return Double.parseDouble(mLongitude);
    }

    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id=id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the one the private Parcel constructor reads back; a field added on one
     * side must go in at the same place on the other.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(mDescription);
        parcel.writeString(mImagePath);
        parcel.writeString(mVideosPath);
        parcel.writeString(mDate);
        parcel.writeString(mLatitude);
        parcel.writeString(mLongitude);
        parcel.writeInt(mCommentCount);
        parcel.writeInt(mConfirmationCount);
        parcel.writeParcelable(mEventType,i);
        parcel.writeParcelable(mSubEventType,i);
    }

    /**
     * Android finds this public static field by its name CREATOR to rebuild Event objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<Event> CREATOR=new Parcelable.Creator<Event>(){
        @Override
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(int i) {
            return new Event[i];
        }
    };

    private Event(Parcel parcel){
        id=parcel.readInt();
        mDescription=parcel.readString();
        mImagePath=parcel.readString();
        mVideosPath=parcel.readString();
        mDate=parcel.readString();
        mLatitude=parcel.readString();
        mLongitude=parcel.readString();
        mCommentCount=parcel.readInt();
        mConfirmationCount=parcel.readInt();
        // Each nested type is read with its own class loader, which lets its CREATOR be found.
        mEventType=parcel.readParcelable(EventType.class.getClassLoader());
        mSubEventType=parcel.readParcelable(SubEventType.class.getClassLoader());
    }

}
