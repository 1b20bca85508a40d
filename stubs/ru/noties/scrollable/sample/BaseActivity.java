/*
 * Stand-in for the scrollable-layout library sample's BaseActivity, written from its callers
 * (InvestContentAct, InvestContent2Act, InvestContentAct3): a support FragmentActivity with a
 * typed findView.
 */
package ru.noties.scrollable.sample;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseActivity extends FragmentActivity {

	@SuppressWarnings("unchecked")
	public static <V extends View> V findView(Activity activity, int id) {
		return (V) activity.findViewById(id);
	}
}
