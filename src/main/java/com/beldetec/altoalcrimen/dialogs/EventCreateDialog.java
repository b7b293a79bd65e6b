/*
 * Full-screen form for reporting an event in the category given by categoryPosition. It shows the
 * category's colour, name and icon, and offers a spinner of that category's subcategories, a date
 * and time, a description, a photo, a video and a short audio recording. Photo and video come back
 * through onActivityResult as URI strings. On send they are read into byte arrays, the date is
 * reformatted, the fields are checked, and an EventUser carrying the stored token is posted on a
 * background thread. After a successful post, Facebook, Google+ and Twitter sharing are chained so
 * that finishing or skipping one moves on to the next ticked network, and the chain normally ends
 * by closing the fragment. The host must be a MapActivity_, which supplies the marker position,
 * the progress bar and the event reload.
 */
package com.beldetec.altoalcrimen.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.plus.PlusShare;
import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.activities.MapActivity_;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.EventPost;
import com.beldetec.altoalcrimen.model.EventPostResponse;
import com.beldetec.altoalcrimen.model.EventSubCategory;
import com.beldetec.altoalcrimen.model.EventUser;
import com.beldetec.altoalcrimen.model.UserPost;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.beldetec.altoalcrimen.utils.CategoryResources;
import com.beldetec.altoalcrimen.utils.FileUtils;
import com.beldetec.altoalcrimen.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.springframework.util.LinkedMultiValueMap;

@EFragment(R.layout.dialog_event_create)
public class EventCreateDialog extends Fragment {

    private static String TAG = EventCreateDialog.class.getSimpleName();
    /**
     * Request codes that let onActivityResult tell the photo chooser, the video picker and the
     * camera video capture apart; googleRequest below is a fourth.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int SELECT_VIDEO_REQUEST = 100;
    private static final int VIDEO_CAPTURE = 101;
    private static String audioPath;

    /**
     * Index into CategoryResources. It picks the separator colour, the title, the icon, the
     * category id sent with the event and the key for its subcategories.
     */
    @FragmentArg
    int categoryPosition;

    @ViewById(R.id.separator)
    View mSeparator;

    @ViewById(R.id.separatorAudio)
    View mAudioSeparator;

    @ViewById(R.id.separatorSocial)
    View mSocialSeparator;

    @ViewById(R.id.separatorVideo)
    View mVideoSeparator;

    @ViewById(R.id.buttonSend)
    View mBtnSend;

    @ViewById(R.id.txtCategory)
    TextView mTxtCategory;

    @ViewById(R.id.txtDate)
    TextView mDateText;

    @ViewById(R.id.imgIcon)
    ImageView mImgIcon;

    @ViewById(R.id.imgThumbnail)
    ImageView mImgThumbnail;

    @ViewById(R.id.txtDescription)
    EditText mTxtDescription;

    @ViewById(R.id.shareFacebook)
    CheckBox shareFacebookCheck;

    @ViewById(R.id.shareTwitter)
    CheckBox shareTwitterCheck;

    @ViewById(R.id.shareGoogle)
    CheckBox shareGoogleCheck;

    /**
     * Generated REST client; createEvent is only called from postEvent, off the main thread.
     */
    @RestService
    ServerMethods mRestClient;

    //Facebook
    private Session currentSession;
    /**
     * Request code for the Google+ share screen. When its result arrives, onActivityResult moves
     * on to Twitter whatever the result code.
     */
    private static int googleRequest = 123456;

    /**
     * Created only when Twitter sharing starts; ResponseListener uses it after authorisation to
     * post the status.
     */
    private SocialAuthAdapter socialAuthAdapter;

    /**
     * Holds the session token that onSendClick puts into UserPost.
     */
    @Pref
    SharedPrefs_ myPrefs;

    //Audio

    @ViewById(R.id.button1)
    Button recButton;
    @ViewById(R.id.bGrabar)
    Button bGrabarButton;
    @ViewById(R.id.bDetener)
    Button bDetenerButton;
    @ViewById(R.id.bReproducir)
    Button bReproducirButton;
    private MediaPlayer mediaPlayer;
    /**
     * Recorder for the current take; set by onbGrabarClick and released and cleared by
     * onbDetenerClick.
     */
    private MediaRecorder miGrabacion;
    /**
     * Path of the last recording, shared by the recorder and the player; null until recording has
     * been started once.
     */
    private String outputFile = null;

    @ViewById(R.id.button4)
    Button mvidButton;

    @ViewById(R.id.videoView8)
    VideoView mVideoView8;

    //Variables para Foto y Video
    private String mCurrentPhotoPath;
    private String mCurrentVideoPath;
    /**
     * URI string of the chosen or captured photo; onSendClick sends no image while it is empty.
     */
    private String mImagePath;
    /**
     * URI string of the picked or recorded video; onSendClick sends no video while it is empty.
     */
    private String mVideosPath;
    /**
     * Target URI handed to the camera for video capture, or null when no file could be made.
     */
    private Uri fileUri;
    /**
     * Holds the bytes of the last video read by onSendClick.
     */
    ByteArrayOutputStream byteBuffer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Set in onAttach before any view callback. It is used for resources, context, the marker
     * position, the progress bar and reloading events.
     */
    private MapActivity_ mActivity;

    /**
     * Reply from the last createEvent call.
     */
    private EventPostResponse eventPostResponse;

    /**
     * Map from category id to that category's subcategories, taken from AppDataController once the
     * views are ready.
     */
    private LinkedMultiValueMap<Integer, EventSubCategory> categoriesRelationships;
    /**
     * Subcategories of this category in spinner order, so a spinner position indexes straight into
     * this list; null when the map has no entry for the category.
     */
    private List<EventSubCategory> subCategories;

    @ViewById
    Spinner subcategory;

    /**
     * Runs once the layout is injected; loads the category-to-subcategory map and fills the
     * spinner.
     */
    @AfterViews
    protected void initSubcategorySpinner() {
        AppDataController dataController = AppDataController.getInstance(mActivity);
        categoriesRelationships = dataController.getCategoriesRelationships();
        showSubcategories();
    }

    @UiThread
    protected void showSubcategories() {
        // The lookup uses the category id, not the position, so the id from CategoryResources must
        // match the map's keys.
        subCategories = categoriesRelationships.get(CategoryResources.getId(categoryPosition));

        if (subCategories != null) {
            // One extra slot at the end holds the prompt. For three subcategories the array has
            // four entries: indexes 0 to 2 hold names and index 3 holds the prompt.
            String[] subCategoriesValues = new String[subCategories.size() + 1];

            int i = 0;
            for (EventSubCategory subCategory : subCategories) {
                subCategoriesValues[i] = subCategory.getName();
                Log.e("AQUI", subCategoriesValues[i]);
                i++;
            }
            subCategoriesValues[subCategories.size()] = getResources().getString(R.string.spinner_prompt);

            // Initializing an ArrayAdapter
            SpinnerAdapter adapter = new SpinnerAdapter(
                    mActivity, R.layout.subcategory_spinner_item, subCategoriesValues);
            adapter.setDropDownViewResource(R.layout.subcategory_spinner_dialog_item);
            subcategory.setAdapter(adapter);
            // Selecting index getCount(), one past the last visible row, shows the hidden prompt.
            // With three subcategories that is index 3, which onSendClick rejects as no choice
            // made.
            subcategory.setSelection(adapter.getCount());
        }
    }

    // Hides the last item, which holds the prompt text
    private class SpinnerAdapter extends ArrayAdapter<CharSequence> {

        public SpinnerAdapter(Context context, int resource, CharSequence[] objects) {
            super(context, resource, objects);
        }


        @Override
        public int getCount() {
            // An empty array keeps the count at zero instead of going to minus one.
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }

    @AfterViews
    protected void initCategory() {

        // Each separator and the title take the category's colour resource, resolved through the
        // activity's resources.
        mSeparator.setBackgroundColor(mActivity.getResources().getColor(CategoryResources
                .getColorByPosition(categoryPosition)));
        mAudioSeparator.setBackgroundColor(mActivity.getResources().getColor(CategoryResources
                .getColorByPosition(categoryPosition)));
        mVideoSeparator.setBackgroundColor(mActivity.getResources().getColor(CategoryResources
                .getColorByPosition(categoryPosition)));
        mSocialSeparator.setBackgroundColor(mActivity.getResources().getColor(CategoryResources
                .getColorByPosition(categoryPosition)));
        mTxtCategory.setText(CategoryResources.getNameByPosition(categoryPosition));
        mTxtCategory.setTextColor(mActivity.getResources().getColor(CategoryResources
                .getColorByPosition(categoryPosition)));
        mImgIcon.setImageResource(CategoryResources.getIconByPosition(categoryPosition));
    }

    @AfterViews
    protected void initUI() {
        // Prefills the current time in the same pattern that onDateClick and onSendClick parse, so
        // all three patterns must stay in step.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String date = df.format(Calendar.getInstance().getTime());
        mDateText.setText(date);
    }

    /**
     * Closes the form without posting anything.
     */
    @Click(R.id.closeButton)
    protected void onCloseClick() {
        hideKeyboard();
        closeDialog();
    }

    @Click(R.id.txtDate)
    protected void onDateClick() {

        // Parses the shown text so the date picker opens on the date already chosen; if parsing
        // fails, the trace is printed and today is used.
        final String dateText = mDateText.getText().toString();
        Calendar date = Calendar.getInstance();
        if (!TextUtils.isEmpty(dateText)) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            try {
                date.setTime(sdf.parse(dateText));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Date first, then time. The time dialog only opens from onDateSet, so cancelling the date
        // dialog keeps the old text.
        DatePickerDialog picker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // This fresh Calendar holds the current clock time and gets the chosen day, so the
                // time dialog opens at the current hour and minute, not at the previously shown
                // time.
                final Calendar date = Calendar.getInstance();
                date.set(year, monthOfYear, dayOfMonth);

                TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Seconds keep their value from the fresh Calendar, but the pattern below
                        // drops them from the text.
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                        mDateText.setText(sdf.format(date.getTime()));
                    }
                }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), true);

                timePickerDialog.show();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));

        picker.show();
    }

    /************************* SEND EVENT *******************************/

    @Click(R.id.buttonSend)
    protected void onSendClick() {
        // Gathers media, date and fields on the main thread, then hands the built EventUser to
        // postEvent. Any failed check shows a toast and sends nothing.
        hideKeyboard();
        byte[] image = null;
        byte[] videos = null;

        hideKeyboard();

        // The photo URI is decoded to a bitmap, passed through Utils.resize with 400 by 400, and
        // stored as PNG bytes. A read failure leaves image null, so the event goes without it.
        if (!TextUtils.isEmpty(mImagePath)) {

            Bitmap bitmap = null;

            try {
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), Uri.parse(mImagePath));

                Bitmap background = Utils.resize(bitmap, 400, 400);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                background.compress(Bitmap.CompressFormat.PNG, 75, bos);
                image = bos.toByteArray();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Enviar Video

        if (!TextUtils.isEmpty(mVideosPath)) {
            InputStream inputStream = null;
            try {
                inputStream = mActivity.getContentResolver().openInputStream(Uri.parse(mVideosPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Read chunk of 50 * 1024 * 1024 = 52,428,800 bytes. The loop copies the stream into
            // byteBuffer one chunk at a time, so a larger video takes more passes and the whole
            // video ends up in memory.
            int bufferVideo = 50 * 1024 * 1024;
            byte[] bufferV = new byte[bufferVideo];

            byteBuffer = new ByteArrayOutputStream();

            // A video that cannot be opened is left out, and the event is sent without it.
            if (inputStream != null) {
                try {
                    // read returns -1 at the end of the stream; each pass writes only the len
                    // bytes actually filled.
                    for (int len; (len = inputStream.read(bufferV)) != -1; )
                        byteBuffer.write(bufferV, 0, len);
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If reading fails partway, the bytes read so far are still sent.
                videos = byteBuffer.toByteArray();
                System.out.println("converted!");
            }

        }

        // Converts the shown dd/MM/yyyy HH:mm text to the yyyy-MM-dd'T'HH:mm form the server
        // receives; text that does not parse falls back to the current time.
        String strDate = mDateText.getText().toString();
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

        try {
            SimpleDateFormat in = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            Date date = in.parse(strDate);
            strDate = out.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            strDate = null;
        }

        if (strDate == null || strDate.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            strDate = out.format(calendar.getTime());
        }

        String description = mTxtDescription.getText().toString();
        // The checks below run in order. A position equal to subCategories.size() is the hidden
        // prompt, meaning no subcategory was picked.
        int selectedSubCategory = subcategory.getSelectedItemPosition();

        if (description.isEmpty()) {
            Toast.makeText(mActivity, getResources().getText(R.string.send_mensaje_no_vacio), Toast.LENGTH_SHORT).show();
        } else if (selectedSubCategory == AdapterView.INVALID_POSITION) {
            Toast.makeText(mActivity, getResources().getText(R.string.subcategorias_no_cargadas), Toast.LENGTH_LONG).show();
        } else if (selectedSubCategory == subCategories.size()) {
            Toast.makeText(mActivity, getResources().getText(R.string.subcategorias_mandatory), Toast.LENGTH_LONG).show();
        } else if (subCategories == null || subCategories.get(selectedSubCategory) == null) {
            Toast.makeText(mActivity, getResources().getText(R.string.subcategorias_no_cargadas), Toast.LENGTH_LONG).show();
        } else if (mActivity == null || mActivity.getNewMarkerLatLng() == null) {
            Toast.makeText(mActivity, getResources().getText(R.string.ubicacion_invalida), Toast.LENGTH_LONG).show();
        } else {


            // The ids sent are the subcategory's own id and the category id, not the spinner or
            // category positions.
            int subType = subCategories.get(selectedSubCategory).getId();
            // Coordinates are sent as decimal strings made by Double.toString.
            String latitude = Double.toString(mActivity.getNewMarkerLatLng().latitude);
            String longitude = Double.toString(mActivity.getNewMarkerLatLng().longitude);
            int type = CategoryResources.getId(categoryPosition);


            EventPost event = new EventPost(strDate, description, subType, type, image, videos, latitude, longitude);

            // The token read from preferences identifies the user and is sent as stored.
            String token = myPrefs.token().get();
            UserPost user = new UserPost(token);

            EventUser eventUser = new EventUser(event, user);

            // Runs on a background thread; sharing only starts once the server call returns
            // without an exception.
            postEvent(eventUser);
        }
    }

    /*********** SHARE *******************/

    @UiThread
    protected void share() {
        // Starts the chain at the first ticked network. Each later step checks its own box again,
        // so ticking only Twitter goes straight there, and ticking none closes the fragment at
        // once.
        if (shareFacebookCheck.isChecked()) {
            shareFacebook();
        } else if (shareGoogleCheck.isChecked()) {
            shareGoogle();
        } else if (shareTwitterCheck.isChecked()) {
            shareTwitter();
        } else {
            closeDialog();
        }
    }

    /**
     * Facebook sharing first needs an open session; the feed dialog is shown from the session
     * callback.
     */
    private void shareFacebook() {
        openFacebookSession();
    }

    private void openFacebookSession() {
        // The returned session is kept so onActivityResult can pass it the login result.
        currentSession = openActiveSession(
                mActivity, true,
                Arrays.asList("public_profile", "email"),
                new Session.StatusCallback() {
                    public void call(Session session, SessionState state, Exception exception) {
                        // An error is only logged; what happens next depends on the session state.
                        if (exception != null) {
                            Log.d("Facebook", exception.getMessage());
                        }

                        Log.d("Facebook", "Session State: " + session.getState());

                        //if user already gave authorization
                        if (session != null && session.isOpened()) {

                            String name = getResources().getString(R.string.share_fb_name);
                            String caption = getResources().getString(R.string.share_fb_caption);
                            String link = getResources().getString(R.string.share_fb_link);
                            String mensaje = getResources().getString(R.string.share_fb_image);
                            int resourceCategory = CategoryResources.getNameByPosition(categoryPosition);
                            // Uses the spinner position directly as an index; onSendClick has
                            // already ruled out the prompt slot before any sharing starts.
                            String subCategory = subCategories.get(subcategory.getSelectedItemPosition()).getName();
                            // The text joins the category name, the subcategory and the
                            // description with " - ".
                            String description = getResources().getString(resourceCategory) + " - " + subCategory + " - " + mTxtDescription.getText().toString();
                            String picture = "";

                            publishFeedDialog(name, caption, description, link, picture);

                        } else if (session != null && session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
                            //if user doesn`t want to give authorization
                            shareGoogle();
                        }
                    }
                }
        );

    }

    /**
     * Builds a new session on each call. With allowLoginUI true, as it is passed here, the session
     * is always made active and opened for read with the given permissions. SUPPRESS_SSO makes
     * login go through a web dialog instead of the installed Facebook app.
     */
    private static Session openActiveSession(Activity activity, boolean allowLoginUI, List permissions, Session.StatusCallback callback) {
        Session.OpenRequest openRequest = new Session.OpenRequest(activity)
                .setPermissions(permissions)
                .setCallback(callback);

        openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
        Session session = new Session.Builder(activity).build();

        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
        } else {
            session = null;
        }
        return session;
    }

    /**
     * Shows the Facebook feed dialog for the active session. Its listener moves on to Google+
     * whether the story was posted, cancelled or failed.
     */
    private void publishFeedDialog(String name, String caption, String description, String link, String picture) {

        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("caption", caption);
        params.putString("description", description);
        params.putString("link", link);
        params.putString("picture", picture);

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(mActivity,
                        Session.getActiveSession(),
                        params))
                .setOnCompleteListener(
                        new WebDialog.OnCompleteListener() {
                            @Override
                            public void onComplete(Bundle values, FacebookException error) {
                                if (error == null) {
                                    // When the story is posted, echo the success
                                    // and the post Id.
                                    final String postId = values.getString("post_id");
                                    if (postId != null) {
                                        Log.d(TAG, "Posted story, id: " + postId);
                                    } else {
                                        Log.d(TAG, "Publish cancelled");
                                    }
                                } else if (error instanceof FacebookOperationCanceledException) {
                                    // User clicked the "x" button
                                    Log.d(TAG, "Publish cancelled");
                                } else {
                                    // Generic, ex: network error
                                    Toast.makeText(mActivity.getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, "Error posting story");
                                }

                                shareGoogle();
                            }
                        })
                .build();
        feedDialog.show();
    }

    /**
     * Builds the same category, subcategory and description text as the Facebook post, and opens
     * the Google+ share screen if its box is ticked; otherwise it goes straight to Twitter. After
     * the share screen, the next step comes from onActivityResult.
     */
    private void shareGoogle() {

        int resourceCategory = CategoryResources.getNameByPosition(categoryPosition);
        String subCategory = subCategories.get(subcategory.getSelectedItemPosition()).getName();
        String description = mActivity.getResources().getString(resourceCategory) + " - " + subCategory + " - " + mTxtDescription.getText().toString();
        String link = mActivity.getResources().getString(R.string.share_fb_link);

        if (shareGoogleCheck.isChecked()) {

            Intent shareIntent = new PlusShare.Builder(mActivity)
                    .setType("text/plain")
                    .setText(description)
                    .setContentUrl(Uri.parse(link))
                    .getIntent();

            // Started from the fragment so the result reaches this fragment's onActivityResult
            // with googleRequest.
            startActivityForResult(shareIntent, googleRequest);
        } else {
            shareTwitter();
        }

    }

    /**
     * Last step of the chain. Authorisation runs through SocialAuthAdapter with ResponseListener,
     * which then posts the status; with the box unticked, the fragment is closed here.
     */
    private void shareTwitter() {
        if (shareTwitterCheck.isChecked()) {
            socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
            socialAuthAdapter.authorize(mActivity, SocialAuthAdapter.Provider.TWITTER);
        } else {
            closeDialog();
        }
    }

    /**
     * Can be called from any thread; AndroidAnnotations runs it on the main thread.
     */
    @UiThread
    protected void showToastMessage(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.bGrabar) //Comenzar a grabar
    protected void onbGrabarClick() {
        String recError = "No se pudo iniciar la grabación";
        try {
            // Stop and Play are turned off before setup, so a failure below leaves both off.
            bDetenerButton.setEnabled(false);
            bReproducirButton.setEnabled(false);

            // Every recording goes to the same file on external storage, replacing the previous
            // take.
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Grabacion.3gp";

            // A recorder left from an earlier press is released before it is replaced.
            if (miGrabacion != null) {
                miGrabacion.release();
            }
            miGrabacion = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder and file,
            // then prepare before start. A different order throws IllegalStateException, which is
            // caught below.
            miGrabacion.setAudioSource(MediaRecorder.AudioSource.MIC);
            miGrabacion.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            miGrabacion.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            miGrabacion.setOutputFile(outputFile);
            miGrabacion.setMaxDuration(30000); // 30 seconds

            miGrabacion.prepare();
            miGrabacion.start();
            // Stop is enabled, and the start told, only once the recorder has started.
            bDetenerButton.setEnabled(true);
            showToastMessage("La grabación comenzó");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showToastMessage(recError);
        } catch (IOException e) {
            e.printStackTrace();
            showToastMessage(recError);
        }

    }

    @Click(R.id.bDetener) //Dejar de grabar
    protected void onbDetenerClick() {
        // Stop is only enabled after a successful start, so miGrabacion is set here. It is
        // released and cleared so the next recording begins with a fresh recorder.
        miGrabacion.stop();
        miGrabacion.release();
        miGrabacion = null;

        bDetenerButton.setEnabled(false);
        // Play becomes available only once a take is finished.
        bReproducirButton.setEnabled(true);
        showToastMessage("El audio grabado con éxito");
    }

    @Click(R.id.bReproducir) //Reproducir grabación
    protected void onbReproducirClick() {
        // Each press creates a new player for the last recorded file, released when it fails or
        // completes. The play button is then disabled until another recording is stopped.
        MediaPlayer m = new MediaPlayer();
        String playError = "No se pudo reproducir el audio";
        try {
            // Each failure path releases the player before returning, so no failed player is kept.
            m.setDataSource(outputFile);
        } catch (IOException e) {
            e.printStackTrace();
            m.release();
            showToastMessage(playError);
            return;
        }
        try {
            m.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            m.release();
            showToastMessage(playError);
            return;
        }
        m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        m.start();
        bReproducirButton.setEnabled(false);
        showToastMessage("Reproducción de audio");
    }

    /**
     * Opens a picker for an existing video; the result comes back under SELECT_VIDEO_REQUEST.
     */
    @Click(R.id.button4)
    protected void mvidButton() {
        Intent intent;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //Add external storage folders
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            //Add internal storage folders
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        }
        // The type, and the action set next, make this a GET_CONTENT request for any video type.
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SELECT_VIDEO_REQUEST);
    }

    /******** FOR VIDEO *********/

    @Click(R.id.button1)
    protected void onbuttonRec() {

        // Asks the camera app for a video of at most 15 seconds at quality 0, the low-quality
        // setting, written to fileUri when a file could be made.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        startActivityForResult(intent, VIDEO_CAPTURE);
    }


    /**
     * Null when there is no file to write to; the camera app then picks where the video goes and
     * returns its URI.
     */
    private static Uri getOutputMediaFileUri() {
        File file = getOutputMediaFile();
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Every capture uses the same name, VID_CAPTURED.mp4, in a MyCameraApp folder under the public
     * Pictures directory, so each new video replaces the last one.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        File mediaFile = null;
        // Null is returned only when the folder is missing and cannot be created.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
        } else {
            // Create a media file name
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_CAPTURED" + ".mp4");
        }

        return mediaFile;
    }

    /********** FOR PHOTO *********/

    @Click(R.id.imgThumbnail)
    protected void onThumbnailClick() {
        // The gallery pick is always offered. With a camera and a created file, a chooser adds
        // camera capture into that file as an extra choice.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        if (Utils.hasCamera(mActivity)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create the File where the photo should go
            File photoFile = FileUtils.createImageFile(mActivity);

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Stored with a file: scheme so Picasso and the Uri.parse call in onSendClick can
                // read it as a URI.
                mCurrentPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                Intent chooserIntent = Intent.createChooser(galleryIntent, null);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});

                startActivityForResult(chooserIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                startActivityForResult(galleryIntent, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            startActivityForResult(galleryIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A camera photo comes back with null data or the capture action, so the stored file path
        // is used; a gallery pick returns the picked URI as the data.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                mImagePath = mCurrentPhotoPath;
                showToastMessage("Foto saved to:\n" + mImagePath);
            } else {
                if (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                    mImagePath = mCurrentPhotoPath;
                    showToastMessage("Foto saved to:\n" + mImagePath);
                } else {
                    mImagePath = data.getDataString();
                    showToastMessage("Foto saved to:\n" + mImagePath);
                }
            }
            // Picasso loads the thumbnail from whichever path was chosen, fitted to the view's
            // size.
            Picasso.with(mActivity).load(mImagePath).fit().into(mImgThumbnail);
        }

        // The picked video URI is stored for onSendClick and previewed; a preview failure is only
        // printed.
        if (requestCode == SELECT_VIDEO_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    mVideosPath = data.getDataString();
                    showToastMessage("Video obtenida de:\n" + mVideosPath);

                    try {
                        mVideoView8.setVideoURI(uri);
                        mVideoView8.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    showToastMessage("Failed to select video");
                }

            }

        }

        if (requestCode == VIDEO_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // Without data or a URI, the capture is reported as failed and any earlier video
                // stays selected.
                if (data != null && data.getData() != null) {

                    Uri videoUri = data.getData();
                    mVideosPath = data.getDataString();
                    showToastMessage("Video saved to:\n" + mVideosPath);

                    try {
                        mVideoView8.setVideoURI(videoUri);
                        mVideoView8.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    showToastMessage("Error al grabar video");
                }
            }
        }


        // Every result is passed to the Facebook session, which picks out the login result among
        // them.
        if (currentSession != null) {
            currentSession.onActivityResult(mActivity, requestCode, resultCode, data);
        }

        // The Google+ share result, whatever its outcome, moves the chain on to Twitter.
        if (requestCode == googleRequest) {
            shareTwitter();
        }
    }

    /**
     * Runs on a background thread from AndroidAnnotations. On success, share takes over on the
     * main thread. On any exception, the server error toast is shown, the exception is logged to
     * Crashlytics, and the fragment stays open. In both cases the host reloads its events.
     */
    @Background
    protected void postEvent(EventUser event) {

        mActivity.showProgressBar();

        try {
            eventPostResponse = mRestClient.createEvent(event);
            share();
        } catch (Exception e) {
            showServerError();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        mActivity.loadEvents();


    }

    /**
     * Used by the close button, the share chain and the Twitter listeners to remove the fragment;
     * it always runs on the main thread.
     */
    @UiThread
    protected void closeDialog() {
        // commit allowing state loss so no IllegalStateException is thrown when
        // we commit after the fragment is saved to instance state
        FragmentManager fragmentManager = getFragmentManager();
        // Finishing queued transactions first keeps this removal from running ahead of them.
        fragmentManager.executePendingTransactions();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .setCustomAnimations(R.animator.scale_down, R.animator.scale_down)
                .remove(this)
                .commitAllowingStateLoss();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, not just
        // this fragment's.
        getFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fixes the host type for the whole fragment; any other host fails here with
            // a message naming it.
            mActivity = (MapActivity_) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must be a MapActivity");
        }
    }

    /**
     * Ask for keyboard to be hidden. For this it asks for the current focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = mActivity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @UiThread
    protected void showEmptyCategories() {
        Log.d(TAG, "empty categories");
        try {
            // The isAdded check guards getResources, which throws once the fragment is detached;
            // any other exception is printed and sent to Crashlytics.
            if (isAdded()) {
                Toast.makeText(mActivity, getResources().getString(R.string.subcategorias_no_cargadas), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    @UiThread
    protected void showServerError() {
        Log.d(TAG, "error al conectar con el servidor");
        try {
            // Uses the same guard as showEmptyCategories, since the post can fail after the
            // fragment is gone.
            if (isAdded()) {
                Toast.makeText(mActivity, getResources().getString(R.string.ws_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Result of the Twitter status update; success and error both show a toast and close the
     * fragment.
     */
    private final class MessageListener implements SocialAuthListener {

        @Override
        public void onExecute(String s, Object o) {
            Log.d(TAG, "on exceuted: " + s + " - " + o.toString());
            showToastMessage(mActivity.getResources().getString(R.string.twitter_shared_ok));
            closeDialog();
        }

        @Override
        public void onError(SocialAuthError socialAuthError) {
            Log.d(TAG, "on error");
            socialAuthError.printStackTrace();
            showToastMessage(mActivity.getResources().getString(R.string.twitter_shared_error));
            closeDialog();
        }
    }

    /**
     * Result of Twitter authorisation. Success posts the status, while cancel, back and error
     * close the fragment.
     */
    private final class ResponseListener implements DialogListener {


        @Override
        public void onComplete(Bundle values) {

            // Skipped if the fragment was removed in the meantime, since getResources needs an
            // attached fragment.
            if (isAdded()) {

                int resourceCategory = CategoryResources.getNameByPosition(categoryPosition);
                String description = getResources().getString(R.string.share_fb_link) + " " + getResources().getString(resourceCategory) + ": " + mTxtDescription.getText().toString();
                // The text is the link, the category name and the description, cut to at most 139
                // characters. A 200-character text keeps its first 139, while a 50-character one
                // is sent whole.
                int min = Math.min(description.length(), 139);
                description = description.substring(0, min);
                socialAuthAdapter.updateStatus(description, new MessageListener(), false);

            }
        }

        @Override
        public void onCancel() {
            closeDialog();
            Log.d(TAG, "onCancel");
        }

        @Override
        public void onBack() {
            closeDialog();
            Log.d(TAG, "onBack");
        }

        @Override
        public void onError(SocialAuthError socialAuthError) {
            Log.d(TAG, "onBack");
            closeDialog();
        }
    }
}
