package com.beldetec.altoalcrimen.activities;

import android.app.Activity;

import com.beldetec.altoalcrimen.R;

import org.androidannotations.annotations.EActivity;

/**
 * The screen a user who is not logged in lands on. Its LoginsFragment starts registration.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends Activity {
}
