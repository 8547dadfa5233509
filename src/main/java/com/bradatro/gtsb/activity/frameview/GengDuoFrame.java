/*
 * Inflates the same layout as DefaultFrame and exposes its three TextViews and the ID and name
 * fields publicly, so the owner can fill them directly. show() changes nothing.
 */
package com.bradatro.gtsb.activity.frameview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.myf.activity.R;

public class GengDuoFrame extends FrameLayout {

	Context con;
	private ListView list;
	
	public TextView txtnssbh,txtnsrmc,nsts;
	public String nssbh,nsrmc;

	public GengDuoFrame(Context context) {
		super(context);
		this.con = context;
		initViews();
	}

	public GengDuoFrame(Context context, AttributeSet attrs) {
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

		txtnssbh.setText(nssbh);
		txtnsrmc.setText(nsrmc);
		
		addView(view);
	}
	
	public void show(){
	}
}
