/*
 * Stand-in for the scrollable-layout library sample's BaseFragment, written from its callers
 * (the detail screens' pages): a support Fragment that names its tag and title and tells the
 * ScrollableLayout whether its content can still scroll.
 */
package ru.noties.scrollable.sample;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	public abstract String getSelfTag();

	public abstract CharSequence getTitle(Resources r);

	public abstract boolean canScrollVertically(int direction);
}
