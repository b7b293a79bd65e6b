/*
 * Shows a map of reported events around the camera centre, lets the user place a marker for a new
 * report, and runs an SOS button that, when held, posts an SOS event to the server and texts the
 * stored emergency numbers. Camera moves, a one-minute timer and a finished SOS post all call
 * loadEvents, which asks the REST client for events near mCameraPosition and hands them to
 * showEvents, which adds markers only for keys not yet in mMarkers. markersVisibles is shared
 * state: hiding markers for a dialog or a new report also stops camera-driven and timed reloads
 * until the fragment back stack is empty again. Holding the SOS button for 2 seconds runs a timer
 * task that disables the button, posts the event and sends one SMS per configured number.
 * Per-message broadcast receivers count the sent reports and, once all are in, show a tick or
 * re-enable the button. Timer threads, background work and the UI thread meet through
 * AndroidAnnotations' @Background and @UiThread methods.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.dialogs.CategoryDialog_;
import com.beldetec.altoalcrimen.dialogs.MarkerInfoDialog;
import com.beldetec.altoalcrimen.dialogs.MarkerInfoDialog_;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.Event;
import com.beldetec.altoalcrimen.model.EventPost;
import com.beldetec.altoalcrimen.model.EventType;
import com.beldetec.altoalcrimen.model.EventUser;
import com.beldetec.altoalcrimen.model.TownNotifications;
import com.beldetec.altoalcrimen.model.UserPost;
import com.beldetec.altoalcrimen.preferences.MapPrefs_;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.beldetec.altoalcrimen.utils.CategoryResources;
import com.beldetec.altoalcrimen.utils.Cinema;
import com.beldetec.altoalcrimen.utils.CinemaBD;
import com.beldetec.altoalcrimen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_map)
public class MapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FragmentManager.OnBackStackChangedListener, GoogleMap.OnMapLongClickListener {
    /**
     * Milliseconds with two uses: the delay before the SOS button animation starts, and the hold
     * time under which a release counts as too short and shows the warning dialog.
     */
    private static final int TIME_TO_SHOW_WARNING = 200;


    public static final String INTENT_ACTION = "intent_action";

    private static String TAG = MapActivity.class.getCanonicalName();
    ProgressDialog mDialogProgress;
    /**
     * Compared in metres against Location.distanceBetween, so the camera centre must move more
     * than 5 km from the last requested centre before a camera change reloads events.
     */
    private static long minDistanceToReloadEvents = 5000; // metros
    /**
     * Both the period of timerUpdateEvents and the minimum age of lastEventUpdate before that
     * timer reloads events; 1 * 60 * 1000 = 60000 ms.
     */
    private static long millisToReloadEvents = 1 * 60 * 1000; // 1 min
    /**
     * Set in onResume and after each successful event request; read by the timer thread, and
     * written from the background thread in loadEvents.
     */
    private Date lastEventUpdate;
    /**
     * Count of SMS started by the current SOS; sendSMS also uses it as the message's number in its
     * broadcast actions, and a nonzero value makes releases of the SOS button do nothing.
     */
    private int smsToSent;
    /**
     * Count of "sent" reports received for the current SOS, whether the send succeeded or failed.
     */
    private int smsReceiveResponse;
    /**
     * Count of those sent reports whose result code was RESULT_OK.
     */
    private int smsSentSuccessfully;
    /**
     * Keyed by Marker id so onMarkerClick can find the event behind a tapped marker.
     */
    private Map<String, Event> mEvents = new HashMap<>();
    /**
     * Keyed by event id or cinema name; also the set of markers that setMarkersVisibility hides
     * and shows.
     */
    private Map<String, Marker> mMarkers = new HashMap<>();

    /**
     * Latest camera position; set by restoreMapPosition and by the camera listener while markers
     * are visible, and read by loadEvents as the centre of the request.
     */
    public CameraPosition mCameraPosition;
    /**
     * Centre of the most recent event request, copied in loadEvents before the call is made, so it
     * moves on even when the request fails.
     */
    public CameraPosition mLastUploadCameraPosition;

    /**
     * True while the event markers are shown; when false, camera changes and the reload timer skip
     * loading events.
     */
    private boolean markersVisibles = true;
    /**
     * Marker for a report being created, placed by onCategorySelected and moved by long clicks;
     * removed when showEvents runs.
     */
    private Marker mNewMarker;

    /**
     * Holds animationRunnable between the press and the 200 ms mark, so a quick release can remove
     * it before it starts the animation.
     */
    private Handler mHandlerAnimationStart;

    @Pref
    MapPrefs_ mMapPrefs;
    @Pref
    SharedPrefs_ myPrefs;
    @SystemService
    LocationManager locationManager;
    @ViewById(R.id.container_map)
    RelativeLayout map_container;

    private GoogleApiClient mGoogleApiClient;

    @RestService
    ServerMethods mRestClient;

    @ViewById(R.id.btnSOS)
    Button buttonSos;
    /**
     * Stays null until the map fragment returns a map; setUpMapIfNeeded retries in every onResume.
     */
    private GoogleMap mMap;
    /**
     * Button background built in afterViews; frame 0 is the start state, and the last frame is the
     * state after the hold completes.
     */
    private AnimationDrawable animation;
    /**
     * Time of the last ACTION_DOWN that scheduled an SOS; paired with mEndTimeToShowWarning on
     * release to measure the hold.
     */
    private long mStartTimeToShowWarning;
    private long mEndTimeToShowWarning;
    /**
     * Timer that restores the SOS button 2 seconds after the tick animation; cancelled in onPause.
     */
    private Timer timerRemoveCheck;
    private TimerTask timerRemoveCheckTask;
    private ImageView imageViewTick;
    /**
     * One-shot 2-second timer started by each SOS press; cancelling it on release or in onPause
     * stops the SOS from firing.
     */
    private Timer timerSOS;
    /**
     * A new Timer is made in each onResume and cancelled in onPause, since a cancelled Timer
     * cannot take new tasks.
     */
    private Timer timerUpdateEvents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each "push-received" local broadcast refetches notifications through mMessageReceiver;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("push-received"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on a background thread and only shows a toast when there is no connection; the rest
        // of onResume does not wait for it.
        checkInternet();
        Log.e("Giro", "pantalla");
        markersVisibles = true;
        // Retries obtaining the map, which may still be null after afterViews if the fragment was
        // not ready then.
        setUpMapIfNeeded();
        // The client is built in afterViews and disconnected in onPause; until it connects,
        // location lookups fall back to the GPS provider.
        mGoogleApiClient.connect();
        // The progress dialog is dismissed by loadNotifications, on success or failure, and also
        // at the end of each loadEvents.
        showProgressBar();
        loadNotifications();
        // Starting the clock here means the first timer tick, 60 s later, finds the threshold met
        // unless a camera-driven load has updated lastEventUpdate since.
        lastEventUpdate = Calendar.getInstance().getTime();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Recargo los eventos si paso el tiempo de recarga desde la ultima actualizacion
                Date now = Calendar.getInstance().getTime();
                // Runs on the timer thread every 60 s. For example, if a camera move loaded events
                // 30 s after resume, the tick at 60 s sees only 30 s elapsed and skips, and the
                // tick at 120 s loads.
                if (now.getTime() - lastEventUpdate.getTime() >= millisToReloadEvents) {
                    // While a dialog or a new report has the markers hidden, timed reloads are
                    // skipped so no new markers appear under it.
                    if (markersVisibles) {
                        // loadEvents is a @Background method, so this call hands the request to a
                        // background thread instead of blocking the timer thread.
                        loadEvents();
                    }
                }
            }
        };

        timerUpdateEvents = new Timer();
        //cada un minuto se chequea
        timerUpdateEvents.schedule(task, millisToReloadEvents, millisToReloadEvents);

        // Only prompts for location settings; the rest of the screen still works without location.
        if (!Utils.isLocationEnabled(this)) {
            Utils.showLocationSettings(this, R.string.gps_network_not_enabled);
        }

        //verifico si me llego un intent (de notificacion)
        Intent intent = getIntent();
        // Opens the notifications drawer only for the exact "openNotificationsBar" extra; any
        // other value or a missing extra is ignored.
        if (intent != null && intent.getStringExtra(INTENT_ACTION) != null && intent.getStringExtra(INTENT_ACTION).equals("openNotificationsBar")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openNotificationsDrawer();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Saves the camera before anything is torn down, so restoreMapPosition can return to it on
        // the next setUpMap.
        storeMapPosition();
        if (timerRemoveCheck != null)
            timerRemoveCheck.cancel();
        if (timerSOS != null)
            timerSOS.cancel();
        if (timerUpdateEvents != null)
            timerUpdateEvents.cancel();
        // Disconnected here and connected again in onResume, so isConnected() is false between the
        // two.
        mGoogleApiClient.disconnect();
        super.onPause();
    }

    @Background
    protected void checkInternet() {
        // Runs on a background thread because it checks the network; the toast is posted to the UI
        // thread through showInternetMessage.
        boolean isInternetAvailable = Utils.isInternetConnectionAlive();
        if (isInternetAvailable) {
            Log.d(TAG, "internet available");
        } else {
            Log.d(TAG, "internet Not available");
            showInternetMessage();
        }
    }

    @UiThread
    protected void showInternetMessage() {
        Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
    }


    @AfterViews
    public void afterViews() {
        // The client must exist before setUpMapIfNeeded, since restoreMapPosition calls
        // isConnected() on it, and before onResume calls connect().
        setupGoogleApiClient();
        setUpMapIfNeeded();
        // Lets onBackStackChanged show the markers again when the last dialog fragment is popped.
        getFragmentManager().addOnBackStackChangedListener(this);

        ////Implementacion de animacion del boton
        animation = new AnimationDrawable();
        // Each of the 150 frames is a 150-stop horizontal gradient, so one stop is one column of
        // the button background.
        int frames = 150;
        // Width, in stops, of the blended band that sweeps across the button.
        int gradientFixedItems = 50;
        GradientDrawable grArray[] = new GradientDrawable[frames];

        // Colour components as fractions; times 255 these come to about the 29, 96, 30 and 198,
        // 26, 30 fills used below, so the band blends from one fill into the other.
        double[] componentsColor1 = {0.11372549019607843, 0.3764705882352941, 0.11764705882352941};
        double[] componentsColor2 = {0.7764705882352941, 0.10196078431372549, 0.11764705882352941};

        // Precomputed band, filled by linear interpolation between the two colours.
        int[] arrayGradientFixed = new int[gradientFixedItems];
        int index = 0;
        // Steps p by 0.02 and writes one band entry per step, with p = 0 giving the first colour
        // and each later step moving 2% toward the second.
        for (double p = 0.00; p < 1.00; p = p + 0.02) {
            double resultRed = componentsColor1[0] + (componentsColor2[0] - componentsColor1[0]) * p;
            double resultGreen = componentsColor1[1] + (componentsColor2[1] - componentsColor1[1]) * p;
            double resultBlue = componentsColor1[2] + (componentsColor2[2] - componentsColor1[2]) * p;
            resultRed = resultRed * 255;
            resultGreen = resultGreen * 255;
            resultBlue = resultBlue * 255;
            arrayGradientFixed[index] = Color.argb(255, (int) resultRed, (int) resultGreen, (int) resultBlue);
            index++;
        }
        int[] colorArray;

        // First frame: every stop 198, 26, 30, the state resetAnimation returns to.
        colorArray = new int[frames];
        for (int j = 0; j < frames; j++) {
            colorArray[j] = Color.argb(255, 198, 26, 30);
        }

        GradientDrawable backColor = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colorArray);

        // Every frame is added with a duration of 0.
        animation.addFrame(backColor, 0);

        // Frame j fills stops 0 to j-1 with 29, 96, 30, puts the band from stop j on, and fills
        // the rest with 198, 26, 30, so the band moves one stop right per frame. For example, at j
        // = 120 stops 0 to 119 are solid, stops 120 to 149 take band entries 0 to 29, and the rest
        // of the band falls off the end.
        for (int j = 0; j < frames; j++) {
            colorArray = new int[frames];
            for (int i = 0; i < j; i++) {
                colorArray[i] = Color.argb(255, 29, 96, 30);
            }
            // The i < frames check clips the band when it runs past the last stop.
            for (int i = j; i < (j + gradientFixedItems); i++) {
                if (i < frames)
                    colorArray[i] = arrayGradientFixed[i - j];
            }
            for (int i = (j + gradientFixedItems); i < frames; i++) {
                colorArray[i] = Color.argb(255, 198, 26, 30);
            }
            grArray[j] = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, colorArray);
            animation.addFrame(grArray[j], 0);
        }

        // Final frame: every stop 29, 96, 30, the state setLastFrameAnimation selects once the
        // hold completes; the animation has 1 + 150 + 1 = 152 frames.
        colorArray = new int[frames];
        for (int j = 0; j < frames; j++) {
            colorArray[j] = Color.argb(255, 29, 96, 30);
        }
        GradientDrawable backColor2 = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colorArray);

        animation.addFrame(backColor2, 0);
        // setBackground exists from API 16; older releases use the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            buttonSos.setBackground(animation);
        } else {
            buttonSos.setBackgroundDrawable(animation);
        }
    }

    public void setupGoogleApiClient() {
        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

    }

    /**
     * Does nothing once mMap is set, so onResume can call it on every resume without re-adding
     * listeners.
     */
    public void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // Listeners and the start position are set only once, on the first non-null map.
                setUpMap();
            }
        }
    }

    private void setUpMap() {
        // Shows the user's location dot but hides the built-in location button; btnMyLocation
        // replaces it.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapLongClickListener(this);

        // Camera changes drive event reloading, see cameraChangeListener.
        mMap.setOnCameraChangeListener(cameraChangeListener);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Restore previously stored position
        restoreMapPosition();
    }

    @Background
    public void loadEvents() {
        try {
            // Builds a date range from 7 * 24 * 3600000 = 604800000 ms (seven days) before now up
            // to today, both as yyyy-MM-dd.
            Calendar cal = Calendar.getInstance();
            Date today = cal.getTime();
            Date yesterday = new Date(today.getTime() - 7 * 24 * 3600000);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String strYesterday = sdf.format(yesterday);
            String strToday = sdf.format(today);

            // Throws if mCameraPosition is still null; the catch below then logs and the progress
            // bar is hidden anyway.
            double latitude = mCameraPosition.target.latitude;
            double longitude = mCameraPosition.target.longitude;

            // Recorded before the request so the camera listener measures later moves from this
            // centre, even if the request fails.
            mLastUploadCameraPosition = mCameraPosition;

            // The date range is sent only when the app is built debuggable; other builds pass null
            // for both dates.
            if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                strYesterday = null;
                strToday = null;
            }
            List<Event> events = mRestClient.getEventsByRange(latitude, longitude, strYesterday, strToday);
            // Updated only on success, so a failed request leaves the timer free to retry on its
            // next tick.
            lastEventUpdate = Calendar.getInstance().getTime();
            // showEvents is @UiThread, so the markers are added on the UI thread.
            showEvents(events);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error al traer eventos.");
        }
        // Runs after success and after failure.
        hideProgressBar();
    }

    @Background
    protected void loadNotifications() {
        try {
            // Uses the stored registration token; any failure, including missing registration
            // data, falls into the catch.
            TownNotifications townNotifications = mRestClient.getTownsNotification(AppDataController.getInstance(this).getUserRegistration().getToken());
            AppDataController.getInstance(this).setTownNotifications(townNotifications);
            // Table update and progress-bar hiding are posted to the UI thread together.
            updateNotificationsTableFromMap();
        } catch (Exception e) {
            hideProgressBar();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @UiThread
    protected void updateNotificationsTableFromMap() {
        updateNotificationsTable();
        hideProgressBar();
    }

    @UiThread
    protected void showEvents(List<Event> events) {

        // One MarkerOptions is reused for every marker; icon and position are set again before
        // each addMarker, so no value carries over.
        MarkerOptions markerOptions = new MarkerOptions();


        // Any marker for a report still being placed is dropped on each reload.
        if (mNewMarker != null) {
            mNewMarker.remove();
        }
        mNewMarker = null;

        for (Event event : events) {
            // Events already on the map are skipped, so repeated reloads of an area add only new
            // events; markers are never removed here.
            if (!mMarkers.containsKey(String.valueOf(event.getId()))) {

                // The icon comes from the event's type.
                markerOptions.icon(BitmapDescriptorFactory.fromResource(event.getEventType().getMapIconResource()))
                        .position(new LatLng(event.getLatitude(), event.getLongitude()));
                Marker marker = mMap.addMarker(markerOptions);

                // mEvents is keyed by marker id, which is what onMarkerClick looks up. mMarkers is
                // keyed by event id, so a reload skips the events already on the map.
                mEvents.put(marker.getId(), event);
                mMarkers.put(String.valueOf(event.getId()), marker);
            }
        }

        // Cinema markers go only into mMarkers, keyed by name so a reload adds none twice. They hide
        // and show with the rest but never open a dialog.
        for (Cinema cinema : new CinemaBD().loadCinemas()) {
            if (mMarkers.containsKey(cinema.getNombre())) {
                continue;
            }

            // Cinemas of type "cinestar" get img_cine_star; every other type gets img_movie_time.
            if(cinema.getTipo().equals("cinestar"))
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_cine_star))
                    .position(new LatLng(cinema.getLatitude(), cinema.getLongitude()));
            else markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_movie_time))
                    .position(new LatLng(cinema.getLatitude(), cinema.getLongitude()));

            Marker marker = mMap.addMarker(markerOptions);
            mMarkers.put(cinema.getNombre(), marker);

        }


    }

    private void storeMapPosition() {
        if (mMap != null) {
            // Saves bearing, tilt, zoom and centre; latitude and longitude are narrowed to float
            // to fit the preference fields.
            mMapPrefs.edit()
                    .bearing().put(mMap.getCameraPosition().bearing)
                    .tilt().put(mMap.getCameraPosition().tilt)
                    .zoom().put(mMap.getCameraPosition().zoom)
                    .latitude().put((float) mMap.getCameraPosition().target.latitude)
                    .longitude().put((float) mMap.getCameraPosition().target.longitude)
                    .apply();
        }
    }

    private void restoreMapPosition() {
        Location lastKnownLocation;

        // Fused location only when the client is connected; otherwise the last GPS fix from
        // LocationManager, which may be null.
        if (mGoogleApiClient.isConnected()) {
            lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } else {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        boolean knownLocation = lastKnownLocation != null;

        // Bearing and tilt take the preferences' own defaults when nothing is stored.
        float bearing = mMapPrefs.bearing().get();
        float tilt = mMapPrefs.tilt().get();
        // A stored zoom wins; otherwise 15 when a last location is known, 12.8 when not.
        float zoom = mMapPrefs.zoom().getOr(lastKnownLocation != null ? 15.0F : 12.8F);
        // A stored centre wins; otherwise the last known location, and only when there is none the
        // fixed fallback coordinates.
        float lat = mMapPrefs.latitude().getOr(knownLocation ? (float) lastKnownLocation.getLatitude() : -34.90165F);
        float lng = mMapPrefs.longitude().getOr(knownLocation ? (float) lastKnownLocation.getLongitude() : -56.16835F);

        // Saved as mCameraPosition so the first loadEvents has a centre even before the camera
        // listener fires.
        mCameraPosition = new CameraPosition(new LatLng(lat, lng), zoom, tilt, bearing);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(mCameraPosition);
        mMap.moveCamera(cameraUpdate);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {

        // Only event markers are in mEvents; cinema and new-report markers fall through and
        // nothing happens.
        String markerId = marker.getId();
        if (mEvents.containsKey(markerId)) {
            Event event = mEvents.get(marker.getId());

            // Verifico si es un evento SOS
            if (!event.getEventType().isSOS()) {
                // Moves the camera so the marker ends up below the centre, making room for the
                // dialog above it.
                Point mappoint = mMap.getProjection().toScreenLocation(marker.getPosition());
                // For example, with a 1000 px container yPos is 300, so a marker at screen point
                // (540, 800) gives a new centre at (540, 500), and the marker settles 300 px below
                // the middle.
                int yPos = (int) (map_container.getHeight() * 0.3);
                mappoint.set(mappoint.x, mappoint.y - yPos);
                mMap.animateCamera(CameraUpdateFactory.newLatLng(mMap.getProjection().fromScreenLocation(mappoint)));
                // Hides every other marker and sets markersVisibles false, which also stops
                // reloads while the dialog is open.
                setMarkersVisibility(false, marker.getId());
                // Clears any open dialog first, so only one dialog fragment is ever stacked in
                // R.id.dialog.
                getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                MarkerInfoDialog fragment = MarkerInfoDialog_.builder().event(event).build();
                // Added to the back stack so Back or a pop closes it, after which
                // onBackStackChanged shows the markers again.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.scale_up, R.animator.scale_down, R.animator.scale_up, R.animator.scale_down)
                        .replace(R.id.dialog, fragment)
                        .addToBackStack(null).commit();
            }
        }
        // Returning true consumes the tap, so the map does not open its default info window or
        // recentre on the marker.
        return true;
    }

    @Click(R.id.btnReport)
    public void onReportButtonCLick(View v) {
        // Closes any open dialog before showing the category picker; the tag "dialog" lets other
        // code find it.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.scale_up, R.animator.scale_down, R.animator.scale_up, R.animator.scale_down)
                .replace(R.id.dialog, CategoryDialog_.builder().build(), "dialog")
                .addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the top dialog fragment; only with an empty back stack does it leave
        // the activity.
        if (getFragmentManager().getBackStackEntryCount() == 0)
            super.onBackPressed();
        else
            getFragmentManager().popBackStack();
    }


    @Click(R.id.btnMyLocation)
    public void onMyLocationButtonCLick(View v) {

        // Does nothing until the map exists, the client is connected and a last location is known.
        if (mMap != null && mGoogleApiClient.isConnected()) {
            Location myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (myLocation != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                mMap.animateCamera(cameraUpdate);
            }
        }
    }

    /**
     * Nothing reacts to connection state here; each location lookup checks isConnected() itself
     * and falls back to the GPS provider.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void onCategorySelected(int position) {
        // Hides all event markers and pauses reloads; the empty id exempts no marker from hiding.
        setMarkersVisibility(false, "");
        boolean knownLocation;
        Location lastKnownLocation;

        // Same location lookup as restoreMapPosition, but with a different fallback point and no
        // stored camera.
        if (mGoogleApiClient.isConnected()) {
            lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } else {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        knownLocation = lastKnownLocation != null;

        float lat = knownLocation ? (float) lastKnownLocation.getLatitude() : -12.044573F;
        float lng = knownLocation ? (float) lastKnownLocation.getLongitude() : -77.04297F;

        LatLng latLng = new LatLng(lat, lng);

        // Centres the camera above the marker point so the marker appears in the lower half of the
        // map, below any dialog.
        LatLng screenCenter = new LatLng(lat + latOffset(), lng);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(screenCenter);

        // moveCamera applies at once, without animation.
        mMap.moveCamera(cameraUpdate);

        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromResource(CategoryResources.getMapIconByPosition(position))).
                position(latLng);
        // Only one new-report marker exists at a time; a new category choice replaces the old
        // marker.
        if (mNewMarker != null) {
            mNewMarker.remove();
        }
        // The new marker keeps the icon for the chosen category and can be moved with a long
        // click.
        mNewMarker = mMap.addMarker(markerOptions);
    }

    @Override
    public void onBackStackChanged() {
        // Fires on every push and pop; markers return only when no dialog fragment is left.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            setMarkersVisibility(true, "");
        }
    }

    GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

            // While markers are hidden, camera moves neither update mCameraPosition nor load
            // events.
            if (markersVisibles) {
                Location myLocation;
                if (mGoogleApiClient.isConnected()) {
                    myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                } else {
                    myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                mCameraPosition = cameraPosition;
                // The first camera change after start loads events at once, since no request has
                // been made yet.
                if (mLastUploadCameraPosition != null) {

                    float[] results = new float[1];
                    // Distance in metres between the new centre and the last requested centre,
                    // written into results[0].
                    Location.distanceBetween(cameraPosition.target.latitude, cameraPosition.target.longitude, mLastUploadCameraPosition.target.latitude, mLastUploadCameraPosition.target.longitude, results);
                    if (results.length > 0) {

                        // For example, a move of 6000 m passes the 5000 m threshold and reloads; a
                        // move of 3000 m does not, and the markers already loaded stay.
                        float distance = results[0];
                        //Cuando la posicion anterior esta muy lejana, actualizo los eventos
                        if (distance > minDistanceToReloadEvents) {
                            loadEvents();
                        }
                    } else {
                        loadEvents();
                    }
                } else {
                    //Primera carga de eventos
                    loadEvents();
                }
            }
        }
    };

    //El alcance de la vista del mapa depende de la posicion del centro del mapa (donde esta el marker) asi que para corregirlo hay que darle un y aceptable
    private double latOffset() {
        // Half the latitude span from the top-left corner of the visible region to the centre,
        // using the camera as it is before the move. For example, with the centre at 10.0 and the
        // top at 10.2 the offset is 0.1, so the marker sits halfway between the centre and the
        // bottom edge.
        return (mMap.getProjection().getVisibleRegion().farLeft.latitude - mMap.getCameraPosition().target.latitude) / 2.0;
    }

    /**
     * Muestra u oculta los markers que ya existen
     *
     * @param visibility       true para mostrarlos, false para ocultarlos
     * @param showOnlyMarkerId id del marker cuya visibilidad no se modifica
     */
    private void setMarkersVisibility(boolean visibility, String showOnlyMarkerId) {
        // Also gates reloading: the camera listener and the timer load events only while this is
        // true.
        markersVisibles = visibility;
        // Covers event and cinema markers alike; mNewMarker is handled on its own below.
        for (Marker marker : mMarkers.values()) {
            if (!marker.getId().equals(showOnlyMarkerId)) {
                marker.setVisible(visibility);
            }
        }

        // The new-report marker always shows the opposite of the others: visible while they are
        // hidden, hidden once they return.
        if (mNewMarker != null) {
            mNewMarker.setVisible(!visibility);
        }

    }

    /**
     * Devuelve la posicion del marker de crear evento.
     *
     * @return LatLng o null si el marker no fue creado
     */
    public LatLng getNewMarkerLatLng() {
        // Returns the current position, including any move made by a long click.
        return mNewMarker != null ? mNewMarker.getPosition() : null;
    }

    // SOS button touch event
    @Touch(R.id.btnSOS)
    protected boolean onTouch(View v, MotionEvent event) {
        // Both stay 0 unless a last location is found, and the latitude == 0 check below uses that
        // to tell whether a position is known.
        double latitude = 0;
        double longitude = 0;

        // A press validates location and, with a position known, starts the 200 ms animation delay
        // and the 2-second SOS timer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!Utils.isLocationEnabled(this)) {
                Utils.showLocationSettings(this, R.string.gps_no_disponible);
            } else {
                // Needs a connected client; without it the position stays unknown and only the
                // toast is shown.
                if (mMap != null && mGoogleApiClient.isConnected()) {
                    Location myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    if (myLocation != null) {
                        latitude = myLocation.getLatitude();
                        longitude = myLocation.getLongitude();
                    }
                }


                if (latitude == 0) {
                    Toast.makeText(this, getResources().getText(R.string.posicion_no_disponible), Toast.LENGTH_LONG).show();
                } else {
                    // Final copies so the TimerTask can capture the press-time position.
                    final double sosLatitude = latitude;
                    final double sosLongitude = longitude;

                    // Runs on the timer thread 2 seconds after the press unless the release
                    // cancels it first.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Disable button
                            setEnabledButton(false);
                            // Stop animation
                            stopAnimation();
                            // Confirm animation end
                            setLastFrameAnimation();

                            // Post SOS
                            postSos(sosLatitude, sosLongitude);

                            // Send SMS
                            String emergencyNumber1 = myPrefs.emergencyNumber1().get();
                            // Each of the three numbers is used only when set and not empty.
                            String emergencyNumber2 = myPrefs.emergencyNumber2().get();
                            String emergencyNumber3 = myPrefs.emergencyNumber3().get();
                            // Commas are swapped for points so the coordinates read the same in
                            // the SMS text under any default locale.
                            String stringLatitude = String.valueOf(sosLatitude).replace(",", ".");
                            String stringLongitude = String.valueOf(sosLongitude).replace(",", ".");
                            String smsText = String.format(getResources().getString(R.string.sms_text), stringLatitude, stringLongitude);

                            boolean smsAEnviar = false;

                            // Counters are reset here before any send, so reports from a previous
                            // SOS don't mix with this one.
                            smsToSent = 0;
                            smsReceiveResponse = 0;
                            smsSentSuccessfully = 0;

                            if (emergencyNumber1 != null && !emergencyNumber1.isEmpty()) {
                                smsAEnviar = true;
                                smsToSent++;
                                sendSMS(emergencyNumber1, smsText);
                            }

                            if (emergencyNumber2 != null && !emergencyNumber2.isEmpty()) {
                                smsAEnviar = true;
                                smsToSent++;
                                sendSMS(emergencyNumber2, smsText);
                            }

                            if (emergencyNumber3 != null && !emergencyNumber3.isEmpty()) {
                                smsAEnviar = true;
                                smsToSent++;
                                sendSMS(emergencyNumber3, smsText);
                            }

                            // With no number set, nothing is sent and smsToSent stays 0; the
                            // button is reset and enabled at once.
                            if(!smsAEnviar){
                                showSmsMessage("No se cuenta con contactos de emergencia registrados", Toast.LENGTH_LONG);
                                resetAnimation();
                                setEnabledButton(true);
                            }
                        }
                    };

                    //start timer for start runnable animationRunnable
                    mHandlerAnimationStart = new Handler();
                    // The animation starts only if the button is still held after 200 ms; an
                    // earlier release removes this callback.
                    mHandlerAnimationStart.postDelayed(animationRunnable, TIME_TO_SHOW_WARNING);

                    // Start time to check if warning is needed
                    mStartTimeToShowWarning = System.currentTimeMillis();

                    // A new Timer on every press, replacing the reference to the previous one.
                    timerSOS = new Timer();
                    timerSOS.schedule(task, 2 * 1000);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // Releases are ignored while SMS reports are pending, so lifting the finger after the
            // task has run cannot interrupt the send.
            if (smsToSent == 0)
                if (timerSOS != null) {
                    // Cancelling before the 2-second mark stops the SOS task from running.
                    timerSOS.cancel();

                    if (animation.isRunning())
                        animation.stop();
                    // Returns the button background to frame 0.
                    resetAnimation();

                    mEndTimeToShowWarning = System.currentTimeMillis();

                    // A release under 200 ms means the animation never began; its pending start is
                    // removed and the warning dialog explains the hold.
                    if (mEndTimeToShowWarning - mStartTimeToShowWarning < TIME_TO_SHOW_WARNING) {
                        mHandlerAnimationStart.removeCallbacks(animationRunnable);
                        showWarningDialog();
                    }
                }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    @UiThread
    protected void showWarningDialog() {

        // Custom TextViews give a centred, white title and message; the OK button has no listener,
        // so it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.dialog_sos_warning_ok_button, null);

        TextView text = new TextView(this);
        text.setText(R.string.dialog_sos_warning_message);
        text.setPadding(10, 20, 10, 10);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        builder.setView(text);

        TextView title = new TextView(this);
        title.setText(R.string.dialog_sos_warning_title);
        title.setPadding(10, 10, 10, 10);// Parámetros: izquierda, arriba, derecha, debajo
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        builder.setCustomTitle(title);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posted by onTouch and run on the UI thread through mHandlerAnimationStart.
     */
    private Runnable animationRunnable = new Runnable() {

        @Override
        public void run() {
            // start animation
            animation.start();
        }
    };

    @UiThread
    protected void resetAnimation() {
        // Frame 0 is the all-198, 26, 30 start frame.
        animation.selectDrawable(0);
    }

    @UiThread
    protected void stopAnimation() {
        animation.stop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("receiver", "Received");
            // Refetches town notifications on each push broadcast.
            loadNotifications();
        }
    };

    @Background
    protected void postSos(double latitude, double longitude) {
        //Send request to the server

        String strDate = "";
        try {
            // The event date is the current local time as yyyy-MM-dd HH:mm; if formatting throws,
            // an empty string is sent.
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            strDate = df2.format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] image = null;
        byte[] videos = null;
        // An SOS event with no image or video, and the coordinates as decimal strings.
        EventPost event = new EventPost(strDate, "", 23, EventType.SOS_ID, image, videos, Double.toString(latitude), Double.toString(longitude));
        // The user is identified by the stored token.
        String token = myPrefs.token().get();
        UserPost user = new UserPost(token);

        EventUser eventUser = new EventUser(event, user);
        try {
            // Runs on a background thread; any failure lands in the catch and shows the error
            // toast.
            mRestClient.createEvent(eventUser);
            // Reloads events so the new SOS appears on the map.
            loadEvents();
            // Vibrates 500 ms only after the server accepted the event.
            Vibrator v = (Vibrator) getSystemService(MapActivity.VIBRATOR_SERVICE);
            v.vibrate(500);//when create or capture vibrate device
            showSmsMessage("Cargado exitosamente en la plataforma Alto al Crimen", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            showSmsMessage("Error al cargar en la plataforma Alto al Crimen", Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (mNewMarker != null) {
            mNewMarker.setPosition(latLng);
        }
    }

    @Override
    @UiThread
    public void showProgressBar() {
        // Skipped once the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            // Each call makes a new dialog and replaces mDialogProgress, so hideProgressBar can
            // dismiss only the latest one.
            mDialogProgress = Utils.createProgressBar(this);
            mDialogProgress.show();
        }
    }

    @Override
    @UiThread
    public void hideProgressBar() {
        // Safe to call when no dialog was shown or it is already gone.
        if ((mDialogProgress != null) && mDialogProgress.isShowing()) {
            mDialogProgress.dismiss();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, i.e. not consumed by any view, close the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //hides the keyboard
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        // Always consumes the touch.
        return true;
    }


    //---sends an SMS message to another device---
    private void sendSMS(String phoneNumber, String message) {
        // smsToSent is this message's number, so each message has its own actions and its
        // receivers hear only its own reports.
        String SENT = "SMS_SENT" + smsToSent;
        // For example, the second number of an SOS sends with actions SMS_SENT2 and
        // SMS_DELIVERED2.
        String DELIVERED = "SMS_DELIVERED" + smsToSent;

        // Both PendingIntents are broadcasts, matched by the receivers below through the
        // SENT and DELIVERED actions. Each receiver unregisters itself at its report.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), 0);

        //---when the SMS has been sent---
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Each receiver handles a single report and then removes itself.
                unregisterReceiver(this);
                // Counted before the result switch, so failures count toward the total too.
                smsReceiveResponse++;

                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        smsSentSuccessfully++;
                        Log.d(TAG, "SMS sent");
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Log.d(TAG, "Generic failure");
                        break;

                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Log.d(TAG, "No service");
                        break;

                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Log.d(TAG, "Null PDU");
                        break;

                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Log.d(TAG, "Radio off");
                        Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
                        break;
                }

                // Once every sent report is in, one success is enough for the tick animation, and
                // smsToSent goes back to 0 so releases are handled again. For example, with three
                // numbers where one is sent and two fail, the third response gives 3 == 3 with
                // smsSentSuccessfully at 1, so the tick is shown. When none was sent, the button is
                // reset and enabled again.
                if (smsToSent == smsReceiveResponse) {
                    // Setting smsToSent to 0 lets a later release of the SOS button be handled
                    // again.
                    smsToSent = 0;
                    if (smsSentSuccessfully > 0) {
                        bounceAnimationFromTick();
                    } else {
                        showSmsMessage("Mensajes no enviados", Toast.LENGTH_LONG);
                        resetAnimation();
                        setEnabledButton(true);
                    }
                }
            }
        }, new IntentFilter(SENT));


        //---when the SMS has been delivered---
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // The delivery report is logged only; it does not affect the counters or the
                // button.
                unregisterReceiver(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Log.d(TAG, "SMS delivered");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.d(TAG, "SMS not delivered");
                        break;
                }
            }
        }, new IntentFilter(DELIVERED));

        // Both receivers are registered before the send, so no report can arrive before its
        // receiver.
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
    }

    @UiThread
    protected void showSmsMessage(String message, int duration) {
        // @UiThread lets timer and background threads show a toast.
        Toast.makeText(getBaseContext(), message, duration).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for the dialog fragment tagged "createDialog" are forwarded to it, since the
        // activity receives them first.
        Fragment dialog = getFragmentManager().findFragmentByTag("createDialog");
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @UiThread
    protected void bounceAnimationFromTick() {


        imageViewTick = (ImageView) findViewById(R.id.imageTick);
        // Hiding the SOS button lets the tick image in the layout show in its place.
        buttonSos.setVisibility(View.GONE);

        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        imageViewTick.startAnimation(bounceAnimation);

        // After 2 seconds the button returns and is enabled; both calls are posted to the UI
        // thread because the task runs on the timer thread.
        timerRemoveCheckTask = new TimerTask() {
            @Override
            public void run() {
                // Shows the SOS button again
                hideCheck(true);
                setEnabledButton(true);
            }
        };

        timerRemoveCheck = new Timer();
        // Cancelled in onPause.
        timerRemoveCheck.schedule(timerRemoveCheckTask,2 * 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @UiThread
    protected void hideCheck(boolean hide){
        // True shows the SOS button and false hides it.
        if(hide){
            buttonSos.setVisibility(View.VISIBLE);
        } else {
            buttonSos.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void setLastFrameAnimation(){
        // The last of the 152 frames is the all-29, 96, 30 fill.
        animation.selectDrawable(animation.getNumberOfFrames() -1);
    }

    @UiThread
    protected void setEnabledButton(boolean enabled){
        // Disabled while an SOS is sending, and enabled again by the tick timer or when nothing
        // was sent.
        buttonSos.setEnabled(enabled);
    }
}
