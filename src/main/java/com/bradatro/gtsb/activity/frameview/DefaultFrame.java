/*
 * Shows the taxpayer ID, the name, and a summary of the current VAT period built from the stored
 * company info. initViews inflates the layout once. show() fills it in and must run after nssbh
 * and nsrmc are set.
 */
package com.bradatro.gtsb.activity.frameview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.gtsb.activity.tools.QYInfoDB;
import com.bradatro.myf.activity.R;

import org.json.JSONObject;

public class DefaultFrame extends FrameLayout {

	Context con;
	private ListView list;
	private TextView txtnssbh,txtnsrmc,nsts;
	public String nssbh,nsrmc;

	public DefaultFrame(Context context) {
		super(context);
		this.con = context;
		initViews();
	}

	public DefaultFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.con = context;
		initViews();
	}

	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.gtsb_default, null);
		txtnssbh = (TextView) view.findViewById(R.id.txtNSSBH);
		txtnsrmc = (TextView) view.findViewById(R.id.txtNSRMC);
		nsts = (TextView) view.findViewById(R.id.txtNSTS);

		addView(view);
	}

	public void show(){
		txtnssbh.setText(nssbh);
		txtnsrmc.setText(nsrmc);
		
		// The summary is written only when a stored record with "sbqx" exists. Otherwise the text
		// stays as it was.
		JSONObject qyinfo = QYInfoDB.readQYInfo(con,nssbh);
		if(qyinfo!=null && qyinfo.has("sbqx")){
			try{
				// sbqx, sssqQ and sssqZ are read as YYYYMMDD. For example, sssqQ "20240101"
				// becomes "2024-01-01". A short or missing value throws, and the catch below
				// leaves the summary unchanged.
				String year = qyinfo.optString("sbqx").substring(0, 4);
				String month = qyinfo.optString("sbqx").substring(4,6);
				String day = qyinfo.optString("sbqx").substring(6,8);
				String ssqq = qyinfo.optString("sssqQ").substring(0, 4)+"-"+qyinfo.optString("sssqQ").substring(4,6)+"-"+qyinfo.optString("sssqQ").substring(6,8);
				String ssqz = qyinfo.optString("sssqZ").substring(0, 4)+"-"+qyinfo.optString("sssqZ").substring(4,6)+"-"+qyinfo.optString("sssqZ").substring(6,8);

				// Each flag is true only for "Y" in any case, and a missing key counts as "N".
				// Filed and paid, filed and unpaid, and not filed map to the three status texts.
				boolean sbQk = qyinfo.optString("ysbBz", "N").toUpperCase().equals("Y");
				boolean jkQk = qyinfo.optString("yjkBz", "N").toUpperCase().equals("Y");
				boolean zsFS = qyinfo.optString("dqdeBz", "N").toUpperCase().equals("Y");
				// optDouble gives NaN for a missing key, and %s prints it as-is.
				double hdxseHw = qyinfo.optDouble("hdxseHw");
				double hdxseFw = qyinfo.optDouble("hdxseFw");
				// Fixed-quota collection adds two lines of assessed sales amounts. In the else
				// branch zsFS is false, so the mode label always reads as audit-based collection.
				if(zsFS){
					String mess = "增值税所属期：\n%s 至 %s\n征收方式：%s\n应税货物核定销售额：%s\n应税服务核定销售额：%s\n申报截止日期：%s-%s-%s\n纳税申报情况：\n%s";
					nsts.setText(String.format(mess, ssqq,ssqz,zsFS?"定期定额征收":"查账征收",hdxseHw,hdxseFw,year,month,day,sbQk?(jkQk?"已申报，已缴款":"已申报，未缴款"):"未申报"));
				}else{
					String mess = "增值税所属期：\n%s 至 %s\n征收方式：%s\n申报截止日期：%s-%s-%s\n纳税申报情况：\n%s";
					nsts.setText(String.format(mess, ssqq,ssqz,zsFS?"定期定额征收":"查账征收",year,month,day,sbQk?(jkQk?"已申报，已缴款":"已申报，未缴款"):"未申报"));
				}
			}catch(Exception e){
				Log.e("jcsj", e.toString());
			}
		}
	}
}
