/*
 * Shows a swipeable introduction of four pages, one per guide layout, with a row of indicator
 * images that marks the page on screen. onCreate inflates the pages into a list for the pager
 * adapter, wires the button on the last page, then binds the indicators. Swipes reach
 * updateIndicator through the page-change listener, and taps on an indicator move the pager and
 * update the indicator through onClick. Both paths share currentPage, which must always name the
 * one enabled indicator. The guide is left through the last page's button, which stores a
 * shared-preferences flag and finishes.
 */
package com.dradevel.wenduji;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradevel.wenduji.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends Activity implements View.OnClickListener {

    /**
     * Inflated page views in layout order; the adapter is built on this list, so index i is pager
     * item i.
     */
    private ArrayList<View> pages;
    private Button enterButton;
    private ViewPager viewPager;
    /**
     * Its length sets the page count and the number of indicators read from the indicator row.
     */
    private static final int[] guideLayouts = {R.layout.guid_view1, R.layout.guid_view2, R.layout.guid_view3,R.layout.guid_view4};

    /**
     * Indicator i is the i-th child of the indicator row, and only the one for currentPage is
     * enabled.
     */
    private ImageView[] indicators;
    private int currentPage;
    private MyPagerAdapter adapter;


    //created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        pages = new ArrayList<View>();


        for (int i = 0; i < guideLayouts.length; i++) {
            View v = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            // Only the last layout carries the enter button; the other pages get no listeners.
            if (i == guideLayouts.length - 1) {
                enterButton = ((Button) v.findViewById(R.id.btn_login));
                // The String tag lets onClick tell this button apart from the indicators, whose
                // tags are Integers.
                enterButton.setTag("enter");
                enterButton.setOnClickListener(this);
            }
            pages.add(v);

        }
        viewPager = ((ViewPager) findViewById(R.id.vp_guide));
        adapter = new MyPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        initIndicators();

    }

    //resumed
    protected void onResume() {
        super.onResume();
    }

    //paused
    protected void onPause() {
        super.onPause();
    }

    //stop
    protected void onStop() {
        super.onStop();
    }

    //destroy
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The String check must come first, because casting the button's String tag to Integer
        // below would throw.
        if (v.getTag().equals("enter")) {
            markGuideShown();
            return;
        }
        // Any other view that reaches this point is an indicator, whose tag is its page index.
        int position = (Integer) v.getTag();
        goToPage(position);
        updateIndicator(position);
    }


    /**
     * Must run after setContentView, since it looks up the indicator row in the activity's layout.
     */
    private void initIndicators() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        this.indicators = new ImageView[guideLayouts.length];
        for (int i = 0; i < guideLayouts.length; i++) {
            // Expects the row to have at least one child per layout; the tag carries the page
            // index back to onClick.
            indicators[i] = ((ImageView) linearLayout.getChildAt(i));
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(Integer.valueOf(i));
        }
        // Starts on page 0, the pager's first item.
        this.currentPage = 0;
        indicators[this.currentPage].setEnabled(true);
    }

    private void goToPage(int position) {
        // Out-of-range positions are ignored rather than passed to the pager.
        if ((position < 0) || (position >= guideLayouts.length))
            return;
        this.viewPager.setCurrentItem(position);
    }

    private void updateIndicator(int currentPage) {
        // A repeat call for the page already marked returns here and changes nothing; otherwise,
        // e.g. moving from 0 to 2 enables indicator 2, disables 0 and sets currentPage to 2.
        if ((currentPage < 0) || (currentPage > guideLayouts.length) ||
                (this.currentPage == currentPage))
            return;
        this.indicators[currentPage].setEnabled(true);
        this.indicators[this.currentPage].setEnabled(false);
        this.currentPage = currentPage;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Keeps the indicators in step with swipes.
         */
        public void onPageSelected(int position) {
            updateIndicator(position);
        }
    }

    /**
     * 标志已经显示过介绍界面
     */
    private void markGuideShown() {
        // apply writes the flag asynchronously; finish then closes the guide.
        App.me().getShare().edit().putBoolean("first_open", true).apply();
        finish();
    }

    /**
     * Left empty so the back key does nothing, leaving the enter button as the way out.
     */
    @Override
    public void onBackPressed() {
    }

}
