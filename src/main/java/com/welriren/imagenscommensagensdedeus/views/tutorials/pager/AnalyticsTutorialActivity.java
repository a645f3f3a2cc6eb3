/*
 * Reports each resume of an AppIntro2 tutorial screen to the app tracker, named after the running
 * subclass.
 */
package com.welriren.imagenscommensagensdedeus.views.tutorials.pager;

import com.github.paolorotolo.appintro.AppIntro2;
import com.welriren.imagenscommensagensdedeus.base.Application;

public class AnalyticsTutorialActivity extends AppIntro2 {


    @Override
    protected void onResume() {

        super.onResume();

        try {
            String name = getClass().getSimpleName();
            // For example, a subclass named FooTutorialActivity is reported as FooTutorial, and
            // any failure while tracking is swallowed so resuming goes on.
            name = name.replace("Activity", "");
            Application.getInstance().trackScreen(name, "Activity");
        }
        catch (Exception ignore) {}
    }
}
