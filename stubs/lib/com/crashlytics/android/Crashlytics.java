/*
 * Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics), which no registry serves.
 * Crash reporting is not rebuilt: the kit reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
