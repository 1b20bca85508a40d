package com.rd.zwlc.swipelistview;

/**
 * SwipeListView listener<br>
 * Must be implemented in the SwipeListView adapter for information call
 * 
 */
public interface SwipeListViewListener {

	/**
	 * Called when open item
	 * 
	 * @param position
	 *            position of the item
	 * @param toRight
	 *            If open to right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close item
	 * 
	 * @param position
	 *            position of the item
	 * @param fromRight
	 *            If close from right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when choice item
	 * 
	 * @param position
	 *            position of the item
	 * @param selected
	 *            true if the item is selected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Start open item
	 * 
	 * @param position
	 *            Position of the item
	 * @param action
	 *            Current action<br>
	 *            {@link SwipeListView#ACTION_DISMISS SwipeListView.ACTION_DISMISS}
	 *            {@link SwipeListView#ACTION_CHOICE SwipeListView.ACTION_CHOICE}
	 *            {@link SwipeListView#ACTION_REVEAL SwipeListView.ACTION_REVEAL}
	 *            {@link SwipeListView#ACTION_NONE SwipeListView.ACTION_NONE}
	 * @param right
	 *            If open to right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Start close item
	 * 
	 * @param position
	 *            Position of the item
	 * @param right
	 *            If close from right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Notifies dismiss
	 * 
	 * @param reverseSortedPositions
	 *            All dismissed positions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Notifies click on item
	 * 
	 * @param position
	 *            Position of the item clicked
	 */
	void onClickFrontView(int position);

	/**
	 * Notifies click on item
	 * 
	 * @param position
	 *            Position of the item clicked
	 */
	void onClickBackView(int position);

	/**
	 * Used when users want to change swipe list mode on some rows
	 * 
	 * @param position
	 * @return SWIPE_MODE_DEFAULT, SWIPE_MODE_NONE, SWIPE_MODE_LEFT,
	 *         SWIPE_MODE_RIGHT, SWIPE_MODE_BOTH
	 */
	int onChangeSwipeMode(int position);

	/**
	 * Notifies list is on scrolling
	 */
	void onListChanged();

	/**
	 * Notifies user is swiping
	 *
	 * @param position
	 *            Position
	 * @param x
	 *            X
	 */
	void onMove(int position, float x);

	/**
	 * Notifies choice mode started
	 */
	void onChoiceStarted();

	/**
	 * Notifies choice mode ended
	 */
	void onChoiceEnded();

	/**
	 * Notifies user first list item
	 */
	void onFirstListItem();

	/**
	 * Notifies user last list item
	 */
	void onLastListItem();
}
