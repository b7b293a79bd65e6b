package org.brickred.socialauth.android;

import android.content.Context;

/**
 * Stand-in for the SocialAuth adapter. No sign-in to a social network can be had here, so
 * authorizing and posting report an error to the listener.
 */
public class SocialAuthAdapter {

    public enum Provider {
        TWITTER
    }

    private final DialogListener listener;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    public void authorize(Context context, Provider provider) {
        listener.onError(new SocialAuthError("Sign-in to " + provider + " is not available", null));
    }

    public void updateStatus(String message, SocialAuthListener listener, boolean shareAll) {
        listener.onError(new SocialAuthError("Not signed in", null));
    }
}
