/*
 * Splash screen that starts Crashlytics, locks portrait orientation, reads the push notification
 * and badge extras and the login flag, then waits on two parallel tasks before routing the user.
 * One is a one-shot Timer of SPLASH_SCREEN_DELAY ms; the other is loadSubCategories, which runs in
 * the background after injection and stores the category relationships. shouldChangeScreen joins
 * the two, so changeScreen runs only after both have finished. changeScreen sends users who are
 * not logged in to MainActivity_ and logged-in users to the comments screen, the map with its
 * notifications bar, or the plain map. onCreate also registers the notification hub through
 * AzureUtils.
 */
package com.beldetec.altoalcrimen.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.communication.ServerMethods;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.EventSubCategory;
import com.beldetec.altoalcrimen.model.PushNotificationMessage;
import com.beldetec.altoalcrimen.model.TownNotification;
import com.beldetec.altoalcrimen.model.TownNotifications;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.beldetec.altoalcrimen.utils.AzureUtils;
import com.beldetec.altoalcrimen.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;

@EActivity
public class SplashScreen extends Activity {

    private static final String TAG = SplashScreen.class.getSimpleName();

    /**
     * The splash stays up for at least one second, even when the categories load sooner.
     */
    private static final long SPLASH_SCREEN_DELAY = 1000;
    private Timer timer;
    /**
     * Read in onCreate before the timer is scheduled, so it is set by the time either path calls
     * changeScreen.
     */
    private boolean alreadyLooged;
    private PushNotificationMessage pushNotificationMessage;
    /**
     * Defaults to 0 when the launching intent has no badge_number extra.
     */
    private int mBadgeNumber;
    /**
     * Handshake flag. The first of the timer task and loadSubCategories to finish sets it; the
     * second one calls changeScreen. Both read and set it holding the activity's lock.
     */
    private boolean shouldChangeScreen;

    @RestService
    ServerMethods mRestClient;

    @Pref
    SharedPrefs_ myPrefs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed at false, so the Crashlytics kit is built enabled.
        boolean isDebugging = false;

        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .disabled(isDebugging)
                .build();


        Fabric.with(this, crashlyticsKit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.splash_screen);

        // Null when the app is opened normally rather than from a notification.
        pushNotificationMessage = getIntent().getParcelableExtra("notification");
        mBadgeNumber = getIntent().getIntExtra("badge_number", 0);

        alreadyLooged = myPrefs.alreadyLooged().get();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Locks on the activity itself, the same monitor that synchronized(this) in
                // loadSubCategories uses.
                synchronized (SplashScreen.this) {
                    if(!shouldChangeScreen)
                    {
                        shouldChangeScreen = true;
                    }
                    else
                    {
                        changeScreen();
                    }
                }

            }

        };

        timer = new Timer();
        timer.schedule(task, SPLASH_SCREEN_DELAY);
        AzureUtils.registerHub(this);
    }

    /**
     * Fetches the town notifications with the stored registration token and keeps them in
     * AppDataController.
     */
    @Background
    protected void loadNotifications()
    {
        TownNotifications townNotifications = mRestClient.getTownsNotification(AppDataController.getInstance(this).getUserRegistration().getToken());
        AppDataController.getInstance(this).setTownNotifications(townNotifications);

    }

    @AfterInject   // Called after all injected dependencies have been set.
    @Background
    protected void loadSubCategories() {
        // Any exception is caught here, so the handshake below is still reached when the request
        // or the connectivity check fails.
        try {
            AppDataController dataController = AppDataController.getInstance(this);
            LinkedMultiValueMap<Integer, EventSubCategory> categoriesRelationships = mRestClient.getCategoriesRelationships();
            if (categoriesRelationships != null) {
                dataController.setCategoriesRelationships(categoriesRelationships);
                Log.d(TAG, "Categorias: " + categoriesRelationships.toString());
            } else {
                // A null result leaves the stored relationships unchanged but still lets the
                // splash move on.
                showEmptyCategories();
            }
            boolean isInternetAvailable = Utils.isInternetConnectionAlive();
            showInternetStatus(isInternetAvailable);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            showEmptyCategories();
        }

        // If the timer has fired but the activity is already finishing, the flag stays true and no
        // screen is opened.
        synchronized (this) {
            if(!shouldChangeScreen)
            {
                shouldChangeScreen = true;
            }
            else if (!isFinishing())
            {
                // The timer task already ran to get here; cancelling also stops the Timer thread.
                // A splash the user has left routes nowhere.
                timer.cancel();
                changeScreen();
            }
        }

    }

    @UiThread
    protected void showEmptyCategories() {
        Log.d(TAG, "empty categories");
        // A failing toast is logged to Crashlytics instead of crashing the app.
        try {
            Toast.makeText(this, "No se pudo cargar correctamente el sistema. Cierre la app e intente nuevamente",  Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @UiThread
    protected void showInternetStatus(boolean isConnected) {

        if (isConnected) {
            Log.d(TAG, "internet available");
        } else {
            Log.d(TAG, "internet Not available");
            Toast.makeText(this,getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }



    @Override
    protected void onDestroy() {
        // Cancels the pending task when the user leaves within the delay, so the timer path never
        // reaches changeScreen.
        timer.cancel();
        super.onDestroy();

    }

    private void changeScreen() {
        // Users who are not logged in go to MainActivity_ whatever notification came with the
        // intent.
        if (!alreadyLooged) {
            Intent mainIntent = new Intent().setClass(SplashScreen.this, MainActivity_.class);
            Utils.startActivityAnimated(this, mainIntent);
            finish();

        } else {
            if(pushNotificationMessage != null && pushNotificationMessage.getPushKey().equals("mTownNotification"))
            {
                // With exactly one badge, that notification's comments open directly; the parent
                // stack gives Back the parent declared for CommentsActivity_, and the badge count
                // is reset to 0.
                if(mBadgeNumber == 1)
                {

                    TownNotification townNotification = pushNotificationMessage.getTownNotification();

                    myPrefs.badge_count().put(0);
                    TaskStackBuilder tsb = TaskStackBuilder.from(this);

                    tsb = tsb.addParentStack(CommentsActivity_.class);
                    tsb.addNextIntent(new Intent(SplashScreen.this, CommentsActivity_.class).
                            putExtra(TownNotification.TAG, townNotification)).startActivities();
                }
                else
                {
                    // With a badge count other than 1, the map opens with an extra asking it to
                    // show the notifications bar.
                    Intent mainIntent = new Intent(SplashScreen.this,  MapActivity_.class);
                    mainIntent.putExtra("intent_action", "openNotificationsBar");
                    Utils.startActivityAnimated(this, mainIntent);
                    finish();
                }

            }
            else
            {
                Intent mainIntent = new Intent(SplashScreen.this,  MapActivity_.class);
                Utils.startActivityAnimated(this, mainIntent);
                finish();
            }
        }
    }
}
