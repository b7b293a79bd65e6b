package com.beldetec.altoalcrimen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.beldetec.altoalcrimen.backend.BackendServer;
import com.beldetec.altoalcrimen.communication.ServerMethods_;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.DistrictsOfUser;
import com.beldetec.altoalcrimen.model.User;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer().start();
        System.setProperty("server.url", server.getUrl());
        restartApp();
    }

    /**
     * What a new app process starts with: no AppDataController yet, so it reads what was stored.
     */
    protected static void restartApp() throws Exception {
        Field instance = AppDataController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A user registered through the app's own calls, as after the registration screens.
     */
    protected static String registerUser(int... towns) {
        Context context = RuntimeEnvironment.getApplication();
        String token = AppDataController.getInstance(context).getUserRegistration().getToken();
        ServerMethods_ rest = new ServerMethods_(context);
        rest.postUser(new User("", "", "", "vecina@example.com", "099123456", token));
        rest.setDistrictToUser(new DistrictsOfUser(towns, token));
        new SharedPrefs_(context).edit().token().put(token).alreadyLooged().put(true).apply();
        return token;
    }

    /**
     * Starts the activity. Robolectric leaves getCurrentFocus() to the test, so it is handed the
     * view that took focus, as a device's window would.
     */
    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        shadowOf(started).setCurrentFocus(started.getWindow().getDecorView().findFocus());
        return started;
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, null);
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on. The looper
     * runs a bounded number of tasks at a time: the SOS button's frame animation, whose frames
     * last 0 ms, would keep an unbounded idle() busy.
     */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            runMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void runMainLooper() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    protected static Intent awaitStarted(Activity from, Class<?> activity) {
        return awaitStarted(from, activity.getName());
    }

    /**
     * Waits for the activity to start another, named by its class or by the intent's action.
     */
    protected static Intent awaitStarted(Activity from, String classOrAction) {
        await(classOrAction + " started", () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && (classOrAction.equals(next.getAction())
                    || next.getComponent() != null && next.getComponent().getClassName().equals(classOrAction));
        });
        return shadowOf(from).getNextStartedActivity();
    }

    protected static void awaitToast(String text) {
        await("toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }
}
