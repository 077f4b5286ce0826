/*
 * Supplies the template pager's pages from a list of fragments, returned by position. With the
 * resume-only-current behavior, only the page on screen is resumed.
 */
package com.solrino.module_notify.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The template screen's pages: one fragment per template kind, in tab order.
 */
public class MouldViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public MouldViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /** The pages (the list is kept, not copied). */
    public void setFragments(List<Fragment> fragments) {
        // null is taken as no pages, and the pager is told the count may have changed.
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
