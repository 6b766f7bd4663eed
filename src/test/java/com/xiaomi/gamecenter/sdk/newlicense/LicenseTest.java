/*
 * Robolectric tests of the license flow: the local checks in order, the mapping from service
 * answers to reasons, dialogs and reported events, and the two ways a binder reaches the flow, a
 * service that answers and one whose call throws. Each test either launches RequestPermission,
 * which fills the static mLicense, or builds a License on a plain activity with a Recorder as its
 * callback.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.RemoteException;

import com.renveren.android.restaurant.RequestPermission;
import com.renveren.android.restaurant.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.newlicense.util.LicenseUtils;
import com.xiaomi.gamecenter.service.ILicenseCheckCallback;
import com.xiaomi.gamecenter.service.LicenseCheckService;
import com.xiaomi.gamecenter.service.LicenseServiceStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    /** Remembers what the license check told the game. */
    static final class Recorder implements LicenseCallBack {
        /**
         * Stays null until onFinishApp is called, so null means the game was never told to end;
         * onLicensed records nothing.
         */
        Integer reason;

        @Override
        public void onLicensed() {
        }

        @Override
        public void onFinishApp(int reason) {
            this.reason = reason;
        }
    }

    @After
    public void tearDown() {
        RequestPermission.mLicense = null;
    }

    /**
     * Grants both permissions first, so RequestPermission skips its request and starts the license
     * check during create.
     */
    private static RequestPermission launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(RequestPermission.class).create().get();
    }

    private static License license(Recorder recorder) {
        // Each License gets its own freshly set-up plain Activity, so its dialogs and UI thread
        // belong to that activity.
        return new License(Robolectric.buildActivity(Activity.class).setup().get(), true, recorder);
    }

    private static void installGameCenter(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = LicenseUtils.GAME_CENTER_PACKAGE;
        info.versionCode = versionCode;
        // Any certificate bytes will do; they only make digest return a value rather than null.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static boolean reported(int event) {
        return ShadowLog.getLogsForTag("LicenseReporter").stream()
                .anyMatch(item -> item.msg.startsWith("report " + event + " "));
    }

    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or when the newest one was dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void clickOk(Dialog dialog) {
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Runs the main looper until the background thread's work has come back to it. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void withoutTheGameCenterTheLaunchEndsTheApp() {
        // No game-center package is installed in this environment, so the launch reports event 2
        // and shows a dialog that cannot be cancelled.
        RequestPermission activity = launch();
        assertTrue(reported(2));
        assertFalse(shadowOf(showing()).isCancelable());
        clickOk(showing());
        assertEquals("未正确安装游戏中心", ShadowToast.getTextOfLatestToast());
        // Finishing waits for a delayed post: it has not happened right after the click, and it
        // has once the looper has run one second on.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkLicenseStopsAtTheFirstFailedLocalCheck() {
        Recorder recorder = new Recorder();
        // Version 79999 fails the >= 80000 test, so the flow stops before event 4, and the button
        // gives 4002, the reason the dialog gives for type 0.
        installGameCenter(LicenseUtils.MIN_GAME_CENTER_VERSION - 1);
        license(recorder).checkLicense();
        assertTrue(reported(3) && !reported(4));
        clickOk(showing());
        assertEquals(Integer.valueOf(4002), recorder.reason);

        // Exactly the minimum passes, so the check goes on and reports event 4.
        installGameCenter(LicenseUtils.MIN_GAME_CENTER_VERSION);
        license(recorder).checkLicense();
        assertTrue(reported(4));
        clickOk(showing());

        // Uid 1010123 divided by 100000 is 10, not user 0, so isDualOpen is true and the app ends
        // with 5000 through a toast, with no dialog.
        ShadowProcess.setUid(10 * 100000 + 10123);
        license(recorder).checkLicense();
        assertEquals("本游戏暂不支持双开~", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(5000), recorder.reason);
        assertNull(showing());

        License orphan = license(recorder);
        orphan.callback = null;
        assertEquals("Get License instance error",
                assertThrows(IllegalStateException.class, orphan::checkLicense).getMessage());
    }

    @Test
    public void theSignedInAccountIsReadFromTheDevice() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The account of another type is ignored; only the account of the checked type turns the
        // result true.
        shadowOf(accounts).addAccount(new Account("player", "com.google"));
        assertFalse(LicenseUtils.isUserLoggedIn(RuntimeEnvironment.getApplication()));
        shadowOf(accounts).addAccount(new Account("player", "com.xiaomi"));
        assertTrue(LicenseUtils.isUserLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void eachReasonShowsItsMessageThenTheLaunchScreenFinishes() {
        Map<Integer, String> messages = Map.of(1001, "未登录", 1000, "未购买", 4002, "未正确安装游戏中心",
                4000, "与游戏中心服务连接失败", 4001, "网络错误", 4003, "检查中的未知错误",
                5001, "已超过该账号支持的最大设备数", 5000, "应用双开错误", 7, "未知错误");
        RequestPermission activity = launch();
        for (Map.Entry<Integer, String> entry : messages.entrySet()) {
            // Calls the game's callback directly, once per reason; each call shows its toast at
            // once, and the finish comes only after the looper runs on.
            RequestPermission.mLicense.callback.onFinishApp(entry.getKey());
            assertEquals(entry.getValue(), ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGameCenterStandInRefusesTheCheck() throws InterruptedException {
        launch();
        Dialog local = showing();
        // onBind returns the local stub object, which is handed over as the binder with no
        // component name; the answer comes back through LicenseCheckCallback, which posts it to
        // the UI thread.
        new LicenseConnection(RequestPermission.mLicense).onServiceConnected(null,
                Robolectric.setupService(LicenseCheckService.class).onBind(null));
        // Waits for a dialog other than the one the local checks showed, which signals that the
        // service's answer has reached the UI.
        await(() -> showing() != null && showing() != local);
        // The refusal -1 leads to event 9, and its button ends with the same toast as reason 1000
        // in the table above.
        assertTrue(reported(9));
        clickOk(showing());
        assertEquals("未购买", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachAnswerOfTheServiceDoesWhatItSays() {
        // Each row holds the service's answer, the reason the game gets and the event reported; 42
        // is left alone, with no log line and no reason. Answer -4 ends through a toast instead of
        // a dialog, and 5810 and -4 share event 11.
        int[][] answers = {{-1, 1000, 9}, {-2, 4001, 8}, {-3, 1001, 10}, {5810, 5001, 11}, {-4, 4003, 11}, {42}};
        for (int[] answer : answers) {
            Recorder recorder = new Recorder();
            License license = license(recorder);
            ShadowLog.clear();
            // Cleared so that showing and reported see only this row's dialog and log lines.
            ShadowDialog.reset();
            // Runs the result task directly, skipping the binder and the UI-thread post.
            new LicenseResultTask(new LicenseCheckCallback(new LicenseCheckTask(license)), answer[0]).run();
            if (answer.length == 1) {
                assertTrue(ShadowLog.getLogsForTag("LicenseReporter").isEmpty());
            } else if (answer[0] == -4) {
                assertEquals("安全验证出错，请重启游戏重新验证", ShadowToast.getTextOfLatestToast());
                assertNull(showing());
            } else {
                clickOk(showing());
            }
            assertTrue(answer.length == 1 || reported(answer[2]));
            // For a one-entry row the expected reason is null, because the game must not have been
            // told anything.
            assertEquals(answer.length == 1 ? null : answer[1], recorder.reason);
        }
    }

    @Test
    public void aFailedCallEndsTheAppAfterTheLicenseShutsDown() throws InterruptedException {
        Recorder recorder = new Recorder();
        License license = license(recorder);
        // The service's call throws RemoteException; the test waits for reason 4000, the one
        // LicenseFinishTask sends, and then checks that the license dropped its service.
        new LicenseConnection(license).onServiceConnected(null, new LicenseServiceStub() {
            @Override
            public void checkLicense(String params, ILicenseCheckCallback callback) throws RemoteException {
                throw new RemoteException("gone");
            }
        });
        await(() -> recorder.reason != null);
        assertEquals(Integer.valueOf(4000), recorder.reason);
        assertNull(license.service);
    }

    @Test
    public void theLicensedAnswerOpensTheGame() {
        RequestPermission activity = launch();
        // Delivers the licensed code as the service would; the callback posts through
        // runOnUiThread, and idle runs anything still queued.
        new LicenseCheckCallback(new LicenseCheckTask(RequestPermission.mLicense))
                .onResult(LicenseCheckCallback.LICENSED);
        shadowOf(Looper.getMainLooper()).idle();
        // A licensed answer starts UnityPlayerActivity from the launch activity and finishes that
        // activity.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
