/*
 * Implemented by the game; LicenseCheckCallback, LicenseFinishTask and LicenseDialog call it
 * through the license's callback field.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

/**
 * What the game hears from the license check: either it may start, or it must end with a reason.
 */
public interface LicenseCallBack {

    void onLicensed();

    void onFinishApp(int reason);
}
