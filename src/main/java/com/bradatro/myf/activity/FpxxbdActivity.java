/*
 * Shows a menu of eight buttons, each of which opens a separate invoice comparison query screen
 * through an explicit intent with no extras. The back arrow in the custom title closes this
 * screen. onResume and onPause report the screen's visibility to the analytics agent.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class FpxxbdActivity extends Activity {

	private TextView customTitleText; //定制标题
	private ImageButton backArrow;
	
	//定义按钮
	protected Button jdptfpButton;
	protected Button tysgfpButton;
	protected Button defpButton;
	protected Button xtfpButton;
	protected Button zzsptfpButton;
	protected Button zzszyfpButton;
	protected Button hwysyzzszyfpButton;
	protected Button skjdcxstyfpButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView, as in the other
		// screens that use custom_back_title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fpxxbd);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		
		//设置标题
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("发票信息比对查询");
		//返回按钮
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			  finish();	
			}	
		});
		
		//绑定按钮事件
		bindButtonListener();
	}
	
	/**
	 * 绑定按钮事件
	 */
	private void bindButtonListener(){
		//绑定
		jdptfpButton = (Button)findViewById(R.id.jdptfpButton);
		tysgfpButton = (Button)findViewById(R.id.tysgfpButton);
		defpButton = (Button)findViewById(R.id.defpButton);
		xtfpButton = (Button)findViewById(R.id.xtfpButton);
		zzsptfpButton = (Button)findViewById(R.id.zzsptfpButton);
		zzszyfpButton = (Button)findViewById(R.id.zzszyfpButton);
		hwysyzzszyfpButton = (Button)findViewById(R.id.hwysyzzszyfpButton);
		skjdcxstyfpButton = (Button)findViewById(R.id.skjdcxstyfpButton);
		
		//触发
		jdptfpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(FpxxbdActivity.this,FpxxbdJdptfpActivity.class));
			}
		});
		
		//触发
		tysgfpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(FpxxbdActivity.this,FpxxbdTysgfpActivity.class));
			}
		});
		
		//触发
		defpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(FpxxbdActivity.this,FpxxbdDefpActivity.class));
			}
		});
		
		//触发
		xtfpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(FpxxbdActivity.this,FpxxbdXtfpActivity.class));
			}
		});
		
		//触发
		zzsptfpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(FpxxbdActivity.this,FpxxbdZzsfpActivity.class));
			}
		});
		
		//触发
		zzszyfpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(FpxxbdActivity.this,FpxxbdZzszyfpActivity.class));
			}
		});
		
		//触发
		hwysyzzszyfpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(FpxxbdActivity.this,FpxxbdHwysyzzszyfpActivity.class));
			}
		});
				
		//触发
		skjdcxstyfpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(FpxxbdActivity.this,FpxxbdSkjdcxstyfpActivity.class));
			}
		});
	}
	
	public void onResume(){
		// MobclickAgent.onResume here is paired with MobclickAgent.onPause below, so the analytics
		// agent can track when this screen is in the foreground.
		super.onResume();
		//支持友盟
	    MobclickAgent.onResume(this);
	}
	public void onPause(){
		super.onPause();
		//支持友盟
	    MobclickAgent.onPause(this);
	}
}
