/*
 * Runs the app under Robolectric from a plain main: main starts the backend, publishes its URL as
 * server.url, runs start through JUnit and exits 0 only if it passed. start may register a user
 * first, then polls the main looper, up to 500 rounds of 20 ms, for the splash screen's next
 * activity and for map markers, and prints the screen's shown texts recursively.
 */
package com.beldetec.altoalcrimen.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.activities.MapActivity_;
import com.beldetec.altoalcrimen.activities.SplashScreen_;
import com.beldetec.altoalcrimen.backend.BackendServer;
import com.beldetec.altoalcrimen.communication.ServerMethods_;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.User;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a user does, with Robolectric as its host: the backend stand-in, then
 * the launcher activity SplashScreen_. It prints the screen the app routes to and the texts on
 * it. With -Dapp.registered=true it starts as an already registered user, and the map screen
 * shows how many event markers it loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer().start();
        System.setProperty("server.url", server.getUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("app.registered")) {
            Activity context = Robolectric.setupActivity(Activity.class);
            String token = AppDataController.getInstance(context).getUserRegistration().getToken();
            new ServerMethods_(context).postUser(new User("", "", "", "vecino@example.com", "099123456", token));
            new SharedPrefs_(context).edit().token().put(token).alreadyLooged().put(true).apply();
        }
        SplashScreen_ splash = Robolectric.buildActivity(SplashScreen_.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        if (screen instanceof MapActivity_) {
            SupportMapFragment map = (SupportMapFragment) ((MapActivity_) screen).getSupportFragmentManager().findFragmentById(R.id.map);
            int events = 0;
            for (int i = 0; i < 500 && events == 0; i++) {
                idle();
                for (Marker marker : map.getMap().getMarkers()) {
                    int icon = marker.getIcon().getResourceId();
                    events += icon == R.drawable.img_cine_star || icon == R.drawable.img_movie_time ? 0 : 1;
                }
            }
            System.out.println("Event markers loaded: " + events);
        }
        printTexts(screen.getWindow().getDecorView());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
