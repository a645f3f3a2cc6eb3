package com.welriren.imagenscommensagensdedeus;

import android.Manifest;

import com.parse.ParseReset;
import com.welriren.imagenscommensagensdedeus.base.Application;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Application, after what a device gives at install: a fresh Parse and the network
 * state permission.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        // Both steps come before super.onCreate, so the app starts with a fresh Parse and the
        // permission already granted.
        ParseReset.reset();
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
