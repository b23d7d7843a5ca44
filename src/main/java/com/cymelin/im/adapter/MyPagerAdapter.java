package com.cymelin.im.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Pages of a ViewPager: each page is one of the given views, titled by the title at the same
 * index.
 */
public class MyPagerAdapter extends BannerAdapter {
    private ArrayList<String> titles;

    public MyPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
        super(views);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
