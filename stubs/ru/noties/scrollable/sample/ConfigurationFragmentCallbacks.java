/*
 * Stand-in for the scrollable-layout library sample's ConfigurationFragmentCallbacks, written
 * from its callers: the detail screens implement it to set the layout's friction or open a dialog.
 */
package ru.noties.scrollable.sample;

public interface ConfigurationFragmentCallbacks {
	void onFrictionChanged(float friction);

	void openDialog(float friction);
}
