/*
 * Holds a town with its city, read from JSON by Jackson and passed between screens as a
 * Parcelable. Its four fields are written to a Parcel in a fixed order and CREATOR reads them back
 * in the same order.
 */
package com.beldetec.altoalcrimen.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A town (comuna) that users subscribe to, with the city it belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class District implements Parcelable {
    @JsonProperty("id")
    int id;
    @JsonProperty("idcity")
    int idCity;
    @JsonProperty("name")
    String name;
    @JsonProperty("city")
    String city;

    public District() {
    }

    public District(int id, int idCity, String name, String city) {
        this.id = id;
        this.idCity = idCity;
        this.name = name;
        this.city = city;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Holds no file descriptors, so no special contents flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order id, idCity, name, city must match the reads in CREATOR.
        parcel.writeInt(id);
        parcel.writeInt(idCity);
        parcel.writeString(name);
        parcel.writeString(city);
    }

    public static final Parcelable.Creator<District> CREATOR = new Parcelable.Creator<District>() {
        @Override
        public District createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads happen in the written order;
            // any change to writeToParcel needs the same change here.
            return new District(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString());
        }

        @Override
        public District[] newArray(int i) {
            return new District[i];
        }
    };
}
