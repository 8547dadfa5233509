/*
 * Shows the invoice_help layout under a custom title bar reading 比对结果说明, whose back arrow closes
 * the screen. It also reports resume and pause to MobclickAgent for usage statistics.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 发票比对结果帮助界面
 */
public class InvoiceHelpActivity extends Activity {
	private TextView customTitleText;
	private ImageButton backArrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before super.onCreate and setContentView.
		// setFeatureInt then fills it with the back-title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_help);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("比对结果说明");
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
