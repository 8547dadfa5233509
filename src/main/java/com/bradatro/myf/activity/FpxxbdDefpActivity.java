/*
 * Screen for one invoice type that reads three text fields and a typed captcha, checks them
 * locally, sends them to a SOAP web service and opens InvoiceComparisonActivity with the reply.
 * queryDefp checks the input, fills invoiceParcelable, builds the request XML with
 * InvoiceXmlParse, shows dialog 1 and starts a worker thread. That thread stores the reply in
 * returnWebServiceXml, using an empty string for any failure, and hands control back to handler on
 * the main thread. handler then dismisses the dialog and either starts the comparison screen or
 * shows a toast.
 */
package com.bradatro.myf.activity;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.myf.po.InvoiceParcelable;
import com.bradatro.myf.util.InvoiceXmlParse;
import com.bradatro.myf.util.RandomCode;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class FpxxbdDefpActivity extends Activity {
	
	// 声明定额发票界面Widget对象
	private EditText defpFpdm;
	private EditText defpFphm;
	private EditText defpNsrsbh;
	
	private Spinner pmjeSpinner;
	private String[] stringArray;
	private ArrayAdapter<String> adapter;
	
	private ImageButton backArrow;
	
	private TextView customTitleText;
	private ImageView randomCodeIamgeView;
	private EditText editText;
	private Button queryButton;
	
	private RandomCode randomCode;
	
	/**
	 * Written by the worker thread and read by handleMessage; "" is the only failure signal it
	 * checks.
	 */
	private String returnWebServiceXml=""; // 用于存放返回的xml报文
	private InvoiceXmlParse invoiceXmlParse = new InvoiceXmlParse();  // 解析xml
	private ProgressDialog dialog;
	
	// 创建一个 InvoiceParcelable 实例
	private InvoiceParcelable invoiceParcelable = new InvoiceParcelable();
	
	/**
	 * Built on the main thread with the activity, so handleMessage runs on the UI thread; it needs
	 * the dialog field already set by onCreateDialog(1).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();  
			// Any non-empty reply is forwarded without inspection; only "" from a failed or
			// throwing call leads to the timeout toast.
			if(!returnWebServiceXml.equals("")) {
				
				Intent intent = new Intent(FpxxbdDefpActivity.this, InvoiceComparisonActivity.class);
				
				Bundle bundle = new Bundle();
				// Both extras go in one Bundle, so every invoiceParcelable setter in queryDefp
				// must have run before this message arrives.
				bundle.putParcelable("invoiceParcelable", invoiceParcelable);
				bundle.putString("returnXml", returnWebServiceXml);
				intent.putExtras(bundle);  
				
				startActivity(intent);
				
			}else {
				Toast.makeText(FpxxbdDefpActivity.this, "数据请求超时！请稍后再试！", 2000).show();
			}
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Custom title features must be requested before setContentView; setFeatureInt below can
		// only install custom_back_title after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpxxdb_defp);
		
		// 标题文字按钮控件
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("定额发票");
		
		defpFpdm = (EditText)findViewById(R.id.DeFpdmEditText);
		defpFphm = (EditText)findViewById(R.id.DeFphmEditText);
		defpNsrsbh= (EditText)findViewById(R.id.DefpKpfshEditText);
		
		pmjeSpinner = (Spinner)findViewById(R.id.DefpSpinner);
		stringArray = getResources().getStringArray(R.array.defp_pmje);
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, stringArray);
		pmjeSpinner.setAdapter(adapter);
        
        // 返回按钮
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FpxxbdDefpActivity.this.finish(); 
			}
		});
		
		// 随机验证码
		randomCodeIamgeView = (ImageView)findViewById(R.id.fpxxbdDefpRandomCode);
		// queryDefp compares the typed text with RandomCode.getInstance().getGenerateCode(), read
		// from the same singleton at the moment of the query.
		randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
		
		randomCodeIamgeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
			}
		});
		
		// 验证码编辑框
		editText = (EditText)findViewById(R.id.DefpCodeEditText);
		
		// 发票查询按钮
		queryButton = (Button)findViewById(R.id.DefpQueryButton);
		queryButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				queryDefp(); // 定额发票发票比对
			}
		});
	    
	}
	
	/**
	 * 定额发票发票比对方法
	 */
	private void queryDefp() {
		// Inputs are read at click time; checks run in a fixed order and stop at the first
		// failure, which shows one toast and sends nothing.
		String inputCode = editText.getText().toString();
		String orignalCode = RandomCode.getInstance().getGenerateCode();
		String fpdm = defpFpdm.getText().toString(); 
		String fphm = defpFphm.getText().toString();
		String nsrsbh = defpNsrsbh.getText().toString();
		if(fpdm.equals("")) {
			Toast.makeText(FpxxbdDefpActivity.this, "发票代码不能为空！", 2000).show();
		}else if(fphm.equals("")) {
			Toast.makeText(FpxxbdDefpActivity.this, "发票号码不能为空！", 2000).show();
		}else if(nsrsbh.equals("")) {
			Toast.makeText(FpxxbdDefpActivity.this, "开票方税号不能为空！", 2000).show();
		}else {
			// The class matches any run of characters other than digits, x and X. For example
			// "12A" is rejected and "12X" passes; length is not checked.
			String reg = "[^0-9xX]+";
	        Pattern pattern = Pattern.compile(reg);
	        Matcher matcher = pattern.matcher(nsrsbh);
	        // If such a character is found the query stops; otherwise the captcha must equal the
	        // generated code exactly (case-sensitive String.equals) before anything is sent.
	        if(matcher.find()) {
	        	Toast.makeText(FpxxbdDefpActivity.this, "请输入正确的开票方税号！", 2000).show();
	        }else if(orignalCode.equals(inputCode)) {
	        	// 封装发票参数到Map中
	    		Map<String, String> map = new HashMap<String, String>();
	    		// The map is handed to invoiceXmlParse.getJdptfpXml to build the request body.
	    		map.put("fpdm", fpdm);
	    		map.put("fphm", fphm);
	    		map.put("nsrsbh", nsrsbh);
	    		
	    		// 传递参数至 InvoiceComparisonActivity 的 InvoiceParcelable
	    		invoiceParcelable.setInvoiceType("defp");
	    		// invoiceParcelable is one field reused for every query; these setters overwrite
	    		// it with the type tag defp and the checked values.
	    		invoiceParcelable.setFpdm(fpdm);
	    		invoiceParcelable.setFphm(fphm);
	    		invoiceParcelable.setNsrsbh(nsrsbh);
	    		
				final String sendXml = invoiceXmlParse.getJdptfpXml(map);
				// The first showDialog(1) calls onCreateDialog(1), which sets the dialog field
				// that handler later dismisses.
				showDialog(1);  //显示一个进度条
				
				// The SOAP call runs off the main thread because Android does not allow network
				// I/O on the UI thread.
				new Thread() {
					public void run() {
						try { 
	            			returnWebServiceXml = getWebServiceInvoiceXml(sendXml);
						}catch (Exception e) {
							// Any exception leaves "", which handleMessage reports as a timeout.
							returnWebServiceXml = "";
						}
						// post runs this on the main thread, which then queues message 0;
						// handleMessage ignores msg, so the what value has no effect.
						handler.post(new Runnable() {
							@Override
							public void run() {
                                try {
                                	handler.sendEmptyMessage(0);
								}catch (Exception e) {
								}
							}
						});
					}
				}.start();
			}else {
				Toast.makeText(FpxxbdDefpActivity.this, "验证码不正确！", 2000).show();
			}
		}
		
	}
	
	/**
	 * 获取webservice返回来的xml报文
	 */
	public String getWebServiceInvoiceXml(String sendXml) {
		
		// Stays "" when the SOAP call yields no response, so callers get "" instead of an
		// exception.
		String returnXml = ""; // 存放返回来的xml内容
		String nameSpaces = "HtWebServiceCenter"; 
		String methodName = "htWebServiceXmlUsingXml";  
		String endPoint = "http://wsbspt.tjsat.gov.cn/HtWebServiceCenter/services/HtWebServiceCenter"; 
		 
		//指定WebService的命名空间和调用的方法名 
		SoapObject rpc = new SoapObject(nameSpaces, methodName);  
		  
		//设置需调用WebService接口需要传入的参数，可多个，也可以没有
		rpc.addProperty("in0", "02");
		// Arguments are positional, in0 to in2: the fixed "02", the type tag "defp", then the
		// request XML.
		rpc.addProperty("in1", "defp");
		rpc.addProperty("in2", sendXml);
		
        // Builds a one-element SOAP header, AuthenticationToken with Username and Password text
        // children, which is sent through headerOut.
        org.kxml2.kdom.Element[] header = new org.kxml2.kdom.Element[1];
        header[0] = new org.kxml2.kdom.Element().createElement("", "AuthenticationToken");
        org.kxml2.kdom.Element user = new org.kxml2.kdom.Element().createElement("", "Username");
        user.addChild(org.kxml2.kdom.Element.TEXT, "user1");
        header[0].addChild(org.kxml2.kdom.Element.ELEMENT, user);
        org.kxml2.kdom.Element pwd = new org.kxml2.kdom.Element().createElement("", "Password");
        pwd.addChild(org.kxml2.kdom.Element.TEXT, "PASSWORD_PLACEHOLDER");
        header[0].addChild(org.kxml2.kdom.Element.ELEMENT, pwd);
		
		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);   
		envelope.headerOut = header;
		
		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		
		HttpTransportSE se = new HttpTransportSE(endPoint);
		
		try {
			// A null SOAP action is passed; transport errors are only printed, so execution still
			// reaches getResponse.
			se.call(null, envelope);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	
		SoapObject result  = (SoapObject)envelope.bodyIn;  
		try {
			// toString of the response value is taken as the reply XML; a SoapFault is printed and
			// leaves returnXml as "".
			returnXml = envelope.getResponse().toString();
			System.out.println("returnXml: "+returnXml);
		} catch (SoapFault soapFault) {
			soapFault.printStackTrace();
		}  
		return returnXml;
	}
	
	
	/**
	 * Only id 1 builds a dialog; other ids return null, so showDialog with them shows nothing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// 进度条组件 ProgressDialog
		Dialog dialog = null;
		switch (id) {
		case 1:
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("比对查询中...请稍等");
			
			this.dialog.setIndeterminate(true);
			// Back can close the dialog without stopping the worker, so a late reply can still
			// open the comparison screen.
			this.dialog.setCancelable(true); //设置按回退键时退出对话框
			dialog = this.dialog;
			break;
		}
		return dialog;
	}
	
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below are called as a pair from the matching
		// lifecycle callbacks.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
