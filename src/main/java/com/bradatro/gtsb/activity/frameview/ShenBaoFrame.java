/*
 * Shows and edits a three-section tax return form: goods ("bys"), services ("bysFw") and an
 * attachment ("fb4"), chosen with three radio buttons and tracked in flag. show() loads the
 * taxpayer record (qyinfo) and the saved draft (shenbaoinfo) through QYInfoDB, creating a
 * zero-filled draft if none exists, and showSB() copies the checked section into the fields. When
 * a field loses focus, the derived columns are recomputed and checked, and saveSB() writes the
 * current section back to the draft; a section switch saves the same way first. The submit button
 * runs blocking checks (check) and advisory prompts (check_ts). syncQYInfo then packs the draft
 * into an encrypted request run by UrlTask, and tmpMainHandler renders the stored result; a
 * follow-up request goes through syncQYInfoJX and jcsjHandler.
 */
package com.bradatro.gtsb.activity.frameview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.gtsb.activity.GssbActivity;
import com.bradatro.gtsb.activity.frameview.listener.DecimalEditTextWatcher;
import com.bradatro.gtsb.activity.tools.Convert;
import com.bradatro.gtsb.activity.tools.DESSpecAdapter;
import com.bradatro.gtsb.activity.tools.DoSbZssXgm;
import com.bradatro.gtsb.activity.tools.QYInfoDB;
import com.bradatro.gtsb.activity.tools.UrlSync;
import com.bradatro.gtsb.activity.tools.UrlTask;
import com.bradatro.gtsb.activity.ui.AlertDialogCustom;
import com.bradatro.gtsb.activity.ui.CustomLinearLayout;
import com.bradatro.myf.activity.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenBaoFrame extends FrameLayout {
	
	public String nsrmc;

	/**
	 * Columns 1 to 19 of the main table. auto_commit derives txt6, txt14 to txt17 and txt19 from
	 * the others, and fills txt12 only when it is empty; the remaining EditTexts take typed
	 * amounts.
	 */
	public EditText txt1;
	public EditText txt2;
	public EditText txt3;
	public EditText txt4;
	public EditText txt5;
	public TextView txt6;
	public TextView txt7;
	public EditText txt8;
	public EditText txt9;
	public EditText txt10;
	public EditText txt11;
	public EditText txt12;
	public EditText txt13;
	public TextView txt14;
	public TextView txt15;
	public TextView txt16;
	public TextView txt17;
	public TextView txt18;
	public TextView txt19;
	
	/**
	 * Attachment columns; auto_commit_fb derives txtfu3 from txtfu1 plus txtfu2, and txtfu5 from
	 * txtfu3 minus txtfu4.
	 */
	public EditText txtfu1;
	public EditText txtfu2;
	public TextView txtfu3;
	public EditText txtfu4;
	public TextView txtfu5;
	
	/**
	 * Shows the assessed sales amount from qyinfo: hdxseHw for goods, hdxseFw for services.
	 */
	public TextView txthdxse;
	
	private ListView				list;
	
	
	private LinearLayout zhubiao;
	private LinearLayout fubiao;
	
	private ScrollView scrollView;
	
	private RadioButton laowu;
	private RadioButton fuwu;
	private RadioButton fub;
	/**
	 * 0 = goods, 1 = services, 2 = attachment. saveSB reads it to pick which section of
	 * shenbaoinfo to overwrite, so it must still hold the old section while a switch saves.
	 */
	private int flag=0;
	/**
	 * Receives the outcome of the follow-up submission started by syncQYInfoJX.
	 */
	private Handler jcsjHandler;
	
	private Button btnShenBao;
	private Button btnResulty;
	
	/**
	 * Draft return holding the JSON objects "bys", "bysFw" and "fb4" of numeric columns; saveSB
	 * persists it with writeQYInfoSB.
	 */
	private JSONObject shenbaoinfo=null;
	
	/**
	 * Taxpayer record read in show(); while it is null, the submit button does nothing.
	 */
	private JSONObject qyinfo=null;
	
	private LinearLayout tableTypes;
	
	private RelativeLayout sbbTable;

	/**
	 * Threshold read from qyinfo in show(); hasXiaoWei and the prompts compare sales sums against
	 * it, and it is 0 until show() runs.
	 */
	private double qzd;
	private ImageButton btnShowDetail;
	/**
	 * Delay in milliseconds before execToast shows a toast a second time.
	 */
	private final int LENGTH_CUSTOM = 3000;
	
	public CustomLinearLayout bottomlayout;
	
	Context con;
	GssbActivity gssbActivity;
	
	InputMethodManager manager;
	
	/**
	 * Key for every QYInfoDB read and write, also sent as the nsrsbh parameter; show() and
	 * submission need it set first.
	 */
	public String nssbh;
	/**
	 * Two decimals with at least one integer digit, e.g. 0.5 becomes "0.50" and 1234.567 becomes
	 * "1234.57".
	 */
	final NumberFormat format = new DecimalFormat("#0.00");
	/**
	 * Receives the first submission's outcome and the messages built by the result button.
	 */
	private Handler tmpMainHandler;
	
	private CustomLinearLayout.OnSizeChangedListener listener;
	
	/**
	 * Can be called before or after initViews: the listener is kept in a field and attached now if
	 * bottomlayout exists, or later by initViews.
	 */
	public  void setSoftInputHideListener(CustomLinearLayout.OnSizeChangedListener l) {
		listener = l;
		if (bottomlayout != null) {
			bottomlayout.setOnSizeChangedListener(listener);
		}
	}
	
	/**
	 * Inflates the form, caches every view, wires the focus, text and click listeners, adds the
	 * view to this frame, and creates both handlers. Constructors call it after setting con,
	 * because the input manager lookup and QYInfoDB need con.
	 */
	public  void initViews() {
		manager = (InputMethodManager) con.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Inflated without a parent; the tree is attached to this frame by addView further down.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.gtsb_shenbao, null);
		bottomlayout = (CustomLinearLayout)view.findViewById(R.id.bottomlayout);
		zhubiao = (LinearLayout)view.findViewById(R.id.zhubiao);
		fubiao = (LinearLayout)view.findViewById(R.id.fubiao);
		
		txt1 = (EditText)view.findViewById(R.id.txt1);
		txt2 = (EditText)view.findViewById(R.id.txt2);
		txt3 = (EditText)view.findViewById(R.id.txt3);
		txt4 = (EditText)view.findViewById(R.id.txt4);
		txt5 = (EditText)view.findViewById(R.id.txt5);
		txt6 = (TextView)view.findViewById(R.id.txt6);
		txt7 = (TextView)view.findViewById(R.id.txt7);
		txt8 = (EditText)view.findViewById(R.id.txt8);
		txt9 = (EditText)view.findViewById(R.id.txt9);
		
		txt10 = (EditText)view.findViewById(R.id.txt10);
		txt11 = (EditText)view.findViewById(R.id.txt11);
		txt12 = (EditText)view.findViewById(R.id.txt12);
		txt13 = (EditText)view.findViewById(R.id.txt13);
		txt14 = (TextView)view.findViewById(R.id.txt14);
		
		txt15 = (TextView)view.findViewById(R.id.txt15);
		txt16 = (TextView)view.findViewById(R.id.txt16);
		txt17 = (TextView)view.findViewById(R.id.txt17);
		txt18 = (TextView)view.findViewById(R.id.txt18);
		txt19 = (TextView)view.findViewById(R.id.txt19);
		
		
		
		txtfu1 = (EditText)view.findViewById(R.id.txtfu1);
		txtfu2 = (EditText)view.findViewById(R.id.txtfu2);
		txtfu3 = (TextView)view.findViewById(R.id.txtfu3);
		txtfu4 = (EditText)view.findViewById(R.id.txtfu4);
		txtfu5 = (TextView)view.findViewById(R.id.txtfu5);
		txthdxse=(TextView)view.findViewById(R.id.txt_hdxse);
		
		scrollView = (ScrollView)view.findViewById(R.id.scrollView);
		// Any touch on the scroll area hides the keyboard. Returning false leaves the event to the
		// ScrollView, so scrolling still works.
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInput();
				return false;
			}
		});
		// One shared listener: focus loss on any main column recomputes, checks and saves the
		// whole current section.
		ShenBaoEditChangeListener editChangeListener = new ShenBaoEditChangeListener();
		txt1.setOnFocusChangeListener(editChangeListener);
		txt2.setOnFocusChangeListener(editChangeListener);
		txt3.setOnFocusChangeListener(editChangeListener);
		txt4.setOnFocusChangeListener(editChangeListener);
		txt5.setOnFocusChangeListener(editChangeListener);
		txt6.setOnFocusChangeListener(editChangeListener);
		txt7.setOnFocusChangeListener(editChangeListener);
		txt8.setOnFocusChangeListener(editChangeListener);
		txt9.setOnFocusChangeListener(editChangeListener);
		txt10.setOnFocusChangeListener(editChangeListener);
		txt11.setOnFocusChangeListener(editChangeListener);
		txt12.setOnFocusChangeListener(editChangeListener);
		txt13.setOnFocusChangeListener(editChangeListener);
		txt14.setOnFocusChangeListener(editChangeListener);
		txt15.setOnFocusChangeListener(editChangeListener);
		txt16.setOnFocusChangeListener(editChangeListener);
		txt17.setOnFocusChangeListener(editChangeListener);
		txt18.setOnFocusChangeListener(editChangeListener);
		txt19.setOnFocusChangeListener(editChangeListener);
		
		ShenBaoEditChangeListenerFuBiao editChangeListenerFuBiao = new ShenBaoEditChangeListenerFuBiao();
		txtfu1.setOnFocusChangeListener(editChangeListenerFuBiao);
		txtfu2.setOnFocusChangeListener(editChangeListenerFuBiao);
		txtfu3.setOnFocusChangeListener(editChangeListenerFuBiao);
		txtfu4.setOnFocusChangeListener(editChangeListenerFuBiao);
		txtfu5.setOnFocusChangeListener(editChangeListenerFuBiao);
		
		// Only the hand-typed columns get a DecimalEditTextWatcher; derived or read-only columns
		// such as txt6, txt7 and txt14 to txt19 do not.
		txt1.addTextChangedListener(new DecimalEditTextWatcher());//十进制数字格式监听输入框内容
		txt2.addTextChangedListener(new DecimalEditTextWatcher());
		txt3.addTextChangedListener(new DecimalEditTextWatcher());
		txt4.addTextChangedListener(new DecimalEditTextWatcher());
		txt5.addTextChangedListener(new DecimalEditTextWatcher());
		txt8.addTextChangedListener(new DecimalEditTextWatcher());
		txt9.addTextChangedListener(new DecimalEditTextWatcher());
		txt10.addTextChangedListener(new DecimalEditTextWatcher());
		txt11.addTextChangedListener(new DecimalEditTextWatcher());
		txt12.addTextChangedListener(new DecimalEditTextWatcher());
		txt13.addTextChangedListener(new DecimalEditTextWatcher());
		
		txtfu1.addTextChangedListener(new DecimalEditTextWatcher());
		txtfu2.addTextChangedListener(new DecimalEditTextWatcher());
		txtfu4.addTextChangedListener(new DecimalEditTextWatcher());
		if (listener != null) {
			bottomlayout.setOnSizeChangedListener(listener);
		}
		btnShenBao = (Button)view.findViewById(R.id.btnShenBao);
		btnResulty = (Button)view.findViewById(R.id.btnResulty);
		
		// The result button is hidden when the stored result has no "sbbz", or when it is "00" or
		// "01"; any other sbbz value keeps the layout's visibility.
		JSONObject result=QYInfoDB.readQYInfoSBResult(con, nssbh);
		if(!result.has("sbbz")){
			btnResulty.setVisibility(View.GONE);
		}
		if(result.optString("sbbz").equals("00")){	
			btnResulty.setVisibility(View.GONE);
		}
		if(result.optString("sbbz").equals("01")){	
			btnResulty.setVisibility(View.GONE);
		}
		
		sbbTable = (RelativeLayout)view.findViewById(R.id.sbbTable);
		tableTypes = (LinearLayout)view.findViewById(R.id.tableTypes);
		btnShowDetail=(ImageButton)view.findViewById(R.id.btnShowDetail);
		// Toggles the table-type panel; auotHideTableTypes reuses this click to close it.
		btnShowDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tableTypes.getVisibility()==View.VISIBLE){
					tableTypes.setVisibility(View.GONE);
				}else{
					tableTypes.setVisibility(View.VISIBLE);
				}
			}
		});
	
		laowu = (RadioButton)view.findViewById(R.id.laowu);
		// Switching to goods: saveSB runs while flag still names the previous section so that
		// section is stored. showSB then loads "bys", because laowu is already checked. flag is
		// updated only after both.
		laowu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhubiao.setVisibility(View.VISIBLE);
				btnShenBao.setVisibility(View.VISIBLE);
				fubiao.setVisibility(View.GONE);
				saveSB();
				showSB();
				flag=0;
				sbbTable.scrollTo(0, 0);
				initForeColor();
			}
		});
		// Same sequence as the goods button, ending with flag 1 so later saves target "bysFw".
		fuwu = (RadioButton)view.findViewById(R.id.fuwu);
		fuwu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhubiao.setVisibility(View.VISIBLE);
				btnShenBao.setVisibility(View.VISIBLE);
				fubiao.setVisibility(View.GONE);
				saveSB();
				showSB();
				flag=1;
				sbbTable.scrollTo(0, 0);
				initForeColor();
			}
		});
		// Shows the attachment table and hides the submit button; saves the previous section
		// before flag becomes 2.
		fub = (RadioButton)view.findViewById(R.id.fub);
		fub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhubiao.setVisibility(View.GONE);
				btnShenBao.setVisibility(View.GONE);
				fubiao.setVisibility(View.VISIBLE);
				saveSB();
				showSB();
				flag=2;
				sbbTable.scrollTo(0, 0);
			}
		});
	
		// Rebuilds a result message from the stored sbbz: "00"→0, "01"→1, "10"→10, "11"→11.
		// obtainMessage leaves what at 0, so tmpMainHandler takes its result branch. arg2=1 on
		// "11" makes that dialog read-only, without a continue option.
		btnResulty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JSONObject result=QYInfoDB.readQYInfoSBResult(con, nssbh);
				Message hmsg = tmpMainHandler.obtainMessage();
				// If no sbbz is stored, no message is sent and the click does nothing.
				if(result.has("sbbz")){
					if(result.optString("sbbz").equals("00")){	
						hmsg.arg1=0;						
					}
					if(result.optString("sbbz").equals("01")){	
						hmsg.arg1=1;						
					}
					if(result.optString("sbbz").equals("10")){	
						hmsg.arg1=10;						
					}
					if(result.optString("sbbz").equals("11")){	
						hmsg.arg1=11;	
						hmsg.arg2=1;
					}
					tmpMainHandler.sendMessage(hmsg);
				}
			}
		});
		// Submission needs qyinfo loaded with returnCode "00"; otherwise the server's
		// returnMessage is shown. check() must pass, then check_ts() decides whether this handler
		// asks for confirmation or check_ts's own prompt dialog does.
		btnShenBao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(qyinfo!=null){
					if( qyinfo.optString("returnCode","").equals("00")){//正常
						if(check()){
							// check_ts returns false after opening its own dialog, which also
							// offers submission, so only one confirmation dialog appears.
							if(check_ts()){
								final AlertDialogCustom dialog1 = new AlertDialogCustom(con);
								dialog1.show();
								dialog1.setMessage("本地校验通过，是否执行申报？");
								dialog1.setOnOKListener("申报", new AlertDialogCustom.AlertDialogOKListener(){
									@Override
									public void onOKClick() {
										syncQYInfo();
									}
								});
								dialog1.setOnCancelListener("不申报", new AlertDialogCustom.AlertDialogCancelListener(){
									@Override
									public void onCancelClick() {
										// Declining hides the result button, since no new result
										// will exist.
										btnResulty.setVisibility(View.GONE);
									}
								});
							}
						}
					}else{
						Toast.makeText(con, qyinfo.optString("returnMessage"), Toast.LENGTH_LONG).show();
					}
				}
				
				
				
				
			}
		});
		
		addView(view);
		
		// Created with the no-argument constructor, so it runs messages on the looper of the
		// thread that built this view. what 1 or 404 carries display text in obj; what 0 means the
		// outcome was stored and is read back from QYInfoDB.
		tmpMainHandler = new Handler() {
			 @Override
		     public void handleMessage(Message msg) {
		          final String m = (String)msg.obj;
		          if(msg.what == 1 || msg.what == 404) {
		        	  Toast.makeText(con, m, Toast.LENGTH_LONG).show();
		          } else if(msg.what == 0) {
		        	  // The stored result supplies "tsxx" (the list of problems) and "sblp"
		        	  // (passed on when continuing).
		        	  final JSONObject result=QYInfoDB.readQYInfoSBResult(con, nssbh);

		        	  
		        	    final AlertDialogCustom dialog1 = new AlertDialogCustom(con);
		        	  
		        	  
		        	   if(msg.arg1==0){	
		        		   dialog1.show();
		        		   
		        		   dialog1.setMessage("申报成功。");
							dialog1.setOnOKListener("知道了", new AlertDialogCustom.AlertDialogOKListener(){
								@Override
								public void onOKClick() {							
								}
							});

		        		   btnResulty.setVisibility(View.GONE);
		        	   }
		        	   if(msg.arg1==1){		        		   
		        		   Toast.makeText(con, "申报失败，请稍后再试。", Toast.LENGTH_LONG).show();
		        	   }
		        	   // Lists each entry of "tsxx" with a running number, e.g. two entries give
		        	   // "(1)first" and "(2)second", each followed by a blank line, and keeps the
		        	   // result button visible for later review.
		        	   if(msg.arg1==10){
		        		   //显示错误列表		
		        		   btnResulty.setVisibility(View.VISIBLE);
		        		   StringBuffer sb=new StringBuffer();
		        		   sb.append("部分数据不正确，请校验数据:\n\n    ");
		        		   JSONArray ts=result.optJSONArray("tsxx");
		        		   for(int i=0;i<ts.length();i++){
		        			   try {
		        					sb.append("("+(i+1)+")");
		        					sb.append(ts.getString(i));
		        					sb.append("\n\n    ");
								
		        		   } catch (JSONException e) {
								e.printStackTrace();
							}
		        		   }

		        			dialog1.show();
			        		   
			        		   dialog1.setMessage(sb.toString());
								dialog1.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener(){
									@Override
									public void onOKClick() {							
									}
								});
		        	   }
		        	   // Same listing as case 10. With arg2==1 (opened from the result button) it
		        	   // only offers an acknowledge button; otherwise OK starts syncQYInfoJX with
		        	   // the stored "sblp".
		        	   if(msg.arg1==11){
		        		   //继续申报		        
		        		   btnResulty.setVisibility(View.VISIBLE);
		        		   StringBuffer sb=new StringBuffer();
		        		   sb.append("部分数据不正确，但可以忽略校验，继续申报。\n\n    ");
		        		   JSONArray ts=result.optJSONArray("tsxx");
		        		   for(int i=0;i<ts.length();i++){
		        			   try {
		        					sb.append("("+(i+1)+")");
		        					sb.append(ts.getString(i));
		        					sb.append("\n\n    ");
								
		        		   } catch (JSONException e) {
								e.printStackTrace();
							}
		        		   }

		        			dialog1.show();
			        		   
			        		   dialog1.setMessage(sb.toString());
			        		   if(msg.arg2==1){
			        			   dialog1.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener(){
		   								@Override
		   								public void onOKClick() {							
		   								}
		   							});
			        		   }else{
										dialog1.setOnOKListener("继续申报", new AlertDialogCustom.AlertDialogOKListener(){
			   								@Override
			   								public void onOKClick() {	
			   									syncQYInfoJX(result.optString("sblp"));
			   								}
			   							});
										dialog1.setOnCancelListener("取消", new AlertDialogCustom.AlertDialogCancelListener(){
											@Override
											public void onCancelClick() {							
											}
										});
			        		   }
									
		        	   }
		          }
			 }
		 };
		 
		 // Handles the follow-up submission: success is a toast rather than a dialog, and case 10
		 // shows the problem list without buttons. There is no case 11.
		 jcsjHandler = new Handler() {
			 @Override
		     public void handleMessage(Message msg) {
		          final String m = (String)msg.obj;
		          if(msg.what == 1 || msg.what == 404) {
		        	  Toast.makeText(con, m, Toast.LENGTH_LONG).show();
		          } else if(msg.what == 0) {
		        	
		        	  final JSONObject result=QYInfoDB.readQYInfoSBResult(con, nssbh);

				       final AlertDialogCustom dialog1 = new AlertDialogCustom(con);		        		        	
		        	   if(msg.arg1==0){		     
		        		   Toast.makeText(con,"申报成功。", Toast.LENGTH_LONG).show();
		        		   btnResulty.setVisibility(View.GONE);
		        	   }
		        	   if(msg.arg1==1){		        		   
		        		   Toast.makeText(con, "申报失败，请稍后再试。", Toast.LENGTH_LONG).show();
		        	   }
		        	   if(msg.arg1==10){
		        		   //显示错误列表		        		   
		        		   StringBuffer sb=new StringBuffer();
		        		   sb.append("部分数据不正确，请校验数据:\n\n    ");
		        		   JSONArray ts=result.optJSONArray("tsxx");
		        		   for(int i=0;i<ts.length();i++){
		        			   try {
		        					sb.append("("+(i+1)+")");
		        					sb.append(ts.getString(i));
		        					sb.append("\n\n    ");
								
		        		   } catch (JSONException e) {
								e.printStackTrace();
							}
		        		   }
		        		   dialog1.setMessage(sb.toString());
		        		   dialog1.show();
		        	   }
		          }
			 }
		 };
		 
	}
	
	
	/**
	 * Builds and starts the submission. The stored draft is copied by section according to szlbDm,
	 * and any absent goods or services section is zero-filled. The period and service name are
	 * added, and the JSON is encrypted into the "bw" parameter. UrlTask then runs it, and results
	 * go to tmpMainHandler.
	 */
	public void syncQYInfo(){
		UrlSync urlSync = new DoSbZssXgm();
		urlSync.setMainContext(con);
		urlSync.setHandler(tmpMainHandler);
		urlSync.setNotice(false);
		urlSync.setToast(true);
		urlSync.setUri(Convert.hosturl);
		urlSync.setKey("YOUR_KEY");
		urlSync.setNsrsbh(nssbh);
		urlSync.setPrarm(new ArrayList<>());
		urlSync.getPrarm().add(new BasicNameValuePair("nsrsbh", nssbh));
		
		// Reads the persisted draft rather than the fields, so callers must have run saveSB
		// (check() does) for the latest edits to be sent.
		JSONObject parm2=QYInfoDB.readQYInfoSB(con,nssbh);
		JSONObject parm=new JSONObject();
		
		// szlbDm "01" copies only "bys", "02" only "bysFw", "03" both; any other value copies
		// neither, and both are then zero-filled below.
		if(qyinfo.has("szlbDm")){
			
			if(qyinfo.optString("szlbDm").equals("01")){//货物，默认服务是空
				try {
					parm.put("bys", parm2.getJSONObject("bys"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if(qyinfo.optString("szlbDm").equals("02")){//服务，默认货物是空
				try {
					parm.put("bysFw", parm2.getJSONObject("bysFw"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(qyinfo.optString("szlbDm").equals("03")){//货物以及服务都有
				try {
					parm.put("bys", parm2.getJSONObject("bys"));
					parm.put("bysFw", parm2.getJSONObject("bysFw"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			try {
				JSONObject fb4=parm2.getJSONObject("fb4");
				// The attachment is sent only if at least one of its five amounts is non-zero; an
				// attachment of all zeros is left out.
				if(fb4.optDouble("qcye", 0)!=0||fb4.optDouble("bqfse", 0) !=0||fb4.optDouble("bqydjse", 0)!=0||fb4.optDouble("bqsjdjse", 0)!=0||fb4.optDouble("qmye", 0)!=0){
					parm.put("fb4", parm2.getJSONObject("fb4"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// s2d("") yields 0.0, so each column of the missing section is sent as zero.
		if(!parm.has("bysFw")){//如果货物或者劳务则服务默认填0
			JSONObject bys=new JSONObject();
			
			try {
				bys.put("yzBhsXse", s2d(""));
				bys.put("yzSwdkZyfpBhsXse", s2d(""));
				bys.put("yzSkPtfpBhsXse", s2d(""));
				bys.put("ysgzBhsXse", s2d(""));
				bys.put("ysgzSkPtfpBhsXse", s2d(""));
				bys.put("msXse", s2d(""));
				bys.put("msXwqyXse", s2d(""));
				bys.put("msWdqzdXse", s2d(""));
				bys.put("msQtXse", s2d(""));
				bys.put("ckmsXse", s2d(""));
				bys.put("ckmsSkPtfpXse", s2d(""));
				
				
				bys.put("ynSeBq", s2d(""));
				bys.put("ynSeJzeBq",s2d(""));
				bys.put("mseBq", s2d(""));
				bys.put("xwqyMseBq", s2d(""));
				bys.put("wdqzdMseBq", s2d(""));
				bys.put("ynSeHj", s2d(""));
				bys.put("yjSeBq", s2d(""));
				bys.put("ybtSeBq", s2d(""));
				parm.put("bysFw", bys);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		if(!parm.has("bys")){//如果是服务则默认货物填0
			JSONObject bys=new JSONObject();
			try {
				bys.put("yzBhsXse", s2d(""));
				bys.put("yzSwdkZyfpBhsXse", s2d(""));
				bys.put("yzSkPtfpBhsXse", s2d(""));
				bys.put("ysgzBhsXse", s2d(""));
				bys.put("ysgzSkPtfpBhsXse", s2d(""));
				bys.put("msXse", s2d(""));
				bys.put("msXwqyXse", s2d(""));
				bys.put("msWdqzdXse", s2d(""));
				bys.put("msQtXse", s2d(""));
				bys.put("ckmsXse", s2d(""));
				bys.put("ckmsSkPtfpXse", s2d(""));
				
				bys.put("ynSeBq", s2d(""));
				bys.put("ynSeJzeBq",s2d(""));
				bys.put("mseBq", s2d(""));
				bys.put("xwqyMseBq", s2d(""));
				bys.put("wdqzdMseBq", s2d(""));
				bys.put("ynSeHj", s2d(""));
				bys.put("yjSeBq", s2d(""));
				bys.put("ybtSeBq", s2d(""));
				parm.put("bys", bys);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			parm.put("nsrsbh", nssbh);
			// Period start and end are taken from qyinfo as strings, not from the form.
			parm.put("sssqQ", qyinfo.optString("sssqQ"));
			parm.put("sssqZ", qyinfo.optString("sssqZ"));
			
			parm.put("serviceName", "doSbZssXgm");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// The whole JSON is serialized as UTF-8 and encrypted with the same key literal given
			// to setKey; only nsrsbh also travels in plain form.
			urlSync.getPrarm().add(new BasicNameValuePair("bw", DESSpecAdapter.encrypt(parm.toString().getBytes("UTF-8"), "YOUR_KEY")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		urlSync.setSyncTitle("申报");
		UrlTask urltask = new UrlTask(con);
		// Shows a loading indicator while the request runs.
		urltask.setIsloading(true);
		urltask.setIcon(getResources().getDrawable(R.drawable.icon));
		urltask.setUrlSync(urlSync);
		urltask.start();
		
		
	
	}
	
	/**
	 * Sends only the taxpayer id, the continue service name and the "sblp" value from the earlier
	 * result. The outcome goes to jcsjHandler, not tmpMainHandler.
	 */
	public void syncQYInfoJX(String lp){
		UrlSync urlSync = new DoSbZssXgm();
		urlSync.setMainContext(con);
		urlSync.setHandler(jcsjHandler);
		urlSync.setNotice(false);
		urlSync.setToast(true);
		urlSync.setUri(Convert.hosturl);
		urlSync.setKey("YOUR_KEY");
		urlSync.setNsrsbh(nssbh);
		urlSync.setPrarm(new ArrayList<>());
		urlSync.getPrarm().add(new BasicNameValuePair("nsrsbh", nssbh));
		
		

		JSONObject parm=new JSONObject();
		
		try {
			parm.put("nsrsbh", nssbh);
			parm.put("serviceName", "doJxSbZssXgm");			
			parm.put("sblp", lp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			urlSync.getPrarm().add(new BasicNameValuePair("bw", DESSpecAdapter.encrypt(parm.toString().getBytes("UTF-8"), "YOUR_KEY")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		urlSync.setSyncTitle("继续申报");
		UrlTask urltask = new UrlTask(con);
		urltask.setIsloading(true);
		urltask.setIcon(getResources().getDrawable(R.drawable.icon));
		urltask.setUrlSync(urlSync);
		urltask.start();
		
		
	}
	
	
	/**
	 * Saves the current section, then validates every visible section in turn (goods, services,
	 * attachment). Each one is switched to, reloaded from the draft, recomputed and checked. It
	 * returns false at the first error message, leaving that section on screen with offending
	 * fields in red.
	 */
	private boolean check() {
		boolean ret=false;
		saveSB();
		try {
			// Visibility, set in show() from szlbDm, decides which sections the taxpayer must
			// file.
			if(laowu.getVisibility()==View.VISIBLE){
				zhubiao.setVisibility(View.VISIBLE);
				btnShenBao.setVisibility(View.VISIBLE);
				fubiao.setVisibility(View.GONE);
				
				
				flag=0;
				laowu.setChecked(true);
				showSB();
				auto_commit();
				String msg=check_biao2();
				if(msg!=null){
					ret=false;
					Toast toast = Toast.makeText(con, msg,Toast.LENGTH_LONG);
					toast.show();
					// The same toast is shown again after LENGTH_CUSTOM ms, so a long goods
					// message stays readable longer.
					execToast(toast);
					return ret;
				}else{
					JSONObject bys=shenbaoinfo.getJSONObject("bys");
				}
			} 
			if(fuwu.getVisibility()==View.VISIBLE){
				zhubiao.setVisibility(View.VISIBLE);
				btnShenBao.setVisibility(View.VISIBLE);
				fubiao.setVisibility(View.GONE);
				
				flag=1;
				fuwu.setChecked(true);
				showSB();auto_commit();
				
				String msg=check_biao2();
				if(msg!=null){
					ret=false;
					Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
					return ret;
				}else{
					JSONObject bys=shenbaoinfo.getJSONObject("bysFw");
				}
			}
			if(fub.getVisibility()==View.VISIBLE){
				
				fubiao.setVisibility(View.VISIBLE);
				zhubiao.setVisibility(View.GONE);
				btnShenBao.setVisibility(View.GONE);
				flag=2;
				
				// The attachment uses its own recompute and check, which compare txtfu4 with
				// txtfu3 only.
				showSB();auto_commit_fb();
				
				String msg=check_biao2_fb();
				if(msg!=null){
					ret=false;
					Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
					return ret;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		
		// Reached when no section produced a message.
		ret=true;
		return ret;
	}
	
	/**
	 * Gathers advisory prompts (formula mismatches, small-enterprise hints) for goods and services
	 * and shows them together. OK still submits through syncQYInfo. It returns false when the
	 * dialog was shown so the caller skips its own confirmation, and true when there is nothing to
	 * say.
	 */
	private boolean check_ts() {
		boolean ret=true;
		final AlertDialogCustom dialog1 ;
		String msgts1="";
		String msgts2="";
		if(laowu.getVisibility()==View.VISIBLE){
			zhubiao.setVisibility(View.VISIBLE);
			btnShenBao.setVisibility(View.VISIBLE);
			fubiao.setVisibility(View.GONE);
			
			flag=0;
			laowu.setChecked(true);
			showSB();
			msgts1=check_biao_tishi();
			
		} 
		if(fuwu.getVisibility()==View.VISIBLE){
			zhubiao.setVisibility(View.VISIBLE);
			btnShenBao.setVisibility(View.VISIBLE);
			fubiao.setVisibility(View.GONE);
			
			flag=1;
			fuwu.setChecked(true);
			showSB();
			msgts2=check_biao_tishi();
		}
		
		// Each non-empty list gets its own heading; the two are joined with a blank line even if
		// one is empty.
		if(msgts1.length()>0||msgts2.length()>0){
			
			dialog1=new AlertDialogCustom(con);
			dialog1.show();
			if(msgts1.length()>0){
				msgts1="应税货物本期数:\n\n"+msgts1;
			}
			if(msgts2.length()>0){
				msgts2="应税服务本期数:\n\n"+msgts2;
			}
			dialog1.setMessage(msgts1.toString()+"\n\n"+msgts2.toString());
			dialog1.setOnOKListener("继续申报", new AlertDialogCustom.AlertDialogOKListener(){
				@Override
				public void onOKClick() {
					syncQYInfo();
				}
			});
			dialog1.setOnCancelListener("取消", new AlertDialogCustom.AlertDialogCancelListener(){
				@Override
				public void onCancelClick() {
					
				}
			});
			ret=false;
		}
				
		return ret;
	}
	
	/**
	 * Loads qyinfo and the draft, creates and persists a zero-filled draft if none exists, and
	 * sets which radios are visible and checked from szlbDm. It also syncs flag and panel
	 * visibility with the checked radio and may lock submission under the threshold before
	 * displaying the section.
	 */
	public void show(){
		
		
		shenbaoinfo = QYInfoDB.readQYInfoSB(con, nssbh);
		qyinfo = QYInfoDB.readQYInfo(con, nssbh);
				
		// Column 9 accepts typing only when jmzg is "Y" in any letter case; otherwise it is
		// display-only.
		if(qyinfo!=null && qyinfo.has("jmzg") && qyinfo.optString("jmzg", "").toUpperCase().equals("Y")){
			txt9.setCursorVisible(true);
	    	txt9.setFocusable(true);
	    	txt9.setFocusableInTouchMode(true);
		}else{
			txt9.setCursorVisible(false);
	    	txt9.setFocusable(false);
	    	txt9.setFocusableInTouchMode(false);
		}

		

		if(shenbaoinfo==null){
			shenbaoinfo=new JSONObject();
			JSONObject bys=new JSONObject();
			try {
				bys.put("yzBhsXse", s2d(""));
				bys.put("yzSwdkZyfpBhsXse", s2d(""));
				bys.put("yzSkPtfpBhsXse", s2d(""));
				bys.put("ysgzBhsXse", s2d(""));
				bys.put("ysgzSkPtfpBhsXse", s2d(""));
				bys.put("msXse", s2d(""));
				bys.put("msXwqyXse", s2d(""));
				bys.put("msWdqzdXse", s2d(""));
				bys.put("msQtXse", s2d(""));
				bys.put("ckmsXse", s2d(""));
				bys.put("ckmsSkPtfpXse", s2d(""));
				
				
				bys.put("ynSeBq", s2d(""));
				bys.put("ynSeJzeBq", s2d(""));
				bys.put("mseBq", s2d(""));
				bys.put("xwqyMseBq", s2d(""));
				bys.put("wdqzdMseBq", s2d(""));
				bys.put("ynSeHj", s2d(""));
				bys.put("yjSeBq", s2d(""));
				bys.put("ybtSeBq", s2d(""));
				shenbaoinfo.put("bysFw", bys);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bys=new JSONObject();
			try {
				bys.put("yzBhsXse", s2d(""));
				bys.put("yzSwdkZyfpBhsXse", s2d(""));
				bys.put("yzSkPtfpBhsXse",s2d(""));
				bys.put("ysgzBhsXse", s2d(""));
				bys.put("ysgzSkPtfpBhsXse", s2d(""));
				bys.put("msXse", s2d(""));
				bys.put("msXwqyXse", s2d(""));
				bys.put("msWdqzdXse", s2d(""));
				bys.put("msQtXse", s2d(""));
				bys.put("ckmsXse", s2d(""));
				bys.put("ckmsSkPtfpXse", s2d(""));
				
				
				bys.put("ynSeBq", s2d(""));
				bys.put("ynSeJzeBq", s2d(""));
				bys.put("mseBq", s2d(""));
				bys.put("xwqyMseBq", s2d(""));
				bys.put("wdqzdMseBq", s2d(""));
				bys.put("ynSeHj", s2d(""));
				bys.put("yjSeBq", s2d(""));
				bys.put("ybtSeBq", s2d(""));
				shenbaoinfo.put("bys", bys);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			bys=new JSONObject();
			try {
						
				// A new attachment starts with qcye from qyinfo; a missing or non-numeric value
				// becomes 0 through s2d.
				bys.put("qcye", s2d(qyinfo.optString("qcye")));
				bys.put("bqfse", s2d(""));
				bys.put("bqydjse", s2d(""));
				bys.put("bqsjdjse", s2d(""));
				bys.put("qmye", s2d(""));
				shenbaoinfo.put("fb4", bys);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Persisted at once, so later reads by hasXiaoWei and syncQYInfo always find all three
			// sections.
			QYInfoDB.writeQYInfoSB(con, nssbh, shenbaoinfo);
		}

			// "01" shows only goods, "02" only services, "03" both; with "03" the checked state is
			// left as it was.
			if(qyinfo.has("szlbDm")){
				if(qyinfo.optString("szlbDm").equals("01")){
					laowu.setVisibility(View.VISIBLE);
					laowu.setChecked(true);
					fuwu.setVisibility(View.GONE);
				}
				if(qyinfo.optString("szlbDm").equals("02")){
					laowu.setVisibility(View.GONE);
					fuwu.setChecked(true);
					fuwu.setVisibility(View.VISIBLE);					
				}
				if(qyinfo.optString("szlbDm").equals("03")){
					laowu.setVisibility(View.VISIBLE);
					fuwu.setVisibility(View.VISIBLE);
				} 			
				
			}
		
		// flag is derived from whichever radio is checked, so the next saveSB writes to the
		// matching section.
		if(laowu.isChecked()){
			flag=0;
			zhubiao.setVisibility(View.VISIBLE);
			btnShenBao.setVisibility(View.VISIBLE);
			fubiao.setVisibility(View.GONE);
		}			
		if(fuwu.isChecked()){
			flag=1;
			zhubiao.setVisibility(View.VISIBLE);
			btnShenBao.setVisibility(View.VISIBLE);
			fubiao.setVisibility(View.GONE);
		}
		
		if(fub.isChecked()){
			flag=2;
			zhubiao.setVisibility(View.GONE);
			btnShenBao.setVisibility(View.GONE);
			fubiao.setVisibility(View.VISIBLE);
		}
		
		if(qyinfo!=null){
				
				// If either assessed amount is missing, optDouble gives NaN and the comparison
				// below is false. Example: hdxseHw 20000 + hdxseFw 5000 = 25000 against qzd 30000
				// with dqdeBz "Y" disables submission and shows the notice.
				double hdxseHwAddhdxseFwSum = qyinfo.optDouble("hdxseHw") + qyinfo.optDouble("hdxseFw");
				qzd = qyinfo.optDouble("qzd");
				boolean zsFS = qyinfo.optString("dqdeBz","N").toUpperCase().equals("Y");
				if(hdxseHwAddhdxseFwSum<=qzd && zsFS){
					btnShenBao.setEnabled(false);
					final AlertDialogCustom alert = new AlertDialogCustom(con);
					alert.show();
					alert.setMessage(getResources().getString(R.string.dqdeShenBaoIsYAndUnderThreeMyriad));
					alert.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {						
						@Override
						public void onOKClick() {
							alert.dismiss();
						}
					});
				}
		}
		
		showSB();
		
			
	}
	
	/**
	 * Formats a JSON number with format; returns null when the key is absent.
	 */
	private String d2s(JSONObject json, String name) {
		return d2s(json, name, null);
	}

	/**
	 * Returns def when the object is null, the name is empty or the key is absent; otherwise
	 * returns the two-decimal text of the value.
	 */
	private String d2s(JSONObject json, String name, String def) {
		String ret = def;
		if (json == null || name == null || name.length() == 0) {
			return ret;
		}
		if (!json.has(name)) {
			return ret;
		}
		try {
			ret = format.format(json.optDouble(name));
		} catch (Exception e) {
		}
		return ret;
	}
	/**
	 * Copies the draft section for the checked radio into the fields. The attachment's opening
	 * balance falls back to qyinfo's qcye, then "0.00". Goods and services share txt1 to txt19, so
	 * only one of them is on screen at a time.
	 */
	public void showSB(){
		JSONObject sb=null;
		if(fub.isChecked()){
			sb=shenbaoinfo.optJSONObject("fb4");
			if(sb==null)sb=new JSONObject();
			// The fallback is evaluated first: stored fb4 qcye, else qyinfo qcye formatted, else
			// "0.00".
			txtfu1.setText(d2s(sb, "qcye", d2s(qyinfo, "qcye", "0.00")));
			txtfu2.setText(d2s(sb, "bqfse"));
			txtfu3.setText(d2s(sb, "bqydjse"));
			txtfu4.setText(d2s(sb, "bqsjdjse"));
			txtfu5.setText(d2s(sb, "qmye"));
				
		}else{			
			if(laowu.isChecked()){
				sb=shenbaoinfo.optJSONObject("bys");
				txthdxse.setText(d2s(qyinfo, "hdxseHw", d2s(0D)));
			}
			if(fuwu.isChecked()){
				sb=shenbaoinfo.optJSONObject("bysFw");
				txthdxse.setText(d2s(qyinfo, "hdxseFw", d2s(0D)));
			}
			if(sb==null)sb=new JSONObject();
			
			txt1.setText(d2s(sb, "yzBhsXse", d2s(0D)));
			txt2.setText(d2s(sb, "yzSwdkZyfpBhsXse", d2s(0D)));
			txt3.setText(d2s(sb, "yzSkPtfpBhsXse", d2s(0D)));
			
			
			
			// Columns 4 and 5 are editable only for goods. For services they show "0.00" and "--";
			// s2d turns "--" into 0 when saved.
			if(laowu.isChecked()){
				txt4.setText(d2s(sb, "ysgzBhsXse", d2s(0D)));
				txt5.setText(d2s(sb, "ysgzSkPtfpBhsXse", d2s(0D)));
				txt4.setEnabled(true);
				txt5.setEnabled(true);
			}else{
				//非货物劳务时第4、5栏不可填写
				txt4.setText(d2s(0D));
				txt4.setEnabled(false);
				txt5.setText("--");
				txt5.setEnabled(false);
			}
			
			txt6.setText(d2s(sb, "msXse", d2s(0D)));
			txt7.setText(d2s(sb, "msXwqyXse", d2s(0D)));
			txt8.setText(d2s(sb, "msWdqzdXse", d2s(0D)));
			txt9.setText(d2s(sb, "msQtXse", d2s(0D)));
			
			
			txt10.setText(d2s(sb, "ckmsXse", d2s(0D)));
			txt11.setText(d2s(sb, "ckmsSkPtfpXse", d2s(0D)));		
			
			txt12.setText(d2s(sb, "ynSeBq", d2s(0D)));
			txt13.setText(d2s(sb, "ynSeJzeBq", d2s(0D)));
			txt14.setText(d2s(sb, "mseBq", d2s(0D)));
			txt15.setText(d2s(sb, "xwqyMseBq", d2s(0D)));
			txt16.setText(d2s(sb, "wdqzdMseBq", d2s(0D)));
			txt17.setText(d2s(sb, "ynSeHj", d2s(0D)));
			// Column 18 shows yshwYjs (goods) or ysfwYjs (services), from the section first and
			// then from qyinfo. The final default "0" is used unformatted.
			if(laowu.isChecked()){
				txt18.setText(d2s(sb, "yshwYjs", d2s(qyinfo, "yshwYjs", "0")));
			}else{
				txt18.setText(d2s(sb, "ysfwYjs", d2s(qyinfo, "ysfwYjs", "0")));
			}
			// With no stored value, column 19 stays empty until auto_commit computes it.
			txt19.setText(d2s(sb, "ybtSeBq", ""));
			
			
		}		
		auotHideTableTypes();
	}
	
	/**
	 * Closes the table-type panel if open by reusing the toggle button's click handler; it never
	 * opens it.
	 */
	private void auotHideTableTypes() {
		if (tableTypes != null && btnShowDetail != null) {
			if (tableTypes.getVisibility() == View.VISIBLE) {
				btnShowDetail.callOnClick();
			}
		}
	}
	
	/**
	 * Normalizes typed text to two decimals, rounding half up. "12.345" becomes "12.35", "" stays
	 * "", and any non-number becomes "". Rounding goes through BigDecimal built from the original
	 * text, so the value is not first distorted by binary doubles.
	 */
	private String d2s(String nums){
		String ret = nums;
		if (!ret.equals("")) {
			Double n;
			try {
				n = new Double(ret); 
			} catch(NumberFormatException e) { 
				ret = "";
				return ret; 
			}
			if (!n.isNaN()) {
			  BigDecimal bg = new BigDecimal(ret);
			  Double num =  bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			  ret = String.format("%.2f", num);
			}
		}
		return ret;
	}
	
	/**
	 * Parses a number; empty or unparsable text, such as "--", yields 0.0.
	 */
	private Double s2d(String s){
		double ret=0d;
		try{
			ret=new Double(s);
		}catch(Exception e){
			
		}
		return ret;
	}
	private String d2s(double d){
		return format.format(d);
	}
	/**
	 * Writes the visible fields into the section selected by flag, then persists the whole draft.
	 * Columns 0 to 1 are recomputed first by auto_commit, and the attachment by auto_commit_fb, so
	 * stored derived values match the inputs. Column 18 is stored under "yjSeBq".
	 */
	private void saveSB(){
		
		JSONObject sb=new JSONObject();
		try {
		if(flag<2){
			auto_commit();
			sb.put("yzBhsXse", s2d(txt1.getText().toString()));
			sb.put("yzSwdkZyfpBhsXse", s2d(txt2.getText().toString()));
			sb.put("yzSkPtfpBhsXse", s2d(txt3.getText().toString()));
			sb.put("ysgzBhsXse", s2d(txt4.getText().toString()));
			sb.put("ysgzSkPtfpBhsXse", s2d(txt5.getText().toString()));
			sb.put("msXse", s2d(txt6.getText().toString()));
			sb.put("msXwqyXse", s2d(txt7.getText().toString()));
			sb.put("msWdqzdXse", s2d(txt8.getText().toString()));
			sb.put("msQtXse", s2d(txt9.getText().toString()));
			
			
			sb.put("ckmsXse", s2d(txt10.getText().toString()));
			sb.put("ckmsSkPtfpXse", s2d(txt11.getText().toString()));
			sb.put("ynSeBq",s2d( txt12.getText().toString()));
			sb.put("ynSeJzeBq", s2d(txt13.getText().toString()));
			sb.put("mseBq", s2d(txt14.getText().toString()));
			sb.put("xwqyMseBq", s2d(txt15.getText().toString()));
			sb.put("wdqzdMseBq", s2d(txt16.getText().toString()));
			sb.put("ynSeHj", s2d(txt17.getText().toString()));
			sb.put("yjSeBq", s2d(txt18.getText().toString()));
			sb.put("ybtSeBq", s2d(txt19.getText().toString()));
			
		}else{
			auto_commit_fb();
			
			sb.put("qcye",  s2d(txtfu1.getText().toString()));
			sb.put("bqfse", s2d(txtfu2.getText().toString()));
			sb.put("bqydjse", s2d(txtfu3.getText().toString()));
			sb.put("bqsjdjse", s2d(txtfu4.getText().toString()));
			sb.put("qmye", s2d(txtfu5.getText().toString()));
			
		}
		
		
		
		
			// The JSON object is rebuilt from the fields each time, replacing the whole section,
			// including keys it does not write.
			if(flag==0)
				shenbaoinfo.put("bys", sb);
			if(flag==1)
				shenbaoinfo.put("bysFw", sb);
			if(flag==2)
				shenbaoinfo.put("fb4", sb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		QYInfoDB.writeQYInfoSB(con, nssbh, shenbaoinfo);		
	}
	/**
	 * Normalizes every main column to two decimals and derives the dependent columns. Worked
	 * example: txt1 10000, txt4 2000 and an empty txt12 (with yqwrdybrBz "N") give txt12 = 360.00.
	 * Then txt13 60 makes txt17 = 300.00, and txt18 100 makes txt19 = 200.00.
	 */
	private void auto_commit(){
		
		// Each value is parsed before its text is reformatted, so calculations use what was typed,
		// while empty text stays empty.
		double csv1=s2d(txt1.getText().toString());txt1.setText(d2s(txt1.getText().toString()));
		double csv2=s2d(txt2.getText().toString());txt2.setText(d2s(txt2.getText().toString()));
		double csv3=s2d(txt3.getText().toString());txt3.setText(d2s(txt3.getText().toString()));
		double csv4=s2d(txt4.getText().toString());txt4.setText(d2s(txt4.getText().toString()));
		double csv5=s2d(txt5.getText().toString());txt5.setText(d2s(txt5.getText().toString()));
		double csv6=s2d(txt6.getText().toString());txt6.setText(d2s(txt6.getText().toString()));
		double csv7=s2d(txt7.getText().toString());txt7.setText(d2s(txt7.getText().toString()));
		double csv8=s2d(txt8.getText().toString());txt8.setText(d2s(txt8.getText().toString()));
		double csv9=s2d(txt9.getText().toString());txt9.setText(d2s(txt9.getText().toString()));
		
		double csv10=s2d(txt10.getText().toString());txt10.setText(d2s(txt10.getText().toString()));
		double csv11=s2d(txt11.getText().toString());txt11.setText(d2s(txt11.getText().toString()));
		double csv12=s2d(txt12.getText().toString());txt12.setText(d2s(txt12.getText().toString()));
		double csv13=s2d(txt13.getText().toString());txt13.setText(d2s(txt13.getText().toString()));
		double csv14=s2d(txt14.getText().toString());txt14.setText(d2s(txt14.getText().toString()));
		
		double csv15=s2d(txt15.getText().toString());txt15.setText(d2s(txt15.getText().toString()));
		double csv16=s2d(txt16.getText().toString());txt16.setText(d2s(txt16.getText().toString()));
		double csv17=s2d(txt17.getText().toString());txt17.setText(d2s(txt17.getText().toString()));
		double csv18=s2d(txt18.getText().toString());txt18.setText(d2s(txt18.getText().toString()));
		double csv19=s2d(txt19.getText().toString());txt19.setText(d2s(txt19.getText().toString()));
		// Column 6 is replaced by the sum of columns 7, 8 and 9; whatever was in it is
		// overwritten.
		txt6.setText(d2s(csv7+csv8+csv9));
		double csv6z=s2d(txt6.getText().toString());
		// Column 12 is filled only when empty; the focus listener empties it when column 1 or 4
		// gains focus, so editing those columns recalculates it.
		if (qyinfo.optString("yqwrdybrBz").equals("N") && txt12.getText().toString().equals("")) {
			txt12.setText(d2s((csv1 + csv4) * 0.03));
		}
		
		// csv6z re-reads column 6 after it was rewritten, so the 3% figure uses the new sum, not
		// the earlier csv6.
		txt14.setText(d2s(csv6z*0.03));
		csv14=s2d(txt14.getText().toString());
		
		txt15.setText(d2s(csv7*0.03));
		csv15=s2d(txt15.getText().toString());
		txt16.setText(d2s(csv8*0.03));
		csv16=s2d(txt16.getText().toString());
		
		// Each derived column is written, then re-read as formatted text, so the next step uses
		// the rounded value; column 19 uses the new column 17.
		txt17.setText(d2s(csv12-csv13));
		csv17=s2d(txt17.getText().toString());
		
		
		txt19.setText(d2s(csv17-csv18));
		csv19=s2d(txt19.getText().toString());
	}
	/**
	 * Puts "0.00" into the blank typed columns 1 to 5, 8 and 10 to 13; other columns, including 9,
	 * are left as they are.
	 */
	private void auto_commitWhenNull(){
		if(txt1.getText().toString().trim().equals("") || txt1.getText() == null)
			txt1.setText(d2s("0.00"));
		if(txt2.getText().toString().trim().equals("") || txt2.getText() == null)
			txt2.setText(d2s("0.00"));
		if(txt3.getText().toString().trim().equals("") || txt3.getText() == null)
			txt3.setText(d2s("0.00"));
		if(txt4.getText().toString().trim().equals("") || txt4.getText() == null)
			txt4.setText(d2s("0.00"));
		if(txt5.getText().toString().trim().equals("") || txt5.getText() == null)
			txt5.setText(d2s("0.00"));
		if(txt8.getText().toString().trim().equals("") || txt8.getText() == null)
			txt8.setText(d2s("0.00"));
		if(txt10.getText().toString().trim().equals("") || txt10.getText() == null)
			txt10.setText(d2s("0.00"));
		if(txt11.getText().toString().trim().equals("") || txt11.getText() == null)
			txt11.setText(d2s("0.00"));
		if(txt12.getText().toString().trim().equals("") || txt12.getText() == null)
			txt12.setText(d2s("0.00"));
		if(txt13.getText().toString().trim().equals("") || txt13.getText() == null)
			txt13.setText(d2s("0.00"));
	}
	/**
	 * Normalizes the attachment fields and derives the rest. Example: opening 100 plus new 50
	 * gives txtfu3 150; actual 120 then gives txtfu5 30.
	 */
	private void auto_commit_fb(){
		
		double dd1=s2d(txtfu1.getText().toString());txtfu1.setText(d2s(txtfu1.getText().toString()));
		double dd2=s2d(txtfu2.getText().toString());txtfu2.setText(d2s(txtfu2.getText().toString()));
		double dd3=s2d(txtfu3.getText().toString());txtfu3.setText(d2s(txtfu3.getText().toString()));
		double dd4=s2d(txtfu4.getText().toString());txtfu4.setText(d2s(txtfu4.getText().toString()));
		double dd5=s2d(txtfu5.getText().toString());txtfu5.setText(d2s(txtfu5.getText().toString()));
		
		
		
		txtfu3.setText(d2s(dd1+dd2));dd3=s2d(txtfu3.getText().toString());
		txtfu5.setText(d2s(dd3-dd4));dd5=s2d(txtfu5.getText().toString());
	}
	private void auto_fb_commitWhenNull(){
		if(txtfu1.getText().toString().trim().equals("") || txtfu1.getText() == null)
			txtfu1.setText(d2s("0.00"));
		if(txtfu2.getText().toString().trim().equals("") || txtfu2.getText() == null)
			txtfu2.setText(d2s("0.00"));
		if(txtfu4.getText().toString().trim().equals("") || txtfu4.getText() == null)
			txtfu4.setText(d2s("0.00"));
	}
	
	/**
	 * Returns an error message when column 4 exceeds column 3, else null, and sets txtfu4's
	 * colour.
	 */
	private String check_biao2_fb(){
		int i=0;
		String msg=null;
		
		double dd1=s2d(txtfu1.getText().toString());
		double dd2=s2d(txtfu2.getText().toString());
		double dd3=s2d(txtfu3.getText().toString());
		double dd4=s2d(txtfu4.getText().toString());
		double dd5=s2d(txtfu5.getText().toString());
		
		
		if(dd4>dd3){
			txtfu4.setTextColor(Color.RED);
			if(i==0)msg="第3栏 \"本期应抵减税额\" 应大于等于 第4栏 \"本期实际抵减税额\"";
		}else{
			txtfu4.setTextColor(Color.BLACK);
		}
		
		return msg;
	}
	
	/**
	 * Validates the main columns on screen and colours fields red or black. Range and ordering
	 * checks keep the first message found. The small-enterprise and assessed-sales checks at the
	 * end assign unconditionally, so they replace earlier messages. It returns null when nothing
	 * failed.
	 */
	private String check_biao2(){
		int i=0;
		String msg=null;
		double csv1=s2d(txt1.getText().toString());
		double csv2=s2d(txt2.getText().toString());
		double csv3=s2d(txt3.getText().toString());
		double csv4=s2d(txt4.getText().toString());
		double csv5=s2d(txt5.getText().toString());
		double csv6=s2d(txt6.getText().toString());
		double csv7=s2d(txt7.getText().toString());
		double csv8=s2d(txt8.getText().toString());
		double csv9=s2d(txt9.getText().toString());
		double csv10=s2d(txt10.getText().toString());
		double csv11=s2d(txt11.getText().toString());
		double csv12=s2d(txt12.getText().toString());
		double csv13=s2d(txt13.getText().toString());
		double csv14=s2d(txt14.getText().toString());
		double csv15=s2d(txt15.getText().toString());
		double csv16=s2d(txt16.getText().toString());
		double csv17=s2d(txt17.getText().toString());
		double csv18=s2d(txt18.getText().toString());
		double csv19=s2d(txt19.getText().toString());
		boolean zsFS = qyinfo.optString("dqdeBz","N").toUpperCase().equals("Y");
		//以上所有的都必须大于等于0
		if(csv1<0){
			txt1.setTextColor(Color.RED);
			if(i==0)msg="第1栏 \"（一）应征增值税不含税销售额\" 应大于等于0";
		}else{
			txt1.setTextColor(Color.BLACK);
		}
		if(csv4<0){
			txt4.setTextColor(Color.RED);
			if(msg==null)msg="第4栏 \"销售使用过的应税固定资产不含税销售额\" 应大于等于0";
		}else{
			txt4.setTextColor(Color.BLACK);
		}
		// The else branch keeps txt4 red when the earlier negative check marked it, and clears
		// only txt5.
		if(csv4<csv5){
			txt4.setTextColor(Color.RED);
			txt5.setTextColor(Color.RED);
			if(msg==null)msg="第4栏 \"销售使用过的应税固定资产不含税销售额\" 应大于等于 第5栏 \"其中：税控器具开具的普通发票不含税销售额\"";
		}else{
			if(csv4<0){
				txt5.setTextColor(Color.BLACK);
			}else{
				txt4.setTextColor(Color.BLACK);
				txt5.setTextColor(Color.BLACK);
			}
		}
		if(csv6<0){
			txt6.setTextColor(Color.RED);
			if(msg==null)msg="第6栏 \"（三）免税销售额\" 应大于等于0";
		}else{
			txt6.setTextColor(Color.BLACK);
		}
		if(csv7<0){
			txt7.setTextColor(Color.RED);
			if(msg==null)msg="第7栏 \"其中：小微企业免税销售额\" 应大于等于0";
		}else{
			txt7.setTextColor(Color.BLACK);
		}
		if(csv8<0){
			txt8.setTextColor(Color.RED);
			if(msg==null)msg="第8栏 \"未达起征点销售额\" 应大于等于0";
		}else{
			txt8.setTextColor(Color.BLACK);
		}
		if(csv9<0){
			txt9.setTextColor(Color.RED);
			if(msg==null)msg="第9栏 \"其他免税销售额\" 应大于等于0";
		}else{
			txt9.setTextColor(Color.BLACK);
		}
		if(csv10<0){
			txt10.setTextColor(Color.RED);
			if(msg==null)msg="第10栏 \"（四）出口免税销售额\" 应大于等于0";
		}else{
			txt10.setTextColor(Color.BLACK);
		}
		if(csv10<csv11){
			txt10.setTextColor(Color.RED);
			txt11.setTextColor(Color.RED);
			if(msg==null)msg="第10栏 \"（四）出口免税销售额\" 应大于等于 第11栏 \"其中：税控器具开具的普通发票销售额\"";
		}else{
			txt10.setTextColor(Color.BLACK);
			txt11.setTextColor(Color.BLACK);
		}
		if(csv12<csv13){
			txt12.setTextColor(Color.RED);
			txt13.setTextColor(Color.RED);
			if(msg==null)msg="第12栏 \"本期应纳税额\" 应大于等于 第13栏 \"本期应纳税额减征额\"";
		}else{
			txt12.setTextColor(Color.BLACK);
			txt13.setTextColor(Color.BLACK);
		}
		// txt13 is cleared to black only if the column-12 comparison above did not colour it red.
		if(csv13<0){
			txt13.setTextColor(Color.RED);
			if(msg==null)msg="第13栏 \"本期应纳税额减征额\" 应大于等于0";
		}else if(!(csv12<csv13)){
			txt13.setTextColor(Color.BLACK);
		}
		
		if(csv18<0){
			txt18.setTextColor(Color.RED);
			if(msg==null)msg="第18栏 \"本期预缴税额\" 应大于等于0";
		}else{
			txt18.setTextColor(Color.BLACK);
		}
		
		///以上必须大于等于0
		if(!hasXiaoWei()){//如果不小微企业，则不可以填写7，8号
			if(csv7>0){
				msg="已超过小微标准，第7栏 \"其中：小微企业免税销售额\" 不应有数据";	
			}
			if(csv8>0){
				msg="已超过小微标准，第8栏 \"未达起征点销售额\" 不应有数据";	
			}
		}
		// Under a fixed assessment (dqdeBz "Y"), columns 1+4+6 must reach the assessed sales for
		// the shown section. A missing assessment is NaN, which no sum is less than, so nothing is
		// flagged.
		if (zsFS) {
			if (laowu.isChecked()) {
				final Double hdxseHw = qyinfo.optDouble("hdxseHw");
				if ((csv1 + csv4 + csv6) < hdxseHw) {
					txt1.setTextColor(Color.RED);
					txt4.setTextColor(Color.RED);
					txt6.setTextColor(Color.RED);
					msg = "您报表中的应税货物及劳务销售额" + (csv1 + csv4 + csv6) + "不能小于征管系统中核定的销售额" + hdxseHw + "！";
				} else {
					txt1.setTextColor(Color.BLACK);
					txt4.setTextColor(Color.BLACK);
					txt6.setTextColor(Color.BLACK);
				}
			}
			if (fuwu.isChecked()) {
				final Double hdxseFw = qyinfo.optDouble("hdxseFw");
				if ((csv1 + csv4 + csv6) < hdxseFw) {
					txt1.setTextColor(Color.RED);
					txt4.setTextColor(Color.RED);
					txt6.setTextColor(Color.RED);
					msg = "您报表中的应税服务销售额" + (csv1 + csv4 + csv6) + "不能小于征管系统中核定的销售额" + hdxseFw + "！";
				} else {
					txt1.setTextColor(Color.BLACK);
					txt4.setTextColor(Color.BLACK);
					txt6.setTextColor(Color.BLACK);
				}
			}
		}
		
		return msg;
		
	}
	
	
	/**
	 * Builds numbered advisory notes for the section on screen; they never block submission. An
	 * empty result means no prompts. The counter i numbers the notes in order, e.g. two hits give
	 * "(1):" and "(2):".
	 */
	private String check_biao_tishi(){
		StringBuffer msg=new StringBuffer();
		int i=1;
		double csv1=s2d(txt1.getText().toString());
		double csv2=s2d(txt2.getText().toString());
		double csv3=s2d(txt3.getText().toString());
		double csv4=s2d(txt4.getText().toString());
		double csv5=s2d(txt5.getText().toString());
		double csv6=s2d(txt6.getText().toString());
		double csv7=s2d(txt7.getText().toString());
		double csv8=s2d(txt8.getText().toString());
		double csv9=s2d(txt9.getText().toString());
		double csv10=s2d(txt10.getText().toString());
		double csv11=s2d(txt11.getText().toString());
		double csv12=s2d(txt12.getText().toString());
		double csv13=s2d(txt13.getText().toString());
		double csv14=s2d(txt14.getText().toString());
		double csv15=s2d(txt15.getText().toString());
		double csv16=s2d(txt16.getText().toString());
		double csv17=s2d(txt17.getText().toString());
		double csv18=s2d(txt18.getText().toString());
		double csv19=s2d(txt19.getText().toString());
		// The sum is rounded first so a value equal to the rounded total does not trigger the
		// note.
		if(csv1<round(csv2+csv3)){
			msg.append("    ");
			msg.append("("+i+"):");
			msg.append(String.format("第1栏 \"应征增值税不含税销售额\" 为%.2f, 依据公式 【第1栏 ≥ (第2栏 \"税务机关代开的增值税专用发票不含税销售额\" + 第3栏 \"税控器具开具的普通发票不含税销售额\")】, 应大于等于%.2f", csv1,csv2+csv3));
			msg.append("\n\n");
			i++;
		}
		// Column 12 must equal 3% of columns 1+4, rounded to cents. Example: 10000 and 2000
		// require exactly 360.00.
		if(qyinfo.optString("yqwrdybrBz").equals("N") && csv12!=round((csv1+csv4)*0.03)){
			msg.append("    ");
			msg.append("("+i+"):");
			msg.append(String.format("第12栏 \"本期应纳税额\"为%.2f, 依据公式 【第12栏 =（第1栏 \"应征增值税不含税销售额\" + 第4栏 \"销售使用过的应税固定资产不含税销售额\"）* 0.03】, 应等于%.2f",csv12 ,(csv1+csv4)*0.03));
			msg.append("\n\n");
			i++;
		}
		// For yqwrdybrBz "Y", the minimum column 12 is 13% of column 1 plus 3% of column 4 for
		// goods (flag 0), and 6% plus 3% for services (flag 1).
		if (qyinfo.optString("yqwrdybrBz").equals("Y")) {
			if (flag == 0) {
				if (csv12 < round((0.13 * csv1 + 0.03 * csv4))) {
					msg.append("    ");
					msg.append("(" + i + "):");
					msg.append("依据系统检索，您连续12个月销售额超过标准且逾期未向主管税务机关申请一般纳税人资格认定。请您按照适用税率计算缴纳增值税。");
					msg.append("\n\n");
					i++;
				}
			} else if (flag == 1) {
				if (csv12 < round((0.06 * csv1 + 0.03 * csv4))) {
					msg.append("    ");
					msg.append("(" + i + "):");
					msg.append("依据系统检索，您连续12个月销售额超过标准且逾期未向主管税务机关申请一般纳税人资格认定。请您按照适用税率计算缴纳增值税。");
					msg.append("\n\n");
					i++;
				}
			}
		}
		if(hasXiaoWei() && csv19>0){
			msg.append("    ");
			msg.append("("+i+"):");
			msg.append("自2014年10月1日至2015年12月31日。若您月销售额小于等于"+qzd+"元，您可享受小微企业暂免征收增值税政策。请您重新核实确认。");
			msg.append("\n\n");
			i++;
		}	
		// Under the small-enterprise condition, column 1 must equal column 2 and column 3 must be
		// zero. Columns 4 and 5 must also be zero unless the services section is checked.
		if(hasXiaoWei()){
			if(csv1!=csv2){//小微，不等于则提示
				msg.append("    ");
				msg.append("("+i+"):");
				msg.append("纳税人销售收入合计未超过起征点"+qzd+"元，第1栏 \"应征增值税不含税销售额\" 应等于 第2栏 \"税务机关代开的增值税专用发票不含税销售额\"");
				msg.append("\n\n");
				i++;
			}
			if(csv3!=0){
				msg.append("    ");
				msg.append("("+i+"):");
				msg.append("纳税人销售收入合计未超过起征点"+qzd+"元，第3栏 \"税控器具开具的普通发票不含税销售额\" 应等于 0");
				msg.append("\n\n");
				i++;
			}
			if(!fuwu.isChecked() && csv4!=0){
				msg.append("    ");
				msg.append("("+i+"):");
				msg.append("纳税人销售收入合计未超过起征点"+qzd+"元，第4栏 \"（二）销售使用过的应税固定资产不含税销售额\" 应等于 0");
				msg.append("\n\n");
				i++;
			}
			if(!fuwu.isChecked() && csv5!=0){
				msg.append("    ");
				msg.append("("+i+"):");
				msg.append("纳税人销售收入合计未超过起征点"+qzd+"元，第5栏 \"其中：税控器具开具的普通发票不含税销售额\" 应等于 0");
				msg.append("\n\n");
				i++;
			}
		}	
		if(hasXiaoWei()&&csv13!=0){
			msg.append("    ");
			msg.append("("+i+"):");
			msg.append("纳税人销售收入合计未超过起征点"+qzd+"元，第13栏 \"本期应纳税额减征额\" 应等于 0");
			msg.append("\n\n");
			i++;
		}
		// Adds the attachment hint when the reduction in column 13 exceeds what d13_4_f allows.
		if(d13_4_f()){
			msg.append("    ");
			msg.append("("+i+"):");
			msg.append("如果您按照相关文件规定需要抵减增值税税控系统专用设备费及技术维护费，请您填写《增值税纳税申报表附列资料（四）》（税额抵减情况表）");
			msg.append("\n\n");
			i++;
		}
				
		return msg.toString();
	}
	/**
	 * Reads the saved draft, not the fields, so it reflects the last saveSB. Missing sections or
	 * keys count as 0.
	 */
	private boolean hasXiaoWei(){
		//yqwrdybrBz为N且货物、服务各栏销售额合计不超过起征点qzd
		JSONObject bys=shenbaoinfo.optJSONObject("bys");
		JSONObject bysFw=shenbaoinfo.optJSONObject("bysFw");
		if(bys==null)bys=new JSONObject();
		if(bysFw==null)bysFw=new JSONObject();
		Double d1=bys.optDouble("yzBhsXse", 0D);
		Double d3=bys.optDouble("ysgzBhsXse", 0D);
		Double d5=bys.optDouble("msXse", 0D);
		Double d8=bys.optDouble("ckmsXse", 0D);
		
		Double d10=bysFw.optDouble("yzBhsXse", 0D);
		Double d12=bysFw.optDouble("ysgzBhsXse", 0D);
		Double d14=bysFw.optDouble("msXse", 0D);
		Double d17=bysFw.optDouble("ckmsXse", 0D);
		
		
		// Example: goods 20000 plus services 5000 across the four summed columns, with qzd 30000
		// and yqwrdybrBz "N", gives true.
		boolean ret=qyinfo.optString("yqwrdybrBz").equals("N") && 
				(d1+d3+d5+d8+d10+d12+d14+d17)<=qzd;
		return ret;
		
	}
	/**
	 * True only outside the small-enterprise condition, when both sections' column-13 reductions
	 * together exceed 1% of their column-4 sales plus the attachment's actual deduction
	 * (bqsjdjse).
	 */
	private boolean d13_4_f(){
		boolean ret=false;
		if(!hasXiaoWei()){
			JSONObject bys=shenbaoinfo.optJSONObject("bys");
			JSONObject bysFw=shenbaoinfo.optJSONObject("bysFw");
			JSONObject fb4=shenbaoinfo.optJSONObject("fb4");
			Double ysgzBhsXse1=0D,ysgzBhsXse2=0D,ynSeJzeBq1=0D,ynSeJzeBq2=0D;
			Double bqsjdje=0D;
			if(bys!=null){
				ysgzBhsXse1=bys.optDouble("ysgzBhsXse", 0D);
				ynSeJzeBq1=bys.optDouble("ynSeJzeBq", 0D);
			}
			if(bysFw!=null){
				ysgzBhsXse2=bysFw.optDouble("ysgzBhsXse", 0D);
				ynSeJzeBq2=bysFw.optDouble("ynSeJzeBq", 0D);
			}
			if(fb4!=null){
				bqsjdje=fb4.optDouble("bqsjdjse", 0D);
			}
			
			// Example: column-4 sales totalling 20000 allow 200 plus an attachment deduction of
			// 50, i.e. 250; reductions of 300 return true.
			if(ynSeJzeBq1+ynSeJzeBq2>(ysgzBhsXse1+ysgzBhsXse2)*0.01+bqsjdje){
				ret=true;
			}
			
		}
		
		
		return ret;
		
	}
	
	/**
	 * Rounds to cents with ties going up toward positive infinity: 12.346 becomes 12.35, and
	 * -0.125 becomes -0.12.
	 */
	public  double round(double val){ //四舍五入的方法 
		return Math.floor(val*100+0.5)/100.00; 
	}
	
	/**
	 * Shows the toast again after LENGTH_CUSTOM ms from a Timer thread; each call creates its own
	 * Timer.
	 */
	private void execToast(final Toast toast) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				initToast(toast);
			}
		}, LENGTH_CUSTOM);
	}	
	
	private void initToast(final Toast toast) {
		toast.show();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press hides the keyboard; the event still goes to the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideInput();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Uses gssbActivity's focused view for the window token; nothing happens when no view has
	 * focus.
	 */
	public void hideInput() {
		if (gssbActivity.getCurrentFocus() != null && gssbActivity.getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(gssbActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Layout-inflation constructor; gssbActivity is not set here.
	 */
	public ShenBaoFrame(Context context,AttributeSet attrs) {
		super(context, attrs);
		con=context;
		initViews();
	}
	/**
	 * The only constructor that sets gssbActivity, which hideInput reads.
	 */
	public ShenBaoFrame(Context context, GssbActivity gssbActivity) {
		super(context);
		con=context;
		this.gssbActivity = gssbActivity;
		
		initViews();
	}
	public ShenBaoFrame(Context context) {
		super(context);
		con=context;
		
		initViews();
	}
	/**
	 * Resets to black every field check_biao2 can colour red; called when switching between goods
	 * and services.
	 */
	public void initForeColor(){
		txt1.setTextColor(Color.BLACK);
		txt4.setTextColor(Color.BLACK);
		txt5.setTextColor(Color.BLACK);
		txt6.setTextColor(Color.BLACK);
		txt7.setTextColor(Color.BLACK);
		txt8.setTextColor(Color.BLACK);
		txt9.setTextColor(Color.BLACK);
		txt10.setTextColor(Color.BLACK);
		txt11.setTextColor(Color.BLACK);
		txt12.setTextColor(Color.BLACK);
		txt13.setTextColor(Color.BLACK);		
		txt18.setTextColor(Color.BLACK);
	}
	
	/**
	 * Focus handler for the main columns. Losing focus recomputes, colours errors and fills blanks
	 * with 0.00. It then saves, and auto_commit runs first so an empty column 12 is computed
	 * instead of being set to 0.00.
	 */
	public class ShenBaoEditChangeListener implements OnFocusChangeListener{
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus){
					auto_commit();
					check_biao2();
					auto_commitWhenNull();
					saveSB();
				}else{
					
					
					// Emptying column 12 when column 1 or 4 gains focus makes the next auto_commit
					// recompute it from the new amounts.
					if (v.getId() == txt1.getId() || v.getId() == txt4.getId()) {
						txt12.setText("");
					}
					// Focusing column 12 warns taxpayers with yqwrdybrBz "Y" to use the applicable
					// rate, shown near the top of the screen.
					if (v.getId() == txt12.getId()) {
						if (qyinfo.optString("yqwrdybrBz").equals("Y")) {
							Toast toast=Toast.makeText(con, "尊敬的纳税人：依据系统检索，您连续12个月销售额超过标准且逾期未向主管税务机关申请一般纳税人资格认定。请您按照适用税率计算缴纳增值税。如有问题，请咨询主管税务机关。",Toast.LENGTH_LONG);
							toast.setGravity(Gravity.TOP, 0, 40);
							toast.show();
						}
					}
				}
				// Runs on both focus gain and loss: logs the view class, selects all text and
				// closes the table-type panel.
				Log.e("SELECT ALL", v.getClass().getName());
				((EditText)v).selectAll();
				auotHideTableTypes();
			
		}

	}
	
	/**
	 * Focus handler for the attachment, with the same save sequence using the attachment helpers.
	 * Gaining focus warns when the small-enterprise condition holds, and focusing txtfu2 shows a
	 * hint about filing the deduction.
	 */
	public class ShenBaoEditChangeListenerFuBiao implements OnFocusChangeListener{
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus){
					auto_commit_fb();
					check_biao2_fb();
					auto_fb_commitWhenNull();
					saveSB();
				}else{
					if(hasXiaoWei()){
						Toast toast=Toast.makeText(con, "尊敬的纳税人：您本期满足小微企业条件，无需填写附表。", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 40);
						toast.show();
					}
					if (v.getId() == txtfu2.getId()) {
						Toast toast=Toast.makeText(con, "如果您有需要抵减的“增值税税控系统专用设备费及技术维护费”，请及时向主管税务机关申请备案。", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 40);
						toast.show();
					}
				}
				Log.e("SELECT ALL", v.getClass().getName());
				((EditText)v).selectAll();
				auotHideTableTypes();
			
		}

	}
	

}
