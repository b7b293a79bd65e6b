package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-report kit: a report is written to the log instead of a
 * crash-report service.
 */
public class Crashlytics {

    private final boolean disabled;

    private Crashlytics(boolean disabled) {
        this.disabled = disabled;
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged exception", throwable);
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(disabled);
        }
    }
}
