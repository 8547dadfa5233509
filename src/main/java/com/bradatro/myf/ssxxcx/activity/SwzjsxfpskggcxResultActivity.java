/*
 * Shows the result screen for one taxpayer query using the custom back title bar. The title comes
 * straight from the launching intent's "title" extra. The "returnXml" extra is passed through
 * SssxcxXmlParse.parseResultXml, which flattens the returnData children into a map. Selected
 * entries from that map are placed into a fixed announcement text and into the office and date
 * fields. The analytics agent is told about each resume and pause.
 */
package com.bradatro.myf.ssxxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bradatro.myf.activity.R;
import com.bradatro.myf.util.SssxcxXmlParse;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class SwzjsxfpskggcxResultActivity extends Activity {

	/**
	 * Holds no state between calls, so one instance per activity is enough for the single parse
	 * done in onCreate.
	 */
	private SssxcxXmlParse sssxcxXmlParse = new SssxcxXmlParse();
	
	private TextView titleTextView;
	private TextView contentTextView;
	private TextView swjgTextView;
	private TextView ggrqTextView;
	private ImageButton backArrow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before super.onCreate and setContentView, or
		// the window rejects it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sssxcx_result);
		
		// Swapping in the custom title layout works only after setContentView has installed the
		// content.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		titleTextView = (TextView) this.findViewById(R.id.SwdjzTitleTextView);
		contentTextView = (TextView) this.findViewById(R.id.SwdjzContentTextView);
		swjgTextView = (TextView) this.findViewById(R.id.SwdjzSwjgTextView);
		ggrqTextView = (TextView) this.findViewById(R.id.SwdjzGgrqTextView);
		backArrow = (ImageButton) this.findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SwzjsxfpskggcxResultActivity.this.finish();
				
			}
		});
		Intent intent = super.getIntent();
		Bundle bundle = intent.getExtras();
		String title = bundle.getString("title");
		String returnXml = bundle.getString("returnXml");
		
		// When the extra is the empty string, the content, office and date views keep their layout
		// defaults and only the title is set.
		if(!"".equals(returnXml)){
			Map<String, String> returnDataMap = sssxcxXmlParse.parseResultXml(returnXml);
			String swjg = returnDataMap.get("fzjgmc");
			String ggrq = returnDataMap.get("ggrq");
			String nsrsbh = returnDataMap.get("nsrsbh");
			String nsrmc = returnDataMap.get("nsrmc");
			String fpmc = returnDataMap.get("fpmc");
			String fpdm = returnDataMap.get("fpdm");
			String fphm = returnDataMap.get("fphm");
			String fpfs = returnDataMap.get("fpfs");
			
			String ggContent = "        "+
			nsrmc+"（纳税人名称），"+
			"纳税人识别号"+nsrsbh+"，"+
			"法定代表人(负责人)或业主姓名"+fpmc+
			"，居民身份证(其他有效身份证件)号码"+fpdm+"，生产经营地址为。被列入非正常户超过三个月，根据《税务登记管理办法》"+
			"(国家税务总局第7号令)的规定，现予以公告如下："+
			"\n一、其税务登记证件失效， "+
			"税务登记证件名称为税务登记证件号码为，税务登记证件名称为，税务登记证件号码为。"+
			"\n二、其发票购领簿失效，发票购领簿名称为，购领簿号码为。"+
			"\n三、其已购领未验旧发票失控， "+
			"发票名称为，发票号码为。发票名称为，发票号码为";
			contentTextView.setText(ggContent);

			swjgTextView.setText(swjg);
			// Keeps the first 10 characters, so ggrq must be at least 10 characters long or
			// substring throws.
			ggrqTextView.setText(ggrq.substring(0, 10));
		}
		
		titleTextView.setText(title);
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
