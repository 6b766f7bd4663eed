/*
 * Static checks that read the package manager, the process uid and the account manager, plus the
 * query string of check parameters. Every package lookup goes through packageInfo, which turns a
 * missing package into null, so the checks read absence as false rather than throwing.
 */
package com.xiaomi.gamecenter.sdk.newlicense.util;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The local checks of the license flow, each read from the device. */
public class LicenseUtils {

    public static final String GAME_CENTER_PACKAGE = "com.xiaomi.gamecenter";

    /** The lowest game-center version code whose license service the SDK works with. */
    public static final int MIN_GAME_CENTER_VERSION = 80000;

    /**
     * SHA-256 of the game center's signing certificate. The real digest is not known here, so no
     * certificate matches it.
     */
    private static final String GAME_CENTER_SIGNATURE =
            "0000000000000000000000000000000000000000000000000000000000000000";

    /** Android gives each user space this many uids; user 0 is the device owner. */
    private static final int PER_USER_RANGE = 100000;

    public static boolean isDualOpen(Context context) {
        // The user id is the uid divided by 100000: uid 10123 gives 0, the owner, while 1010123
        // gives 10, so any copy running outside user 0 counts as dual open.
        return Process.myUid() / PER_USER_RANGE != 0;
    }

    public static boolean isGameCenterInstalled(Context context) {
        return gameCenter(context, 0) != null;
    }

    public static boolean isGameCenterUpToDate(Context context) {
        PackageInfo info = gameCenter(context, 0);
        // Flag 0 asks only for the basic package record; version 80000 passes and 79999 fails.
        return info != null && info.versionCode >= MIN_GAME_CENTER_VERSION;
    }

    public static boolean isSignatureValid(Context context) {
        // A missing package or certificate gives a null digest, and equals(null) is false.
        return GAME_CENTER_SIGNATURE.equals(digest(gameCenter(context, PackageManager.GET_SIGNATURES)));
    }

    public static boolean isUserLoggedIn(Context context) {
        // Only accounts of exactly this type count; accounts of any other type leave the result
        // false.
        return AccountManager.get(context).getAccountsByType("com.xiaomi").length > 0;
    }

    public static String buildCheckParams(Activity activity) {
        PackageInfo info = packageInfo(activity, activity.getPackageName(), PackageManager.GET_SIGNATURES);
        // If the app's own record were missing, versionCode would be empty and signature the text
        // null, since String.valueOf turns a null digest into "null". The result is the encoded
        // query alone, in the form packageName=...&versionCode=...&signature=..., with no leading
        // question mark.
        return new Uri.Builder()
                .appendQueryParameter("packageName", activity.getPackageName())
                .appendQueryParameter("versionCode", info == null ? "" : String.valueOf(info.versionCode))
                .appendQueryParameter("signature", String.valueOf(digest(info)))
                .build().getEncodedQuery();
    }

    private static PackageInfo gameCenter(Context context, int flags) {
        return packageInfo(context, GAME_CENTER_PACKAGE, flags);
    }

    private static PackageInfo packageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Hex SHA-256 of the package's first signing certificate, or null when it has none. */
    private static String digest(PackageInfo info) {
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        try {
            // Only the first certificate is hashed.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            // BigInteger(1, hash) reads the bytes as a positive number, which drops leading zero
            // bytes; %064x pads the result back to 64 digits, so a hash that starts 00 1f still
            // prints as 001f...
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
