/*
 * Checks the town notifications the map loads and lists from its menu, and how push messages are
 * turned into system notifications, a badge count and screens opened on tap.
 * startMapWithNotifications waits until the app data holds one recent and one old notification,
 * which together make the menu's two-row list. push stands in for the push service: it fetches
 * notification 1 from the server, wraps it in a receive broadcast and waits until the badge count
 * in the shared preferences grows by one. The tap tests start the splash with the intent saved in
 * the notification and follow what it opens, and the badge count must be back at zero afterwards.
 */
package com.beldetec.altoalcrimen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.beldetec.altoalcrimen.activities.CommentsActivity_;
import com.beldetec.altoalcrimen.activities.MapActivity;
import com.beldetec.altoalcrimen.activities.MapActivity_;
import com.beldetec.altoalcrimen.activities.SplashScreen_;
import com.beldetec.altoalcrimen.communication.NotificationsHandler;
import com.beldetec.altoalcrimen.communication.ServerMethods_;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.TownNotification;
import com.beldetec.altoalcrimen.model.TownNotifications;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The town notifications on the map, and push notifications.
 */
public class NotificationsTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Finds the first dialog still showing that is an AlertDialog whose custom view is a ListView,
     * or null when there is none, so a dialog already closed is never picked.
     */
    private static ListView notificationsList() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getView() instanceof ListView) {
                return (ListView) shadowOf((AlertDialog) dialog).getView();
            }
        }
        return null;
    }

    /**
     * Looks the list up again once the wait succeeds, so the returned list is one that was showing
     * at that time.
     */
    private static ListView awaitNotificationsList() {
        await("notifications list", () -> notificationsList() != null);
        return notificationsList();
    }

    /**
     * The intent may be null for a plain start, or the one a tap or the splash produced.
     */
    private static MapActivity_ startMapWithNotifications(Intent intent) {
        MapActivity_ map = start(MapActivity_.class, intent);
        await("notifications loaded", () -> {
            TownNotifications loaded = AppDataController.getInstance(map).getTownNotifications();
            // The counts must be exactly one recent and one old, matching the two rows the menu
            // list is expected to show.
            return loaded != null && loaded.getRecent().size() == 1 && loaded.getOld().size() == 1;
        });
        return map;
    }

    @Test
    public void theMapLoadsTheTownNotificationsThatTheMenuLists() {
        registerUser(11);
        MapActivity_ map = startMapWithNotifications(null);
        shadowOf(map).clickMenuItem(R.id.action_notifications);
        ListView list = awaitNotificationsList();
        assertEquals(2, list.getAdapter().getCount());
        // The recent notification comes first and the old one second.
        assertEquals("Corte de luz programado en la zona", list.getAdapter().getItem(0));
        assertEquals("Reunión vecinal de seguridad", list.getAdapter().getItem(1));

        // Clicking row 1 opens the comments for the notification with id 2.
        list.performItemClick(null, 1, 0);
        Intent comments = awaitStarted(map, CommentsActivity_.class);
        assertEquals(2, ((TownNotification) comments.getParcelableExtra(TownNotification.TAG)).getId());
    }

    /**
     * The app as a user starts it: the splash registers the push handler, then opens the map.
     */
    private static Intent startApp() {
        // Returns the intent the splash fires for the map, so callers can start the map with what
        // the splash passed.
        return awaitStarted(start(SplashScreen_.class), MapActivity_.class);
    }

    /**
     * GCM's part: it broadcasts the push to the app's receiver.
     */
    private static Notification push(String message) throws Exception {
        // Notification 1 is read through the app's own server methods, so the pushed payload has
        // the shape the app serialises.
        TownNotification notification = new ServerMethods_(app()).getTownNotification(1);
        Bundle bundle = new Bundle();
        // The keys come from NotificationsHandler, so the bundle matches what its receiver reads;
        // the notification travels as JSON built with Jackson.
        bundle.putString(NotificationsHandler.KEY_PUSH, "mTownNotification");
        bundle.putString(NotificationsHandler.KEY_MESSAGE, message);
        bundle.putString(NotificationsHandler.KEY_TOWN_NOTIFICATION, new ObjectMapper().writeValueAsString(notification));
        // The badge count before sending is the baseline for the wait, so the helper works after
        // earlier pushes: after one push it waits for 1, after a second for 2.
        int badge = new SharedPrefs_(app()).badge_count().get();
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName()).putExtras(bundle));
        await("push handled", () -> new SharedPrefs_(app()).badge_count().get() == badge + 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first notification the notification manager holds.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * Counts the requests to the notifications endpoint by matching the path in each request the
     * server recorded.
     */
    private long notificationRequests() {
        return server.getRequests().stream().filter(r -> r.contains("/Notifications/GetByUserId/")).count();
    }

    @Test
    public void aPushIsShownCountedAndRefreshesAnOpenMap() throws Exception {
        registerUser(11);
        startMapWithNotifications(startApp());
        // The count taken once the map has loaded, so only a fetch triggered by the push makes it
        // grow by one.
        long requests = notificationRequests();
        Notification notification = push("Nuevo aviso en tu comuna");
        assertEquals("Nuevo aviso en tu comuna", shadowOf(notification).getContentText().toString());
        assertEquals(1, (int) new SharedPrefs_(app()).badge_count().get());
        await("notifications fetched again", () -> notificationRequests() == requests + 1);
    }

    @Test
    public void tappingTheOnlyPushOpensItsCommentsAndClearsTheBadge() throws Exception {
        registerUser(11);
        startApp();
        // The intent saved in the notification's content PendingIntent is what a tap would start.
        Intent tapped = shadowOf(push("Nuevo aviso").contentIntent).getSavedIntent();
        SplashScreen_ splash = start(SplashScreen_.class, tapped);
        Intent comments = awaitStarted(splash, CommentsActivity_.class);
        // After the comments intent, the splash's next started activity is expected to be the map.
        Intent parent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MapActivity_.class.getName(), parent.getComponent().getClassName());
        TownNotification pushed = comments.getParcelableExtra(TownNotification.TAG);
        assertEquals(1, pushed.getId());
        assertEquals("Corte de luz programado en la zona", pushed.getDescription());
        // Opening a push clears the badge count.
        assertEquals(0, (int) new SharedPrefs_(app()).badge_count().get());
    }

    @Test
    public void tappingAfterSeveralPushesOpensTheMapWithTheList() throws Exception {
        registerUser(11);
        startApp();
        push("Primer aviso");
        Intent tapped = shadowOf(push("Segundo aviso").contentIntent).getSavedIntent();
        // The second notification carries the badge count, 2, in its "badge_number" extra.
        assertEquals(2, tapped.getIntExtra("badge_number", 0));
        SplashScreen_ splash = start(SplashScreen_.class, tapped);
        Intent map = awaitStarted(splash, MapActivity_.class);
        // With more than one push the splash sends the map "openNotificationsBar" instead of
        // opening a single notification's comments.
        assertEquals("openNotificationsBar", map.getStringExtra(MapActivity.INTENT_ACTION));
        startMapWithNotifications(map);
        // Starting the map with that intent must open the notifications list by itself, without
        // the menu click.
        assertEquals(2, awaitNotificationsList().getAdapter().getCount());
        assertEquals(0, (int) new SharedPrefs_(app()).badge_count().get());
    }
}
