/*
 * Stand-in for the scrollable-layout library sample's ScrollableDialog, written from its callers
 * (the detail screens' openDialog): a support DialogFragment showing the given friction.
 */
package ru.noties.scrollable.sample;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ScrollableDialog extends DialogFragment {

	public static ScrollableDialog newInstance(float friction) {
		ScrollableDialog d = new ScrollableDialog();
		Bundle args = new Bundle();
		args.putFloat("arg.Friction", friction);
		d.setArguments(args);
		return d;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage("摩擦系数：" + getArguments().getFloat("arg.Friction")).create();
	}
}
