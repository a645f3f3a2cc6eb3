package com.welriren.imagenscommensagensdedeus.views.tutorials.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.base.Application;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;
import com.welriren.imagenscommensagensdedeus.base.TutorialPreferences;
import com.welriren.imagenscommensagensdedeus.views.tutorials.pager.AnalyticsTutorialActivity;
import com.welriren.imagenscommensagensdedeus.views.tutorials.pager.SlideFragment;

/**
 * This tutorial shows three slides. It records that it has been shown when the user either skips
 * it or finishes it.
 */
public class DiscoveryTutorial extends AnalyticsTutorialActivity {


//region Public Methods

    /**
     * Start the tutorial unless it was already skipped or completed
     * @param activity BaseActivity
     */
    public static void start(BaseActivity activity) {

        // The user does not want to see this tutorial again
        if(TutorialPreferences.isDiscoveryTutorialShown()) {
            return; // Do nothing
        }

        // Create the intent
        Intent intent = new Intent(activity, DiscoveryTutorial.class);

        // Start the tutorial activity
        activity.startActivity(intent);
    }

//endregion


//region Initialize

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // b(false) is a call into the library base class. It must come after super.onCreate.
        b(false);

        // Create the fragments
        Fragment f0 = SlideFragment.newInstance(getApplicationContext(), R.string.meet_new_people, R.string.tap_on_any_user_photo_to_see_their_profile, R.drawable.tutorial_discovery);
        Fragment f1 = SlideFragment.newInstance(getApplicationContext(), R.string.chat_with_other_users, R.string.you_can_start_a_conversation_pressing_this_button, R.drawable.tutorial_profile_a);
        Fragment f2 = SlideFragment.newInstance(getApplicationContext(), R.string.follow_this_user, R.string.press_here_to_keep_up_to_date_this_users_activity, R.drawable.tutorial_profile_b);

        // Add the fragments
        addSlide(f0);
        addSlide(f1);
        addSlide(f2);
    }

//endregion


//region Tutorial Events

    @Override
    public void onSkipPressed(Fragment currentFragment) {

        super.onSkipPressed(currentFragment);

        // Save in the preferences that the user does not want to see this tutorial anymore
        TutorialPreferences.setDiscoveryTutorialShown();

        // Track the event
        Application.getInstance().trackEvent("TutorialDiscovery", "Skip");

        // Close the activity
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {

        super.onDonePressed(currentFragment);

        // Save in the preferences that the user does not want to see this tutorial anymore
        TutorialPreferences.setDiscoveryTutorialShown();

        // Track the event
        Application.getInstance().trackEvent("TutorialDiscovery", "Done");

        // Close the activity
        finish();
    }

//endregion
}
