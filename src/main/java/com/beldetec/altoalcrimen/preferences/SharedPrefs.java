/*
 * Declares app-wide preferences: a logged-in flag, token, profile fields, three emergency numbers,
 * a badge count, two confirmed-item strings and a district-info toggle.
 */
package com.beldetec.altoalcrimen.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * APPLICATION_DEFAULT matches SharedPrefs_, which uses the app's default preferences file.
 */
@SharedPref(value=SharedPref.Scope.APPLICATION_DEFAULT)
public interface SharedPrefs {
    /**
     * The stored key equals the method name exactly, so renaming the method orphans the value
     * saved under the old key.
     */
    @DefaultBoolean(false)
    boolean alreadyLooged();

    @DefaultString("")
    String token();

    @DefaultString("")
    String userImageUrl();

    @DefaultString("")
    String userNickName();

    @DefaultString("")
    String emergencyNumber1();

    @DefaultString("")
    String emergencyNumber2();

    @DefaultString("")
    String emergencyNumber3();

    @DefaultInt(0)
    int badge_count();

    /**
     * "[]" is the text of an empty JSON array, so a caller that parses these strings as JSON
     * arrays gets an empty list before anything is saved.
     */
    @DefaultString("[]")
    String eventsConfirmed();

    @DefaultString("[]")
    String notificationsConfirmed();

    @DefaultBoolean(true)
    boolean showDistrictInfo();
}
