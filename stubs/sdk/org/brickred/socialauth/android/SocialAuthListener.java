package org.brickred.socialauth.android;

/**
 * Stand-in for the SocialAuth result listener.
 */
public interface SocialAuthListener<T> {
    void onExecute(String provider, T result);

    void onError(SocialAuthError error);
}
