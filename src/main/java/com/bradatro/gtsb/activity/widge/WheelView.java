/*
 * A vertical picker that draws three 60-pixel rows over a highlighted middle band. The current
 * item is black in the middle and its neighbours are grey above and below. Dragging moves the
 * current item one step for each full row height. setCurrentItem clamps the index, notifies
 * changing listeners with the old and new index, and redraws. Scrolling listeners hear when a
 * touch starts and when it ends or is cancelled.
 */
package com.bradatro.gtsb.activity.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel view: shows the adapter's items around the current one and moves by dragging.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;
	private static final int ITEM_HEIGHT = 60;

	private WheelAdapter adapter;
	private int currentItem;
	private float lastTouchY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter always starts at index 0 without notifying changing listeners, even if the
		// previous index was different.
		currentItem = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Sets the current item, clamped to the adapter's range, and notifies changing listeners. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// With 5 items, -3 is clamped to 0 and 9 to 4. An index equal to the current one notifies
		// no one and does not redraw.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requests 120 by 180 pixels (three rows of 60), subject to the parent's measure specs.
		int width = resolveSize(120, widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(VISIBLE_ITEMS * ITEM_HEIGHT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.rgb(0xdd, 0xee, 0xff));
		// The band covers the middle row, from y 60 to y 120.
		canvas.drawRect(0, ITEM_HEIGHT, getWidth(), 2 * ITEM_HEIGHT, paint);
		if (adapter == null) {
			return;
		}
		for (int i = -1; i <= 1; i++) {
			// Neighbours outside the range come back null and are skipped, so the first item has
			// an empty row above it.
			String item = adapter.getItem(currentItem + i);
			if (item != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// The baseline sits 65% down each row, at 39, 99 and 159 pixels.
				canvas.drawText(item, getWidth() / 2f, (i + 1) * ITEM_HEIGHT + ITEM_HEIGHT * 0.65f, paint);
			}
		}
	}

	/** Dragging down by one item height shows the previous item, up the next. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only whole steps count. A 130-pixel drag down gives 2 steps and moves the index back
			// by 2. lastTouchY then advances 120 pixels, so the leftover 10 carry into the next
			// move.
			int steps = (int) ((event.getY() - lastTouchY) / ITEM_HEIGHT);
			if (steps != 0) {
				lastTouchY += steps * ITEM_HEIGHT;
				setCurrentItem(currentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
