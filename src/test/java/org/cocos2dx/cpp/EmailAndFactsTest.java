package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

public class EmailAndFactsTest extends StartedApp {
    /**
     * Takes the next activity started, checks that it is a chooser around an ACTION_SEND to the
     * fixed address, and returns the inner intent.
     */
    private Intent sentMail() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return mail;
    }

    @Test
    public void emailAttachesTheFileOnlyWhenItExists() throws IOException {
        // A three-byte file is enough, since only the bytes that come back through the Uri are
        // compared.
        File picture = new File(AppActivity.getTempPath(), "screenshot.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        AppActivity.sendEmail("My picture", "Look what I coloured", picture.getPath());
        Intent mail = sentMail();
        assertEquals("My picture", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look what I coloured", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/png", mail.getType());
        // the mail app reads the attachment through the Uri it was given
        try (InputStream in = activity.getContentResolver().openInputStream(mail.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        // For a path that does not exist, the type falls back to message/rfc822 and no stream
        // extra is added.
        AppActivity.sendEmail("Hello", "No picture", picture.getPath() + ".missing");
        mail = sentMail();
        assertEquals("message/rfc822", mail.getType());
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deviceAndAppFactsComeFromTheManifestAndTheDevice() {
        assertEquals("1.0", AppActivity.getAppVersion());
        assertEquals("org.cocos2dx.cpp", AppActivity.getBundleId());
        // Both links use the market scheme with the package name; the full version's link appends
        // "Full".
        assertEquals("market://details?id=org.cocos2dx.cpp", AppActivity.getRateLink());
        assertEquals("market://details?id=org.cocos2dx.cppFull", AppActivity.getFullLink());
        assertEquals(Locale.getDefault().getLanguage(), AppActivity.getSystemLanguage());
        assertTrue(new File(AppActivity.getTempPath()).isDirectory());
        // The storage path is the data directory with a trailing slash.
        assertEquals(activity.getApplicationInfo().dataDir + "/", AppActivity.getStoragePath());
        assertFalse(AppActivity.isFull());

        // The id is 64 lowercase hex digits, the same for the same ANDROID_ID, and it changes when
        // ANDROID_ID changes.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
        String id = AppActivity.getDeviceId_2();
        assertTrue(id.matches("[0-9a-f]{64}"));
        assertEquals(id, AppActivity.getDeviceId_2());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5678ef00");
        assertNotEquals(id, AppActivity.getDeviceId_2());
    }
}
