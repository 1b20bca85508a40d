/*
 * Stand-in for the scrollable-layout library's OnScrollChangedListener, written from its callers:
 * told the layout's new and old scroll and the most it can scroll (the header's height).
 */
package ru.noties.scrollable;

public interface OnScrollChangedListener {
	void onScrollChanged(int y, int oldY, int maxY);
}
