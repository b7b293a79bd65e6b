/*
 * Asks for the user's own phone number during registration and prefills it with TelephonyManager's
 * line number when one is returned. Continue or GO hides the keyboard, shows a progress dialog and
 * runs sendPhone in the background, which either registers the user or shows an inline error and
 * then dismisses the dialog. Registration builds a User from the UserRegistration held by
 * AppDataController plus the number, stores its token, posts it, opens the emergency contacts
 * screen and sets the alreadyLooged preference. The error text slides in and out through
 * animateShowError and animate.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.User;
import com.beldetec.altoalcrimen.model.UserRegistration;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.beldetec.altoalcrimen.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity
public class EnterPhoneNumberActivity extends Activity {
    @ViewById(R.id.tvError)
    protected TextView tvError;

    @ViewById(R.id.ingreseNumero)
    protected TextView tvIngreseNumero;

    @ViewById(R.id.logo)
    protected ImageView logo;

    // phone number input
    @ViewById(R.id.phone_number)
    protected EditText phoneNumber;

    // btn
    @ViewById(R.id.button_phone_continue)
    protected TextView btnContinue;

    @RestService
    protected ServerMethods restClient;

    @Pref
    SharedPrefs_ myPrefs;

    private OnTextEditorActionListener onTextEditorActionListener;

    private static final String TAG = LoginsFragment.class.getSimpleName();
    private int pxY;
    /**
     * True while the error is shown. animate reads it, and it is flipped before each call.
     */
    private boolean animateShowError = false;

    /**
     * Created in showProgressBar and dismissed in hideProgressBar once sendPhone has finished.
     */
    private ProgressDialog mDialogProgress;
    private static View systemUIView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone_number);

        systemUIView = getWindow().getDecorView();
        hideSystemUI();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        hideSystemUI();
                    }
                }
            });
        }

        //get display metrics
        Resources r = getResources();
        // A fixed 20 dp rather than a resource value, so at density 2.0 pxY is 40.
        pxY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()));
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUI();
    }

    public void hideSystemUI() {
        systemUIView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @AfterViews
    protected void afterViews() {
        TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The field is filled only when a non-null number comes back.
        String myPhoneNumber = tMgr.getLine1Number();
        if (myPhoneNumber != null) phoneNumber.setText(myPhoneNumber);

        // The cast requires a BitmapDrawable logo, which is replaced by the shadowed copy.
        Bitmap srcBmp = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        Bitmap dstBimap = Utils.createShadowBitmap(this, srcBmp);
        logo.setImageBitmap(dstBimap);

        onTextEditorActionListener = new OnTextEditorActionListener();
        phoneNumber.setOnEditorActionListener(onTextEditorActionListener);
    }

    private class OnTextEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // GO submits, and any other editor action hides a shown error instead. Returning true
            // consumes every action.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                onContinueClick(textView);
            } else {
                if (animateShowError) {
                    animateShowError = false;
                    animate();
                }
            }
            return true;
        }
    }

    @Click(R.id.button_phone_continue)
    protected void onContinueClick(View view) {
        hideKeyboard();
        // The dialog is shown before the background work starts, and sendPhone dismisses it when
        // that work ends.
        showProgressBar();
        sendPhone();
    }

    /**
     * Runs on a background thread, so the blocking post in sendUserRegistration stays off the UI
     * thread. Both branches end by dismissing the progress dialog.
     */
    @Background
    protected void sendPhone() {
        String telephone = phoneNumber.getText().toString();
        if (Utils.validatePhoneNumber(telephone, true)) {
            sendUserRegistration(telephone);
        } else
            showError();

        hideProgressBar();
    }

    @UiThread
    protected void showError() {
        if (!animateShowError) {
            // Uses a fixed string resource. If an error is already shown, nothing changes.
            tvError.setText(getResources().getString(R.string.telefono_vacio));
            animateShowError = true;
            animate();
        }
    }


    void sendUserRegistration(String telephone) {
        AppDataController dataController = AppDataController.getInstance(this);
        UserRegistration data = dataController.getUserRegistration();
        data.setPhonenumber(telephone);

        // Every field of the User comes from the UserRegistration, including the phone number set
        // on it just above.
        User usr = new User(data.getName(), data.getUsernickname(), data.getLastname(), data.getEmail(), data.getPhonenumber(), data.getToken());
        // The token is stored before the post, so it is kept even if the post fails.
        myPrefs.token().put(usr.getToken());
        try {
            restClient.postUser(usr);
            Log.d(TAG, "post userRegistration ok");
            // The alreadyLooged flag is set only after the post succeeds and the next screen has
            // been started.
            Intent intent = new Intent(this, EmergencyContactsActivity_.class);
            Utils.startActivityAnimated(this, intent);

            myPrefs.alreadyLooged().put(true);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage(getResources().getString(R.string.ws_error));
        }
    }

    /**
     * Tapping the field hides a shown error.
     */
    @Click(R.id.phone_number)
    protected void onEditTextClicked(View view) {
        if (animateShowError) {
            animateShowError = false;
            animate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        if (animateShowError) {
            animateShowError = false;
            animate();
        }
        return true;
    }

    /**
     * With pxY at 40, the logo, heading and field move by 13, tvError by 40 and the button by -10,
     * in the direction set by animateShowError.
     */
    private void animate() {
        Utils.moveViewToScreenCenter(this, logo, pxY / 3, animateShowError);
        Utils.moveViewToScreenCenter(this, tvIngreseNumero, pxY / 3, animateShowError);
        Utils.moveViewToScreenCenter(this, phoneNumber, pxY / 3, animateShowError);
        Utils.moveViewToScreenCenter(this, tvError, pxY, animateShowError);
        Utils.moveViewToScreenCenter(this, btnContinue, -pxY / 4, animateShowError);

    }

    @UiThread
    protected void showErrorMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @UiThread
    public void showProgressBar() {
        mDialogProgress = Utils.createProgressBar(this);
        mDialogProgress.show();
    }

    @UiThread
    public void hideProgressBar() {
        mDialogProgress.dismiss();
    }
}
