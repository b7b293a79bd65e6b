/*
 * Starts the launcher activity under Robolectric in three set-ups (a fresh user, a user already
 * marked as logged in with subscribed towns, and a stopped server), waits for the expected next
 * activity, and checks the category map left in AppDataController or the tags registered on
 * NotificationHub.
 */
package com.beldetec.altoalcrimen;

import com.beldetec.altoalcrimen.activities.MainActivity_;
import com.beldetec.altoalcrimen.activities.MapActivity_;
import com.beldetec.altoalcrimen.activities.SplashScreen_;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launcher loads the categories, registers the push hub and routes the user.
 */
public class SplashScreenTest extends AppTestCase {

    @Test
    public void newUserIsRoutedToLoginAfterCategoriesLoad() {
        SplashScreen_ splash = start(SplashScreen_.class);
        awaitStarted(splash, MainActivity_.class);
        assertEquals(1, AppDataController.getInstance(splash).getCategoriesRelationships().get(8).size());
        assertEquals(23, AppDataController.getInstance(splash).getCategoriesRelationships().get(8).get(0).getId());
    }

    @Test
    public void loggedInUserGoesToTheMapAndTheHubHasTheTownTags() {
        // The flag and the towns are set before start() so the launch already sees a logged-in
        // user.
        new SharedPrefs_(RuntimeEnvironment.getApplication()).alreadyLooged().put(true);
        AppDataController.getInstance(RuntimeEnvironment.getApplication()).setSuscribedTowns(Arrays.asList(11, 21));
        SplashScreen_ splash = start(SplashScreen_.class);
        awaitStarted(splash, MapActivity_.class);
        // List equality is ordered, so the registration must hold the common tag first and then
        // one town_<id> tag per subscribed town, in the order 11, 21.
        await("hub registration", () -> NotificationHub.getRegistrations().containsValue(
                Arrays.asList("altoalcrimen", "town_11", "town_21")));
    }

    @Test
    public void serverDownShowsTheWarningAndStillRoutes() {
        // Stopped before start() so the category load at launch fails.
        server.stop();
        SplashScreen_ splash = start(SplashScreen_.class);
        awaitToast("No se pudo cargar correctamente el sistema. Cierre la app e intente nuevamente");
        awaitStarted(splash, MainActivity_.class);
        List<?> categories = AppDataController.getInstance(splash).getCategoriesRelationships().get(1);
        // After the failed load, the entry for category 1 may be missing or empty, and either case
        // passes.
        assertTrue(categories == null || categories.isEmpty());
    }
}
