package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services connection result.
 */
public class ConnectionResult {
}
