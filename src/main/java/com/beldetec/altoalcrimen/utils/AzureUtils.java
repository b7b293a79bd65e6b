/*
 * Registers the device for push notifications with an Azure Notification Hub, using a GCM
 * registration id. registerHub sets up the notification handler, the GCM client and the hub,
 * builds the tag list from the subscribed towns, and then registers in the background. Static
 * fields carry the hub, the GCM client and the tags from that call into the background task.
 */
package com.beldetec.altoalcrimen.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.beldetec.altoalcrimen.communication.NotificationsHandler;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.List;

public class AzureUtils {

	public static final String SERVER_ADDRESS = "https://reports-api.example/api";
	public static final String ADMIN_TAG = "altoalcrimen";
	/**
	 * These are shared static state: registerHub writes them on the calling thread, and the
	 * background task reads them later.
	 */
	private static NotificationHub mHub;
	private static GoogleCloudMessaging gcm;
	private static String[] mTags;

	/**
	 * The first tag is ADMIN_TAG, followed by one "town_<id>" tag per subscribed town. For towns
	 * [3, 7] the tags are {ADMIN_TAG, "town_3", "town_7"}. With no towns, only ADMIN_TAG is
	 * registered.
	 */
	public static void registerHub(Context ctx) {
		initialize(ctx);
		List<Integer> towns = AppDataController.getInstance(ctx).getSuscribedTowns();
		// One extra slot holds ADMIN_TAG at index 0, so town tags start at index 1.
		mTags = new String[towns.size() + 1];
		mTags[0] = ADMIN_TAG;
		int i = 0;
		for (int t : towns) {
			mTags[i + 1] = "town_" + t;
			i++;
		}
		registerWithNotificationHubs();
	}

	/**
	 * Each call replaces the static GCM client and hub with new instances built from the given
	 * Context.
	 */
	private static void initialize(Context ctx) {
		NotificationsManager.handleNotifications(ctx, Constants.GCM_SENDER_ID, NotificationsHandler.class);
		gcm = GoogleCloudMessaging.getInstance(ctx);
		mHub = new NotificationHub(Constants.AZURE_HUB_NAME, Constants.AZURE_CONNECTION_STRING, ctx);
	}

	/**
	 * gcm.register and the hub calls are blocking network calls, so they run in doInBackground
	 * rather than on the calling thread.
	 */
	private static void registerWithNotificationHubs() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					String regid = gcm.register(Constants.GCM_SENDER_ID);
					// Removing every registration for this id first means the hub keeps only the
					// tag set passed to register, not tags from earlier runs.
					mHub.unregisterAll(regid);
					mHub.register(regid, mTags);
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
				return null;
			}

		}.execute(null, null, null);
	}

}
