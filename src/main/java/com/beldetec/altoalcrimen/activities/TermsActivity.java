/*
 * Shows the terms text under a shadowed logo, and Continue opens EnterPhoneNumberActivity_.
 * Leaving with Back also closes any active Facebook session and clears its token.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class TermsActivity extends Activity {

    // *********************************************************VIEW********************************************************

    @ViewById(R.id.logo)
    protected ImageView logo;
    @ViewById(R.id.terms)
    protected TextView tvTerms;

    // *********************************************************EVENTS********************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }

    @AfterViews
    protected void afterViews() {
        // The cast requires the layout to give the logo a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        Bitmap bmp = Utils.createShadowBitmap(this, bitmap);
        logo.setImageBitmap(bmp);

        // Lets the TextView scroll its text by itself, without a ScrollView around it.
        tvTerms.setMovementMethod(new ScrollingMovementMethod());
    }

    @Click(R.id.button_login_terms_continue)
    protected void onContinueClick(View v) {
        // This screen is not finished, so Back from the phone screen returns here.
        Intent i = new Intent (this, EnterPhoneNumberActivity_.class);
        Utils.startActivityAnimated(this, i);
    }

    // *********************************************************ACTION********************************************************

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity first; then the session is closed, and that step is
        // skipped when getActiveSession returns null.
        super.onBackPressed();
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }
}
