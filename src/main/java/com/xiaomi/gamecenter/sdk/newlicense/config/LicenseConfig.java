/*
 * A process-wide flag, volatile so that a change made on any thread is seen by the next
 * LicenseReporter.log call.
 */
package com.xiaomi.gamecenter.sdk.newlicense.config;

public class LicenseConfig {

    /** While on, LicenseReporter.log writes its lines to the Android log. */
    public static volatile boolean debugMode;
}
