/*
 * Checks what AppActivity's analytics calls write under the "FirebaseAnalytics" tag: the call and
 * event name first, then the parameters. Spaces in names and values are turned into underscores.
 * The checks use startsWith and contains on each message, so the order of the parameters is never
 * checked.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AnalyticsTest extends StartedApp {
    private static List<String> analytics() {
        return logs("FirebaseAnalytics");
    }

    @Test
    public void screenChangeLogsViewItemAndTheScreen() {
        // One screen change gives two entries: a view_item event whose item_name carries the
        // app-name prefix and category "screen", then setCurrentScreen with the same name.
        AppActivity.reportScreenChange("Menu");
        List<String> logged = analytics();
        assertEquals(2, logged.size());
        assertTrue(logged.get(0).startsWith("logEvent view_item "));
        assertTrue(logged.get(0).contains("item_name=Kolorowanki dla dzieci - Menu"));
        assertTrue(logged.get(0).contains("item_category=screen"));
        assertEquals("setCurrentScreen Kolorowanki dla dzieci - Menu", logged.get(1));
    }

    @Test
    public void eventIsLoggedWithUnderscoredNames() {
        // Clears the start-up messages so that only this event is counted.
        ShadowLog.clear();
        // Both the key and the value get underscores, and content_type repeats the value.
        AppActivity.sendEvent("page coloured", "farm animals", "1");
        List<String> logged = analytics();
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).startsWith("logEvent select_content "));
        assertTrue(logged.get(0).contains("page_coloured=farm_animals"));
        assertTrue(logged.get(0).contains("content_type=farm_animals"));
    }

    @Test
    public void eventWithIdIsLoggedWithUnderscoredMode() {
        ShadowLog.clear();
        // Here the key "level done" keeps its space while the value becomes easy_mode; "levels"
        // and 5 appear in none of the checks.
        AppActivity.sendEventWithID("levels", "level done", "easy mode", 5);
        List<String> logged = analytics();
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).startsWith("logEvent select_content "));
        assertTrue(logged.get(0).contains("level done=easy_mode"));
        assertTrue(logged.get(0).contains("content_type=easy_mode"));
    }
}
