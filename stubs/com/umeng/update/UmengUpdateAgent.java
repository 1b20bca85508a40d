/*
 * Stand-in for the update-service SDK's UmengUpdateAgent, written from its callers (MainTabAct,
 * the two MoreAct). There is no update service here: update() reports "no update" (status 1) to
 * the listener that is set, at once on the calling thread; nothing is ever popped up.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/**
	 * Answers at once; the SDK checks online.
	 */
	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}
}
