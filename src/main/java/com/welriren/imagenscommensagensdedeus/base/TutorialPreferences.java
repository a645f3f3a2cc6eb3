/*
 * Remembers on the device, in a private preferences file named "tutorials", whether the discovery
 * tutorial has been shown; the flag is only ever set to true.
 */
package com.welriren.imagenscommensagensdedeus.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which tutorials the user has already seen, kept on the device.
 */
public class TutorialPreferences {

    private static SharedPreferences preferences() {
        return Application.getInstance().getSharedPreferences("tutorials", Context.MODE_PRIVATE);
    }

    public static boolean isDiscoveryTutorialShown() {
        // A missing key reads as false, so a fresh install shows the tutorial.
        return preferences().getBoolean("discoveryTutorialShown", false);
    }

    public static void setDiscoveryTutorialShown() {
        preferences().edit().putBoolean("discoveryTutorialShown", true).apply();
    }
}
