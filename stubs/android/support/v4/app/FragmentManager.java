// Stand-in for the Android support library's FragmentManager: a wrapper around the framework's android.app.FragmentManager.
package android.support.v4.app;

@SuppressWarnings("deprecation")
public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Not a library method; gives the wrapped framework manager.
     */
    public android.app.FragmentManager getFrameworkFragmentManager() {
        return fragmentManager;
    }
}
