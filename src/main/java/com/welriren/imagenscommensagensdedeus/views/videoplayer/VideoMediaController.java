package com.welriren.imagenscommensagensdedeus.views.videoplayer;

import android.content.Context;
import android.widget.MediaController;

/**
 * Video Media Controller
 */
public class VideoMediaController extends MediaController {


//region Attributes

    // The listener
    private VisibilityListener listener;

    /**
     * Video Player Listener
     */
    public interface VisibilityListener {

        /**
         * Called when the controls are shown
         */
        public void onControlsShown();

        /**
         * Called when the controls are hidden
         */
        public void onControlsHidden();
    }

//endregion


//region Initialize

    public VideoMediaController(Context context) {
        super(context);
    }

    /**
     * Set a listener for the controller
     * @param listener Listener
     */
    public void setOnVideoPlayerListener(VisibilityListener listener) {

        this.listener = listener;
    }

//endregion


//region Visibility


    @Override
    public void hide() {

        super.hide();
        // The listener is called after the base class hides or shows, so the close button follows
        // the controls.
        if(listener != null) listener.onControlsHidden();
    }

    @Override
    public void show() {

        super.show();
        // This runs on every show call, including repeated ones, so the listener must tolerate
        // duplicate calls.
        if(listener != null) listener.onControlsShown();
    }

//endregion


}
