/*
 * Checks the SOS button on the map: holding it posts an SOS event and sends an SMS to each stored
 * emergency number, and the button shows the outcome once the radio reports back. startMap seeds
 * up to three contact numbers, sets the location providers and an optional GPS fix, then starts
 * the map. The server holds four events before any SOS, so a fifth one means the SOS was posted.
 * The tests act as the radio by broadcasting "SMS_SENT" followed by the message number with a
 * chosen result code, once the app has registered a receiver for it.
 */
package com.beldetec.altoalcrimen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import com.beldetec.altoalcrimen.activities.MapActivity_;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Holding the SOS button posts an SOS event and texts the emergency contacts.
 */
public class SosTest extends AppTestCase {

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The device's part: location on, and a GPS fix unless null.
     */
    private MapActivity_ startMap(boolean locationOn, Double latitude, String... numbers) {
        // Numbers not given are stored as empty strings, so every contact slot is set and earlier
        // values cannot remain.
        registerUser();
        SharedPrefs_ prefs = new SharedPrefs_(RuntimeEnvironment.getApplication());
        prefs.edit().emergencyNumber1().put(numbers.length > 0 ? numbers[0] : "")
                .emergencyNumber2().put(numbers.length > 1 ? numbers[1] : "")
                .emergencyNumber3().put(numbers.length > 2 ? numbers[2] : "").apply();
        // Both providers are switched together, so location counts as on or off as a whole.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        // With a null latitude no last known location is set, which is the case without a fix.
        if (latitude != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(-56.15);
            shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        return start(MapActivity_.class);
    }

    private static void touch(View view, int action) {
        // A single event at 0,0 with the given action; ACTION_DOWN starts the hold and ACTION_UP
        // releases it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Waits for exactly five events and returns the last, the one the SOS added.
     */
    private Map<String, Object> awaitSosEvent() {
        await("SOS event", () -> server.getEvents().size() == 5);
        return server.getEvents().get(4);
    }

    /**
     * The radio's part: the sent report of this SOS's message number n.
     */
    private static void radioReports(Activity activity, int n, int result) {
        // The result code is passed as the ordered broadcast's initial code, so the app's receiver
        // sees it as the outcome of sending message n.
        activity.sendOrderedBroadcast(new Intent("SMS_SENT" + n), null, null, null, result, null, null);
    }

    /**
     * True once any receiver is registered for message n's report, which shows the app has sent
     * that message.
     */
    private static boolean awaitingReport(int n) {
        return !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("SMS_SENT" + n)).isEmpty();
    }

    @Test
    public void holdingSosPostsTheEventAndTextsEveryContact() {
        MapActivity_ map = startMap(true, -34.88, "099111111", "099222222", "099333333");
        View sos = map.findViewById(R.id.btnSOS);
        touch(sos, MotionEvent.ACTION_DOWN);
        Map<String, Object> event = awaitSosEvent();
        // The latitude is checked as the string "-34.88", the fix's value.
        assertEquals(8, ((Map<?, ?>) event.get("eventstype")).get("id"));
        assertEquals("Alerta SOS", ((Map<?, ?>) event.get("subeventstype")).get("name"));
        assertEquals("-34.88", event.get("latitude"));

        // A receiver for report 3 means all three messages were sent.
        await("three SMS", () -> awaitingReport(3));
        // The last message goes to the third number and carries the fix's latitude and longitude
        // in sms_text.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("099333333", sms.getDestinationAddress());
        assertEquals(String.format(map.getString(R.string.sms_text), "-34.88", "-56.15"), sms.getText());

        touch(sos, MotionEvent.ACTION_UP);
        // One successful report alone must not change the button, as the others are still pending.
        radioReports(map, 1, Activity.RESULT_OK);
        await("idle", () -> true);
        assertEquals(View.VISIBLE, sos.getVisibility());
        // With the two failures all three reports are in, and one success out of three is enough
        // for the tick to replace the button before it returns, visible and enabled.
        radioReports(map, 2, SmsManager.RESULT_ERROR_NO_SERVICE);
        radioReports(map, 3, SmsManager.RESULT_ERROR_RADIO_OFF);
        await("tick shown in the button's place", () -> sos.getVisibility() == View.GONE);
        await("SOS button back", () -> sos.getVisibility() == View.VISIBLE && sos.isEnabled());
    }

    @Test
    public void whenNoMessageWasSentTheUserIsTold() {
        MapActivity_ map = startMap(true, -34.88, "099111111");
        View sos = map.findViewById(R.id.btnSOS);
        touch(sos, MotionEvent.ACTION_DOWN);
        await("SMS", () -> awaitingReport(1));
        radioReports(map, 1, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        awaitToast("Mensajes no enviados");
        await("button enabled again", sos::isEnabled);
    }

    @Test
    public void withoutContactsTheEventIsStillPostedAndTheButtonReset() {
        // No numbers are stored, so no SMS is sent, but the event must still be posted.
        MapActivity_ map = startMap(true, -34.88);
        View sos = map.findViewById(R.id.btnSOS);
        touch(sos, MotionEvent.ACTION_DOWN);
        awaitSosEvent();
        // The missing contacts are announced by a toast, and the button becomes usable again.
        awaitToast("No se cuenta con contactos de emergencia registrados");
        await("button enabled", sos::isEnabled);
    }

    @Test
    public void releasingAtOnceWarnsAndSendsNothing() throws Exception {
        MapActivity_ map = startMap(true, -34.88, "099111111");
        View sos = map.findViewById(R.id.btnSOS);
        // Releasing right after pressing must show a warning dialog instead of sending.
        touch(sos, MotionEvent.ACTION_DOWN);
        touch(sos, MotionEvent.ACTION_UP);
        await("warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Real time passes before the check, so a send that came later would still be seen.
        Thread.sleep(2500);
        await("idle", () -> true);
        // Still four events and no receiver for report 1: nothing was posted or texted.
        assertEquals(4, server.getEvents().size());
        assertFalse(awaitingReport(1));
    }

    @Test
    public void withoutAFixOrWithLocationOffNothingIsSent() {
        // Location is on but there is no fix, which must show posicion_no_disponible.
        MapActivity_ map = startMap(true, null, "099111111");
        touch(map.findViewById(R.id.btnSOS), MotionEvent.ACTION_DOWN);
        awaitToast(map.getString(R.string.posicion_no_disponible));

        // With both providers off, the same press must prompt with gps_no_disponible.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        touch(map.findViewById(R.id.btnSOS), MotionEvent.ACTION_DOWN);
        // The prompt is read right after the touch, so it must be shown before the touch returns.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(map.getString(R.string.gps_no_disponible), shadowOf(prompt).getMessage().toString());
        assertTrue(prompt.isShowing());
        // Neither case adds an event on the server.
        assertEquals(4, server.getEvents().size());
    }
}
