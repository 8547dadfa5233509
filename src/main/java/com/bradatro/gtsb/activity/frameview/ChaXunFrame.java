/*
 * Shows a taxpayer's filing records as a list, lets the user query a range of tax periods, and
 * opens a detail screen for one row. A query starts from show() or from the query button's date
 * picker. Either way it goes through syncChaXun, which sends an encrypted request through UrlTask.
 * The reply reaches tmpMainHandler, which refills jiaoshuilist, the list the adapter reads from,
 * and refreshes the ListView. Tapping a row calls syncSBDetail with that row's period bounds, and
 * jcsjHandler hands the reply to showDetail. The public nssbh and nsrmc must be set before show(),
 * since requests and the stored company lookup read them.
 */
package com.bradatro.gtsb.activity.frameview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.gtsb.activity.ChaXunDetailActivity;
import com.bradatro.gtsb.activity.tools.Convert;
import com.bradatro.gtsb.activity.tools.DESSpecAdapter;
import com.bradatro.gtsb.activity.tools.QYInfoDB;
import com.bradatro.gtsb.activity.tools.QuerySBB;
import com.bradatro.gtsb.activity.tools.QuerySBQK;
import com.bradatro.gtsb.activity.tools.UrlSync;
import com.bradatro.gtsb.activity.tools.UrlTask;
import com.bradatro.gtsb.activity.ui.DatePickerDialogCustom;
import com.bradatro.myf.activity.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaXunFrame extends FrameLayout {

	Context con;
	LayoutInflater inflater;
	private ListView list;
	
	/**
	 * Set by the owner. nssbh is sent as "nsrsbh" in every request and is the key for the stored
	 * company info. nsrmc is only forwarded to the detail screen.
	 */
	public String nssbh,nsrmc;
	
	/**
	 * Receives list-query results. what 0 carries the JSON body as a String, what 1 or 404 carries
	 * a message to toast, and other codes are ignored.
	 */
	private Handler tmpMainHandler;
	private Handler jcsjHandler;
	/**
	 * Backing list shared with ChaXunListAdapter. It is refilled in place so the adapter keeps
	 * seeing the same list object.
	 */
	private List<JSONObject> jiaoshuilist = new ArrayList<JSONObject>();
	private ImageButton btnQuery;
	
	/**
	 * The picker offers this year and the one before it. Example: sbqx "20240115" gives 2024, so
	 * the picker offers 2023 and 2024. With no sbqx it falls back to the current year.
	 */
	private int defYear;
	/**
	 * The last picked start year and start and end months, joined into YYYYMM period strings.
	 */
	private String year,month,endmonth;

	public ChaXunFrame(Context context) {
		super(context);
		this.con = context;
		initViews();
	}

	public ChaXunFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.con = context;
		initViews();
	}

	public void initViews() {
		JSONObject qyinfo = QYInfoDB.readQYInfo(con, nssbh);
		String sbqx = null;
        if(qyinfo!=null && qyinfo.has("sbqx")){
        	sbqx = qyinfo.optString("sbqx");
        }
		defYear = sbqx==null?Calendar.getInstance().get(Calendar.YEAR):Integer.parseInt(sbqx.substring(0, 4));

		inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.gtsb_chaxun, null);
		list = (ListView) view.findViewById(R.id.querylist);
		btnQuery=(ImageButton)view.findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final DatePickerDialogCustom datePickerDialog = new DatePickerDialogCustom(con);
				
				String[] y = new String[]{String.valueOf(defYear-1),String.valueOf(defYear)};
				String[] m = new String[]{"01","02","03","04","05","06","07","08","09","10","11","12"};
				datePickerDialog.setYearList(y);
				datePickerDialog.setMonthList(m);
				datePickerDialog.show();
				datePickerDialog.setMessage("选择查询属期范围");
				datePickerDialog.setOnOKListener("查询", new DatePickerDialogCustom.AlertDialogOKListener() {

					@Override
					public void onOKClick() {
						year = datePickerDialog.getSelectedYear();
						month = datePickerDialog.getSelectedMonth();
						endmonth = datePickerDialog.getSelectedEndMonth();
						// Example: year "2024", month "03" and endmonth "06" query "202403" to
						// "202406". Both ends use the same year.
						syncChaXun(year+month,year+endmonth);
					}
				});
				datePickerDialog.setOnCancelListener("取消", new DatePickerDialogCustom.AlertDialogCancelListener() {
					
					@Override
					public void onCancelClick() {
					}
				});
			}
		});
		// The adapter wraps jiaoshuilist while it is still empty; rows appear only after a
		// successful query.
		list.setAdapter(new ChaXunListAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes jiaoshuilist directly because the adapter shows that list
				// in the same order.
				JSONObject item = jiaoshuilist.get(position);
				
				syncSBDetail(item.optString("sssqQ"),item.optString("sssqZ"));
			}
		});

		addView(view);

		// The no-argument Handler binds to the looper of the thread building this view, so the
		// list is updated on that thread.
		tmpMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String message = (String) msg.obj;
				if (msg.what == 1 || msg.what == 404) {
					Toast.makeText(con, message, Toast.LENGTH_LONG).show();
				}
				if (msg.what == 0) {
					try {
						JSONObject rst = new JSONObject(message);
						JSONArray l = rst.getJSONArray("mx");
						
						// Clearing first makes each reply replace the previous results instead of
						// appending to them. If "mx" is missing, the exception leaves the old rows
						// untouched.
						jiaoshuilist.clear();
						for(int i=0;i<l.length();i++ ){
							jiaoshuilist.add(l.getJSONObject(i));
						}

						((ChaXunListAdapter)list.getAdapter()).notifyDataSetChanged();
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		jcsjHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String message = (String) msg.obj;
				if (msg.what == 1 || msg.what == 404) {
					Toast.makeText(con, message, Toast.LENGTH_LONG).show();
				}

				if (msg.what == 0) {
					showDetail(message);
				}

			}
		};
	}
	
	/**
	 * Sends ssq and ssz unchanged as sssqQ and sssqZ. The request carries two form fields: the
	 * plain "nsrsbh", and "bw", which is the JSON below encrypted with DESSpecAdapter.
	 */
	public void syncChaXun(String ssq,String ssz){
		UrlSync urlSync = new QuerySBQK();
		urlSync.setMainContext(con);
		urlSync.setHandler(tmpMainHandler);
		urlSync.setNotice(false);
		urlSync.setToast(true);
		urlSync.setUri(Convert.hosturl);
		urlSync.setKey("YOUR_KEY");
		urlSync.setNsrsbh(nssbh);

		// A fresh parameter list is made on each call so fields from earlier queries don't pile
		// up.
		urlSync.setPrarm(new ArrayList<>());
		urlSync.getPrarm().add(
				new BasicNameValuePair("nsrsbh",nssbh));

		JSONObject parm = new JSONObject();
		try {
			parm.put("nsrsbh",nssbh);
			parm.put("sssqQ", ssq);
			parm.put("sssqZ", ssz);
			// The server operation name. syncSBDetail sends "querSbb" instead.
			parm.put("serviceName", "querSbqk");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			urlSync.getPrarm().add(
					new BasicNameValuePair("bw",DESSpecAdapter.encrypt(parm.toString()
							.getBytes("UTF-8"), "YOUR_KEY")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		urlSync.setSyncTitle("查询申报表");
		// UrlTask runs the request with a loading indicator and delivers the result to the handler
		// set above.
		UrlTask urltask = new UrlTask(con);
		urltask.setIsloading(true);
		urltask.setIcon(getResources().getDrawable(R.drawable.icon));
		urltask.setUrlSync(urlSync);
		urltask.start();
	}
	
	/**
	 * Works like syncChaXun but uses QuerySBB and jcsjHandler, and strips hyphens from the bounds.
	 * For example, "2024-03-01" becomes "20240301".
	 */
	public void syncSBDetail(String ssq,String ssz){
		UrlSync urlSync = new QuerySBB();
		urlSync.setMainContext(con);
		urlSync.setHandler(jcsjHandler);
		urlSync.setNotice(false);
		urlSync.setToast(true);
		urlSync.setUri(Convert.hosturl);
		urlSync.setKey("YOUR_KEY");
		urlSync.setNsrsbh(nssbh);

		urlSync.setPrarm(new ArrayList<>());
		urlSync.getPrarm().add(
				new BasicNameValuePair("nsrsbh",nssbh));

		JSONObject parm = new JSONObject();
		try {
			parm.put("nsrsbh",nssbh);
			parm.put("sssqQ", ssq.replace("-", ""));
			parm.put("sssqZ", ssz.replace("-", ""));
			parm.put("serviceName", "querSbb");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			urlSync.getPrarm().add(
					new BasicNameValuePair("bw",DESSpecAdapter.encrypt(parm.toString()
							.getBytes("UTF-8"), "YOUR_KEY")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		urlSync.setSyncTitle("查询申报表");
		UrlTask urltask = new UrlTask(con);
		urltask.setIsloading(true);
		urltask.setIcon(getResources().getDrawable(R.drawable.icon));
		urltask.setUrlSync(urlSync);
		urltask.start();
	}
	
	/**
	 * Passes the raw reply string, unparsed, to ChaXunDetailActivity under "result", along with
	 * the ID and name.
	 */
	public void showDetail(String result){
		Intent intent = new Intent();
		intent.setClass(con, ChaXunDetailActivity.class);
		Bundle bundle = new Bundle();
		
		bundle.putString("nssbh", nssbh);
		bundle.putString("nsrmc", nsrmc);
		bundle.putString("result", result);
		intent.putExtras(bundle);
		con.startActivity(intent);
	}

	/**
	 * Refreshes defYear from the stored sbqx, then queries the whole year. For example, defYear
	 * 2024 queries "202401" to "202412". The query runs only when returnCode is "00" or "02". A
	 * missing code reads as "", so the stored returnMessage is toasted instead.
	 */
	public void show(){
		JSONObject qyinfo = QYInfoDB.readQYInfo(con, nssbh);
		if(qyinfo.has("sbqx")){
			defYear = Integer.parseInt(qyinfo.optString("sbqx").substring(0, 4));
		}
		String returnCode = qyinfo.optString("returnCode","");
		if(returnCode.equals("00") || returnCode.equals("02")){
			syncChaXun(String.format("%d01",defYear),String.format("%d12",defYear));
		}else{
			Toast.makeText(con, qyinfo.optString("returnMessage"), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Caches a row's six TextViews so findViewById runs only when a row view is first inflated.
	 */
	class ChaXunHolder {  
	    public TextView zsxmmc,ssq,ssz,sbqkmc,jkqkmc,se;  
	}

	class ChaXunListAdapter extends ArrayAdapter {    
		ChaXunListAdapter() {   
	    	super(con, R.layout.gtsb_chaxun_item, jiaoshuilist);  
		}  
		@Override  
	    public View getView(int paramInt, View paramView,  ViewGroup paramViewGroup) { 
			View localView = paramView;  
	        // Recycled row views are reused, so only new rows are inflated and tagged with a
	        // holder.
	        if (localView == null) {  
	            localView = inflater.inflate(R.layout.gtsb_chaxun_item, paramViewGroup, false);  
	            ChaXunHolder holder = new ChaXunHolder();  
	            
	            holder.zsxmmc = (TextView) localView.findViewById(R.id.zsxmmc);
	            holder.ssq = (TextView) localView.findViewById(R.id.ssq);
	            holder.ssz = (TextView) localView.findViewById(R.id.ssz);
	            holder.sbqkmc = (TextView) localView.findViewById(R.id.sbqkmc);
	            holder.jkqkmc = (TextView) localView.findViewById(R.id.jkqkmc);
	            holder.se = (TextView) localView.findViewById(R.id.se);
	            localView.setTag(holder);  
	        }  
	        ChaXunHolder holder = (ChaXunHolder) localView.getTag();  
	        JSONObject item = jiaoshuilist.get(paramInt);
	        
        	holder.zsxmmc.setText(item.optString("zsxmMc"));
        	holder.ssq.setText(item.optString("sssqQ"));
        	holder.ssz.setText(item.optString("sssqZ"));
        	holder.sbqkmc.setText(item.optString("sbqkMc"));
        	holder.jkqkmc.setText(item.optString("jkqkMc"));
        	// optString yields "" for a missing key, so a row without "se" shows "0".
        	holder.se.setText("".equals(item.optString("se"))?"0":item.optString("se"));

	        return localView;  
	    }
	}

}
