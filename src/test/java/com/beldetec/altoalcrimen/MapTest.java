/*
 * Robolectric tests of MapActivity_ against the server from AppTestCase. They cover event markers
 * and their reloads as the camera moves, and the camera kept across a pause. They also cover
 * tapping a marker to open MarkerInfoDialog and then CommentsActivity_, and reporting an event
 * through CategoryDialog and EventCreateDialog with media, validation and sharing. The helpers
 * find event markers by latitude while skipping the cinema markers, and they simulate touches by
 * dispatching MotionEvents to the map fragment's view. Every test registers a user first, directly
 * or through openCreateDialog.
 */
package com.beldetec.altoalcrimen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldetec.altoalcrimen.activities.CommentsActivity_;
import com.beldetec.altoalcrimen.activities.MapActivity_;
import com.beldetec.altoalcrimen.communication.ServerMethods_;
import com.beldetec.altoalcrimen.dialogs.CategoryDialog;
import com.beldetec.altoalcrimen.dialogs.EventCreateDialog;
import com.beldetec.altoalcrimen.dialogs.MarkerInfoDialog;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.Event;
import com.beldetec.altoalcrimen.model.EventPost;
import com.beldetec.altoalcrimen.model.EventUser;
import com.beldetec.altoalcrimen.model.UserPost;
import com.beldetec.altoalcrimen.preferences.MapPrefs_;
import com.beldetec.altoalcrimen.utils.CategoryResources;
import com.beldetec.altoalcrimen.utils.CinemaBD;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.springframework.web.client.RestTemplate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map's events, an event's details and reporting an event.
 */
public class MapTest extends AppTestCase {

    /**
     * Every helper and test reads markers, camera and projection through this map of the fragment
     * in R.id.map.
     */
    static GoogleMap googleMap(MapActivity_ activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Markers are told apart by icon resource id. Those with either cinema icon are skipped, so
     * the counts the tests compare hold events only.
     */
    static List<Marker> eventMarkers(GoogleMap map) {
        List<Marker> events = new ArrayList<Marker>();
        for (Marker marker : map.getMarkers()) {
            int icon = marker.getIcon().getResourceId();
            if (icon != R.drawable.img_cine_star && icon != R.drawable.img_movie_time) {
                events.add(marker);
            }
        }
        return events;
    }

    /**
     * Parses the server's string latitude and allows a 1e-6 tolerance for the float conversion.
     * Returns null when no event marker matches; if two events shared a latitude, the first found
     * would be returned.
     */
    static Marker markerAt(GoogleMap map, String latitude) {
        for (Marker marker : eventMarkers(map)) {
            if (Math.abs(marker.getPosition().latitude - Double.parseDouble(latitude)) < 1e-6) {
                return marker;
            }
        }
        return null;
    }

    /**
     * The host's part: a finger on the map's view at the point, lifted at once or after a long press.
     */
    private static void touchMap(MapActivity_ activity, Point point, boolean longPress) {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long down = SystemClock.uptimeMillis();
        // The down and up events share downTime and point, so the view sees them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        if (longPress) {
            // Advancing the main looper by twice the long-press timeout lets the view's pending
            // long-press callback run before the finger lifts. With a 500 ms timeout, for example,
            // the clock moves 1000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        }
        // Uses the advanced clock, so the gesture's event time matches the time held down.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    private static void tap(MapActivity_ activity, Marker marker) {
        // The screen point comes from the map's projection, so the tap lands where the marker is
        // drawn for the current camera.
        touchMap(activity, googleMap(activity).getProjection().toScreenLocation(marker.getPosition()), false);
    }

    private static MapActivity_ startMap(int events) {
        MapActivity_ map = start(MapActivity_.class);
        // Counts event markers only; cinema markers are excluded by eventMarkers.
        await(events + " event markers", () -> eventMarkers(googleMap(map)).size() == events);
        return map;
    }

    private long rangeRequests() {
        // Counts the DateRange requests the server has logged so far. Tests compare this before
        // and after a camera move to tell whether the events were reloaded.
        return server.getRequests().stream().filter(r -> r.contains("/Events/DateRange/")).count();
    }

    @Test
    public void eventsAroundTheCameraBecomeMarkersWithTheirCategoryIcons() {
        registerUser();
        // Three events lie around the starting camera. A fourth server event appears only after
        // the camera moves near it, as the next test shows.
        MapActivity_ map = startMap(3);
        GoogleMap google = googleMap(map);
        for (Map<String, Object> event : server.getEvents().subList(0, 3)) {
            Marker marker = markerAt(google, (String) event.get("latitude"));
            int type = (Integer) ((Map<?, ?>) event.get("eventstype")).get("id");
            // Each marker's icon must equal CategoryResources.getMapIconById for the id in that
            // event's eventstype.
            assertEquals(CategoryResources.getMapIconById(type), marker.getIcon().getResourceId());
        }
        // Every other marker is a cinema, so the total minus the 3 events equals the number of
        // cinemas CinemaBD loads.
        assertEquals(new CinemaBD().loadCinemas().size(), google.getMarkers().size() - 3);
    }

    @Test
    public void movingTheCameraOverFiveKilometresLoadsTheEventsThere() {
        String token = registerUser();
        MapActivity_ map = startMap(3);
        GoogleMap google = googleMap(map);
        long requests = rangeRequests();
        // This first move must not reload: the DateRange request count stays the same.
        google.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-34.91, -56.17)));
        // Waits until mCameraPosition reflects the move, so the request count is checked only
        // after the activity has handled it.
        await("camera moved", () -> map.mCameraPosition.target.latitude == -34.91);
        assertEquals(requests, rangeRequests());

        // From -34.91 to -34.434 is about 0.476 degrees of latitude, roughly 53 km, well over five
        // kilometres, so the events there are fetched.
        google.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-34.434, -56.401)));
        await("the far event", () -> eventMarkers(google).size() == 4);

        // An event created after the first area was loaded, placed inside it. Returning there must
        // fetch again for it to appear as a fifth marker.
        new ServerMethods_(map).createEvent(new EventUser(
                new EventPost("2026-01-01 10:00", "", 23, 8, null, null, "-34.9", "-56.16"), new UserPost(token)));
        google.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-34.91, -56.17)));
        // Waits for at least 5, then requires exactly 5, so a reload that duplicated already shown
        // events would fail.
        await("the new event back there", () -> eventMarkers(google).size() >= 5);
        assertEquals(5, eventMarkers(google).size());
        // The cinema markers must not be duplicated by the reloads either.
        assertEquals(5 + new CinemaBD().loadCinemas().size(), google.getMarkers().size());
    }

    @Test
    public void pausingStoresTheCameraAndTheNextStartRestoresIt() {
        registerUser();
        // setup() runs create, start and resume; pause() must then write the camera target to
        // MapPrefs_.
        ActivityController<MapActivity_> first = Robolectric.buildActivity(MapActivity_.class).setup();
        googleMap(first.get()).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-34.5, -56.3)));
        first.pause();
        // The stored latitude is a float, hence the float expected value and the 1e-4 tolerance.
        assertEquals(-34.5f, new MapPrefs_(first.get()).latitude().get(), 1e-4);

        // A new activity instance must read the stored camera on start, longitude as well as
        // latitude.
        MapActivity_ second = Robolectric.setupActivity(MapActivity_.class);
        assertEquals(-34.5, googleMap(second).getCameraPosition().target.latitude, 1e-4);
        assertEquals(-56.3, googleMap(second).getCameraPosition().target.longitude, 1e-4);
    }

    @Test
    public void tappingAnEventMarkerShowsItsDetailsAndLeadsToItsComments() {
        registerUser();
        MapActivity_ map = startMap(3);
        Map<String, Object> event = server.getEvents().get(0);
        Marker tapped = markerAt(googleMap(map), (String) event.get("latitude"));
        tap(map, tapped);
        await("details", () -> map.getFragmentManager().findFragmentById(R.id.dialog) instanceof MarkerInfoDialog);
        Fragment details = map.getFragmentManager().findFragmentById(R.id.dialog);
        assertEquals(event.get("description"), ((TextView) details.getView().findViewById(R.id.txtDescription)).getText().toString());
        // While the details are shown, only the tapped marker stays visible; every other marker,
        // cinemas included, is hidden.
        for (Marker marker : googleMap(map).getMarkers()) {
            assertEquals(marker == tapped, marker.isVisible());
        }

        details.getView().findViewById(R.id.btnComment).performClick();
        Intent comments = awaitStarted(map, CommentsActivity_.class);
        // The started intent carries the tapped event as a parcelable with the same id the server
        // gave it.
        assertEquals(event.get("id"), ((Event) comments.getParcelableExtra(Event.TAG)).getId());

        // Closing the details with back must make every marker visible again.
        map.onBackPressed();
        await("markers shown again", () -> googleMap(map).getMarkers().stream().allMatch(Marker::isVisible));
    }

    @Test
    public void anSosMarkerOpensNothing() {
        String token = registerUser();
        // Created before the map opens and placed within the first load's area, so startMap waits
        // for 4 event markers.
        new ServerMethods_(RuntimeEnvironment.getApplication()).createEvent(new EventUser(
                new EventPost("2026-01-01 10:00", "", 23, 8, null, null, "-34.9", "-56.16"), new UserPost(token)));
        MapActivity_ map = startMap(4);
        tap(map, markerAt(googleMap(map), "-34.9"));
        // A condition that is already true just runs the main looper once more, giving any dialog
        // the tap would open a chance to appear before the check.
        await("idle", () -> true);
        assertNull(map.getFragmentManager().findFragmentById(R.id.dialog));
    }

    /**
     * Shared setup for the report tests. It registers a user, stores the category relationships in
     * AppDataController and sets a last known GPS fix at -34.905, -56.19. It then opens the map,
     * taps report, checks the category list and picks the row at position. It returns once the
     * dialog tagged createDialog exists.
     */
    private MapActivity_ openCreateDialog(int position) {
        registerUser();
        Context context = RuntimeEnvironment.getApplication();
        AppDataController.getInstance(context).setCategoriesRelationships(new ServerMethods_(context).getCategoriesRelationships());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.905);
        fix.setLongitude(-56.19);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapActivity_ map = startMap(3);
        map.findViewById(R.id.btnReport).performClick();
        await("categories", () -> map.getFragmentManager().findFragmentById(R.id.dialog) instanceof CategoryDialog);
        ListView categories = (ListView) map.getFragmentManager().findFragmentById(R.id.dialog).getView().findViewById(R.id.list_view);
        // The category list has 11 entries.
        assertEquals(11, categories.getAdapter().getCount());
        categories.performItemClick(null, position, 0);
        await("create dialog", () -> map.getFragmentManager().findFragmentByTag("createDialog") != null);
        return map;
    }

    @Test
    public void reportingAnEventPostsItWithItsPhotoAndVideoWhereTheMarkerWasMoved() throws Exception {
        MapActivity_ map = openCreateDialog(2);
        // The new marker starts at the last known fix, before any long press.
        assertEquals(-34.905, map.getNewMarkerLatLng().latitude, 1e-4);
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // A long press at the centre of the map view, where the camera target lies, must move the
        // new marker to that point.
        touchMap(map, new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), true);
        LatLng pressed = googleMap(map).getCameraPosition().target;
        assertEquals(pressed.latitude, map.getNewMarkerLatLng().latitude, 1e-6);
        EventCreateDialog dialog = (EventCreateDialog) map.getFragmentManager().findFragmentByTag("createDialog");
        Spinner subcategory = (Spinner) dialog.getView().findViewById(R.id.subcategory);
        // The category at position 2 offers 2 subcategories, the first being Arrebato. The posted
        // event later shows this category as eventstype id 3.
        assertEquals(2, subcategory.getAdapter().getCount());
        assertEquals("Arrebato", subcategory.getAdapter().getItem(0));

        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small PNG written to a temporary file, so the dialog has a real image to decode
            // when it gets the photo result.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 1 delivers the photo; request code 100 below delivers the video.
        dialog.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        File video = File.createTempFile("video", ".mp4");
        // These bytes are written as the video, and the same bytes must later come back from the
        // server's video URL.
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        Files.write(video.toPath(), clip);
        dialog.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ((EditText) dialog.getView().findViewById(R.id.txtDescription)).setText("Me arrebataron la cartera");
        subcategory.setSelection(0);
        dialog.getView().findViewById(R.id.buttonSend).performClick();

        // Four events existed before, so a fifth means exactly one was posted.
        await("event posted", () -> server.getEvents().size() == 5);
        Map<String, Object> event = server.getEvents().get(4);
        assertEquals(3, ((Map<?, ?>) event.get("eventstype")).get("id"));
        assertEquals("Arrebato", ((Map<?, ?>) event.get("subeventstype")).get("name"));
        assertEquals("Me arrebataron la cartera", event.get("description"));
        // The event's date must begin with today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((String) event.get("date")).substring(0, 10));
        assertEquals(pressed.latitude, Double.parseDouble((String) event.get("latitude")), 1e-6);
        // The fifth event gets id 5: its image is stored under 5 and its video path is the server
        // URL plus /Videos/5.
        assertNotNull(server.getImage(5));
        assertEquals(server.getUrl() + "/Videos/5", event.get("videospath"));
        // Downloads the video through the posted path and compares it byte for byte with what was
        // attached.
        assertArrayEquals(clip, new RestTemplate(true).getForObject((String) event.get("videospath"), byte[].class));
        // After a successful post the dialog closes and a marker appears at the event's latitude.
        await("dialog closed and new marker", () -> map.getFragmentManager().findFragmentByTag("createDialog") == null
                && markerAt(googleMap(map), (String) event.get("latitude")) != null);
    }

    @Test
    public void aVideoThatCannotBeOpenedIsLeftOut() throws Exception {
        MapActivity_ map = openCreateDialog(2);
        EventCreateDialog dialog = (EventCreateDialog) map.getFragmentManager().findFragmentByTag("createDialog");
        // Creating a temporary file and then deleting it gives a path that does not exist.
        File gone = File.createTempFile("video", ".mp4");
        gone.delete();
        dialog.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        ((EditText) dialog.getView().findViewById(R.id.txtDescription)).setText("Me arrebataron la cartera");
        ((Spinner) dialog.getView().findViewById(R.id.subcategory)).setSelection(0);
        dialog.getView().findViewById(R.id.buttonSend).performClick();
        await("event posted", () -> server.getEvents().size() == 5);
        // The event is still posted, with an empty videospath in place of the unreadable video.
        assertEquals("", server.getEvents().get(4).get("videospath"));
    }

    @Test
    public void aRecordingThatCannotBeReadIsNotPlayed() {
        MapActivity_ map = openCreateDialog(2);
        View dialog = map.getFragmentManager().findFragmentByTag("createDialog").getView();
        // Starts and stops a recording, which the dialog keeps as Grabacion.3gp under external
        // storage.
        dialog.findViewById(R.id.bGrabar).performClick();
        awaitToast("La grabación comenzó");
        dialog.findViewById(R.id.bDetener).performClick();
        String recording = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Grabacion.3gp";
        // Makes ShadowMediaPlayer throw FileNotFoundException when that file is set as its data
        // source, so playback fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(recording), new FileNotFoundException(recording));
        dialog.findViewById(R.id.bReproducir).performClick();
        awaitToast("No se pudo reproducir el audio");
        // Playback must report failure, never show the success toast, and leave the play button
        // enabled for another try.
        assertFalse(ShadowToast.showedToast("Reproducción de audio"));
        assertTrue(dialog.findViewById(R.id.bReproducir).isEnabled());
    }

    @Test
    public void sendingWithoutDescriptionOrSubcategoryIsRefused() {
        MapActivity_ map = openCreateDialog(2);
        EventCreateDialog dialog = (EventCreateDialog) map.getFragmentManager().findFragmentByTag("createDialog");
        // Description is checked first, so an empty form reports send_mensaje_no_vacio. Once a
        // description is set, the missing subcategory reports subcategorias_mandatory.
        dialog.getView().findViewById(R.id.buttonSend).performClick();
        awaitToast(map.getString(R.string.send_mensaje_no_vacio));
        ((EditText) dialog.getView().findViewById(R.id.txtDescription)).setText("Algo pasó");
        dialog.getView().findViewById(R.id.buttonSend).performClick();
        awaitToast(map.getString(R.string.subcategorias_mandatory));
        // Neither refused attempt reached the server: it still holds its 4 events.
        assertEquals(4, server.getEvents().size());
    }

    @Test
    public void sharingRunsThroughTheNetworksThatCannotSignInAndThenCloses() {
        // Category at position 0, subcategory 1 and the description appear in the shared text as
        // Drogas - Consumo - Venta en la esquina.
        MapActivity_ map = openCreateDialog(0);
        EventCreateDialog dialog = (EventCreateDialog) map.getFragmentManager().findFragmentByTag("createDialog");
        ((EditText) dialog.getView().findViewById(R.id.txtDescription)).setText("Venta en la esquina");
        ((Spinner) dialog.getView().findViewById(R.id.subcategory)).setSelection(1);
        ((CheckBox) dialog.getView().findViewById(R.id.shareFacebook)).setChecked(true);
        ((CheckBox) dialog.getView().findViewById(R.id.shareGoogle)).setChecked(true);
        dialog.getView().findViewById(R.id.buttonSend).performClick();

        // With both share boxes checked, sending must lead to an ACTION_SEND intent carrying the
        // text.
        Intent share = awaitStarted(map, Intent.ACTION_SEND);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Drogas - Consumo - Venta en la esquina"));
        // The dialog stays open while the share is in progress.
        assertFalse(dialog.isRemoving());
        // The result for request code 123456 ends the sharing step, and the dialog must then
        // close.
        dialog.onActivityResult(123456, Activity.RESULT_OK, null);
        await("dialog closed", () -> map.getFragmentManager().findFragmentByTag("createDialog") == null);
    }
}
