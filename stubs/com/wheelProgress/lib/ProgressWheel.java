/*
 * Stand-in for a progress-wheel library's ProgressWheel, written from its caller
 * (adapter/ProjectListAdapter): a View that draws a ring in the circle colour and, over it, an arc
 * of progress/100 of the ring in the progress colour, starting at the top.
 */
package com.wheelProgress.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float roundWidth = 6;
	private int cricleColor = Color.LTGRAY;
	private int cricleProgressColor = Color.RED;
	private int progress;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		invalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
		invalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = roundWidth / 2;
		float size = Math.min(getWidth(), getHeight());
		oval.set(half, half, size - half, size - half);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(cricleProgressColor);
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
