package com.welriren.imagenscommensagensdedeus.views.tutorials.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.imagenscommensagensdedeus.R;

/**
 * Slide Pager Fragment
 */
public class WelcomeSlideFragment extends Fragment {


//region Attributes

    private TextView titleView;

//endregion


//region Set Data

    /**
     * Create a new instance with the given title and subtitle
     * @return WelcomeSlideFragment
     */
    public static WelcomeSlideFragment newInstance(String title,String subtitle) {

        // Save the parameter in a bundle
        Bundle args = new Bundle();
        args.putString("title", title);
        // The subtitle is stored but never read in onCreateView.
        args.putString("subtitle", subtitle);

        // Create the slide fragment
        WelcomeSlideFragment f = new WelcomeSlideFragment();

        // Set the bundle
        f.setArguments(args);

        // Return the value
        return f;
    }

//endregion


//region Create View

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout
        View layout = inflater.inflate(R.layout.fragment_tutorial_welcome, container, false);

        // Bind the UI
        titleView = (TextView) layout.findViewById(R.id.fragment_tutorial_welcome_title_text_view);

        // Get the parameters
        String title = getArguments().getString("title");

        // Set the UI
        titleView.setText(title);

        // Return the layout
        return layout;
    }

//endregion
}
