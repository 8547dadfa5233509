/*
 * Looks up the lost invoice-purchase-book notice for a taxpayer ID, guarded by an image captcha.
 * query validates the ID and captcha, shows progress dialog 1, and on a worker thread calls
 * getWebServiceInvoiceXml, which sends a SOAP request and stores the reply text in
 * returnWebServiceXml. The worker then sends message 0 to handler, which dismisses the dialog and
 * either reports failure, reports no record, or opens FplgbggcxResultActivity with the raw reply
 * XML. returnWebServiceXml is the only value handed from the worker thread to the handler.
 */
package com.bradatro.myf.ssxxcx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.myf.activity.R;
import com.bradatro.myf.util.RandomCode;
import com.bradatro.myf.util.SssxcxXmlParse;
import com.umeng.analytics.MobclickAgent;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * <p>纳税人遗失发票领购簿公告查询</p>
 */
public class FplgbggcxActivity extends Activity {
	
	private ImageButton backArrow;
	private TextView customTitleText;
	private EditText randomEdit;	//验证码输入区
	private EditText nsrsbhEdit;	//纳税人识别号输入区
	private EditText nsrmcEdit;		//纳税人名称输入区
	private ImageView randomCodeIamgeView;	//验证码图片控件
	private RandomCode randomCode;			//生成验证码类
	private Button queryButton;				//查询按钮

	/**
	 * Builds the request XML from the taxpayer ID before the request is sent.
	 */
	private SssxcxXmlParse sssxcxXmlParse = new SssxcxXmlParse();				//税收事宜查询xml解析类

	private ProgressDialog dialog;
	/**
	 * Written by the worker thread and read by handler: null means the request threw, while "" or
	 * "anyType{}" means no matching record.
	 */
	private String returnWebServiceXml = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView for the custom title bar to be
		// allowed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sssxcx_fplgb_query);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		//设置界面标题
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("涉税事项查询");
		//获取验证码和纳税人识别号文本框
		randomEdit = (EditText)findViewById(R.id.SssxcxFplgbCodeEditText);
		nsrsbhEdit = (EditText)findViewById(R.id.SssxcxFplgbNsrsbh);
		
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener(){  
			public void onClick(View v) {
				//隐藏当前的activity画面
				finish();
			}  
		});  
		
		//验证码图片
		randomCodeIamgeView = (ImageView)findViewById(R.id.SssxcxFplgbRandomCode);
		//生成验证码
		randomCodeIamgeView.setImageBitmap(randomCode.getInstance() .createRandomCode());
		//点击验证码图片，重新生成验证码
		randomCodeIamgeView.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				// Tapping the image draws a fresh code, and query always compares against the most
				// recently generated one.
				randomCodeIamgeView.setImageBitmap(randomCode.getInstance().createRandomCode());
			}
		});
		//为查询按钮添加监听事件
		queryButton = (Button)findViewById(R.id.SssxcxFplgbQueryButton);
		queryButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				//查询
				query();
			}
		});
	}
	
	//查询方法
	private void query(){
		//用户输入的验证码
		String inputCode = randomEdit.getText().toString();
		//后台生成的验证码
		String orignalCode = randomCode.getInstance().getGenerateCode();
		//纳税人识别号
		String nsrsbh = nsrsbhEdit.getText().toString();
		
		// Checks run in order: an empty ID is rejected first, then the generated code must equal
		// the typed code exactly (case-sensitive); only when both pass is a request sent, with ""
		// as the second argument to generateSssxcxReqXml.
		if("".equals(nsrsbh)){
			//输入验证
			Toast.makeText(FplgbggcxActivity.this, "纳税人识别号必须录入！", 2000).show();
		}else if(orignalCode.equals(inputCode)){	
			//弹出提示
			showDialog(1);	
			//生成xml请求
			final String requestXml = sssxcxXmlParse.generateSssxcxReqXml(nsrsbh, "");
			//后台线程请求服务器
			new Thread() {
				// Keeps the network call off the main thread; any exception that escapes
				// getWebServiceInvoiceXml sets the result to null so the handler can tell a
				// failure apart from an empty result.
				public void run() {
					try {
						//请求服务器返回信息
						returnWebServiceXml = getWebServiceInvoiceXml(requestXml);
					} catch (Exception e) {
						returnWebServiceXml = null;

					}	
					// The result field is written before this post, and handler then delivers
					// message 0 to handleMessage on the thread that owns handler.
					handler.post(new Runnable() {
						public void run() {		
							//发送处理完消息
							try {		
								handler.sendEmptyMessage(0);	
							} catch (Exception e) {

							}
						}
					});
				}
			}.start();	
		}else{
			//输入验证
			Toast.makeText(FplgbggcxActivity.this, "验证码不正确！", 2000).show();
		}
	}
	
	/* 
	 * 向服务器请求Webservice的返回信息
	 */
	public String getWebServiceInvoiceXml(String sendXml){ 
		// Errors caught inside this method, from the call itself or a SoapFault while reading the
		// response, leave this "" to be returned, which the handler reports as no record; other
		// exceptions propagate to the worker, which sets null.
		String returnXml = "";
		
		// 命名空间   
		String nameSpaces = "HtWebServiceCenter";  
        String methodName = "htWebServiceXmlUsingXml";  
        // 定义请求路径  
        String endPoint = "http://webservice.example/HtWebServiceCenter/services/HtWebServiceCenter";
        SoapObject rpc = new SoapObject(nameSpaces, methodName);   
        // in0 is the business code and in1 the query kind; these two values are what distinguish
        // this request from the other query screen's.
        rpc.addProperty("in0", "04");	//业务编码，查询发票遗失公告
        rpc.addProperty("in1", "fplgb");
        rpc.addProperty("in2",sendXml);	//向Webservice传递开票自定义xml格式数据，封装成参数形式 
		// Builds an AuthenticationToken header with Username and Password child elements, which is
		// attached to the envelope through headerOut below.
		Element [] header = new Element[1];  
		header[0] = new Element().createElement("", "AuthenticationToken");    
		Element username = new Element().createElement("", "Username");    
		username.addChild(Element.TEXT, "user1");    
		header[0].addChild(Element.ELEMENT, username);    
		Element password = new Element().createElement("", "Password");    
		password.addChild(Element.TEXT, "YOUR_PASSWORD");    
		header[0].addChild(Element.ELEMENT, password);    

		// 注意版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.headerOut = header;
		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);		
		HttpTransportSE se = new HttpTransportSE(endPoint);			
		try {
			// A null SOAPAction is sent; call errors are only printed, so execution goes on to
			// read whatever the envelope's body holds.
			se.call(null, envelope);//调用  
		} catch (Exception e) {
			e.printStackTrace();
		}
		//获取response  
		SoapObject bodyIn = (SoapObject) envelope.bodyIn;			
        try {
			// The handler compares this text against "" and "anyType{}" to decide whether a record
			// was found.
			returnXml = envelope.getResponse().toString();
			System.out.println("returnXml: " + returnXml);
		} catch (SoapFault e) {
			e.printStackTrace();
		}
        
		return returnXml;
	}	
	
	//在获取网络数据过程中弹出
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 creates a dialog; the ProgressDialog is also stored in the field so handler
		// can dismiss it. Dialogs created through showDialog are cached by the activity, so this
		// runs once per id.
		Dialog dialog = null;
		switch(id) {
		case 1: 
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("查询中...请稍等");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(true);
			dialog = this.dialog;
			break;
		}
		return dialog;
	}	
	
	//handle对象接收消息后，根据returnWebServiceXml，弹出Activity
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// dialog is assigned when query calls showDialog(1), which happens before the worker
			// thread starts.
			dialog.dismiss();
			
			//判断查询结果是否有效
			//当输入条件，在数据库中没有查处相应记录，则返回的是xml，其中无内容
			if (returnWebServiceXml == null) {
				//请求失败（网络或服务异常）
				Toast.makeText(FplgbggcxActivity.this, "发生异常,数据查询失败", 2500).show();
			} else if(!"".equals(returnWebServiceXml) && !"anyType{}".equals(returnWebServiceXml)){
				// A non-empty reply other than "anyType{}" is forwarded unparsed under
				// "returnXml", together with the display title.
				Intent intent=new Intent();
				intent.setClass(FplgbggcxActivity.this, FplgbggcxResultActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("title", "纳税人遗失发票领购簿公告");	
				bundle.putString("returnXml", returnWebServiceXml);
				intent.putExtras(bundle);
				//切换Activity
				startActivity(intent);		
			}else{
				//输入条件，在数据库中没有查处相应记录
				Toast.makeText(FplgbggcxActivity.this, "没有查找到该企业信息！", 2500).show();
			}					
		}
	};
	
	@Override
	public void onResume() {
		// Analytics session tracking is paired: resume here, pause in onPause.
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
