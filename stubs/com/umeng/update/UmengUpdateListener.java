/*
 * Stand-in for the update-service SDK's UmengUpdateListener, written from its callers (the two
 * MoreAct): told the check's status (0 = update, 1 = none) and the update's details.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
