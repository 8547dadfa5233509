/*
 * Shows a query result passed as a JSON string in the launching Intent's "result" extra. When
 * returnCode is "00", the sbbContent field is passed through ZipUtils.unzip and the returned text
 * is loaded as HTML into the WebView. Otherwise a dialog shows returnMessage and closes the screen
 * when confirmed. The back arrow also finishes the activity.
 */
package com.bradatro.gtsb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.bradatro.gtsb.activity.tools.ZipUtils;
import com.bradatro.gtsb.activity.ui.AlertDialogCustom;
import com.bradatro.myf.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaXunDetailActivity extends Activity {
	private ImageButton backArrow;
	private WebView chaxundetailWeb;
	
	private Context context;
	LayoutInflater inflater;
	private String result;
	private String returnHtml;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		inflater = LayoutInflater.from(this);
		
		context = this;
		setContentView(R.layout.gtsb_chaxun_detail2);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Bundle extras = getIntent().getExtras();
		result = extras.getString("result");
		
		
		chaxundetailWeb = (WebView) findViewById(R.id.chaxundetailWeb);
        try {
			JSONObject jsonResult = new JSONObject(result);
			
			// optString yields an empty string for a missing key, so a response without returnCode
			// takes the dialog branch.
			if (jsonResult.optString("returnCode").equals("00")) {
				 // the page content arrives compressed
				 String sbbContent = jsonResult.optString("sbbContent");
				 returnHtml = ZipUtils.unzip(sbbContent);
			} else {
				final AlertDialogCustom dialog = new AlertDialogCustom(this);
		        dialog.show();
		        dialog.setTitle("提示");
		        dialog.setMessage(jsonResult.optString("returnMessage"));
		        dialog.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
		            @Override
		            public void onOKClick() {
		            	finish();
		            }
		        });
				
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged; execution continues to the loadData call below.
			e.printStackTrace();
		}
        // Runs on every path, including the dialog branch and after a parse failure.
        chaxundetailWeb.loadData(returnHtml, "text/html", "utf-8");
	}
    
	
}
