/*
 * A dialog built in code with no window title. It holds a vertical white layout with a title
 * (default 提示), a message and a row of buttons. The OK button only dismisses until setOnOKListener
 * replaces its text and action. The cancel button stays hidden until setOnCancelListener runs.
 * Subclasses place their own views above the button row through addContent.
 */
package com.bradatro.gtsb.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框: 标题、消息、确定按钮, 以及设置后才显示的取消按钮
 */
public class AlertDialogCustom extends Dialog {

	public interface AlertDialogOKListener {
		void onOKClick();
	}

	public interface AlertDialogCancelListener {
		void onCancelClick();
	}

	private LinearLayout layout;
	private TextView titleView;
	private TextView messageView;
	private Button okButton;
	private Button cancelButton;

	public AlertDialogCustom(Context context) {
		super(context);
		// Must run before setContentView, which the constructor calls last; Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		layout.setBackgroundColor(Color.WHITE);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setText("提示");
		layout.addView(titleView);
		messageView = new TextView(context);
		messageView.setTextColor(Color.DKGRAY);
		layout.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		okButton = new Button(context);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(okButton);
		cancelButton = new Button(context);
		cancelButton.setVisibility(View.GONE);
		buttons.addView(cancelButton);
		layout.addView(buttons);
		setContentView(layout);
	}

	/** 在按钮之前加入内容 */
	protected void addContent(View view) {
		// The button row is always the last child, so inserting at childCount - 1 puts the view
		// just above it. With the title, message and button row present, the first call inserts at
		// index 2.
		layout.addView(view, layout.getChildCount() - 1);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setOnOKListener(String text, final AlertDialogOKListener listener) {
		okButton.setText(text);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener acts with this
				// dialog already closed.
				dismiss();
				listener.onOKClick();
			}
		});
	}

	public void setOnCancelListener(String text, final AlertDialogCancelListener listener) {
		cancelButton.setText(text);
		// The cancel button is GONE from construction until this call, so a dialog without a
		// cancel listener shows only the OK button.
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				listener.onCancelClick();
			}
		});
	}
}
