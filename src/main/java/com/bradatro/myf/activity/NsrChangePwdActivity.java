/*
 * Changes the taxpayer's password, on a screen titled "修改密码". A tap on the confirm button runs
 * changePassword, which disables the button and calls checkInput. That check requires all three
 * fields, a current password equal to the one cached in ApplicationParemeter, and matching new
 * entries. On success, a worker thread sends the taxpayer number and new password to the
 * "wsbsChangePwd" service and signals handler. The handler reads the JSON field "changeResult":
 * "0" updates the cached password and offers a return to TaxMainActivity, and "1" shows an error
 * dialog.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bradatro.myf.application.ApplicationParemeter;
import com.bradatro.myf.util.KsoapUtil;
import com.bradatro.myf.util.LoginXmlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 纳税人办税密码修改
 */
public class NsrChangePwdActivity extends Activity {
	private EditText originPwd; //初始密码
	private EditText newFirstPwd; //新密码
	private EditText newSecondPwd; //确认密码
	private TextView customTitleText;
	private ImageButton backArrow;
	private TextView tipMsgTextView;  //如果有提示消息
	private Button confirmButton;  //确定修改密码
	
	private ProgressDialog dialog;
	private ApplicationParemeter ap;
	private LoginXmlParse loginXmlParse = new LoginXmlParse();
	private KsoapUtil ksoapUtil = new KsoapUtil();
	/**
	 * Written by the worker thread and read by handler on the main thread.
	 */
	private String returnWebServiceXml;
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsr_change_pwd);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("修改密码");
		
		ap = (ApplicationParemeter)getApplication();	
		originPwd = (EditText)findViewById(R.id.NsrChangePwd_CurrPwd);
		newFirstPwd = (EditText)findViewById(R.id.NsrChangePwd_First);
		newSecondPwd = (EditText)findViewById(R.id.NsrChangePwd_Second);
		tipMsgTextView = (TextView)findViewById(R.id.NsrChangePwd_TipMsg);
		confirmButton = (Button)findViewById(R.id.NsrChangePwd_Button);
		confirmButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				changePassword();
				
			}
			
		});
		
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				NsrChangePwdActivity.this.finish();
				
			}
			
		});
	}
	
	/**
	 * 检查输入
	 * @return 输入是否有效
	 */
	private boolean checkInput(){
		// The checks run in order and stop at the first failure. Each failure writes its message
		// and enables the button again, which changePassword disabled before calling this.
		boolean returnflag = false;
		String originPwdStr = originPwd.getText().toString();
		String newPwdFirstStr = newFirstPwd.getText().toString();
		String newPwdSecondStr = newSecondPwd.getText().toString();
		if("".equals(originPwdStr)){
			tipMsgTextView.setText("初始密码不能为空！");
			confirmButton.setEnabled(true);
		}else if("".equals(newPwdFirstStr)){
			tipMsgTextView.setText("新密码不能为空！");
			confirmButton.setEnabled(true);
		}else if("".equals(newPwdSecondStr)){
			tipMsgTextView.setText("确认密码不能为空！");
			confirmButton.setEnabled(true);
		}else if(!ap.getNsrPassword().equals(originPwdStr)){
			tipMsgTextView.setText("初始密码不正确！");
			confirmButton.setEnabled(true);
		}else if(!newPwdFirstStr.equals(newPwdSecondStr)){
			tipMsgTextView.setText("两次密码输入不一致！");
			confirmButton.setEnabled(true);
		}else{
			returnflag = true;
		}
		
		return returnflag;
	}
	
	/**
	   * 修改密码
	   */
	private void changePassword(){
		// Clears the previous message and blocks repeat taps while this submission is handled.
		tipMsgTextView.setText("");
		confirmButton.setEnabled(false);
		if(checkInput()){
			showDialog(1);
			new Thread(){
				public void run(){
					try{
						// The new password is read again from the field on this thread; checkInput
						// has already confirmed that both entries match.
						ap = (ApplicationParemeter)getApplication();
					    String nsrsbh = ap.getNsrsbh();
					    String newPwdFirstStr = newFirstPwd.getText().toString();
					    // The service arguments are the taxpayer number first, then the new
					    // password.
					    List changePwdList = new ArrayList();
					    changePwdList.add(nsrsbh);
					    changePwdList.add(newPwdFirstStr);
					    
					    returnWebServiceXml = ksoapUtil.getWebServiceXml("wsbsChangePwd", changePwdList);
					}catch(Exception e){}
					
					handler.post(new Runnable(){
						public void run(){
							try{
								handler.sendEmptyMessage(0);
							}catch(Exception e){}
						}
					});
				}
			}.start();
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
		   	dialog.dismiss();
		   	String changeResult = "";
		   	// An empty string or "anyType{}" counts as no reply, and then no result dialog is
		   	// shown.
		   	if(!"".equals(returnWebServiceXml) && !"anyType{}".equals(returnWebServiceXml)){
		   		try {
					// If the JSON can't be parsed, changeResult stays "", so neither branch below
					// runs.
					changeResult = new JSONObject(returnWebServiceXml).getString("changeResult");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		   		if("0".equals(changeResult)){
		   			// The cache is updated so that a later checkInput on this screen compares
		   			// against the new password.
		   			ap.setNsrPassword(newFirstPwd.getText().toString());
		   			new AlertDialog.Builder(NsrChangePwdActivity.this).setTitle("提示").setMessage(R.string.nsrchangepwd_succeed).setPositiveButton("确定", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Closes this screen and opens TaxMainActivity once the user confirms.
							NsrChangePwdActivity.this.finish();
							startActivity(new Intent(NsrChangePwdActivity.this,
									TaxMainActivity.class));
							
						}
		   				
		   			}).show();
		   		}else if("1".equals(changeResult)){
		   			// The button only closes the dialog, so the user can retry. Results other than
		   			// "0" and "1" show nothing.
		   			new AlertDialog.Builder(NsrChangePwdActivity.this).setTitle("提示").setMessage(R.string.nsrchangepwd_error).setPositiveButton("确定", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
		   				
		   			}).show();
		   		}
		   	}
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id){
		// Only id 1 is built, and it is stored in the dialog field that handler dismisses. Any
		// other id returns null.
		Dialog dialog = null;
		switch(id){
		case 1:
			dialog=this.dialog=new ProgressDialog(this);
			this.dialog.setMessage("提交中...请稍后");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(true);
			;break;
		}
		return dialog;
	}
}
