/*
 * Stand-in for the scrollable-layout library's ScrollableLayout, written from its callers
 * (InvestContentAct, InvestContent2Act, InvestContentAct3). A vertical layout whose children are
 * stacked (header, tab strip = the draggable view, pager); its last child is as tall as the layout
 * minus the draggable view. A drag scrolls the whole layout between 0 and maxY, the draggable
 * view's top, so the header scrolls away and the tabs stay on top of the pager; dragging down
 * brings the header back once the delegate says the content can no longer scroll up.
 */
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ScrollableLayout extends LinearLayout {

	private View mDraggableView;
	private CanScrollVerticallyDelegate mDelegate;
	private OnScrollChangedListener mListener;
	private float mLastY;
	private final int mTouchSlop;

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDraggableView(View view) {
		mDraggableView = view;
	}

	public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
		mDelegate = delegate;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	/** No fling here, so friction has nothing to act on. */
	public void setFriction(float friction) {
	}

	private int getMaxScrollY() {
		int top = 0;
		for (View v = mDraggableView; v != null && v != this; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			top += v.getTop();
		}
		return top;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View last = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
		if (last != null && last != mDraggableView) {
			int h = getMeasuredHeight() - (mDraggableView != null ? mDraggableView.getMeasuredHeight() : 0);
			last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, Math.max(0, Math.min(y, getMaxScrollY())));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(t, oldt, getMaxScrollY());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = mLastY - ev.getY();
			int y = getScrollY();
			boolean take = dy > 0 ? y < getMaxScrollY()
					: y > 0 && (mDelegate == null || !mDelegate.canScrollVertically(-1));
			if (Math.abs(dy) > mTouchSlop && take) {
				mLastY = ev.getY();
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves follow the finger only; the library also flings on release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			scrollTo(0, getScrollY() + (int) (mLastY - ev.getY()));
		}
		mLastY = ev.getY();
		return true;
	}
}
