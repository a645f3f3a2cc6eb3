// Stand-in for the Android support library's FragmentActivity: a framework Activity whose support fragment manager wraps getFragmentManager().
package android.support.v4.app;

import android.app.Activity;

@SuppressWarnings("deprecation")
public class FragmentActivity extends Activity {

    /**
     * A new wrapper each call; the library returns one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
