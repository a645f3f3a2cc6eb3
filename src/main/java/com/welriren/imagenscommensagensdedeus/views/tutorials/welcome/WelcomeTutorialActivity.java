package com.welriren.imagenscommensagensdedeus.views.tutorials.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welriren.imagenscommensagensdedeus.views.tutorials.pager.TutorialActivity;

import java.util.ArrayList;

/**
 * Welcome Tutorial
 */
public class WelcomeTutorialActivity extends TutorialActivity {


//region Initialize

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The parent's onCreate must run first, because it builds the adapter that setFragments
        // relies on.
        super.onCreate(savedInstanceState);

        // Create the list of fragments
        ArrayList<Fragment> fragments = new ArrayList<>();

        // Create slide
        WelcomeSlideFragment s1 = WelcomeSlideFragment.newInstance("1","1");
        WelcomeSlideFragment s2 = WelcomeSlideFragment.newInstance("2","2");
        WelcomeSlideFragment s3 = WelcomeSlideFragment.newInstance("3","3");

        // Add the slides
        fragments.add(s1);
        fragments.add(s2);
        fragments.add(s3);

        // Add the fragments to the pager
        super.setFragments(fragments);
    }

//endregion


}
