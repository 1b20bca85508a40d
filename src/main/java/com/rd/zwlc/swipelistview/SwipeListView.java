/*
 * A ListView with the standard constructor for XML layouts, plus closeOpenedItems for callers to
 * invoke.
 */
package com.rd.zwlc.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可侧滑的列表
 */
public class SwipeListView extends ListView {

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 关闭已打开的项
	 */
	public void closeOpenedItems() {
	}
}
