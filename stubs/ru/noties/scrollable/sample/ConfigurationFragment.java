/*
 * Stand-in for the scrollable-layout library sample's ConfigurationFragment, written from its
 * callers (InvestContent2Act, InvestContentAct3 make one with newInstance and never show it).
 */
package ru.noties.scrollable.sample;

import android.content.res.Resources;
import android.os.Bundle;

public class ConfigurationFragment extends BaseFragment {

	public static ConfigurationFragment newInstance(int color) {
		ConfigurationFragment f = new ConfigurationFragment();
		Bundle args = new Bundle();
		args.putInt("arg.Color", color);
		f.setArguments(args);
		return f;
	}

	@Override
	public String getSelfTag() {
		return "tag.ConfigurationFragment";
	}

	@Override
	public CharSequence getTitle(Resources r) {
		return "设置";
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return false;
	}
}
