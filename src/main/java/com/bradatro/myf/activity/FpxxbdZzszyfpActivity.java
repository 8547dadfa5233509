/*
 * Lets the user enter the fields of an invoice titled "增值税专用发票" plus a captcha, checks them, and
 * sends them to a SOAP web service for comparison. A tap on the query button runs queryZzszyfp,
 * which validates the input, fills both a request map and invoiceParcelable, turns the map into
 * XML and calls ksoapUtil on a background thread. The worker stores the reply in
 * returnWebServiceXml and then signals handler on the main thread. The handler dismisses the
 * progress dialog and either opens InvoiceComparisonActivity with the parcelable and reply, or
 * shows a timeout toast. The dialog field is only set once showDialog(1) has run, and the handler
 * relies on that.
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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FpxxbdZzszyfpActivity extends Activity {
	private EditText zzszyfpFpdm;
	private EditText zzszyfpFphm;
	private EditText zzszyfpKprq;
	private EditText zzszyfpGhfNsrsbh;
	private EditText zzszyfpNsrsbh;
	private EditText zzszyfpNsrmc;
	private EditText zzszyfpJe;
	private EditText zzszyfpSe;
	private EditText zzszyfpJshj;
	private Button queryButton;
	private EditText editText;
	private ImageView randomCodeIamgeView;
	private RandomCode randomCode;
	
	private TextView customTitleText;
	private ImageButton backArrow;
	
	/**
	 * invoiceParcelable is reused for every query; queryZzszyfp overwrites its fields before each
	 * call. returnWebServiceXml is written by the worker thread and read by handler.
	 */
	private InvoiceXmlParse invoiceXmlParse = new InvoiceXmlParse();
	private InvoiceParcelable invoiceParcelable = new InvoiceParcelable();
	private KsoapUtil ksoapUtil = new KsoapUtil();
	private String returnWebServiceXml = "";
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * touch views. It ignores the message content and acts only on returnWebServiceXml.
	 */
	private Handler handler = new Handler(){
	public void handleMessage(Message msg)
	{
		dialog.dismiss();
		// An empty reply comes from the worker's catch branch (or the initial value), and is
		// reported as a request timeout.
		if(!returnWebServiceXml.equals("")){
			Intent intent = new Intent(FpxxbdZzszyfpActivity.this,InvoiceComparisonActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("invoiceParcelable", invoiceParcelable);
			bundle.putString("returnXml", returnWebServiceXml);
			intent.putExtras(bundle);
			startActivity(intent);					
		}else{
			Toast.makeText(FpxxbdZzszyfpActivity.this, "数据请求超时！请稍后再试！", 2000).show();
		}
	}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, and the custom title layout
		// can only be applied after it, so these three calls have to stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpxxdb_zzszyfp);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("增值税专用发票");
		
		zzszyfpFpdm=(EditText)findViewById(R.id.ZzszyfpFpdmEditText);
		zzszyfpFphm=(EditText)findViewById(R.id.ZzszyfpFphmEditText);
		zzszyfpKprq=(EditText)findViewById(R.id.ZzszyfpKprqEditText);
		zzszyfpGhfNsrsbh=(EditText)findViewById(R.id.ZzszyfpGhfNsrsbhEditText);
		zzszyfpNsrsbh=(EditText)findViewById(R.id.ZzszyfpXhfNsrsbhEditText);
		zzszyfpNsrmc=(EditText)findViewById(R.id.ZzszyfpXhfNsrmcEditText);
		zzszyfpJe=(EditText)findViewById(R.id.ZzszyfpJeEditText);
		zzszyfpSe=(EditText)findViewById(R.id.ZzszyfpSeEditText);
		
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				FpxxbdZzszyfpActivity.this.finish();
				
			}
			
		});
		
		randomCodeIamgeView = (ImageView)findViewById(R.id.fpxxbdZzszyfpRandomCode);
		// RandomCode keeps the last code it drew, and queryZzszyfp compares the input against it.
		// A tap on the image draws a new code, which replaces the one that was stored before.
		randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
		randomCodeIamgeView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
			}		
		});
		editText=(EditText)findViewById(R.id.ZzszyfpCodeEditText);
		queryButton=(Button)findViewById(R.id.ZzszyfpQueryButton);
		queryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				queryZzszyfp();
			}
		});
	}
	
	/**
	 * 校验输入后调用发票比对接口
	 */
	private void queryZzszyfp(){
		String inputCode = editText.getText().toString();
		// This is read at submit time, so it is whatever code the image currently shows.
		String orignalCode = RandomCode.getInstance().getGenerateCode();
		String fpdm=zzszyfpFpdm.getText().toString();
		String fphm=zzszyfpFphm.getText().toString();
		String kprq=zzszyfpKprq.getText().toString();
		String ghfNsrsbh=zzszyfpGhfNsrsbh.getText().toString();
		String nsrsbh=zzszyfpNsrsbh.getText().toString();
		String nsrmc=zzszyfpNsrmc.getText().toString();
		String je=zzszyfpJe.getText().toString();
		String se=zzszyfpSe.getText().toString();
		// The fields are checked in screen order. The first empty one shows its toast and nothing
		// else is checked, so no request is sent.
		if(fpdm.equals("")){
			Toast.makeText(FpxxbdZzszyfpActivity.this, "发票代码不能为空！", 2000).show();
		}else if(fphm.equals("")){
			Toast.makeText(FpxxbdZzszyfpActivity.this, "发票号码不能为空！", 2000).show();
		}else if(kprq.equals("")){
			Toast.makeText(FpxxbdZzszyfpActivity.this, "开票日期不能为空！", 2000).show();
		}else if(ghfNsrsbh.equals("")){
			Toast.makeText(FpxxbdZzszyfpActivity.this, "购货方税号不能为空！", 2000).show();
		}else if(nsrsbh.equals("")){
			Toast.makeText(FpxxbdZzszyfpActivity.this, "销货方税号不能为空！", 2000).show();
		}else if(nsrmc.equals("")){
			Toast.makeText(FpxxbdZzszyfpActivity.this, "销货方名称不能为空！", 2000).show();
		}else if(je.equals("")){
			Toast.makeText(FpxxbdZzszyfpActivity.this, "金额不能为空！", 2000).show();
		}else if(se.equals("")){
			Toast.makeText(FpxxbdZzszyfpActivity.this, "税额不能为空！", 2000).show();																								
		}else {		
			// find() matches any run of characters other than digits and x/X. For example "91110X"
			// passes, but "9111-0" fails because "-" matches.
			String reg = "[^0-9xX]+";
			Pattern pattern =Pattern.compile(reg);//匹配数字和x/X以外的字符
			Matcher matcher = pattern.matcher(nsrsbh);
			Matcher ghfMatcher = pattern.matcher(ghfNsrsbh);
			if(!ghfNsrsbh.equals("") && ghfMatcher.find()){
				Toast.makeText(FpxxbdZzszyfpActivity.this, "请输入正确的购货方税号！", 2000).show();
			}else if(matcher.find()){
				Toast.makeText(FpxxbdZzszyfpActivity.this, "请输入正确的销货方税号！", 2000).show();
			}else{
				// Only digits and hyphens are allowed in the date. Any letter, slash or space is
				// rejected, but the layout of the date itself is not checked.
				String kprqReg = "[^-0-9]+";		
				Pattern kprqPattern =Pattern.compile(kprqReg);
				Matcher kprqMatcher = kprqPattern.matcher(kprq);
					if(kprqMatcher.find()){
						Toast.makeText(FpxxbdZzszyfpActivity.this, "请按格式输入正确的开票日期！", 2000).show();
					}else
						if(orignalCode.equals(inputCode)){
							//封装验证信息
							final Map map = new HashMap<String, String>();
							map.put("fpdm", fpdm);
							map.put("fphm", fphm);
							map.put("kprq", kprq);
							map.put("ghfNsrsbh", ghfNsrsbh);
							map.put("nsrsbh", nsrsbh);
							map.put("nsrmc", nsrmc);
							map.put("je", je);
							map.put("se", se);
							
							// Mirrors the map values so the comparison screen gets the input
							// together with the service reply.
							invoiceParcelable.setInvoiceType("zzszyfp");
							invoiceParcelable.setFpdm(fpdm);
							invoiceParcelable.setFphm(fphm);
							invoiceParcelable.setKprq(kprq);
							invoiceParcelable.setGhfNsrsbh(ghfNsrsbh);
							invoiceParcelable.setNsrsbh(nsrsbh);
							invoiceParcelable.setNsrmc(nsrmc);
							invoiceParcelable.setJe(je);
							invoiceParcelable.setSe(se);
							
							//调用发票比对接口
							final String sendXml = invoiceXmlParse.getZzsptfpXml(map);
							// Creates the progress dialog through onCreateDialog(1) and stores it
							// in the dialog field, which handler later dismisses.
							showDialog(1);
							new Thread(){
								public void run(){
									try{
										System.out.println("sendXml: "+sendXml);
										// The service arguments are passed in this order: "02",
										// "zzszyfp", then the request XML.
										List comparisonList = new ArrayList();
										comparisonList.add("02");
										comparisonList.add("zzszyfp");
										comparisonList.add(sendXml);
										
										returnWebServiceXml = ksoapUtil.getWebServiceXml("htWebServiceXmlUsingXml", comparisonList);
									}catch (Exception e){
										// Any failure resets the reply to empty, so handler takes
										// the timeout branch instead of opening the comparison
										// screen.
										returnWebServiceXml = "";
										e.printStackTrace();
									}
									// The runnable executes on the main thread, where it queues
									// message 0. Messages are handled in order, so handleMessage
									// sees the value written just above.
									handler.post(new Runnable(){
										public void run(){
											try{
												handler.sendEmptyMessage(0);
											}catch (Exception e){}
										}
									});
								}
							}.start();
						}else{
							Toast.makeText(FpxxbdZzszyfpActivity.this, "验证码不正确！", 2000).show();
						}
				}
			}
		}
	
	/**
	 * Stays null until showDialog(1) first triggers onCreateDialog.
	 */
	private ProgressDialog dialog;
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch (id){
		case 1:
			dialog = this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("比对查询中...请稍等");
			this.dialog.setCancelable(true);
			this.dialog.setIndeterminate(true);
			break;
		}
		return dialog;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics session tracking; onPause ends it.
		MobclickAgent.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
