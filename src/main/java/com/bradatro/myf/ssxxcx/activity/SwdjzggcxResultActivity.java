/*
 * Shows a record found by SwdjzggcxActivity as an announcement. It reads the "title" and
 * "returnXml" extras that the query screen's handler put in the intent, parses the XML into a map
 * with SssxcxXmlParse, and builds the paragraph from "nsrmc", "nsrsbh", "swdjzmc", "yxqq", "yxqz"
 * and "fzjgmc". The back arrow finishes the screen.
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

public class SwdjzggcxResultActivity extends Activity {
    
    private TextView titleTextView;
    private TextView contentTextView;
    private TextView swjgTextView;
    private TextView ggrqTextView;
    private ImageButton backArrow;
	private SssxcxXmlParse sssxcxXmlParse = new SssxcxXmlParse();
	
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title is requested before the content view is set, and setFeatureInt follows
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sssxcx_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);
		
		titleTextView = (TextView)findViewById(R.id.SwdjzTitleTextView);
		contentTextView = (TextView)findViewById(R.id.SwdjzContentTextView);
		swjgTextView = (TextView)findViewById(R.id.SwdjzSwjgTextView);
		ggrqTextView = (TextView)findViewById(R.id.SwdjzGgrqTextView);
		
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
        backArrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
           	finish();
            }
        });
        
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("title");
		String returnXml = bundle.getString("returnXml");
		
		// SwdjzggcxActivity filters out empty and "anyType{}" replies before starting this screen,
		// so this branch is taken when launched from there.
		if(!"".equals(returnXml)){
			Map<String, String> returnDataMap = sssxcxXmlParse.parseResultXml(returnXml);
			String swjg = returnDataMap.get("fzjgmc");
			String ggrq = returnDataMap.get("ggrq");
			String nsrsbh = returnDataMap.get("nsrsbh");
			String nsrmc = returnDataMap.get("nsrmc");
			String swdjzmc = returnDataMap.get("swdjzmc");
			String yxqq = returnDataMap.get("yxqq");
			String yxqz = returnDataMap.get("yxqz");
			
			// "fzjgmc" fills both this sentence and the authority view. Any key absent from the
			// map prints as "null".
			String ggContent = "        " + nsrmc + "（纳税人名称），纳税人识别号" + nsrsbh + "，遗失税务登记证件" + swdjzmc
					+ "，税务登记证件有效期" + yxqq + "至" + yxqz + "，发证机关" + swjg + 
					"。根据《税务登记管理办法》（国家税务总局第7号令）的规定，现予以公告作废。";
			contentTextView.setText(ggContent);
			swjgTextView.setText(swjg);
			// Keeps the first ten characters of "ggrq", so that value must exist and be at least
			// ten characters long.
			ggrqTextView.setText(ggrq.substring(0, 10));
		}
		
		// The title is set regardless of whether XML was parsed.
		titleTextView.setText(title);
	}
    
    public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
    public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
