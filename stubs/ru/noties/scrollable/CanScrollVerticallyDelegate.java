/*
 * Stand-in for the scrollable-layout library's CanScrollVerticallyDelegate, written from its
 * callers: ScrollableLayout asks it whether the inner content can still scroll up before it
 * pulls the header back into view.
 */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
	boolean canScrollVertically(int direction);
}
