/*
 * Shows the logo and the e-mail registration button of the landing screen; a click starts
 * MailInputActivity_ from the hosting activity with Utils' animated transition.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.Fragment;
import android.content.Intent;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.utils.Utils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * The logo and the one action of MainActivity: registering by e-mail.
 */
@EFragment(R.layout.fragment_logins)
public class LoginsFragment extends Fragment {

    @Click(R.id.button_login_mail)
    protected void onLoginMailClick() {
        // getActivity() supplies both the context for the Intent and the activity that starts it,
        // so this runs while the fragment is attached.
        Utils.startActivityAnimated(getActivity(), new Intent(getActivity(), MailInputActivity_.class));
    }
}
