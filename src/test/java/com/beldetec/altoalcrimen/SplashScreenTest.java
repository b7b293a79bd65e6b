package com.beldetec.altoalcrimen;

import com.beldetec.altoalcrimen.activities.MainActivity_;
import com.beldetec.altoalcrimen.activities.SplashScreen_;
import com.beldetec.altoalcrimen.model.AppDataController;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SplashScreenTest extends AppTestCase {

    @Test
    public void newUserIsRoutedToLoginAfterCategoriesLoad() {
        SplashScreen_ splash = Robolectric.buildActivity(SplashScreen_.class).setup().get();
        awaitStarted(splash, MainActivity_.class);
        assertEquals(1, AppDataController.getInstance(splash).getCategoriesRelationships().get(8).size());
    }
}
