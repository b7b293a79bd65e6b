/*
 * Asks the user for the confirmation code, checks it with the server and, on success, marks the
 * phone number as confirmed and opens TermsActivity_. A tap on the continue button, or the GO key
 * on the keyboard, hides the keyboard, shows a progress dialog and runs sendCode on a background
 * thread. sendCode calls validateCode for the network check and then either moves on or shows the
 * error. The error is shown by shifting the views through animate. animateShowError records
 * whether they are shifted, so a touch or a tap on the field shifts them back once.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.beldetec.altoalcrimen.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity
public class CodeInputActivity extends Activity {

	private final static String TAG = CodeInputActivity.class.getSimpleName();
	
	/**
	 * Static, so it is shared by every instance of this activity; onCreate sets it to the current
	 * decor view, and hideSystemUI needs it set first.
	 */
	private static View systemUIView;

	@RestService
	protected ServerMethods restClient;
	
	@ViewById(R.id.tvError)
	protected TextView tvError;
	
	@ViewById(R.id.logo)
	protected ImageView logo;
    
	@ViewById(R.id.edit_text_input_code)
	protected EditText codeET;
    
	@ViewById(R.id.codeSent)
	protected TextView codeSent;
    
	@ViewById(R.id.button_enter_code_continue)
	protected Button btnConfirm;

	/**
	 * True while the error is shown and the views are shifted; each change of this flag is
	 * followed by one animate call, so the views move out and back in pairs.
	 */
	private boolean animateShowError = false;
	/**
	 * The 20dp step in pixels, set in onCreate, from which animate derives each view's offset.
	 */
	private int pxY;
    private ProgressDialog mDialogProgress;
	

	private OnTextEditorActionListener onTextEditorActionListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_code_input);
		systemUIView = getWindow().getDecorView();
        hideSystemUI();
        
        // On KitKat and later, the status bar is hidden again whenever the system reports all bars
        // visible, for example after the user pulls it down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
	                new View.OnSystemUiVisibilityChangeListener() {
	                    @Override
	                    public void onSystemUiVisibilityChange(int visibility) {
	
	                        // Note that system bars will only be "visible" if none of the
	                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
	                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
	                            hideSystemUI();
	                        }
	                    }
	                });
        }
        
        // applyDimension scales 20dp by the screen density and the result is rounded; at a density
        // of 2.0 this gives 40 pixels.
        pxY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applied again on each resume, so the status bar is hidden when the user comes back to
		// this screen.
		hideSystemUI();
	}

	public void hideSystemUI() {
		// Hide the status bar while keeping the layout stable.
		systemUIView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
	
	@AfterViews
	protected void afterViews() {
		
		// The cast needs the logo's drawable to be a BitmapDrawable; the shadowed copy from Utils
		// replaces it on screen.
		Bitmap bitmap = ((BitmapDrawable)logo.getDrawable()).getBitmap();
		Bitmap bmp = Utils.createShadowBitmap(this, bitmap);
		logo.setImageBitmap(bmp);
		
		onTextEditorActionListener = new OnTextEditorActionListener();
		codeET.setOnEditorActionListener(onTextEditorActionListener);
	}
	
    @Click(R.id.button_enter_code_continue)
	protected void onContinueClick(final View v) {
    	// The click runs on the UI thread; showProgressBar creates the dialog that sendCode later
    	// dismisses through hideProgressBar, so it is requested before sendCode starts.
    	hideKeyboard();
    	showProgressBar();
    	sendCode();
    }
    
    @Background
    protected void sendCode() {
    	
    	String code = codeET.getText().toString();
    	// An empty field is sent to the server as "0" instead of as an empty string.
    	if(code.isEmpty()) {
    		code = "0";
    	}
    	// validateCode returns false both for a rejected code and for a failed call, so a network
    	// error shows the error toast and the invalid-code message together.
    	if(validateCode(code)) {
        	
        	AppDataController dataController = AppDataController.getInstance(this);
        	UserRegistration userRegistration = dataController.getUserRegistration();
        	// The flag is set on the registration object held by AppDataController before the
        	// terms screen opens.
        	userRegistration.setPhonenumberconfirmed(true);
        	
        	Intent i = new Intent(this, TermsActivity_.class);
        	Utils.startActivityAnimated(this, i);
        	
        	// Finishing removes this screen, so going back from the terms screen does not return
        	// to code entry.
        	finish();
        } else {
        	showError();
        }
    	
    	// Reached on both the valid and the invalid path, so the dialog is dismissed whichever way
    	// the check ends.
    	hideProgressBar();
    }
    
    @UiThread
    protected void showError() {
    	// A second invalid attempt while the error is already shown does not shift the views
    	// again.
    	if(!animateShowError) {
    		tvError.setText("Codigo invalido");
        	animateShowError = true;
        	animate();
    	}
    }
    
    private boolean validateCode(String code) {
    	final AppDataController dataController = AppDataController.getInstance(this);
    	UserRegistration userRegistration = dataController.getUserRegistration();
    	String email = userRegistration.getEmail();
		Boolean validate = false;
		try {
			// Blocking REST call, which is why it is only reached from the background sendCode.
			validate = restClient.validateUser(email, code);
			Log.d(TAG, "validar codigo: "+validate);
		} catch (Exception e) {
			showErrorToast();
			e.printStackTrace();
		}
    	return validate;
    }

	/**
	 * Touches that no child view consumes hide the keyboard and, if the error is shown, clear the
	 * flag and shift the views back; returning true consumes every such touch.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
		hideKeyboard();
		if(animateShowError) {
			animateShowError = false;
			animate();			
		}
		return true;
    } 
	
    /**
     * Tapping the code field also undoes the error shift, so the user can retype in the normal
     * layout.
     */
    @Click(R.id.edit_text_input_code)
    protected void onEditTextClicked(final View v) {
    	if(animateShowError) {
			animateShowError = false;
			animate();			
		}
    }
    
    @UiThread
    protected void showErrorToast() {
    	Toast.makeText(this, R.string.ws_error, Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Each view gets its own offset, passed with the current flag: with pxY of 40 the logo, code
     * label and field get 13 (integer division), the error text 40 and the button -10.
     */
    private void animate() {
    	Utils.moveViewToScreenCenter(this, logo, pxY/3, animateShowError);
    	Utils.moveViewToScreenCenter(this, codeSent, pxY/3, animateShowError);
    	Utils.moveViewToScreenCenter(this, codeET, pxY/3, animateShowError);
    	Utils.moveViewToScreenCenter(this, tvError, pxY, animateShowError);
    	Utils.moveViewToScreenCenter(this, btnConfirm, -pxY/4, animateShowError);
    }
    
    private void hideKeyboard() {
    	InputMethodManager imm = (InputMethodManager)getSystemService(
    		      INPUT_METHOD_SERVICE);
    	View focus = this.getCurrentFocus();
    	// With no focused view there is no window token to close the keyboard with, so nothing is
    	// done.
    	if (focus != null) {
    		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    	}
    }
    
    @UiThread
	public void showProgressBar() {
    	// A new dialog is created on each call and kept in mDialogProgress for hideProgressBar to
    	// dismiss.
    	mDialogProgress = Utils.createProgressBar(this);
	   	mDialogProgress.show();
    }
    
    @UiThread
	public void hideProgressBar() {
    	mDialogProgress.dismiss();
    }
    
    private class OnTextEditorActionListener implements TextView.OnEditorActionListener {

		/**
		 * Returns true for every editor action, so actions other than GO are consumed without
		 * doing anything.
		 */
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_GO) {
				onContinueClick(v);
			}
			return true;
		}
    }
}
