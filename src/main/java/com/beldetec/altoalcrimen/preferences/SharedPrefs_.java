/*
 * Wraps the app's default SharedPreferences so callers read typed fields by name, each with a
 * fallback value. Writes go through the editor returned by edit(), which operates on that same
 * SharedPreferences object. Keys and defaults mirror the SharedPrefs declarations.
 */
package com.beldetec.altoalcrimen.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SharedPrefs_ extends SharedPreferencesHelper {
    /**
     * Unlike MapPrefs_, which names its file after the Context's class, every Context here reaches
     * the same app-wide default file.
     */
    public SharedPrefs_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Each call creates a new editor over the same SharedPreferences object.
     */
    public SharedPrefs_.SharedPrefsEditor_ edit() {
        return new SharedPrefs_.SharedPrefsEditor_(this.getSharedPreferences());
    }

    /**
     * The key string must match the editor's key for the same field. A mismatch would store writes
     * under one name and read from another, which would then always return the default.
     */
    public BooleanPrefField alreadyLooged() {
        return this.booleanField("alreadyLooged", false);
    }

    public StringPrefField token() {
        // The fallback is returned only when the key has never been written. A stored value, even
        // an empty one, is returned as stored.
        return this.stringField("token", "");
    }

    public StringPrefField userImageUrl() {
        return this.stringField("userImageUrl", "");
    }

    public StringPrefField userNickName() {
        return this.stringField("userNickName", "");
    }

    public StringPrefField emergencyNumber1() {
        return this.stringField("emergencyNumber1", "");
    }

    public StringPrefField emergencyNumber2() {
        return this.stringField("emergencyNumber2", "");
    }

    public StringPrefField emergencyNumber3() {
        return this.stringField("emergencyNumber3", "");
    }

    /**
     * The key keeps its underscore, so badge_count in SharedPrefs and this key stay identical.
     */
    public IntPrefField badge_count() {
        return this.intField("badge_count", 0);
    }

    /**
     * The whole collection is one stored String, not a string set. Adding an item means reading,
     * changing and writing back the entire text.
     */
    public StringPrefField eventsConfirmed() {
        return this.stringField("eventsConfirmed", "[]");
    }

    public StringPrefField notificationsConfirmed() {
        return this.stringField("notificationsConfirmed", "[]");
    }

    /**
     * Returns true until something writes false.
     */
    public BooleanPrefField showDistrictInfo() {
        return this.booleanField("showDistrictInfo", true);
    }

    /**
     * Each field method here takes only the key; defaults live only on the reader side above.
     */
    public static final class SharedPrefsEditor_ extends EditorHelper<SharedPrefs_.SharedPrefsEditor_> {
        SharedPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<SharedPrefs_.SharedPrefsEditor_> alreadyLooged() {
            return this.booleanField("alreadyLooged");
        }

        public StringPrefEditorField<SharedPrefs_.SharedPrefsEditor_> token() {
            return this.stringField("token");
        }

        public StringPrefEditorField<SharedPrefs_.SharedPrefsEditor_> userImageUrl() {
            return this.stringField("userImageUrl");
        }

        public StringPrefEditorField<SharedPrefs_.SharedPrefsEditor_> userNickName() {
            return this.stringField("userNickName");
        }

        public StringPrefEditorField<SharedPrefs_.SharedPrefsEditor_> emergencyNumber1() {
            return this.stringField("emergencyNumber1");
        }

        public StringPrefEditorField<SharedPrefs_.SharedPrefsEditor_> emergencyNumber2() {
            return this.stringField("emergencyNumber2");
        }

        public StringPrefEditorField<SharedPrefs_.SharedPrefsEditor_> emergencyNumber3() {
            return this.stringField("emergencyNumber3");
        }

        /**
         * SharedPreferences throws ClassCastException when a key holding one type is read as
         * another. This key must therefore always be written as an int, matching intField on the
         * reader side.
         */
        public IntPrefEditorField<SharedPrefs_.SharedPrefsEditor_> badge_count() {
            return this.intField("badge_count");
        }

        public StringPrefEditorField<SharedPrefs_.SharedPrefsEditor_> eventsConfirmed() {
            return this.stringField("eventsConfirmed");
        }

        public StringPrefEditorField<SharedPrefs_.SharedPrefsEditor_> notificationsConfirmed() {
            return this.stringField("notificationsConfirmed");
        }

        public BooleanPrefEditorField<SharedPrefs_.SharedPrefsEditor_> showDistrictInfo() {
            return this.booleanField("showDistrictInfo");
        }
    }
}
