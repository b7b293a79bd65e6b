/*
 * Collects three emergency phone numbers during sign-up on a full-screen window with the system
 * bars hidden. Save checks the fields in order and animates the first failure into view. Valid
 * numbers go to sendEmergencyPhones on a background thread, which copies them into the
 * UserRegistration from AppDataController, stores them in preferences, posts them with that
 * registration's token and then opens the map. Omit goes to the map straight away. Both paths
 * start the map with a cleared task and finish this activity.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.beldetec.altoalcrimen.model.EmergencyNumbers;
import com.beldetec.altoalcrimen.model.UserRegistration;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.beldetec.altoalcrimen.utils.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.RestClientException;

@EActivity
public class EmergencyContactsActivity extends Activity {
    @ViewById(R.id.tvError)
    protected TextView tvError;

    @ViewById(R.id.contactosEmergencia)
    protected TextView tvContactosEmergencia;

    @ViewById(R.id.logo)
    protected ImageView logo;

    // btn
    @ViewById(R.id.button_contacts_omit)
    protected Button btnOmit;
    @ViewById(R.id.button_contacts_save)
    protected Button btnSave;

    // first contact
    @ViewById(R.id.first_contact)
    protected EditText firstContact;

    // second contact
    @ViewById(R.id.second_contact)
    protected EditText secondContact;

    // third contact
    @ViewById(R.id.third_contact)
    protected EditText thirdContact;

    @RestService
    protected ServerMethods restClient;

    @Pref
    SharedPrefs_ myPrefs;

    private OnTextEditorActionListener onTextEditorActionListener;

    private static final String TAG = LoginsFragment.class.getSimpleName();
    private int pxY;
    /**
     * True while tvError is shown. Every show or hide path flips it before calling animate, which
     * reads it to choose the direction.
     */
    private boolean animateShowError = false;

    /**
     * Static decor view used by hideSystemUI. It is reassigned in each onCreate, so it refers to
     * the most recently created instance's window.
     */
    private static View systemUIView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set here because @EActivity is given no layout id. The @ViewById fields
        // are bound only after this call.
        setContentView(R.layout.activity_emergency_contacts);

        systemUIView = getWindow().getDecorView();
        hideSystemUI();

        // Restores the hidden bars whenever the system reports them visible again. The listener is
        // registered only on KitKat or later.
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
        // A dp value from resources converted to pixels: 40 at density 2.0 gives a pxY of 80.
        float px = r.getInteger(R.integer.move_error_message_emergency);
        pxY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again each time the activity returns to the foreground, not only at creation.
        hideSystemUI();
    }

    public void hideSystemUI() {
        // FULLSCREEN hides the status bar, and LAYOUT_STABLE keeps the content from being laid out
        // again as the bars come and go.
        systemUIView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @AfterInject
    void afterInject() {
    }

    @AfterViews
    protected void afterViews() {
        // Shadow logo
        Bitmap srcBmp = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        Bitmap dstBimap = Utils.createShadowBitmap(this, srcBmp);
        logo.setImageBitmap(dstBimap);

        onTextEditorActionListener = new OnTextEditorActionListener();
        // Only the third field gets the listener, so GO on its keyboard saves.
        thirdContact.setOnEditorActionListener(onTextEditorActionListener);
    }

    private class OnTextEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                onButtonSaveClick(textView);
            }
            return true;
        }
    }


    /**
     * Leaves without checking or saving anything, so the numbers already in preferences stay as
     * they are.
     */
    @Click(R.id.button_contacts_omit)
    protected void onButtonOmitClick(View view) {
        hideKeyboard();
        goToMap();
    }

    /**
     * Runs on the UI thread. Only the storage and network work is handed to sendEmergencyPhones in
     * the background.
     */
    @Click(R.id.button_contacts_save)
    protected void onButtonSaveClick(View view) {
        hideKeyboard();
        String c1 = firstContact.getText().toString();
        String c2 = secondContact.getText().toString();
        String c3 = thirdContact.getText().toString();

        // Validation
        boolean error = false;
        String errorMessage = getResources().getString(R.string.nro_telefono_invalido);

        // Only the first invalid field is reported, with its ordinal word filling the placeholder,
        // for example "segundo" when the first number passes and the second fails.
        if (!Utils.validatePhoneNumber(c1, false)) {
            error = true;
            errorMessage = String.format(errorMessage, "primer");
        } else if (!Utils.validatePhoneNumber(c2, false)) {
            error = true;
            errorMessage = String.format(errorMessage, "segundo");
        } else if (!Utils.validatePhoneNumber(c3, false)) {
            error = true;
            errorMessage = String.format(errorMessage, "tercer");
        }

        if (error) {
            // An error already on screen keeps its old text until a tap or touch hides it.
            if (!animateShowError) {
                tvError.setText(errorMessage);
                animateShowError = true;
                animate();
            }
        } else {
            sendEmergencyPhones(c1, c2, c3);
        }
    }

    @UiThread
    protected void showValidationError(String errorMessage) {
        if (!animateShowError) {
            tvError.setText(errorMessage);
            animateShowError = true;
            animate();
        }
    }

    private void goToMap() {
        Intent intent = new Intent(this, MapActivity_.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the map does
        // not come here. finish also ends this instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Utils.startActivityAnimated(this, intent);
        this.finish();
    }

    @Background
    void sendEmergencyPhones(String c1, String c2, String c3) {
        // Writes the numbers into the UserRegistration held by AppDataController and takes the
        // token for the post from that same object.
        AppDataController dataController = AppDataController.getInstance(this);
        UserRegistration data = dataController.getUserRegistration();
        data.setEmergencyphonenumberone(c1);
        data.setEmergencyphonenumbertwo(c2);
        data.setEmergencyphonenumberthree(c3);


        EmergencyNumbers emergencyNumbers = new EmergencyNumbers(data.getToken(), c1, c2, c3);

        try {
            // Preferences are written before the post, so a failed post still leaves the numbers
            // stored locally.
            myPrefs.edit().emergencyNumber1().put(c1).emergencyNumber2().put(c2).emergencyNumber3().put(c3).apply();
            restClient.updateEmergencyPhones(emergencyNumbers);
            Log.d(TAG, "post emergency numbers ok");
            goToMap();
        } catch (RestClientException e) {
            e.printStackTrace();
            showToastMessage(R.string.ws_error);
        }
    }

    @UiThread
    protected void showToastMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tapping any field hides a shown error, so the next failed check can display its own message.
     */
    private void animateOnClick() {
        if (animateShowError) {
            animateShowError = false;
            animate();
        }
    }

    @Click(R.id.first_contact)
    protected void onEditFirstContactTextClicked(View view) {
        animateOnClick();
    }

    @Click(R.id.second_contact)
    protected void onEditSecondContactTextClicked(View view) {
        animateOnClick();
    }

    @Click(R.id.third_contact)
    protected void onEditThirdContactTextClicked(View view) {
        animateOnClick();
    }

    /**
     * Gets only touches that no child consumed. It hides the keyboard and the error and consumes
     * the event.
     */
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
     * Moves each element for the current flag: the logo, heading and fields by pxY/3, tvError by
     * pxY*3/4 with the extra flag, and both buttons by -pxY/5. With pxY at 80 these are 26, 60 and
     * -16.
     */
    private void animate() {
        Utils.moveViewToScreenCenter(this, logo, pxY / 3, animateShowError);
        Utils.moveViewToScreenCenter(this, tvContactosEmergencia, pxY / 3, animateShowError);
        Utils.moveViewToScreenCenter(this, firstContact, pxY / 3, animateShowError);
        Utils.moveViewToScreenCenter(this, secondContact, pxY / 3, animateShowError);
        Utils.moveViewToScreenCenter(this, thirdContact, pxY / 3, animateShowError);
        Utils.moveViewToScreenCenter(this, tvError, pxY * 3 / 4, animateShowError, true);
        Utils.moveViewToScreenCenter(this, btnOmit, -pxY / 5, animateShowError);
        Utils.moveViewToScreenCenter(this, btnSave, -pxY / 5, animateShowError);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // No focused view means no window token, so the keyboard is not touched.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
