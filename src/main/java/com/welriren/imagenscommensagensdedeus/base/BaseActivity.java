package com.welriren.imagenscommensagensdedeus.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.welriren.imagenscommensagensdedeus.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Both return the activity itself, not the application context.
     */
    public Context getContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * The app has no login screen of its own: users log in through the Parse SDK.
     */
    public void requireLogin() {
        // Only shows a short message and does not change screen, so callers must stop after it.
        Toast.makeText(this, R.string.login_required, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user that a request to the server failed.
     */
    public void showError() {
        // The message does not say which request failed or why.
        Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
    }
}
