/*
 * Validates the eight fields of a tax-controlled motor vehicle sales invoice, two identifier
 * formats, a date's characters and a drawn captcha. It then sends the data as XML on a background
 * thread through KsoapUtil. The worker stores the reply in returnWebServiceXml and signals
 * handler. The handler dismisses the dialog built by onCreateDialog(1) and either forwards the
 * invoice and reply to InvoiceComparisonActivity or reports a timeout. showDialog(1) must run
 * before the thread starts so that the dialog field exists when it is dismissed.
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

/**
 * 税控机动车销售统一发票验证界面
 */
public class FpxxbdSkjdcxstyfpActivity extends Activity {
	//税控机动车销售统一发票信息输入EditText
	private EditText skjdcfpFpdm;
	private EditText skjdcfpFphm;
	private EditText skjdcfpKprq;
	private EditText skjdcfpGhfNsrsbh;
	private EditText skjdcfpNsrsbh;
	private EditText skjdcfpNsrmc;
	private EditText skjdcfpJe;
	private EditText skjdcfpSe;

	//自定义标题布局组件
	private TextView customTitleText;
	private ImageButton backArrow;
	//显示验证码图片布局控件
	private ImageView randomCodeIamgeView;
	//验证码操作类实例
	private RandomCode randomCode;
	//填入验证码的EditText控件
	private EditText editText;
	//税控机动车销售统一发票查询按钮
	private Button queryButton;
	//发送税控机动车销售统一发票查询请求进度条
	private ProgressDialog dialog;

	//生成税控机动车销售统一发票验证输入XML类对象
	private InvoiceXmlParse invoiceXmlParse = new InvoiceXmlParse();
	//封装税控机动车销售统一发票发票信息实体对象
	private InvoiceParcelable invoiceParcelable = new InvoiceParcelable();
	//封装WebService调用方法的类对象
	private KsoapUtil ksoapUtil = new KsoapUtil();
	//接收调用WebService方法返回报文
	private String returnWebServiceXml = "";

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom-title feature must be requested before setContentView, and the title layout
		// is installed only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpxxdb_skjdcxstyfp);
		//加载自定义标题栏布局文件
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		//设置标题布局控件内容
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("税控机动车销售发票");
		
		skjdcfpFpdm = (EditText)findViewById(R.id.SkjdcfpFpdmEditText);
		skjdcfpFphm = (EditText)findViewById(R.id.SkjdcfpFphmEditText);
		skjdcfpKprq = (EditText)findViewById(R.id.SkjdcfpKprqEditText);
		skjdcfpGhfNsrsbh = (EditText)findViewById(R.id.SkjdcfpsfzhEditText);
		skjdcfpNsrsbh = (EditText)findViewById(R.id.SkjdcfpKprNsrsbhEditText);
		skjdcfpNsrmc = (EditText)findViewById(R.id.SkjdcfpKprNsrmcEditText);
		skjdcfpJe = (EditText)findViewById(R.id.SkjdcfpBhsjEditText);
		skjdcfpSe = (EditText)findViewById(R.id.SkjdcfpZzsseEditText);
		
		//返回按钮监听
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击加载生成验证码
		randomCodeIamgeView = (ImageView)findViewById(R.id.fpxxbdSkjdcfpRandomCode);
		// The singleton keeps the last drawn code for querySkjdcfp to compare against, and tapping
		// the image replaces it.
		randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
		randomCodeIamgeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
			}
		});

		editText = (EditText)findViewById(R.id.SkjdcfpCodeEditText);
		queryButton = (Button)findViewById(R.id.SkjdcfpQueryButton);

		queryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				querySkjdcfp();
			}
		});

	}

	/**
	 * 税控机动车销售统一发票查询输入信息验证及发送查询请求
	 */
	private void querySkjdcfp(){
		String inputCode = editText.getText().toString();
		String orignalCode = RandomCode.getInstance().getGenerateCode();
		String fpdm = skjdcfpFpdm.getText().toString();
		String fphm = skjdcfpFphm.getText().toString();
		String kprq = skjdcfpKprq.getText().toString();
		String ghfNsrsbh = skjdcfpGhfNsrsbh.getText().toString();
		String nsrsbh = skjdcfpNsrsbh.getText().toString();
		String nsrmc = skjdcfpNsrmc.getText().toString();
		String je = skjdcfpJe.getText().toString();
		String se = skjdcfpSe.getText().toString();
		// Every field here is required; the first empty one produces a toast and nothing is sent.
		if (fpdm.equals("")) {
			Toast.makeText(this, "发票代码不能为空！", 2000).show();
		} else if (fphm.equals("")) {
			Toast.makeText(this, "发票号码不能为空！", 2000).show();
		} else if (kprq.equals("")) {
			Toast.makeText(this, "开票日期不能为空！", 2000).show();
		} else if (ghfNsrsbh.equals("")) {
			Toast.makeText(this, "身份证号码/组织机构代码不能为空！", 2000).show();
		} else if (nsrsbh.equals("")) {
			Toast.makeText(this, "开票人税号不能为空！", 2000).show();
		} else if (nsrmc.equals("")) {
			Toast.makeText(this, "开票人名称不能为空！", 2000).show();
		} else if (je.equals("")) {
			Toast.makeText(this, "不含税价不能为空！", 2000).show();
		} else if (se.equals("")) {
			Toast.makeText(this, "增值税税额不能为空！", 2000).show();
		} else {
			// The pattern finds any run of characters other than digits, x and X; one pattern
			// object yields a matcher for each identifier.
			String reg = "[^0-9xX]+";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(nsrsbh);
			Matcher ghfMatcher = pattern.matcher(ghfNsrsbh);
			// The buyer's identifier is tested before the seller's tax number, so when both are
			// invalid only the buyer message appears.
			if (!ghfNsrsbh.equals("") && ghfMatcher.find()) {
				Toast.makeText(this, "请输入正确的身份证号码/组织机构代码！", 2000).show();
			} else if (matcher.find()) {
				Toast.makeText(this, "请输入正确的开票人税号！", 2000).show();
			} else {
				// The pattern allows only hyphens and digits, so a slash or a letter fails. It
				// checks characters, not layout, so any order of digits and hyphens passes.
				String kprqReg = "[^-0-9]+";
				Pattern kprqPattern = Pattern.compile(kprqReg);
				Matcher kprqMatcher = kprqPattern.matcher(kprq);
				if (kprqMatcher.find()) {
					Toast.makeText(this, "请按格式输入正确的开票日期！", 2000).show();
				} else if (orignalCode.equals(inputCode)) {
					//调起网络线程发送税控机动车销售统一发票信息查询请求XML
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("fpdm", fpdm);
					map.put("fphm", fphm);
					map.put("kprq", kprq);
					map.put("ghfNsrsbh", ghfNsrsbh);
					map.put("nsrsbh", nsrsbh);
					map.put("nsrmc", nsrmc);
					map.put("je", je);
					map.put("se", se);
					
					//将输入的发票信息封装为InvoiceParcealble实体对象--》税控机动车销售统一发票
					invoiceParcelable.setInvoiceType("skjdcxstyfp");
					invoiceParcelable.setFpdm(fpdm);
					invoiceParcelable.setFphm(fphm);
					invoiceParcelable.setKprq(kprq);
					invoiceParcelable.setGhfNsrsbh(ghfNsrsbh);
					invoiceParcelable.setNsrsbh(nsrsbh);
					invoiceParcelable.setNsrmc(nsrmc);
					invoiceParcelable.setJe(je);
					invoiceParcelable.setSe(se);
					final String sendXml = invoiceXmlParse.getZzsptfpXml(map);
					
					showDialog(1);
					
					new Thread(){
						public void run() {
							try {
								System.out.println("sendXml: " + sendXml);
								
								// The list carries "02", the type tag and the request XML in that
								// order, and is sent with the method name htWebServiceXmlUsingXml.
								ArrayList<String> zzszyfpList = new ArrayList<String>();
								zzszyfpList.add("02");
								zzszyfpList.add("skjdcxstyfp");
								zzszyfpList.add(sendXml);
								returnWebServiceXml = ksoapUtil.getWebServiceXml(
										"htWebServiceXmlUsingXml", zzszyfpList);
							} catch (Exception e) {
								// Any exception turns into an empty reply, which handleMessage
								// treats as a timeout.
								returnWebServiceXml = "";
								e.printStackTrace();
							}
							// 更新显示的界面，因为实在子线程中调用的，所以要post到handler中更新UI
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
					}.start();

				} else {
					Toast.makeText(this, "验证码不正确！", 2000).show();
				}

			}

		}
	}

	/**
	 * 数据请求线程通知UI更新线程
	 */
	private Handler handler = new Handler() {
	    // Bound to the main thread's looper at construction, so the UI updates below are allowed.
	    // It runs once per request and assumes the dialog field is already set.
	    @Override  
	    public void handleMessage(Message msg) {
	    	dialog.dismiss();
	    	// Only a non-empty reply reaches the comparison screen, under the keys
	    	// "invoiceParcelable" and "returnXml".
	    	if(!returnWebServiceXml.equals("")){
	    		//处理接收报文中响应的信息
				Intent intent = new Intent(FpxxbdSkjdcxstyfpActivity.this, InvoiceComparisonActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("invoiceParcelable", invoiceParcelable);
				mBundle.putString("returnXml", returnWebServiceXml);
				intent.putExtras(mBundle);
				startActivity(intent);
			}else{
				Toast.makeText(FpxxbdSkjdcxstyfpActivity.this, "数据请求超时！请稍后再试！", 2000).show();
			}
	    }       
	}; 

	/**
	 * 配置发送税控机动车销售统一发票信息查询加载进度条
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 yields a dialog. It can be cancelled by the user, but the request still
		// finishes and handleMessage dismisses it again.
		Dialog dialog = null;
		switch (id) {
		case 1:
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("比对查询中...请稍等");
			this.dialog.setCancelable(true);
			this.dialog.setIndeterminate(true);
			dialog = this.dialog;
			break;
		default:
			break;
		}
		return dialog;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with the analytics onPause call so that the library can time visits to this
	    // screen.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
    	MobclickAgent.onPause(this);
	}

}
