/*
 * A LinearLayout that forwards each size change, with new and old width and height, to one
 * optional listener after the normal handling. A screen can use it to react when its height
 * shrinks or grows.
 */
package com.bradatro.gtsb.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知监听器的 LinearLayout (用于判断软键盘弹出与收起)
 */
public class CustomLinearLayout extends LinearLayout {

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	/**
	 * Only one listener is kept: a new call replaces the old one, and null stops forwarding.
	 */
	private OnSizeChangedListener listener;

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
