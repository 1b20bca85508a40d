/*
 * Nine-dot pattern input view. hitCell turns touch points into cells and addCell appends them,
 * also inserting any dot jumped over. The listener hears the start, each added cell, the finished
 * pattern on lift and a clear on cancel. It judges the pattern and can call setDisplayMode(Wrong)
 * and clearPattern, which keeps the red path for 800 ms before resetting. onDraw paints the path,
 * the line to the finger and the dots.
 */
package com.rd.zwlc.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势控件：手指划过的点连成图案，抬起时回调
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点，每个位置只有一个实例，可直接比较 */
	public static class Cell {
		/**
		 * One shared instance per position, so contains and == work by identity without overriding
		 * equals; Cell.of throws for a row or column outside 0 to 2.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener listener;
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inProgress = false;
	private float touchX, touchY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 错误图案保留片刻再清除，让用户看清红色轨迹 */
	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			// A new gesture sets inProgress or resets the mode, so a late delayed reset leaves the
			// new pattern alone.
			if (displayMode == DisplayMode.Wrong && !inProgress) {
				resetPattern();
			}
		}
	};

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		if (displayMode == DisplayMode.Wrong) {
			postDelayed(clearRunnable, 800);
		} else {
			resetPattern();
		}
	}

	public void enableInput() {
		inputEnabled = true;
	}

	private void resetPattern() {
		pattern.clear();
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	/** 图案转为字符串，每个点记为 行*3+列 */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			// The cell at row 2, column 1 becomes 7; the top row from left to right gives "012".
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				// Each digit maps back to row n/3 and column n%3, e.g. '5' is row 1, column 2; a
				// null string gives an empty list.
				int n = string.charAt(i) - '0';
				result.add(Cell.of(n / 3, n % 3));
			}
		}
		return result;
	}

	private float side() {
		// Cells are squares a third of the shorter side, centred in the view: in a 600 by 900 view
		// each is 200, so centerX(0) is 100 and centerY(0) is 150 + 100 = 250.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		return (getWidth() - side() * 3) / 2 + side() * column + side() / 2;
	}

	private float centerY(int row) {
		return (getHeight() - side() * 3) / 2 + side() * row + side() / 2;
	}

	/** 手指所在的点，不在任何点上时为 null */
	private Cell hitCell(float x, float y) {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// A touch counts only within 0.35 of a cell side from a centre, 70 pixels for a
				// 200-pixel cell, so points between dots add nothing.
				if (Math.hypot(x - centerX(j), y - centerY(i)) < side() * 0.35f) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (cell == null || pattern.contains(cell)) {
			return;
		}
		if (!pattern.isEmpty()) {
			// 跨过的中间点一并加入，如从第一列直接划到第三列
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.getRow() - last.getRow(), dc = cell.getColumn() - last.getColumn();
			// Both steps even means a dot lies halfway: (0,0) to (2,2) adds (1,1), and (0,0) to
			// (0,2) adds (0,1); (0,0) to (2,1) has an odd step and adds none.
			if (dr % 2 == 0 && dc % 2 == 0) {
				Cell middle = Cell.of(last.getRow() + dr / 2, last.getColumn() + dc / 2);
				if (!pattern.contains(middle)) {
					pattern.add(middle);
				}
			}
		}
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(pattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(clearRunnable);
			resetPattern();
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			addCell(hitCell(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			// Intermediate points batched into this event are checked too, so a fast swipe doesn't
			// skip a dot.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
			}
			addCell(hitCell(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
			inProgress = false;
			if (!pattern.isEmpty() && listener != null) {
				// The pattern stays on screen after lift; resetting it or marking it wrong is left
				// to the listener.
				listener.onPatternDetected(pattern);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			resetPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = side() * 0.3f;
		int color = displayMode == DisplayMode.Wrong ? 0xFFE84C3D : 0xFF3A8FE0;
		paint.setStrokeWidth(r / 6);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// Draw order: segments between consecutive cells, the line to the finger while drawing,
		// then each dot as a ring with a larger centre when selected.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), paint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, paint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean on = pattern.contains(Cell.of(i, j));
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(on ? color : 0xFFBBBBBB);
				canvas.drawCircle(centerX(j), centerY(i), r, paint);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(j), centerY(i), on ? r / 3 : r / 6, paint);
			}
		}
	}
}
