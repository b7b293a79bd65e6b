/*
 * Holds one town notification as read by Jackson, with district data, and carries it between
 * Android components as a Parcelable. The annotated fields map to JSON keys, while towns has no
 * annotation and is reached through getTowns and setTowns. writeToParcel and the private Parcel
 * constructor use the same field order.
 */
package com.beldetec.altoalcrimen.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class TownNotification implements Parcelable {
    public static String TAG = "TOWN";
    @JsonProperty("id")
    int id;
    @JsonProperty("description")
    String description;
    @JsonProperty("imagepath")
    String imagepath = "http://www.google.com";
    @JsonProperty("date")
    String date;
    @JsonProperty("numberofcomments")
    int numberofcomments;
    @JsonProperty("confirmations")
    int confirmations;

    /**
     * Written to the Parcel as a nested Parcelable, so District must stay Parcelable; a null value
     * goes through as null.
     */
    District towns;

    public TownNotification(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNumberofcomments() {
        return numberofcomments;
    }

    public void setNumberofcomments(int numberofcomments) {
        this.numberofcomments = numberofcomments;
    }

    public int getConfirmations() {
        return confirmations;
    }

    public void setConfirmations(int confirmations) {
        this.confirmations = confirmations;
    }

    public District getTowns() {
        return towns;
    }

    public void setTowns(District towns) {
        this.towns = towns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: id, description, imagepath, date, the two counts,
     * then towns.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(description);
        parcel.writeString(imagepath);
        parcel.writeString(date);
        parcel.writeInt(numberofcomments);
        parcel.writeInt(confirmations);
        parcel.writeParcelable(towns, i);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild TownNotification
     * objects and arrays.
     */
    public static final Parcelable.Creator<TownNotification> CREATOR = new Parcelable.Creator<TownNotification>() {
        @Override
        public TownNotification createFromParcel(Parcel parcel) {
            return new TownNotification(parcel);
        }

        @Override
        public TownNotification[] newArray(int i) {
            return new TownNotification[i];
        }
    };

    private TownNotification(Parcel parcel) {
        id = parcel.readInt();
        description = parcel.readString();
        imagepath = parcel.readString();
        date = parcel.readString();
        numberofcomments = parcel.readInt();
        confirmations = parcel.readInt();
        towns = parcel.readParcelable(TownNotification.class.getClassLoader());
    }
}
