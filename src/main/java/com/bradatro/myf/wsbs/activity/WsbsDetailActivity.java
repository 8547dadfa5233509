/*
 * Shows the progress detail of an approval item under a custom title bar whose back arrow finishes
 * the activity. onCreate fills two containers from the layout with views built in code, each block
 * being a grey text line, a one-pixel grey divider and a grey processing-method line. All text,
 * colours and margins come from the calls here, not from the layout.
 */
package com.bradatro.myf.wsbs.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatro.myf.activity.R;

/**
 * 
 * @描述: 网上办税-网办详细页面.
 */
public class WsbsDetailActivity extends Activity {
	private ImageButton backArrow;
	private TextView customTitleText;
	/**
	 * Containers from wsbs_query_result_detail that receive the views built in onCreate.
	 */
	private LinearLayout sqbLinearLayout, zlcjLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置应用自定义标题
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom-title feature was requested just above, before any content is set, because
		// Android only accepts window features requested before setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsbs_query_result_detail);
		// 加载自定义标题文件
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		// The title views exist only after setFeatureInt loads custom_back_title, so they are
		// looked up after it.
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("审批事项进度查询");
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing this activity returns to whichever screen opened it.
				finish();
			}
		});

		sqbLinearLayout = (LinearLayout) findViewById(R.id.sqbLinearLayout);
		TextView t1 = new TextView(this);
		t1.setText("我是t1t1t1t1");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are left, top, right, bottom in pixels, so the text sits 10 in from the left and
		// below the container top.
		params.setMargins(10, 10, 0, 0);
		t1.setLayoutParams(params);
		t1.setTextColor(Color.parseColor("#7f7f7f"));
		sqbLinearLayout.addView(t1);

		LinearLayout separate1 = new LinearLayout(this);
		// Full width and 1 pixel high with a background colour, this empty layout draws as a
		// horizontal rule.
		LinearLayout.LayoutParams separate1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		separate1Params.setMargins(10, 10, 10, 0);
		separate1.setLayoutParams(separate1Params);
		separate1.setBackgroundColor(Color.parseColor("#e0e0e0"));
		sqbLinearLayout.addView(separate1);

		TextView t2 = new TextView(this);
		t2.setText("处理方式：录入");
		t2.setTextColor(Color.parseColor("#7f7f7f"));
		LinearLayout.LayoutParams t2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bottom margin of 10 spaces the block from whatever follows the container.
		t2Params.setMargins(10, 10, 0, 10);
		t2.setLayoutParams(t2Params);
		sqbLinearLayout.addView(t2);

		// Same three-view pattern as above, except that the first text also gets a right margin of
		// 10.
		zlcjLinearLayout = (LinearLayout) findViewById(R.id.zlcjLinearLayout);
		TextView t11 = new TextView(this);
		t11.setText("N企业纳税人应提供材料：税务登记证副本原件及复印件");
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(10, 10, 10, 0);
		t11.setLayoutParams(params1);
		t11.setTextColor(Color.parseColor("#7f7f7f"));
		zlcjLinearLayout.addView(t11);

		LinearLayout separate11 = new LinearLayout(this);
		LinearLayout.LayoutParams separate1Params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		separate1Params1.setMargins(10, 10, 10, 0);
		separate11.setLayoutParams(separate1Params1);
		separate11.setBackgroundColor(Color.parseColor("#e0e0e0"));
		zlcjLinearLayout.addView(separate11);

		TextView t21 = new TextView(this);
		t21.setText("处理方式：采集");
		t21.setTextColor(Color.parseColor("#7f7f7f"));
		LinearLayout.LayoutParams t2Params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		t2Params1.setMargins(10, 10, 0, 10);
		t21.setLayoutParams(t2Params1);
		// The last view added closes the second block; nothing is added to either container after
		// onCreate.
		zlcjLinearLayout.addView(t21);

	}
}
