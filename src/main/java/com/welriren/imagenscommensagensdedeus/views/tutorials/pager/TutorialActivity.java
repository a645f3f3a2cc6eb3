/*
 * A full-screen tutorial pager with a row of page dots and skip, next and exit buttons. onCreate
 * builds the adapter over the activity's own fragments list, so subclasses call setFragments after
 * super.onCreate. setFragments fills that shared list through the adapter and then builds one dot
 * per page. As the user pages, onPageSelected moves the highlighted dot and swaps the buttons on
 * the last page. onClick advances the pager or finishes the activity.
 */
package com.welriren.imagenscommensagensdedeus.views.tutorials.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;

import java.util.ArrayList;

/**
 * Tutorial Activity
 */
public class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {


//region Attributes

    private int         pageCount;
    /**
     * Holds the position last reported by onPageSelected. It starts at 0 to match the pager's
     * first page and the dot marked in createDots.
     */
    private int         currentPage     = 0;

    private ImageButton     nextButton;
    private Button          exitButton;
    private Button          skipButton;

    private LinearLayout            dotsLayout;
    /**
     * One dot per page, where the array index equals the pager position; createDots sets the array
     * size.
     */
    private ImageView[]             dots;

    private ViewPager               viewPager;
    private SlidePagerAdapter       pagerAdapter;

    /**
     * The same list object is given to the adapter, so after setFragments fragments.size() in
     * onClick equals the adapter's getCount.
     */
    private ArrayList<Fragment>     fragments = new ArrayList<>();

//endregion


//region Initialize

    /**
     * This method is called when the activity is created
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Full screen
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set the layout
        setContentView(R.layout.activity_tutorial);

        // Bind the controls
        this.viewPager = (ViewPager) findViewById(R.id.content_tutorial_view_pager);
        this.dotsLayout = (LinearLayout) findViewById(R.id.content_tutorial_dots_linear_layout);
        this.nextButton = (ImageButton) findViewById(R.id.content_tutorial_next_button);
        this.skipButton = (Button) findViewById(R.id.content_tutorial_skip_button);
        this.exitButton = (Button) findViewById(R.id.content_tutorial_exit_button);

        // Set the listeners
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // Set the pager adapter
        this.pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager(), this, fragments);
        // The adapter wraps a list that is still empty here, so the pager shows no pages until
        // setFragments is called.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Set the fragment to be shown in the pager
     * @param slides List of fragments to be shown
     */
    public void setFragments(ArrayList<Fragment> slides) {
        // The adapter is updated first because createDots reads the new page count from it.
        this.pagerAdapter.setFragments(slides);
        createDots();
    }

    /**
     * Create the dots that show the current page number
     */
    private void createDots() {

        // pageCount is cached for the loop and the last-page test in onPageSelected.
        this.pageCount = pagerAdapter.getCount();

        dots = new ImageView[pageCount];
        for(int i = 0; i < pageCount;i++) {

            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_pagination_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are 4 pixels on the left and right, not density-scaled units.
            params.setMargins(4,0,4,0);

            dotsLayout.addView(dots[i], params);
        }

        // The first dot starts highlighted because the pager opens at position 0.
        dots[0].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_pagination_dot_selected));
    }

//endregion


//region ViewPager Events

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        currentPage=position;

        // Every dot is reset and then only the selected one is marked. With 3 pages, selecting
        // position 1 leaves dots 0 and 2 plain.
        for(int i = 0; i < pageCount; i++) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_pagination_dot));
        }

        dots[position].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_pagination_dot_selected));

        // This is the last page: with 3 pages, position 2 gives 2 + 1 == 3. Skip becomes
        // INVISIBLE, so it keeps its space, next is removed, and exit appears.
        if(position + 1 == pageCount) {
            skipButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
        }
        else {
            skipButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

//endregion


//region Controls Events

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.content_tutorial_skip_button:
            // Skip and exit both fall through to finish() and save nothing.
            case R.id.content_tutorial_exit_button:
                finish();
                break;

            case R.id.content_tutorial_next_button:
                // With 3 pages and currentPage 0, this calls setCurrentItem(1). The pager then
                // calls onPageSelected, which updates currentPage.
                if(currentPage < fragments.size()){
                    viewPager.setCurrentItem(currentPage + 1);
                }
                break;
        }
    }

//endregion
}
