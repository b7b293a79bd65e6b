/*
 * Drives the map's menu into the districts screen and the emergency contacts screen and checks
 * what each loads, filters, validates and saves. The helpers open a screen the way a user would:
 * start the map, click a menu item, catch the intent the map fires, and start the target activity
 * from that intent. The district tests compare the rows that show their mark image, the user's
 * town ids on the test server, the notification hub's registrations and the app data after a
 * restart. The contacts test seeds two numbers in the shared preferences and checks that a bad
 * third number is refused before a good one is saved.
 */
package com.beldetec.altoalcrimen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetec.altoalcrimen.activities.DistrictsActivity_;
import com.beldetec.altoalcrimen.activities.EditEmergencyContacts_;
import com.beldetec.altoalcrimen.activities.MapActivity_;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.District;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The districts and the emergency contacts, reached from the map's menu.
 */
public class MenuScreensTest extends AppTestCase {

    /**
     * Returns the screen started from the intent the map is expected to fire for the clicked item.
     * asSubclass throws ClassCastException if the class is not an Activity, and cast gives back
     * the caller's exact type.
     */
    private static <T> T openFromMapMenu(int item, Class<T> screen) {
        MapActivity_ map = start(MapActivity_.class);
        shadowOf(map).clickMenuItem(item);
        return screen.cast(start(screen.asSubclass(android.app.Activity.class), awaitStarted(map, screen)));
    }

    /**
     * Waits for five rows and for the screen to still be open, so the callers work on a loaded
     * list and not on one that has closed itself.
     */
    private static DistrictsActivity_ openDistricts() {
        DistrictsActivity_ districts = openFromMapMenu(R.id.action_districts, DistrictsActivity_.class);
        ListView list = (ListView) districts.findViewById(R.id.list_view);
        await("towns", () -> list.getAdapter().getCount() == 5 && !districts.isFinishing());
        return districts;
    }

    /**
     * Builds every row afresh through the adapter, with no view to recycle, so each row reflects
     * the current data rather than what is on screen. A row counts as marked when its img view is
     * VISIBLE.
     */
    private static List<String> marked(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.img).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.districtName)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void districtsAreListedFilteredToggledAndSaved() throws Exception {
        // The user starts subscribed to town 11, which the list is expected to show as the single
        // mark on "Aguas Corrientes".
        String token = registerUser(11);
        DistrictsActivity_ districts = openDistricts();
        ListView list = (ListView) districts.findViewById(R.id.list_view);
        await("user's towns marked", () -> marked(list).equals(Collections.singletonList("Aguas Corrientes")));

        EditText search = (EditText) districts.findViewById(R.id.inputSearch);
        // The upper-case query is expected to match "Las Piedras", so the filter must ignore case;
        // clearing the text must bring all five rows back.
        search.setText("PIE");
        await("filtered", () -> list.getAdapter().getCount() == 1);
        assertEquals("Las Piedras", ((District) list.getAdapter().getItem(0)).getName());
        search.setText("");
        await("unfiltered", () -> list.getAdapter().getCount() == 5);

        // Clicking row 0 and then row 2 is expected to leave "Centro" as the only mark, so each
        // click toggles its row rather than selecting it alone.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 0);
        await("marks toggled", () -> marked(list).equals(Collections.singletonList("Centro")));

        shadowOf(districts).clickMenuItem(R.id.action_map);
        await("saved", () -> districts.isFinishing());
        // Leaving through the map item saves the marks, and the server must now hold the single
        // town id 21.
        assertEquals(Collections.singletonList(21), towns(token));
        // The hub registration for the new town must carry both the "altoalcrimen" tag and
        // "town_21".
        await("hub registered again", () -> NotificationHub.getRegistrations().containsValue(Arrays.asList("altoalcrimen", "town_21")));
        // After the restart the subscribed towns are read back from the app data, so the save has
        // to outlast the process and not only the screen.
        restartApp();
        assertEquals(Collections.singletonList(21), AppDataController.getInstance(districts).getSuscribedTowns());
    }

    /**
     * Turns the server user's "towns" list of maps into the list of their "id" values, for example
     * [11] right after registerUser(11).
     */
    private List<?> towns(String token) {
        return ((List<?>) server.getUser(token).get("towns")).stream()
                .map(town -> ((Map<?, ?>) town).get("id")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void whenTheUsersDistrictsCannotBeLoadedTheUserIsToldAndLeavingKeepsThem() throws Exception {
        String token = registerUser(11);
        // With the server stopped before the screen starts, the user's towns cannot be fetched,
        // and the ws_error toast is expected.
        server.stop();
        DistrictsActivity_ districts = start(DistrictsActivity_.class);
        awaitToast(districts.getString(R.string.ws_error));
        // The server is back before leaving, so a save made here would reach it; the towns must
        // still be [11], so leaving after a failed load must not overwrite them with an empty
        // selection.
        server.start();
        shadowOf(districts).clickMenuItem(R.id.action_map);
        await("closed", districts::isFinishing);
        assertEquals(Collections.singletonList(11), towns(token));
    }

    @Test
    public void theInfoDialogShowsUntilItsBoxIsTicked() {
        registerUser();
        openDistricts();
        // The dialog is recognised by its skip view, so a different alert shown by the screen does
        // not satisfy the wait.
        await("info dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skip) != null);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming without ticking the box leaves showDistrictInfo true, so the dialog appears
        // again on the next visit.
        assertTrue(new SharedPrefs_(RuntimeEnvironment.getApplication()).showDistrictInfo().get());

        // Resetting drops the earlier dialog, so the next wait can only be met by a new one.
        ShadowAlertDialog.reset();
        openDistricts();
        await("info dialog again", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skip) != null);
        info = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) info.findViewById(R.id.skip)).setChecked(true);
        // Confirming with the box ticked is what stops the dialog; the third visit checks that no
        // dialog with a skip view is shown.
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowAlertDialog.reset();
        openDistricts();
        await("idle", () -> true);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(latest == null || latest.findViewById(R.id.skip) == null);
    }

    @Test
    public void aServerErrorWhileSavingIsShown() {
        registerUser(11);
        DistrictsActivity_ districts = openDistricts();
        // The list loaded while the server was up; stopping it now makes only the save fail, which
        // must show save_towns_error.
        server.stop();
        shadowOf(districts).clickMenuItem(R.id.action_map);
        awaitToast(districts.getString(R.string.save_towns_error));
    }

    @Test
    public void emergencyContactsAreShownValidatedAndSaved() {
        String token = registerUser();
        // Only the first two numbers are seeded, so the third field starts with no stored value.
        new SharedPrefs_(RuntimeEnvironment.getApplication()).edit().emergencyNumber1().put("099111111")
                .emergencyNumber2().put("099222222").apply();
        EditEmergencyContacts_ contacts = openFromMapMenu(R.id.action_contacts, EditEmergencyContacts_.class);
        assertEquals("099111111", ((EditText) contacts.findViewById(R.id.first_contact)).getText().toString());
        assertEquals("099222222", ((EditText) contacts.findViewById(R.id.second_contact)).getText().toString());
        EditText third = (EditText) contacts.findViewById(R.id.third_contact);
        TextView error = (TextView) contacts.findViewById(R.id.tvError);

        // "99-" must be refused, and the error names the field by formatting nro_telefono_invalido
        // with "tercer".
        third.setText("99-");
        contacts.findViewById(R.id.button_save).performClick();
        String invalid = String.format(contacts.getString(R.string.nro_telefono_invalido), "tercer");
        await("error", () -> error.getText().toString().equals(invalid));
        // The refused number must not have reached the server.
        assertNull(server.getUser(token).get("emergencyPhoneNumberThree"));

        // A valid number closes the screen, and it is expected both in the preferences and on the
        // server.
        third.setText("099333333");
        contacts.findViewById(R.id.button_save).performClick();
        await("saved", contacts::isFinishing);
        assertEquals("099333333", new SharedPrefs_(contacts).emergencyNumber3().get());
        assertEquals("099333333", server.getUser(token).get("emergencyPhoneNumberThree"));
        // The first number is also expected on the server, so the save sends all the fields and
        // not only the edited one.
        assertEquals("099111111", server.getUser(token).get("emergencyPhoneNumberOne"));
    }
}
