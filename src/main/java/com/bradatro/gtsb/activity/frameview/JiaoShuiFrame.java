/*
 * Lists a taxpayer's pending tax payment items fetched from the server and lets the user pay an
 * item or open its payment voucher. show() wires the reload button and checks the stored company
 * record; syncChaXun then sends an encrypted query whose reply, through tmpMainHandler, refills
 * yzxxList and refreshes the list. A row's button either opens a voucher download URL or calls
 * syncJiaoKuan. Its reply goes through tmpJkHandler into the static jkxxList at jkxxListIndex, and
 * getTnAndJk then starts payment or shows a message. nssbh must be assigned before show() or any
 * request.
 */
package com.bradatro.gtsb.activity.frameview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.gtsb.activity.GssbActivity;
import com.bradatro.gtsb.activity.tools.Convert;
import com.bradatro.gtsb.activity.tools.DESSpecAdapter;
import com.bradatro.gtsb.activity.tools.QYInfoDB;
import com.bradatro.gtsb.activity.tools.QuerySBQK;
import com.bradatro.gtsb.activity.tools.UrlSync;
import com.bradatro.gtsb.activity.tools.UrlTask;
import com.bradatro.gtsb.activity.ui.AlertDialogCustom;
import com.bradatro.myf.activity.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoShuiFrame extends FrameLayout{
	/**
	 * Static, so it is shared by every instance. Each handled payment reply inserts one entry
	 * here; a null entry means the reply JSON could not be built or parsed.
	 */
	public static List<JSONObject> jkxxList=new ArrayList<JSONObject>();
	/**
	 * Slot that the next payment reply is inserted at and that getTnAndJk reads.
	 */
	public static int jkxxListIndex = 0;
	private ImageButton btnReload;
	Context con;
	/**
	 * Backing list of the adapter; each successful query reply replaces its contents.
	 */
	private List<JSONObject> yzxxList = new ArrayList<JSONObject>();
	/**
	 * Taken from the first four characters of the stored sbqx value, parsed as an int, or the
	 * current year when sbqx is absent.
	 */
	private int defYear;
	public String nssbh;
	public String nsrmc;
	private ListView list;
	LayoutInflater inflater;
	private Handler tmpJkHandler;
	private Handler tmpMainHandler;
	GssbActivity gssbActivity;
	
	public JiaoShuiFrame(Context context) {
		super(context);
		con=context;
		initViews();
	}
	
	public JiaoShuiFrame(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		con=context;
		initViews();
	}
	
	/**
	 * Payment and voucher download start activities through gssbActivity, so they need the
	 * instance built by this constructor.
	 */
	public JiaoShuiFrame(Context context,GssbActivity gssbActivity){
		super(context);
		con=context;
		this.gssbActivity=gssbActivity;
		initViews();
	}

	/**
	 * Inflates the layout, binds the adapter to yzxxList and builds both reply handlers; the sync
	 * methods pass these handlers, so this must run first.
	 */
	public void initViews(){
		JSONObject qyinfo=QYInfoDB.readQYInfo(con, nssbh);
		String sbqx = null;
		if(qyinfo!=null){
			if (qyinfo.has("sbqx")) {
				sbqx = qyinfo.optString("sbqx");
			}
		}
		if(sbqx==null){
			defYear=Calendar.getInstance().get(Calendar.YEAR);
		}else{
			// Needs sbqx to start with four digits, or parseInt or substring throws.
			defYear=Integer.parseInt(sbqx.substring(0, 4));
		}
		inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.gtsb_jiaoshui, null);
		list = (ListView) v.findViewById(R.id.querylist);
		list.setAdapter(new JiaoShuiListAdapter());
		addView(v);
		// Codes 1 and 404 carry an error text shown as a toast; code 0 carries JSON whose "mx"
		// array becomes the table rows.
		tmpMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String message = (String) msg.obj;
				switch (msg.what) {
				case 1:
				case 404:
					Toast.makeText(con, message, Toast.LENGTH_LONG).show();
					break;
				case 0:
					String dataStr = message;
				try {
					JSONObject jsonObj = new JSONObject(dataStr);
					JSONArray mx = jsonObj.getJSONArray("mx");
					// getJSONArray throws before this clear when "mx" is missing, so a bad reply
					// leaves the old rows on screen. Clearing first keeps a reload from
					// duplicating rows.
					yzxxList.clear();
					for(int i=0;i<mx.length();i++){
						yzxxList.add(mx.getJSONObject(i));
					}
					((JiaoShuiListAdapter)list.getAdapter()).notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
					break;
				}
			}
		};
		// Stores the reply of a doYdjk request, then always hands it to getTnAndJk.
		tmpJkHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String message = (String) msg.obj;
				switch (msg.what) {
				case 1:
				case 404:
					try {
						// This wrapper has no returnCode, so getTnAndJk takes its message-dialog
						// branch and shows the error text.
						JSONObject temp = new JSONObject();
						temp.put("returnMessage", message);
						jkxxList.add(jkxxListIndex, temp);
					} catch (JSONException e) {
						e.printStackTrace();
						jkxxList.add(jkxxListIndex, null);
					}
					break;
				case 0:
					String dataStr = message;
					try {
						JSONObject jsonObject = new JSONObject(dataStr);
						jkxxList.add(jkxxListIndex, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						jkxxList.add(jkxxListIndex, null);
					}
					break;
				}
				getTnAndJk();
			}
		};
	}

	/**
	 * The lookup needs the inflated layout added in initViews. readQYInfo must return a record
	 * here, since its result is dereferenced without a check.
	 */
	public void show() {
		
		btnReload = (ImageButton) findViewById(R.id.btnReload);
		JiaoShuiOnClickListener btnReloadOnClickListener = new JiaoShuiOnClickListener();
		btnReload.setOnClickListener(btnReloadOnClickListener);
		
		JSONObject qyinfo=QYInfoDB.readQYInfo(con, nssbh);
		String returnCode = qyinfo.optString("returnCode", "");
		// Only return codes "00" and "02" start the query; any other code shows the stored message
		// instead.
		if(returnCode.equals("00") || returnCode.equals("02")){
			syncChaXun();
		}else{
			Toast.makeText(con, qyinfo.optString("returnMessage"), Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Sends nsrsbh in plain form plus "bw", a DES-encrypted JSON body naming the queryDqYzxx
	 * service. UrlTask runs the request, and the reply arrives at tmpMainHandler.
	 */
	public void syncChaXun(){
		UrlSync urls = new QuerySBQK();
		urls.setMainContext(con);
		urls.setHandler(tmpMainHandler);
		urls.setNotice(false);
		urls.setToast(true);
		
		urls.setUri(Convert.hosturl);
		urls.setKey("YOUR_KEY");
		urls.setNsrsbh(nssbh);
		
		urls.setPrarm(new ArrayList<BasicNameValuePair>());
		urls.getPrarm().add(new BasicNameValuePair("nsrsbh",nssbh));
		JSONObject bw = new JSONObject();
		try {
			bw.put("nsrsbh", nssbh);
			bw.put("serviceName","queryDqYzxx");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// UTF-8 is always supported, so this catch does not fire in practice; if it did, the
			// request would go out without "bw".
			urls.getPrarm().add(new BasicNameValuePair("bw",DESSpecAdapter.encrypt(bw.toString().getBytes("UTF-8"),"YOUR_KEY")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		urls.setSyncTitle("待缴款信息表");
		UrlTask tasks = new UrlTask(con);
		tasks.setIsloading(true);
		tasks.setIcon(getResources().getDrawable(R.drawable.icon));
		tasks.setUrlSync(urls);
		tasks.start();
	}
	
	/**
	 * Same request shape as syncChaXun, but for the doYdjk service with the chosen voucher number.
	 * Callers set jkxxListIndex first so the reply lands in a known slot.
	 */
	public void syncJiaoKuan(String yzpzxh){
		UrlSync urls = new QuerySBQK();
		urls.setMainContext(con);
		urls.setHandler(tmpJkHandler);
		urls.setNotice(false);
		urls.setToast(true);
		
		urls.setUri(Convert.hosturl);
		urls.setKey("YOUR_KEY");
		urls.setNsrsbh(nssbh);
		
		urls.setPrarm(new ArrayList<BasicNameValuePair>());
		urls.getPrarm().add(new BasicNameValuePair("nsrsbh",nssbh));
		JSONObject bw = new JSONObject();
		try {
			bw.put("nsrsbh", nssbh);
			bw.put("yzpzxh", yzpzxh);
			bw.put("serviceName","doYdjk");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			urls.getPrarm().add(new BasicNameValuePair("bw", DESSpecAdapter.encrypt(
					bw.toString().getBytes("UTF-8"), "YOUR_KEY")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		urls.setSyncTitle("正在查询缴款信息");
		UrlTask tasks = new UrlTask(con);
		tasks.setIsloading(true);
		tasks.setIcon(getResources().getDrawable(R.drawable.icon));
		tasks.setUrlSync(urls);
		tasks.start();
	}
	
	/**
	 * Caches a row's views in its tag so a recycled row skips the findViewById lookups.
	 */
	class ChaXunHolder{
		public TextView zpzxh;
		public TextView ssq;
		public TextView ssz;
		public TextView kqx;
		public TextView sfyq;
		public TextView status;
		public TextView se;
		public Button jkbtn;
		public TextView otherpzdowntxt;
	}
	
	public class JiaoShuiOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			syncChaXun();
		}
	}
	
	/**
	 * A null entry gives a "no data" dialog. Return code "00" passes returnTn and
	 * Convert.upEnvCode to the payment SDK through gssbActivity. Any other code shows
	 * returnMessage, or a fallback text when it is empty.
	 */
	public void getTnAndJk(){
		JSONObject temp = jkxxList.get(jkxxListIndex);
		final AlertDialogCustom di = new AlertDialogCustom(con);
		if (temp == null) {
			di.show();
			di.setTitle("提示");
			di.setMessage("无返回数据");
			di.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
				
				@Override
				public void onOKClick() {
				}
			});
		} else {
			if(temp.optString("returnCode").equals("00")){
				//调用银联接口
				String serverMode = null;
				String sysProvider = null;
				UPPayAssistEx.startPayByJAR(gssbActivity, PayActivity.class, serverMode, sysProvider, temp.optString("returnTn"), Convert.upEnvCode);
			}else{
				di.show();
				// optString yields "" for a missing key, so the empty-string test catches an
				// absent message.
				if (temp.optString("returnMessage").equals("") ||
						temp.optString("returnMessage") == null) {
					di.setTitle("提示");
					di.setMessage("无返回信息");
					di.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
						
						@Override
						public void onOKClick() {
						}
					});
				} else {
					di.setTitle("提示");
					di.setMessage(temp.optString("returnMessage"));
					di.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
						@Override
						public void onOKClick() {
						}
					});
				}
			}
		}
	}
	
	/**
	 * Hands the URL to whatever app handles an ACTION_VIEW intent for it; a null or empty URL only
	 * shows a toast.
	 */
	public void downPZByUrl(String url) {
		if(url==null||url.equals("")){
			Toast.makeText(con, "未指定凭证下载URL", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			gssbActivity.startActivity(intent);
		}
	}
	
	/**
	 * Adapter over yzxxList.
	 */
	class JiaoShuiListAdapter extends ArrayAdapter {
		JiaoShuiListAdapter() {
			super(con, R.layout.gtsb_jiaoshui_item, yzxxList);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ChaXunHolder holder = null;
			if (row == null) {
				row = inflater.inflate(R.layout.gtsb_jiaoshui_item, parent,
						false);
				holder = new ChaXunHolder();
				holder.ssq = (TextView) row.findViewById(R.id.ssq);
				holder.ssz = (TextView) row.findViewById(R.id.ssz);
				holder.zpzxh = (TextView) row.findViewById(R.id.zpzxh);
				holder.kqx = (TextView) row.findViewById(R.id.kqx);
				holder.sfyq = (TextView) row.findViewById(R.id.sfyq);
				holder.status = (TextView) row.findViewById(R.id.status);
				holder.se = (TextView) row.findViewById(R.id.se);
				holder.jkbtn = (Button) row.findViewById(R.id.jkbtn);
				holder.otherpzdowntxt=(TextView)row.findViewById(R.id.otherpzdowntxt);
				row.setTag(holder);
			} else {
				holder = (ChaXunHolder) row.getTag();
			}
			// Row listeners look up yzxxList.get(position) when clicked, so they act on the item
			// at that position at click time.
			JSONObject json = yzxxList.get(position);
			holder.ssq.setText(json.optString("sssqQ"));
			holder.ssz.setText(json.optString("sssqZ"));
			holder.zpzxh.setText(json.optString("yzpzxh"));
			holder.kqx.setText(json.optString("jkqx"));
			// Only the exact value "Y" gives the positive label; a missing or other value shows
			// the negative one.
			holder.sfyq.setText("Y".equals(json.optString("sfyq"))?"逾期":"未逾期");
			holder.status.setText("Y".equals(json.optString("sfjk"))?"已缴款":"未缴款");
			holder.se.setText(json.optString("se"));
			// Paid rows get a download button, and unpaid rows get a pay button. Each branch sets
			// the button text, background and listener again because a recycled row keeps the
			// previous item's settings.
			if("Y".equals(json.optString("sfjk"))){
				holder.jkbtn.setText(getResources().getString(
						R.string.jiaokuanframe_button_download));
				holder.jkbtn.setBackgroundResource(R.drawable.im_btn_style_green);
				
				//其他凭证下载
				if(Convert.isShowOtherPZDown){	//显示下载链接
					holder.otherpzdowntxt.setVisibility(View.VISIBLE);
					holder.otherpzdowntxt.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							final AlertDialogCustom dia = new AlertDialogCustom(con);
							dia.show();
							// Builds the code shown in the dialog as "nsrsbh|yzpzxh" encoded as
							// Base64 with flag 0, which is DEFAULT and appends a newline. For
							// example, "A|B" gives "QXxC" plus a newline.
							String csepz = nssbh+"|"+yzxxList.get(position).optString("yzpzxh");
							String tp;
							try {
								tp = new String(Base64.encode(csepz.getBytes(),0));
							} catch (Exception e) {
								tp = "生成数据出错";
							}
							dia.setMessage(tp);
							dia.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
								@Override
								public void onOKClick() {
									dia.dismiss();
								}
							});
						}
					});
				}
				
				holder.jkbtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Produces pzDownloadUrl followed by
						// "?czlx=yhd_jspz_dy&nsrsbh=<nssbh>&yzpzxh=<voucher>".
						String url = Convert.pzDownloadUrl+
								"?czlx=yhd_jspz_dy&nsrsbh="+nssbh+
								"&yzpzxh="+yzxxList.get(position).optString("yzpzxh");
						downPZByUrl(url);
					}
				});
			}else{
				holder.jkbtn.setText("缴款");
				holder.jkbtn.setBackgroundResource(R.drawable.im_btn_style_blue);
				holder.otherpzdowntxt.setVisibility(View.GONE);
				holder.jkbtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Using the current size makes tmpJkHandler's insert append at the end,
						// and getTnAndJk reads that same entry. For example, after two attempts
						// the third reply goes to index 2.
						jkxxListIndex = jkxxList.size();
						syncJiaoKuan(yzxxList.get(position).optString("yzpzxh"));
					}
				});
				holder.jkbtn.setEnabled(true);
			}
			return row;
		}
	}
}
