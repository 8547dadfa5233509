/*
 * Shows one record, passed as the detailList string-list extra, in seven text views; the back
 * arrow closes the screen. The list's index order must match the order BsfwSssxcxActivity builds
 * it in.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bradatro.myf.application.ApplicationParemeter;

import java.util.ArrayList;

/**
 * 涉税事项详细信息
 */
public class BsfwSssxcxDetailActivity extends Activity {

	private TextView businessmcText;
	private TextView sqsxText;
	private TextView sqsjText;
	private TextView sqztText;
	private TextView spztText;
	private TextView szksText;
	private TextView clryText;
	private ImageButton backArrow;
	private TextView customTitleTextView; 				//自定义标题
	private ApplicationParemeter ap;

	// 活动第一次被创建的时候被调用,开始加载。。。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 													//是否自定义标题栏
		setContentView(R.layout.bsfw_sssxcx_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);							 	//绑定自定义的标题
		

		customTitleTextView = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleTextView.setText("涉税事项详细信息");

		businessmcText = (TextView) findViewById(R.id.sssxDetailbussinessmc);
		sqsxText = (TextView) findViewById(R.id.sssxDetailSqsx);
		sqsjText = (TextView) findViewById(R.id.sssxDetailSqsj);
		sqztText = (TextView) findViewById(R.id.sssxDetailSqzt);
		spztText = (TextView) findViewById(R.id.sssxDetailSpzt);
		szksText = (TextView) findViewById(R.id.sssxDetailSzks);
		clryText = (TextView) findViewById(R.id.sssxDetailclry);
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		//返回箭头事件
        backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BsfwSssxcxDetailActivity.this.finish();
			}
		});
		// Runs after every text view is bound, since it writes into all seven.
		setDetailMsg();

		ap = (ApplicationParemeter) getApplication();
		ap.addActivity(this); // 添加进Activity链表管理
	}
	
	//赋值
	private void setDetailMsg(){
		// getExtras is expected to be present because the list screen always puts the bundle on
		// its intent.
		ArrayList<String> detailList = getIntent().getExtras().getStringArrayList("detailList");
		// A missing list leaves every field with its layout text; a present list must hold at
		// least seven items.
		if(detailList!=null){
			businessmcText.setText(detailList.get(0));
			sqsxText.setText(detailList.get(1));
			sqsjText.setText(detailList.get(2));
			sqztText.setText(detailList.get(3));
			// Indexes 4 to 6 carry ztdm, ksdm and zgswrydm from the JSON record.
			spztText.setText(detailList.get(4));
			szksText.setText(detailList.get(5));
			clryText.setText(detailList.get(6));
		}
	}
}
