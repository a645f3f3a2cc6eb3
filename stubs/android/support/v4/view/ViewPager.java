// Stand-in for the Android support library's ViewPager: a FrameLayout that shows one page's fragment at a time through a framework FragmentTransaction.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private FragmentStatePagerAdapter adapter;
    private android.app.Fragment shownFragment;
    private int currentItem;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager is the container its fragments are placed in, so it needs an id.
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(null);
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            showCurrentItem();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int position = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (position == currentItem) {
            return;
        }
        currentItem = position;
        showCurrentItem();
        // Only onPageSelected is ever called; the real ViewPager also reports onPageScrolled and
        // onPageScrollStateChanged while pages move.
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(position);
        }
    }

    private void dataSetChanged() {
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        showCurrentItem();
    }

    private void showCurrentItem() {
        android.app.FragmentManager fm = adapter.getFragmentManager().getFrameworkFragmentManager();
        if (adapter.getCount() == 0) {
            if (shownFragment != null) {
                fm.beginTransaction().remove(shownFragment).commitNowAllowingStateLoss();
                shownFragment = null;
            }
            return;
        }
        android.app.Fragment fragment = adapter.getItem(currentItem);
        if (fragment == shownFragment) {
            return;
        }
        // Only the current page's fragment is kept, since replace removes the previous one. The
        // real ViewPager with a FragmentStatePagerAdapter also keeps neighbouring pages, one on
        // each side by default, attached.
        fm.beginTransaction().replace(getId(), fragment).commitNowAllowingStateLoss();
        shownFragment = fragment;
    }
}
