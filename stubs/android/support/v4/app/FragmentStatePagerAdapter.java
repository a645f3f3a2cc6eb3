// Stand-in for the Android support library's FragmentStatePagerAdapter: supplies the pages a ViewPager shows and tells it when they change.
package android.support.v4.app;

import android.database.DataSetObserver;

public abstract class FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;
    private DataSetObserver observer;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Keeps only the last observer; the library's adapter keeps several.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        this.observer = observer;
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }
}
