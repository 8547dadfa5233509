/*
 * Displays a web page whose address and title text come from the launching intent's extras, in a
 * WebView with JavaScript and zoom controls on and caching off, while a progress dialog is shown
 * briefly. onCreate calls showDialog(1), and onCreateDialog builds that dialog and stores it in
 * the dialog field. The handler later dismisses the same dialog when its message arrives. onResume
 * and onPause forward to MobclickAgent.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class CommonNewsContentActivity extends Activity{
	// 自定义抬头
	private TextView customTitleText;// 自定义抬头文字
	private ImageButton backArrow;// 向左的箭头
	private WebView webView;
	
	private ProgressDialog dialog;

	/**
	 * Created during construction, so it is bound to the main thread's looper. It dismisses the
	 * dialog on any message, so the dialog field must already be set by showDialog(1).
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content_common);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);

		// 自定义标题处理
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 返回上级
				finish();
			}
		});
		
		webView = (WebView)findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        
        // Wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // On first use for id 1, showDialog calls onCreateDialog, which fills the dialog field
        // before the handler needs it.
        showDialog(1);
        
        // The launching intent must carry "customTitle" and "url" extras; with no extras,
        // getExtras returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        String customTitle = bundle.getString("customTitle");
        String url = bundle.getString("url");
        
        customTitleText.setText(customTitle);
        webView.loadUrl(url);
        
        // The runnable, and then its message, wait in the main-thread queue until onCreate
        // returns, so the dialog closes soon after loading starts, whether or not the page has
        // finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        });
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
 
        switch (id) {
            case 1:
                dialog = new ProgressDialog(this);
                dialog.setMessage("正在处理,请稍后...");
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                return dialog;
            default:
        }
        // Any id other than 1 gets no dialog.
        return null;
    }
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
