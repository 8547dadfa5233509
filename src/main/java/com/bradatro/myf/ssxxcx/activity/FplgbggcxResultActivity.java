/*
 * Shows one lost invoice-purchase-book notice built from the raw reply XML in the "returnXml"
 * extra, plus the heading from the "title" extra. parseResultXml turns the XML into a key map; the
 * taxpayer name, ID, book name and code are composed into the notice text, and the issuing office
 * and notice date are shown separately.
 */
package com.bradatro.myf.ssxxcx.activity;

import android.app.Activity;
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

/**
 * <p>纳税人遗失发票领购簿公告查询结果</p>
 */
public class FplgbggcxResultActivity extends Activity {
	
	private ImageButton backArrow;
	private TextView titleTextView;			//查询项目名称
	private TextView contentTextView;		//查询内容
	private TextView swjgTextView;			//负责机关
	private TextView ggrqTextView;			//公告日期
	
	private SssxcxXmlParse sssxcxXmlParse = new SssxcxXmlParse();				//税收事宜查询xml解析类



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sssxcx_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		
		titleTextView = (TextView)findViewById(R.id.SwdjzTitleTextView);
		contentTextView = (TextView)findViewById(R.id.SwdjzContentTextView);
		swjgTextView = (TextView)findViewById(R.id.SwdjzSwjgTextView);
		ggrqTextView = (TextView)findViewById(R.id.SwdjzGgrqTextView);
		    
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener(){  
			public void onClick(View v) {
				//隐藏当前的activity画面
				finish();
			}  
		});  

		
		//根据上一个activity传入的信息判断显示各基础信息
		Bundle bundle = getIntent().getExtras(); 
		//获取Activity中传递过来的参数
		String title = bundle.getString("title");
		// The parse block below is skipped only when this is exactly the empty string; the title
		// is set in either case.
		String returnXml = bundle.getString("returnXml");
		//生成xml解析
		if(!"".equals(returnXml)){
			// Keys are looked up by name; a key that is absent gives null, and string
			// concatenation renders that as the text "null" in the notice.
			Map<String,String> returnDataMap = sssxcxXmlParse.parseResultXml(returnXml);
			String swjg = returnDataMap.get("fzjgmc");
			String ggrq = returnDataMap.get("ggrq");
			
			//纳税人识别号、纳税人名称
			String nsrsbh = returnDataMap.get("nsrsbh");
			String nsrmc = returnDataMap.get("nsrmc");
			//发票名称、发票代码、发票号码
			String fpmc = returnDataMap.get("fpmc");
			String fpdm = returnDataMap.get("fpdm");
			String fphm = returnDataMap.get("fphm");
			//发票份数
			String fpfs = returnDataMap.get("fpfs");
			
			//公告内容
			String content = "        "+nsrmc + "（纳税人名称），纳税人识别号"+ nsrsbh +"，遗失发票领购薄名称"+ fpmc + "，遗失发票领购薄代码："+ fpdm + "。根据《中国人民共和国发票管理办法》（国家税务总局第25号令）规定，现予以公告，声明作废。";
			
			contentTextView.setText(content);
			// The notice date below keeps only its first 10 characters, so ggrq must be at least
			// that long.
			swjgTextView.setText(swjg);
	
			//只取日期
			ggrqTextView.setText(ggrq.substring(0,10));
		}	
		
		// Set after the parse block so the heading appears even when nothing was parsed.
		titleTextView.setText(title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟计数统计代码
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟计数统计代码
		MobclickAgent.onPause(this);
	}
}
