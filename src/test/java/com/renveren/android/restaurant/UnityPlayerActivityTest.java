/*
 * Checks that UnityPlayerActivity passes lifecycle, configuration, focus and input to the player
 * and starts the analytics agent, and that destroying it quits the player and closes the license
 * dialog the launch activity left open. What happened is read back from the log lines that the
 * player and the agent write.
 */
package com.renveren.android.restaurant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /** What the player and the analytics agent were handed since the last call. */
    private static List<String> calls() {
        // Keeps only the player and agent lines, then clears the log, so the next call sees only
        // what came later.
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("UnityPlayer") || item.tag.equals("UMGameAgent")) {
                calls.add(item.tag + " " + item.msg);
            }
        }
        ShadowLog.clear();
        return calls;
    }

    @Test
    public void handsTheActivityLifeAndInputToThePlayerThenReleasesTheLicense() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launch activity runs first, so that a license exists and its dialog is open when the
        // player activity starts.
        Robolectric.buildActivity(RequestPermission.class).create();
        Dialog licenseDialog = ShadowDialog.getLatestDialog();
        // Drops the launch activity's log lines before the player activity starts.
        ShadowLog.clear();

        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        assertTrue(activity.mUnityPlayer.isFocused());
        assertEquals(List.of("UMGameAgent init", "UnityPlayer resume", "UMGameAgent onResume"), calls());

        controller.pause().resume();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        // ORIENTATION_LANDSCAPE is 2, which is why the player logs configurationChanged 2.
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        activity.onWindowFocusChanged(false);
        assertEquals(List.of("UnityPlayer pause", "UMGameAgent onPause", "UnityPlayer resume",
                "UMGameAgent onResume", "UnityPlayer configurationChanged 2",
                "UnityPlayer windowFocusChanged false"), calls());

        // This constructor makes an ACTION_MULTIPLE event that carries the characters "ab"; like
        // the other events it must reach the player, whose injectEvent returns true.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // One down event at (1, 1) serves both the touch path and the generic motion path.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        assertEquals(List.of("UnityPlayer injectEvent KeyEvent", "UnityPlayer injectEvent KeyEvent",
                "UnityPlayer injectEvent MotionEvent", "UnityPlayer injectEvent MotionEvent"), calls());

        assertTrue(licenseDialog.isShowing());
        // After the full teardown the player has been told to quit and the launch activity's
        // dialog is gone.
        controller.pause().stop().destroy();
        assertTrue(calls().contains("UnityPlayer quit"));
        assertFalse(licenseDialog.isShowing());
        // Clears the static license this test made, since this class has no @After to do it.
        RequestPermission.mLicense = null;
    }
}
