/*
 * Stand-in for a progress-wheel library's ProgressWheelSmall, written from its caller
 * (adapter/BidAdapter, which only declares it): the same wheel as ProgressWheel.
 */
package com.example.android.wheelProgress.lib;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressWheelSmall extends com.wheelProgress.lib.ProgressWheel {

	public ProgressWheelSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
