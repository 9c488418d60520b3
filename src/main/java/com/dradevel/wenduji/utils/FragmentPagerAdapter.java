/*
 * Supplies pages to a ViewPager either from fragment instances given up front or from fragment
 * classes instantiated the first time each page is requested, with optional page titles. The page
 * count is always the length of the fragment array.
 */
package com.dradevel.wenduji.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private final Fragment[] fragments;
    private final Class<?>[] classes;
    String[] titles;

    public FragmentPagerAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm);
        this.fragments = fragments;
        // With classes null, getItem never creates anything, so a null entry in the array is
        // returned as null.
        this.classes = null;
    }

    public FragmentPagerAdapter(FragmentManager fm, Class<?>... classes) {
        super(fm);
        this.classes = classes;
        // Starts all null; getItem fills each slot on first request and returns the cached
        // fragment afterwards.
        this.fragments = new Fragment[this.classes.length];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = this.fragments[position];
        // Fragments given as classes are created lazily on first access
        if (fragment == null && this.classes != null) {
            try {
                // Needs a public no-argument constructor; if it fails, the exception is dropped
                // and null is returned, so the next call tries again.
                fragment = this.fragments[position] = (Fragment)
                        this.classes[position].newInstance();
                Bundle args = new Bundle();
                // Each created fragment gets its index under "position".
                args.putInt("position", position);
                fragment.setArguments(args);
            } catch (Exception e) {
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return this.fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles beyond the array give null, e.g. two titles with three pages leave page 2
        // untitled.
        return titles != null && titles.length > position ? titles[position] : null;
    }

    public void setPageTitles(String... titles) {
        this.titles = titles;
    }
}
