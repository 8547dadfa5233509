/*
 * Screen for another invoice type that reads eight text fields and a typed captcha, checks them
 * locally, sends them to a SOAP web service and opens InvoiceComparisonActivity with the reply.
 * queryHwysyfp checks for empty fields, then the two nsrsbh fields, then kprq, then the captcha.
 * It fills invoiceParcelable, builds the request XML with getZzsptfpXml and calls ksoapUtil from a
 * worker thread. The thread stores the reply in returnWebServiceXml, using "" for failure, and
 * hands back to handler on the main thread. handler dismisses dialog 1 and either forwards the
 * reply and parcelable or shows a timeout toast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.myf.po.InvoiceParcelable;
import com.bradatro.myf.util.InvoiceXmlParse;
import com.bradatro.myf.util.KsoapUtil;
import com.bradatro.myf.util.RandomCode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FpxxbdHwysyzzszyfpActivity extends Activity {
	
	// 声明货物运输业增值税专用发票界面Widget对象
	private EditText hwysyfpFpdm;
	private EditText hwysyfpFphm;
	private EditText hwysyfpKprq;
	private EditText hwysyfpGhfNsrsbh;  // 票面实际应填写的【购货方纳税人识别号】
	private EditText hwysyfpNsrsbh; 
	private EditText hwysyfpNsrmc;
	private EditText hwysyfpJe;
	private EditText hwysyfpSe;
	
	private ImageButton backArrow;
	private TextView customTitleText;
	
	private ImageView randomCodeIamgeView;
	private EditText editText;
	private Button queryButton;
	
	private RandomCode randomCode;
	
	/**
	 * Called only from the worker thread with a method name and a three-element argument list.
	 */
	private KsoapUtil ksoapUtil = new KsoapUtil();
	/**
	 * Written by the worker thread and read by handleMessage; "" is the failure signal.
	 */
	private String returnWebServiceXml=""; // 用于存放返回的xml报文
	private InvoiceXmlParse invoiceXmlParse = new InvoiceXmlParse();   // 解析xml
	private ProgressDialog dialog;
	 
	// 创建一个 InvoiceParcelable 实例
    private InvoiceParcelable invoiceParcelable = new InvoiceParcelable();
	
	/**
	 * Runs on the UI thread and assumes dialog was already created by showDialog(1) in
	 * queryHwysyfp.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();  
			// Non-empty replies are forwarded unchecked; only "" gives the timeout toast.
			if(!returnWebServiceXml.equals("")) {
				
				Intent intent = new Intent(FpxxbdHwysyzzszyfpActivity.this, InvoiceComparisonActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("invoiceParcelable", invoiceParcelable);
				bundle.putString("returnXml", returnWebServiceXml);
				intent.putExtras(bundle);  
				
				startActivity(intent);
				
			}else {
				Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "数据请求超时！请稍后再试！", 2000).show();
			}
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title must be requested before setContentView; the layout is installed by
		// setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpxxdb_hwysyzzszyfp);
		
		// 标题文字按钮控件
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("货物运输业专用发票");
		
		hwysyfpFpdm = (EditText)findViewById(R.id.HwysyfpFpdmEditText);
		hwysyfpFphm = (EditText)findViewById(R.id.HwysyfpFphmEditText);
		hwysyfpKprq = (EditText)findViewById(R.id.HwysyfpKprqEditText);
		hwysyfpGhfNsrsbh= (EditText)findViewById(R.id.HwysyfpGhfNsrsbhEditText);
		hwysyfpNsrsbh= (EditText)findViewById(R.id.HwysyfpXhfNsrsbhEditText);
		hwysyfpNsrmc= (EditText)findViewById(R.id.HwysyfpXhfNsrmcEditText);
		hwysyfpJe = (EditText)findViewById(R.id.HwysyfpJeEditText);
		hwysyfpSe= (EditText)findViewById(R.id.HwysyfpSeEditText);
        
        // 返回按钮
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FpxxbdHwysyzzszyfpActivity.this.finish(); 
			}
		});
		
		// 随机验证码
		randomCodeIamgeView = (ImageView)findViewById(R.id.fpxxbdHwysyfpRandomCode);
		// queryHwysyfp compares the typed text with RandomCode.getInstance().getGenerateCode(),
		// read when the query runs.
		randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
		
		randomCodeIamgeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
			}
		});
		
		// 验证码编辑框
		editText = (EditText)findViewById(R.id.HwysyfpCodeEditText);
		
		// 发票查询按钮
		queryButton = (Button)findViewById(R.id.HwysyfpQueryButton);
		queryButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				queryHwysyfp(); // 查询货物运输业增值税专用发票
			}
		});
	    
	}
	
	/**
	 * 货物运输业专用发票发票比对方法
	 */
	private void queryHwysyfp() {
		// All eight fields are read at click time and must be non-empty; checks stop at the first
		// failure, which shows a single toast.
		String inputCode = editText.getText().toString();
		String orignalCode = RandomCode.getInstance().getGenerateCode();
		String fpdm = hwysyfpFpdm.getText().toString(); // 发票代码
		String fphm = hwysyfpFphm.getText().toString(); // 发票号码
		String kprq = hwysyfpKprq.getText().toString(); // 开票日期
		String ghfNsrsbh = hwysyfpGhfNsrsbh.getText().toString(); // 购货方纳税人识别号
		String nsrsbh = hwysyfpNsrsbh.getText().toString();  // 纳税人识别号
		String nsrmc = hwysyfpNsrmc.getText().toString();    // 纳税人名称
		String je = hwysyfpJe.getText().toString(); //金额
		String se = hwysyfpSe.getText().toString(); //税额
		if(fpdm.equals("")) {
			Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "发票代码不能为空！", 2000).show();
		}else if(fphm.equals("")) {
			Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "发票号码不能为空！", 2000).show();
		}else if(kprq.equals("")) {
			Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "开票日期不能为空！", 2000).show();
		}else if(ghfNsrsbh.equals("")) {
			Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "实际受票方税号不能为空！", 2000).show();
		}else if(nsrsbh.equals("")) {
			Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "承运人税号不能为空！", 2000).show();
		}else if(nsrmc.equals("")) {
			Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "承运人名称不能为空！", 2000).show();
		}else if(je.equals("")) {
			Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "合计金额不能为空！", 2000).show();
		}else if(se.equals("")) {
			Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "税额不能为空！", 2000).show();
		}else {
			// One pattern serves both nsrsbh fields: a field fails if it has any character other
			// than a digit, x or X, e.g. "9A".
			String reg = "[^0-9xX]+";
	        Pattern pattern = Pattern.compile(reg);
	        Matcher matcher = pattern.matcher(nsrsbh);
	        Matcher matcherGhfNsrsbh = pattern.matcher(ghfNsrsbh);
	        // ghfNsrsbh is tested before nsrsbh, so if both are invalid only this toast appears.
	        if(!ghfNsrsbh.equals("") && matcherGhfNsrsbh.find()) {
	        	Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "请输入正确的购货方税号！", 2000).show();
	        }else if(matcher.find()) {
	        	Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "请输入正确的销货方税号！", 2000).show();
	        }else {
	        	// Only digits and hyphens are allowed: "1-2-3" passes and "1.2" fails. Order,
	        	// length and calendar validity are not checked.
	        	String regKprq = "[^-0-9]+";
		        Pattern patternKprq = Pattern.compile(regKprq);
		        Matcher matcherKprq = patternKprq.matcher(kprq);
		        if(matcherKprq.find()) {
		        	Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "请按格式输入正确的开票日期！", 2000).show();
		        }else {
		        	// The captcha comparison is exact and case-sensitive and comes only after
		        	// every format check passes.
		        	if(orignalCode.equals(inputCode)) {
		        	// 封装发票参数到Map中
		    		Map<String, String> map = new HashMap<String, String>();
		    		// All eight values go into the map passed to getZzsptfpXml for the request
		    		// body.
		    		map.put("fpdm", fpdm);
		    		map.put("fphm", fphm);
		    		map.put("kprq", kprq);
		    		map.put("ghfNsrsbh", ghfNsrsbh);
		    		map.put("nsrsbh", nsrsbh);
		    		map.put("nsrmc", nsrmc);
		    		map.put("je", je);
		    		map.put("se", se);
		    		
		    		// 传递参数至 InvoiceComparisonActivity 的 InvoiceParcelable
		    		invoiceParcelable.setInvoiceType("hwysyzzszyfp");
		    		// The single reused invoiceParcelable is overwritten with type tag
		    		// hwysyzzszyfp and all eight values before handler bundles it.
		    		invoiceParcelable.setFpdm(fpdm);
		    		invoiceParcelable.setFphm(fphm);
		    		invoiceParcelable.setKprq(kprq);
		    		invoiceParcelable.setGhfNsrsbh(ghfNsrsbh);
		    		invoiceParcelable.setNsrsbh(nsrsbh);
		    		invoiceParcelable.setNsrmc(nsrmc);
		    		invoiceParcelable.setJe(je);
		    		invoiceParcelable.setSe(se);
		    		
			    	final String sendXml = invoiceXmlParse.getZzsptfpXml(map);
					// The first showDialog(1) calls onCreateDialog(1), which sets the dialog field
					// handler dismisses.
					showDialog(1);  //显示一个进度条
					new Thread() {
						public void run() {
							try {	
								System.out.println("sendXml: "+sendXml);
								// List order fixes the positional arguments: "02", the type tag
								// hwysyzzszyfp, then the request XML.
								ArrayList<String> hwysyfpList = new ArrayList<String>();
								hwysyfpList.add("02");
								hwysyfpList.add("hwysyzzszyfp");
								hwysyfpList.add(sendXml);
								// Any exception here leaves "", which handleMessage shows as a
								// timeout.
								returnWebServiceXml = ksoapUtil.getWebServiceXml("htWebServiceXmlUsingXml", hwysyfpList);
							}catch (Exception e) {
								returnWebServiceXml = "";
								e.printStackTrace();
							}
							// The Runnable runs on the main thread and queues message 0;
							// handleMessage ignores msg's contents.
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
					Toast.makeText(FpxxbdHwysyzzszyfpActivity.this, "验证码不正确！", 2000).show();
				}
	        	}
			} 
		}
		
	}
	
	
	/**
	 * Only id 1 yields a dialog, stored in the field as well as returned; other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// 进度条组件 ProgressDialog
		Dialog dialog = null;
		switch (id) {
		case 1:
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("比对查询中...请稍等");
			// Back closes the dialog but not the worker thread, so a late reply still starts the
			// comparison screen.
			this.dialog.setCancelable(true);
			
			this.dialog.setIndeterminate(true);
			dialog = this.dialog;
			break;
		}
		return dialog;
	}  
	
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, following the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
