/*
 * Checks the settings AppActivity reads at start from the Firebase database stub, whose JSON file
 * is named by the "firebase.database.file" system property, and the Uris it gets from the storage
 * stub. A missing key reads as ""; a storage object that cannot be found reads as null and is
 * logged under "error".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class SettingsTest extends StartedApp {
    @Test
    public void settingsComeFromTheDatabaseAndUrlsFromStorage() {
        assertEquals("New pages every week", AppActivity.getSetting("message"));
        assertEquals("3", AppActivity.getSetting("interstitial_every"));
        assertEquals("true", AppActivity.getSetting("show_banner"));
        assertEquals("", AppActivity.getSetting("no_such_key"));
        // The expected Uri is a file Uri under the storage stub's folder, resolved against the
        // working directory.
        File object = new File("stubs/firebase/storage/kolorowanki_dla_dzieci/more_apps.png").getAbsoluteFile();
        assertEquals(Uri.fromFile(object).toString(), AppActivity.getSetting("url0"));
    }

    @Test
    public void urlOfAMissingObjectHasNoLinkAndTheFailureIsLogged() {
        assertNull(AppActivity.getSetting("url1"));
        assertTrue(logs("error").get(0).contains("new_pages.png"));
    }

    @Test
    public void childrenAreTakenInKeyOrder() {
        // "Get Data" lists the keys in sorted order, whatever order the file holds them in.
        assertEquals(Arrays.asList("interstitial_every", "message", "show_banner", "url0", "url1"), logs("Get Data"));
    }

    @Test
    public void unreadableDatabaseIsCancelled() {
        // The property is restored in finally, so later tests read the right file even if setup
        // throws.
        String file = System.getProperty("firebase.database.file");
        System.setProperty("firebase.database.file", "stubs/firebase/no_such_file.json");
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
        } finally {
            System.setProperty("firebase.database.file", file);
        }
        assertTrue(logs("databaseError").get(0).contains("no_such_file.json"));
        // The failed read also drops the settings that the first start had read.
        assertEquals("", AppActivity.getSetting("message"));
    }
}
