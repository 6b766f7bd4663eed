/*
 * Robolectric tests of the launch activity's permission step: it asks for both permissions under
 * request code 1001, ignores results under other codes, shows a toast when any permission is
 * denied, and in every case goes on to the license dialog.
 */
package com.renveren.android.restaurant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.newlicense.dialog.LicenseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionTest {

    /**
     * Order matters, because assertArrayEquals compares the request with this array element by
     * element.
     */
    private static final String[] BOTH = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @After
    public void tearDown() {
        // mLicense is static and outlives each activity, so it is cleared to keep one test's
        // license from being seen by the next.
        RequestPermission.mLicense = null;
    }

    private static boolean licenseCheckShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only while the newest dialog is a LicenseDialog that has not been dismissed.
        return dialog instanceof LicenseDialog && dialog.isShowing();
    }

    /** The README's start command: the app as Android starts it from its launcher icon. */
    @Test
    public void startsFromTheLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start and resume, and the shadow activity records the permission
        // request made along the way.
        RequestPermission activity = Robolectric.buildActivity(RequestPermission.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Shown: " + activity.getTitle() + ", asking for " + String.join(", ", request.requestedPermissions));
        assertEquals(RequestPermission.class.getName(), launch.getComponent().getClassName());
        assertEquals(1001, request.requestCode);
        assertArrayEquals(BOTH, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH);
        // Code 7 does not match 1001, so the result is ignored and no license is made yet.
        activity.onRequestPermissionsResult(7, BOTH, new int[] {0, 0});
        assertNull(RequestPermission.mLicense);
        activity.onRequestPermissionsResult(1001, BOTH, new int[] {0, 0});
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(licenseCheckShown());
        System.out.println("Granted; shown: "
                + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void aDeniedPermissionWarnsAndGoesOnAllTheSame() {
        RequestPermission activity = Robolectric.buildActivity(RequestPermission.class).create().get();
        // Only the first permission is granted; in the results array 0 is PERMISSION_GRANTED and
        // -1 is PERMISSION_DENIED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH[0]);
        activity.onRequestPermissionsResult(1001, BOTH, new int[] {0, -1});
        assertEquals("部分权限未开启游戏可能无法正常启动", ShadowToast.getTextOfLatestToast());
        assertTrue(licenseCheckShown());
    }

    @Test
    public void withBothGrantedAlreadyItAsksNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH);
        // Both permissions are granted before create, so the activity requests nothing and opens
        // the license check at once.
        RequestPermission activity = Robolectric.buildActivity(RequestPermission.class).create().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(licenseCheckShown());
    }
}
