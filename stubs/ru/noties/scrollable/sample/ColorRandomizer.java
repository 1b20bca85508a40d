/*
 * Stand-in for the scrollable-layout library sample's ColorRandomizer, written from its callers:
 * next() hands out a random colour of the given array.
 */
package ru.noties.scrollable.sample;

import java.util.Random;

public class ColorRandomizer {

	private final int[] mColors;
	private final Random mRandom = new Random();

	public ColorRandomizer(int[] colors) {
		mColors = colors;
	}

	public int next() {
		return mColors[mRandom.nextInt(mColors.length)];
	}
}
