/*
 * Holds no assertions: the run passes as long as create, start and resume throw nothing. Unlike
 * StartedApp, it sets no StrictMode rule.
 */
package org.cocos2dx.cpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part, run by the README's start command: creates, starts and resumes AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }
}
