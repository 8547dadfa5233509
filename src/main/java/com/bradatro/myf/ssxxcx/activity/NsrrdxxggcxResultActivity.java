/*
 * Shows a query reply about a taxpayer designated as abnormal, formatted as a public notice.
 * onCreate takes the "title" and "returnXml" extras from the launching intent, which
 * NsrrdxxggcxActivity supplies. It parses the XML into a map with SssxcxXmlParse and fills the
 * content, tax office and date views. The back arrow in the custom title bar closes the screen.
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

public class NsrrdxxggcxResultActivity extends Activity {
	private ImageButton backArrow;
	private TextView titleTextView;
	private TextView contentTextView;
	private TextView swjgTextView;
	private TextView ggrqTextView;
	
	private SssxcxXmlParse sssxcxXmlParse=new SssxcxXmlParse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sssxcx_result);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);
		titleTextView=(TextView)findViewById(R.id.SwdjzTitleTextView);
		contentTextView=(TextView)findViewById(R.id.SwdjzContentTextView);
		swjgTextView=(TextView)findViewById(R.id.SwdjzSwjgTextView);
		ggrqTextView=(TextView)findViewById(R.id.SwdjzGgrqTextView);
		// 查询结果返回按钮
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				NsrrdxxggcxResultActivity.this.finish();
			}
		});
		Bundle bundle = this.getIntent().getExtras();
    	String title=bundle.getString("title");
        String returnXml=bundle.getString("returnXml");
        // When returnXml is empty nothing is parsed, and only the title set at the end changes.
        if(!"".equals(returnXml)){
        	//解析返回数据
        	Map<String, String> returnDataMap = sssxcxXmlParse.parseResultXml(returnXml);
        	String swjg=returnDataMap.get("fzjgmc");
            String ggrq=returnDataMap.get("ggrq");
            String nsrsbh=returnDataMap.get("nsrsbh");
            String nsrmc=returnDataMap.get("nsrmc");
            String fpmc=returnDataMap.get("fpmc");
            String fpdm=returnDataMap.get("fpdm");
            String fphm=returnDataMap.get("fphm");
            String fpfs=returnDataMap.get("fpfs");
            // Here the fp keys carry different data, as the surrounding text labels them: fpmc the
            // representative's name, fpdm the ID number, fphm the business address and fpfs when
            // the taxpayer was designated. Any missing key is concatenated as the text null.
            String ggContent="        "+nsrmc+"（纳税人名称），纳税人识别号"+nsrsbh+"，法定代表人(负责人)或业主姓名"+fpmc+"，居民身份证(其他有效身份证件)号码"+fpdm+"，生产经营地址为"+fphm+"。未按规定申报纳税，经税务机关派员实地查找未果，于"+fpfs+"被认定为非正常户。根据《国家税务总局关于进一步完善税务登记管理有关问题的通知》(国家税务总局公告2011年第21号)的规定，现予以公告。";
        	contentTextView.setText(ggContent);
        	swjgTextView.setText(swjg);
        	// Keeps only the first ten characters of ggrq, so ggrq must be present and at least
        	// ten characters long; otherwise substring throws.
        	ggrqTextView.setText(ggrq.substring(0, 10));
        }
        titleTextView.setText(title);
	}
	
	
	
	/*
	 * 友盟统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
