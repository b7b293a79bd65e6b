/*
 * Reads and writes map camera floats in a preferences file whose name comes from the calling
 * Context's class. Each reader method returns a field bound to a key and its default. Writes go
 * through the editor from edit(), which works on the same SharedPreferences object that the reader
 * methods use.
 */
package com.beldetec.altoalcrimen.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class MapPrefs_ extends SharedPreferencesHelper {
    public MapPrefs_(Context context) {
        // The file name depends on the Context passed in, so different contexts read different
        // files. MODE_PRIVATE keeps the file private to the app.
        super(context.getSharedPreferences(getLocalClassName(context) + "_MapPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call returns a new editor, so changes chained on one editor stay separate from changes
     * made through another.
     */
    public MapPrefs_.MapPrefsEditor_ edit() {
        return new MapPrefs_.MapPrefsEditor_(this.getSharedPreferences());
    }

    /**
     * Strips the package prefix when the class sits under the package: package "a.b" with class
     * "a.b.ui.Home" gives "ui.Home", while "a.bc.Home" keeps its full name.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // The length check must come before charAt: if className equals packageName,
        // charAt(packageLen) would throw StringIndexOutOfBoundsException.
        if (!className.startsWith(packageName) || className.length() <= packageLen || className.charAt(packageLen) != '.') {
            return className;
        }
        return className.substring(packageLen + 1);
    }

    /**
     * The default given here applies only when the key is absent. The editor methods below take no
     * defaults, so a reader key and its editor key must be the identical string.
     */
    public FloatPrefField bearing() {
        return this.floatField("bearing", 0.0F);
    }

    public FloatPrefField tilt() {
        return this.floatField("tilt", 0.0F);
    }

    public FloatPrefField zoom() {
        // These defaults must stay equal to the @DefaultFloat values in MapPrefs, or a fresh
        // install shows different values depending on which type is read.
        return this.floatField("zoom", 12.8F);
    }

    public FloatPrefField latitude() {
        return this.floatField("latitude", -12.044573F);
    }

    public FloatPrefField longitude() {
        return this.floatField("longitude", -77.04297F);
    }

    /**
     * The constructor is package-private, so code outside this package gets an editor only through
     * edit().
     */
    public static final class MapPrefsEditor_ extends EditorHelper<MapPrefs_.MapPrefsEditor_> {
        MapPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public FloatPrefEditorField<MapPrefs_.MapPrefsEditor_> bearing() {
            return this.floatField("bearing");
        }

        public FloatPrefEditorField<MapPrefs_.MapPrefsEditor_> tilt() {
            return this.floatField("tilt");
        }

        public FloatPrefEditorField<MapPrefs_.MapPrefsEditor_> zoom() {
            return this.floatField("zoom");
        }

        public FloatPrefEditorField<MapPrefs_.MapPrefsEditor_> latitude() {
            return this.floatField("latitude");
        }

        public FloatPrefEditorField<MapPrefs_.MapPrefsEditor_> longitude() {
            return this.floatField("longitude");
        }
    }
}
