/*
 * Carries a push's key, its text and its town notification through an Android Parcel, for example
 * as an intent extra. writeToParcel writes the three values in a fixed order, and CREATOR reads
 * them back in that same order. Reordering either side alone would put each value into the wrong
 * field.
 */
package com.beldetec.altoalcrimen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push as NotificationsHandler received it: its key, the message text and the pushed town
 * notification. SplashScreen reads it from the "notification" extra.
 */
public class PushNotificationMessage implements Parcelable {
    String pushKey;
    String message;
    TownNotification townNotification;

    public PushNotificationMessage(String pushKey, String message, TownNotification townNotification) {
        this.pushKey = pushKey;
        this.message = message;
        this.townNotification = townNotification;
    }

    public String getPushKey() {
        return pushKey;
    }

    public TownNotification getTownNotification() {
        return townNotification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pushKey);
        parcel.writeString(message);
        // The town notification is written last, so it must also be read last. The flags argument
        // is passed through unchanged.
        parcel.writeParcelable(townNotification, i);
    }

    public static final Parcelable.Creator<PushNotificationMessage> CREATOR = new Parcelable.Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel parcel) {
            // Java evaluates constructor arguments left to right, so the first readString fills
            // pushKey and the second fills message, matching the write order.
            return new PushNotificationMessage(parcel.readString(), parcel.readString(),
                    parcel.readParcelable(TownNotification.class.getClassLoader()));
        }

        @Override
        public PushNotificationMessage[] newArray(int i) {
            return new PushNotificationMessage[i];
        }
    };
}
