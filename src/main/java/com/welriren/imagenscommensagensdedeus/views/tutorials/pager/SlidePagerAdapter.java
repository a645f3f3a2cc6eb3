/*
 * Feeds a ViewPager from a fragment list that the caller owns. The adapter keeps the caller's list
 * object, not a copy, so setFragments replaces its contents in place. notifyDataSetChanged then
 * makes the pager read getCount and getItem again.
 */
package com.welriren.imagenscommensagensdedeus.views.tutorials.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SlidePagerAdapter extends FragmentStatePagerAdapter {


//region Attributes

    private Context                 context;
    private FragmentManager         fragmentManager;
    private ArrayList<Fragment>     fragments;

//endregion


//region Initialize

    public SlidePagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {

        super(fm);

        this.fragmentManager=fm;
        this.context=context;
        this.fragments=fragments;
    }

    public void setFragments(ArrayList<Fragment> fragments) {

        // The list is cleared and refilled, not replaced, so the caller's list stays equal to what
        // the pager shows.
        this.fragments.clear();
        this.fragments.addAll(fragments);

        notifyDataSetChanged();
    }

//endregion


//region PagerAdapter Behaviour

    @Override
    public int getCount() {

        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        // position must lie in 0..getCount()-1, otherwise ArrayList throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

//endregion
}
