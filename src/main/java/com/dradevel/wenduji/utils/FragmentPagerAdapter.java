package com.dradevel.wenduji.utils;

import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.v;

public final class FragmentPagerAdapter extends v {

    private final m[] fragments;
    private final Class<?>[] classes;
    String[] titles;

    public FragmentPagerAdapter(r fm, m... fragments) {
        super(fm);
        this.fragments = fragments;
        this.classes = null;
    }

    public FragmentPagerAdapter(r fm, Class<?>... classes) {
        super(fm);
        this.classes = classes;
        this.fragments = new m[this.classes.length];
    }

    @Override
    public m getItem(int position) {
        m fragment = this.fragments[position];
        // Fragments given as classes are created lazily on first access
        if (fragment == null && this.classes != null) {
            try {
                fragment = this.fragments[position] = (m)
                        this.classes[position].newInstance();
                Bundle args = new Bundle();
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
        return titles != null && titles.length > position ? titles[position] : null;
    }

    public void setPageTitles(String... titles) {
        this.titles = titles;
    }
}
