/*
 * Lets the user change the three emergency phone numbers kept in preferences. initialize fills the
 * fields from preferences and reads the session token. Saving checks the fields in order, writes
 * the numbers to preferences, posts them with the token through the REST client and closes the
 * screen if the post succeeds. A failed check sets animateShowError and calls animate to shift the
 * views and reveal tvError. Taps on a field, touches on the screen and the GO key on the last
 * field lead back through the same flag, so the error must be hidden before the next one can show.
 */
package com.beldetec.altoalcrimen.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.model.EmergencyNumbers;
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

@EActivity(R.layout.activity_edit_emergency_contacts)
public class EditEmergencyContacts extends BaseActivity {
    @ViewById(R.id.tvError)
    protected TextView tvError;

    // btn
    @ViewById(R.id.button_save)
    protected TextView btnSave;

    // first contact
    @ViewById(R.id.first_contact)
    protected EditText firstContact;

    // second contact
    @ViewById(R.id.second_contact)
    protected EditText secondContact;

    // third contact
    @ViewById(R.id.third_contact)
    protected EditText thirdContact;

    @Pref
    SharedPrefs_ myPrefs;

    @RestService
    protected ServerMethods restClient;

    private OnTextEditorActionListener onTextEditorActionListener;

    private static final String TAG = EditEmergencyContacts.class.getSimpleName();
    private int pxY;
    /**
     * True while the error text is shown. animate reads it to decide which way to move the views,
     * and every show or hide path flips it before calling animate, so each direction runs once.
     */
    private boolean animateShowError = false;

    /**
     * Session token read from preferences in initialize and sent with every save. It is not read
     * again while the screen stays open.
     */
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources r = getResources();
        // The integer resource is a distance in dp, and applyDimension multiplies it by the screen
        // density, so 40 at density 2.0 gives a pxY of 80 pixels, the base for the offsets in
        // animate.
        float px = r.getInteger(R.integer.move_error_message_emergency);
        pxY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics()));
    }

    @AfterViews
    protected void initialize() {
        // Get the data from the preferences
        String num1 = myPrefs.emergencyNumber1().get();
        String num2 = myPrefs.emergencyNumber2().get();
        String num3 = myPrefs.emergencyNumber3().get();
        token = myPrefs.token().get();
        firstContact.setText(num1);
        secondContact.setText(num2);
        thirdContact.setText(num3);

        // Only the third field gets the listener, so pressing GO on its keyboard starts the save.
        onTextEditorActionListener = new OnTextEditorActionListener();
        thirdContact.setOnEditorActionListener(onTextEditorActionListener);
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

    @Background
    @Click(R.id.button_save)
    protected void onSaveClicked(View view) {
        hideKeyboard();
        String c1 = firstContact.getText().toString();
        String c2 = secondContact.getText().toString();
        String c3 = thirdContact.getText().toString();

        // Validation
        boolean error = false;
        String errorMessage = getResources().getString(R.string.nro_telefono_invalido);

        // Only the first invalid field is reported, and its ordinal word fills the placeholder in
        // the string resource. If the first number is valid and the second and third are not, only
        // "segundo" is used.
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
            showValidationError(errorMessage);
        } else {
            EmergencyNumbers emergencyNumbers = new EmergencyNumbers(token, c1, c2, c3);

            try {
                // Preferences are written before the server call. If the post throws, the new
                // numbers stay stored locally, the screen stays open and the user is told.
                myPrefs.edit().emergencyNumber1().put(c1).emergencyNumber2().put(c2).emergencyNumber3().put(c3).apply();
                restClient.updateEmergencyPhones(emergencyNumbers);
                Log.d(TAG, "post emergency numbers ok");

                this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                showToastMessage(R.string.ws_error);
            }
        }
    }

    @UiThread
    protected void showToastMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    protected void showValidationError(String errorMessage) {
        // If an error is already on screen, the new message is dropped until a tap or touch resets
        // the flag.
        if (!animateShowError) {
            tvError.setText(errorMessage);
            animateShowError = true;
            animate();
        }
    }

    private void animateOnClick() {
        if (animateShowError) {
            animateShowError = false;
            animate();
        }
    }

    /**
     * Receives only touches that no child view consumed. It hides the keyboard and any shown
     * error, then returns true to consume the touch.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before any child sees the event, so lifting a finger anywhere, even on a field
        // or the button, hides the keyboard and the error. The event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboard();
            if (animateShowError) {
                animateShowError = false;
                animate();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passes every view the current flag, with an offset of 0 for the fields, pxY*3/4 for tvError
     * (with the extra true argument) and -pxY/5 for the button. With pxY at 80 these are 60 and
     * -16.
     */
    private void animate() {
        Utils.moveViewToScreenCenter(this, firstContact, 0, animateShowError);
        Utils.moveViewToScreenCenter(this, secondContact, 0, animateShowError);
        Utils.moveViewToScreenCenter(this, thirdContact, 0, animateShowError);
        Utils.moveViewToScreenCenter(this, tvError, pxY * 3 / 4, animateShowError, true);
        Utils.moveViewToScreenCenter(this, btnSave, -pxY / 5, animateShowError);
    }

    private class OnTextEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Every editor action is consumed by returning true, but only GO triggers a save.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                onSaveClicked(textView);
            }
            return true;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left alone.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
