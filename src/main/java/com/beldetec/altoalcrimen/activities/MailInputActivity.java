/*
 * Collects an email address, checks it against EMAIL_PATTERN and, if it matches, stores it in
 * shared preferences and the shared UserRegistration, asks the server to generate a validation
 * code, and then opens CodeInputActivity_. The Continue button and the keyboard's Go action both
 * lead to onContinueClick, which hands off to sendMail on a background thread. sendMail reaches
 * the UI only through the @UiThread methods: progress dialog, toasts and the error animation. The
 * animateShowError flag records whether the error layout is shown; a failed check sets it, and a
 * touch on the screen or the field clears it, each change calling animate. The status bar is
 * hidden in onCreate, in onResume and, on KitKat and later, again whenever it reappears.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.model.AppDataController;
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
import org.springframework.web.client.RestClientException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AndroidAnnotations generates a MailInputActivity_ subclass that fills the injected fields and
 * runs the annotated callbacks, so other screens start that class rather than this one.
 */
@EActivity
public class MailInputActivity extends Activity {

    // *********************************************************KEYS********************************************************

    private static final String TAG = MailInputActivity.class.getSimpleName();

    /**
     * Receives the entered mail as the user nickname once it passes validation.
     */
    @Pref
    protected SharedPrefs_ myPrefs;

    // *********************************************************VIEW********************************************************

    @ViewById(R.id.logo)
    protected ImageView logo;
    @ViewById(R.id.edit_text_input_mail)
    protected EditText tvEmail;
    @ViewById(R.id.button_login_mail_continue)
    Button btnContinue;
    @ViewById(R.id.tvError)
    protected TextView tvError;

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * True while the error text is shown and the views are shifted; it keeps animate from running
     * twice for the same state.
     */
    private boolean animateShowError;
    /**
     * Static and set in onCreate, so hideSystemUI must not be called before onCreate has run.
     */
    private static View systemUIView;
    private OnTextEditorActionListener onTextEditorActionListener;
    private ProgressDialog mDialogProgress;
    /**
     * 20dp converted to pixels; animate moves the views by fractions of it.
     */
    private int pxY;
    // *********************************************************REST********************************************************

    @RestService
    protected ServerMethods restClient;

    // *********************************************************HANDLERS********************************************************

    public MailInputActivity(){
        // The activity starts with the error layout hidden.
        animateShowError=false;
    }

    // *********************************************************EVENTS********************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_input);

        systemUIView = getWindow().getDecorView();
        hideSystemUI();

        // SYSTEM_UI_FLAG_VISIBLE means no flags remain set, so the bars are showing and get hidden
        // again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener (
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Hide the system UI again whenever it becomes visible
                            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                                hideSystemUI();
                            }
                        }
                    });
        }

        // On a screen with density 2.0 this gives 40 px, so animate moves the logo and field by
        // 13, the error text by 40 and the button by -10, using integer division.
        pxY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                .getDisplayMetrics()));
    }




    @Override
    protected void onResume()
    {
        super.onResume();
        hideSystemUI();
    }


    public void hideSystemUI(){
        // Only the status bar is hidden; without HIDE_NAVIGATION the navigation bar stays visible,
        // and LAYOUT_STABLE keeps the content from jumping when the bar comes and goes.
        systemUIView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @AfterViews
    protected void afterViews() {

        // The cast requires the layout to give the logo a BitmapDrawable, or it throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        Bitmap bmp = Utils.createShadowBitmap(this, bitmap);
        logo.setImageBitmap(bmp);

        // Sends the keyboard's Go action down the same path as the Continue button.
        onTextEditorActionListener = new OnTextEditorActionListener();
        tvEmail.setOnEditorActionListener(onTextEditorActionListener);

    }

    @Click(R.id.button_login_mail_continue)
    protected void onContinueClick(View v) {
        // The keyboard is hidden on the UI thread before the background work starts.
        hideKeyboard();
        sendMail();
    }

    /**
     * Runs off the UI thread because generateValidationCode blocks on the network.
     */
    @Background
    protected void sendMail() {
        String mail = tvEmail.getText().toString();

        // checking email address validation
        if (checkMail(mail)) {
            showProgressBar();
            // Preferences and UserRegistration get the mail before the request, so they keep it
            // even when the request fails.
            myPrefs.userNickName().put(mail);
            AppDataController dataController = AppDataController.getInstance(this);
            UserRegistration userRegistration = dataController.getUserRegistration();
            userRegistration.setEmail(mail);
            try {
                restClient.generateValidationCode(mail);
                Log.d(TAG, "generateValidationCode ok");
                Intent intent = new Intent(this, CodeInputActivity_.class);
                // Reached only when the server call returned without throwing.
                Utils.startActivityAnimated(this, intent);
            } catch (RestClientException e) {
                e.printStackTrace();
                showErrorToast();
            }
            // Runs after both success and failure, so the dialog is dismissed either way.
            hideProgressBar();
        } else {
            // An invalid mail makes no network call; only the first failure in a row moves the
            // views, but each failure shows the toast.
            animateValidationError();
            showInvalidMailToast();
        }
    }

    @UiThread
    protected void showInvalidMailToast() {
        Toast.makeText(this, R.string.mail_invalido, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    protected void animateValidationError(){
        if(!animateShowError)
        {
            tvError.setText(R.string.mail_invalido);
            animateShowError = true;
            animate();
        }
    }

    @UiThread
    protected void showErrorToast() {
        Toast.makeText(this, R.string.ws_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * method to check email address whether it is in correct format of not...
     *
     * @param email
     */
    public boolean checkMail(String email) {
        Pattern pattern;
        Matcher matcher;

        // The pattern is compiled again on every call, and matches() requires the whole string to
        // fit.
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);

        return matcher.matches();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        hideKeyboard();
        // Called for touches that no child view consumed; returning true consumes them here.
        if(animateShowError)
        {
            animateShowError=false;
            animate();
        }
        return true;
    }

    @Click(R.id.edit_text_input_mail)
    protected void onEditTextClicked(View v){
        // Tapping into the field to fix the mail restores the original layout.
        if(animateShowError)
        {
            animateShowError=false;
            animate();
        }
    }



    private void animate()
    {
        // The current flag value is passed, so callers must update animateShowError before calling
        // animate.
        Utils.moveViewToScreenCenter(this ,  logo, pxY/3, animateShowError);
        Utils.moveViewToScreenCenter(this ,  tvEmail, pxY/3, animateShowError);
        Utils.moveViewToScreenCenter(this ,  tvError, pxY, animateShowError);
        Utils.moveViewToScreenCenter(this ,  btnContinue, -pxY/4, animateShowError);
    }

    // *********************************************************UTILS********************************************************




    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then there is no keyboard to
        // hide.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }


    private class OnTextEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Go triggers Continue, but returning true marks every editor action as handled.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                onContinueClick(v);
            }
            return true;
        }

    }

    @UiThread
    public void showProgressBar()
    {
        // A new dialog is created on each call; hideProgressBar dismisses only the most recent
        // one.
        mDialogProgress = Utils.createProgressBar(this);
        mDialogProgress.show();
    }

    @UiThread
    public void hideProgressBar()
    {
        // The null check covers a hide that arrives before any dialog was shown.
        if(mDialogProgress !=null && mDialogProgress.isShowing())
            mDialogProgress.dismiss();
    }



}
