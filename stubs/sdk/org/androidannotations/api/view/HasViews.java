package org.androidannotations.api.view;

import android.view.View;

/**
 * Build fix, not a stand-in: AndroidAnnotations 3.3.2's HasViews, declared generic the way the
 * Android 15 Activity declares findViewById, so the generated activities compile. Its erased
 * signature is the library's own, so it runs against either.
 */
public interface HasViews {
    <T extends View> T findViewById(int id);
}
