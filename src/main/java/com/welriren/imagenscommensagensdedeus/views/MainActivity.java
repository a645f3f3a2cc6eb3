/*
 * Launcher screen with buttons for settings, the user's own profile and both tutorials.
 */
package com.welriren.imagenscommensagensdedeus.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.views.profile.ProfileActivity;
import com.welriren.imagenscommensagensdedeus.views.settings.SettingsActivity;
import com.welriren.imagenscommensagensdedeus.views.tutorials.discovery.DiscoveryTutorial;
import com.welriren.imagenscommensagensdedeus.views.tutorials.welcome.WelcomeTutorialActivity;

/**
 * The launcher: leads to the settings, the user's own profile and the tutorials.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Each handler takes the View only to match the signature a layout's onClick attribute needs;
     * the view itself is not used.
     */
    public void openSettings(View view) {
        SettingsActivity.start(this);
    }

    public void openProfile(View view) {
        // Logged out, the user gets the login toast and no profile opens, since AppUser.current()
        // would be null.
        if (!AppUser.isLoggedIn()) {
            requireLogin();
            return;
        }
        ProfileActivity.open(this, AppUser.current());
    }

    public void openWelcomeTutorial(View view) {
        // The welcome tutorial is started with a plain Intent; the other screens are opened
        // through their own static helpers.
        startActivity(new Intent(this, WelcomeTutorialActivity.class));
    }

    public void openDiscoveryTutorial(View view) {
        DiscoveryTutorial.start(this);
    }
}
