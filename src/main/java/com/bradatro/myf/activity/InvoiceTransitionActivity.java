/*
 * Opens the URL given in the intent extra "url" inside a WebView that has JavaScript, DOM storage
 * and zoom turned on. Every link the page follows loads in the same WebView, and JavaScript alerts
 * are shown as native dialogs. A progress dialog covers a fixed two-second wait on a background
 * thread, after which handler dismisses it on the main thread.
 */
package com.bradatro.myf.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InvoiceTransitionActivity extends Activity{
	private WebView InvoiceTransitionWebView;

@SuppressLint("SetJavaScriptEnabled")
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.invoice_transition);
	
	InvoiceTransitionWebView = (WebView)findViewById(R.id.InvoiceTransitionWebView);
	InvoiceTransitionWebView.getSettings().setJavaScriptEnabled(true);
	InvoiceTransitionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	InvoiceTransitionWebView.getSettings().setDomStorageEnabled(true);
	InvoiceTransitionWebView.getSettings().setBuiltInZoomControls(true);
	InvoiceTransitionWebView.getSettings().setUseWideViewPort(true);
	// 100 sets the initial scale to 100 percent, in combination with the wide viewport.
	InvoiceTransitionWebView.setInitialScale(100);
	
	InvoiceTransitionWebView.setWebViewClient(new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			
			return true;
		}
		
	});
	
	InvoiceTransitionWebView.setWebChromeClient(new WebChromeClient(){

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The dialog can't be cancelled, so the user must press "ok", which calls
			// result.confirm() and lets the page's script continue. Returning true tells the
			// WebView that the app has handled the alert.
			AlertDialog.Builder dialog = new AlertDialog.Builder(InvoiceTransitionActivity.this).setTitle("提示").setMessage(message).setPositiveButton("ok",new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
					
				}
				});
			dialog.setCancelable(false);
			dialog.create();
			dialog.show();
			
			return true;
		}	
	});
	
	showDialog(1);
	new Thread(){
		public void run(){
			try{
				// If there are no extras, the resulting exception is caught, and the dialog is
				// still dismissed below.
				String url = InvoiceTransitionActivity.this.getIntent().getExtras().getString("url");
				InvoiceTransitionWebView.loadUrl(url);
				// A fixed wait that is not tied to the page finishing loading.
				sleep(2000);
			}catch(Exception e){
			}
			handler.post(new Runnable(){
				public void run() {
					try{
						handler.sendEmptyMessage(0);
					} catch(Exception e){}
				}
			});
		}
	}.start();
}

private ProgressDialog dialog;
@SuppressWarnings("deprecation")
@Override
protected Dialog onCreateDialog(int id){
	Dialog dialog = null;
	switch(id){
	case 1:
		dialog = InvoiceTransitionActivity.this.dialog = new ProgressDialog(this);
		this.dialog.setMessage("正在处理,请稍后...");
		this.dialog.setIndeterminate(true);
		this.dialog.setCancelable(true);
		break;
	}
	return dialog;
}

/**
 * Dismisses the dialog created by showDialog(1); the message content is ignored.
 */
private Handler handler = new Handler(){
	public void handleMessage(Message msg){
		InvoiceTransitionActivity.this.dialog.dismiss();
	}
};
}
