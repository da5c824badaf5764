/*
 * Feeds a ViewPager from a caller-supplied list of fragment instances, one page per entry; the
 * list is held by reference, so it must not be null when the pager asks for a count or an item.
 */
package com.garbevik.tuanxunHealth.ui.management.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 健康养生栏目页：每个栏目一个 NewsFragment
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * Swaps the whole list and tells the pager the page count may have changed.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
