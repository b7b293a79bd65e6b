package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API key, such as LocationServices.API.
 */
public final class Api {
}
