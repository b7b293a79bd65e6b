/*
 * Holds an event's category as read from JSON and passed as a Parcelable. The id drives the map
 * icon through CategoryResources and marks the SOS category; id and name go to a Parcel in that
 * order and come back in the same order.
 */
package com.beldetec.altoalcrimen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetec.altoalcrimen.utils.CategoryResources;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The category of an event. Its id is the category id that CategoryResources maps.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EventType implements Parcelable {
    /**
     * The SOS category, the type that MapActivity.postSos posts.
     */
    public static final int SOS_ID = 8;

    @JsonProperty("id")
    int id;
    @JsonProperty("name")
    String mName;

    public EventType() {
    }

    public int getId() {
        return id;
    }

    /**
     * Looks the icon up by category id.
     */
    public int getMapIconResource() {
        return CategoryResources.getMapIconById(id);
    }

    /**
     * True only for the SOS category id.
     */
    public boolean isSOS() {
        return id == SOS_ID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written id then name; the private Parcel constructor must read them in this order.
        parcel.writeInt(id);
        parcel.writeString(mName);
    }

    public static final Parcelable.Creator<EventType> CREATOR = new Parcelable.Creator<EventType>() {
        @Override
        public EventType createFromParcel(Parcel parcel) {
            return new EventType(parcel);
        }

        @Override
        public EventType[] newArray(int i) {
            return new EventType[i];
        }
    };

    private EventType(Parcel parcel) {
        // Reads in the order writeToParcel wrote them.
        id = parcel.readInt();
        mName = parcel.readString();
    }
}
