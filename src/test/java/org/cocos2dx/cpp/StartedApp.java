package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.StrictMode;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts AppActivity as the host does, and reads what reached the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws ReflectiveOperationException {
        // Android does this for every app that targets N or later: a file:// Uri handed to another app throws.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        // The controller is kept so that tests can drive later lifecycle steps, such as pause and
        // destroy.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** The messages written under a tag, oldest first; "Game" is what the game received. */
    protected static List<String> logs(String tag) {
        // Without this idle, outcomes posted to the main looper, such as the billing stub's, would
        // not have logged yet.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected AdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner must be the first child of the content view's first child; any other layout
        // order makes this cast fail.
        return (AdView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
