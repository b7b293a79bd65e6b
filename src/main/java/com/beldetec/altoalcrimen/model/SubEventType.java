/*
 * Holds a subevent type's name, read by Jackson from the name key, and lets it travel inside an
 * Event as a Parcelable. Its Parcel form is only the name string, written by writeToParcel and
 * read back by the private constructor.
 */
package com.beldetec.altoalcrimen.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class SubEventType implements Parcelable{
    @JsonProperty("name")
    String mName;

    public SubEventType() {
    }

    public String getName(){
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
    }

    /**
     * Event's readParcelable call looks up this CREATOR field to rebuild the object.
     */
    public static final Parcelable.Creator<SubEventType> CREATOR=new Parcelable.Creator<SubEventType>(){
        @Override
        public SubEventType createFromParcel(Parcel parcel) {
            return new SubEventType(parcel);
        }

        @Override
        public SubEventType[] newArray(int i) {
            return new SubEventType[i];
        }
    };

    private SubEventType(Parcel parcel){
        mName=parcel.readString();
    }
}
