/*
 * Stand-in for the scrollable-layout library sample's FragmentPagerAdapterExt, written from its
 * callers (the detail screens' ViewPagerAdapter): a support FragmentPagerAdapter whose pages are
 * BaseFragments that name their own tag. The base adapter still adds the pages under its own tags.
 */
package ru.noties.scrollable.sample;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class FragmentPagerAdapterExt extends FragmentPagerAdapter {

	public FragmentPagerAdapterExt(FragmentManager fm) {
		super(fm);
	}

	@Override
	public abstract BaseFragment getItem(int position);

	public abstract String makeFragmentTag(int position);
}
