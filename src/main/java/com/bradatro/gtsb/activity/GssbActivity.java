/*
 * Hosts the main screen for one taxpayer: four swipeable pages (home, filing, payment, query) in a
 * ViewPager, driven by a row of tab buttons. On start, and whenever the reload button is pressed,
 * it runs a chain of background requests: a version check whose handler starts a basic-data
 * request, whose handler reads the locally stored taxpayer record, refreshes the current page and
 * may close the screen. Every request sends the taxpayer id in plain form plus a JSON body
 * encrypted with deskey. It also receives the payment screen's result and reports a successful
 * payment back to the server.
 */
package com.bradatro.gtsb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradatro.gtsb.activity.frameview.ChaXunFrame;
import com.bradatro.gtsb.activity.frameview.DefaultFrame;
import com.bradatro.gtsb.activity.frameview.GengDuoFrame;
import com.bradatro.gtsb.activity.frameview.JiaoShuiFrame;
import com.bradatro.gtsb.activity.frameview.ShenBaoFrame;
import com.bradatro.gtsb.activity.tools.CheckVerson;
import com.bradatro.gtsb.activity.tools.Convert;
import com.bradatro.gtsb.activity.tools.DESSpecAdapter;
import com.bradatro.gtsb.activity.tools.QYInfoDB;
import com.bradatro.gtsb.activity.tools.QueryJCSJ;
import com.bradatro.gtsb.activity.tools.QuerySBQK;
import com.bradatro.gtsb.activity.tools.UrlSync;
import com.bradatro.gtsb.activity.tools.UrlTask;
import com.bradatro.gtsb.activity.ui.AlertDialogCustom;
import com.bradatro.gtsb.activity.ui.CustomLinearLayout;
import com.bradatro.myf.activity.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：个体申报主界面
 */
public class GssbActivity extends Activity {
	/**
	 * The pager holds the four page views built in onCreate, in tab order 0 to 3.
	 */
	private ViewPager mTabPager;
	private LinearLayout linearLayoutTabBar;
	private ImageButton mTabHome, mTabFill, mTabPayIn, mTabQuery;
	/**
	 * Index of the selected page; onPageSelected sets it and refresh branches on it.
	 */
	private int currIndex = 0;
	/**
	 * Taxpayer id from the launching intent; it is copied into each page and sent with every
	 * request.
	 */
	private String nssbh;
	private String nsrmc;

	private Context context;

	/**
	 * Locally stored taxpayer record for nssbh; it is re-read after each basic-data request.
	 */
	private JSONObject qyinfo;

	/**
	 * Key handed to every UrlSync and used to encrypt the "bw" parameter.
	 */
	private String deskey;

	/**
	 * Same value as Activity.RESULT_OK, so onActivityResult only handles the pay_result extra on
	 * an OK result.
	 */
	private final int PAY_RESULT = -1;// 缴款结果查询
	/**
	 * Each handler receives the outcome of one background request on the main thread;
	 * jkBackResultTnHandler stays unset until a payment succeeds.
	 */
	private Handler tmpMainHandler;
	private Handler jcsjHandler;
	private Handler jkBackResultTnHandler;
	/**
	 * Set by the reload button so that the tips dialog is shown only after the first load.
	 */
	private boolean isReload = false;
	private int linearheight = 0;

	/**
	 * Builds the pages and handlers, then starts the request chain; the handlers must exist before
	 * syncQYInfo runs, because it passes tmpMainHandler to the task.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
		this.context = this;
        setContentView(R.layout.gtsb_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//读取传递的纳税人识别码
		Bundle bundle = this.getIntent().getExtras();
		// Both values are read from the intent extras and copied into each page before that page
		// is shown.
		nssbh = bundle.getString("nssbh");
		nsrmc = bundle.getString("nsrmc");


        deskey = "YOUR_KEY";

		// With no id there is no record to read, so qyinfo stays null until the basic-data handler
		// reads it.
		if (nssbh != null){
			qyinfo = QYInfoDB.readQYInfo(this, nssbh);
		}

        mTabPager = (ViewPager) findViewById(R.id.gtsb_paper);
        mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mTabHome = (ImageButton) findViewById(R.id.gtsb_sy);
        mTabFill = (ImageButton) findViewById(R.id.gtsb_sb);
        mTabPayIn = (ImageButton) findViewById(R.id.gtsb_js);
        mTabQuery = (ImageButton) findViewById(R.id.gtsb_cx);
        mTabHome.setOnClickListener(new MyOnClickListener(0));
        mTabFill.setOnClickListener(new MyOnClickListener(1));
        mTabPayIn.setOnClickListener(new MyOnClickListener(2));
        mTabQuery.setOnClickListener(new MyOnClickListener(3));

		linearLayoutTabBar = (LinearLayout) findViewById(R.id.mainlayout);
		ViewGroup.LayoutParams params = linearLayoutTabBar.getLayoutParams();
		linearheight = params.height;

        LayoutInflater.from(this);
        DefaultFrame defaultFrame = new DefaultFrame(this);
        defaultFrame.nssbh = nssbh;
        defaultFrame.nsrmc = nsrmc;
		// Reload reruns the whole chain (version check, then basic data) but marks it so showTS is
		// skipped.
		btnReload = (ImageButton) defaultFrame.findViewById(R.id.btnReload);
		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isReload = true;
				syncQYInfo();
			}
		});
		defaultFrame.show();

        ShenBaoFrame shenBaoFrame = new ShenBaoFrame(this, this);
		// Shown after a delay and cancelled on the next shrink, so a keyboard that closes and
		// quickly reopens leaves the tab bar hidden.
		final Runnable showTabBar = new Runnable() {
			@Override
			public void run() {
				linearLayoutTabBar.setVisibility(View.VISIBLE);
			}
		};
		shenBaoFrame.setSoftInputHideListener(new CustomLinearLayout.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// The filing page reports its size: a taller page means the keyboard closed, a
				// shorter one means it opened; e.g. h=800, oldh=1200 hides the bar at once, while
				// h=1200, oldh=800 shows it 1000 ms later.
				if (h > oldh) { //软键盘收起
					//延迟处理，防止反复闪烁
					linearLayoutTabBar.postDelayed(showTabBar, 1000);
				}
				if (oldh > h) { // 软键盘弹出
					linearLayoutTabBar.removeCallbacks(showTabBar);
					linearLayoutTabBar.setVisibility(View.INVISIBLE);
				}
			}
		});
        shenBaoFrame.nssbh = nssbh;
        shenBaoFrame.nsrmc = nsrmc;

        JiaoShuiFrame jiaoShuiFrame = new JiaoShuiFrame(this, this);
        jiaoShuiFrame.nssbh = nssbh;
        jiaoShuiFrame.nsrmc = nsrmc;
        ChaXunFrame chaXunFrame = new ChaXunFrame(this);
        chaXunFrame.nssbh = nssbh;
        chaXunFrame.nsrmc = nsrmc;

        final ArrayList<View> views = new ArrayList<View>();
        views.add(defaultFrame);
        views.add(shenBaoFrame);
        views.add(jiaoShuiFrame);
        views.add(chaXunFrame);

        // Serves the fixed list of four views, with no fragments.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            private Map<Integer, View> viewCache = new HashMap<Integer, View>();

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View itemView;
                // A cached view is returned as is without being added again, so refresh can call
                // instantiateItem to fetch the live page object.
                if (viewCache.containsKey(position)) {
                    itemView = viewCache.get(position);
                } else {
                    itemView = views.get(position);
                    viewCache.put(position, itemView);
                    ((ViewPager) container).addView(itemView);
                }
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only the payment page is detached and dropped from the cache; the next
                // instantiateItem adds that same view back, while the other pages stay attached.
                if (object instanceof JiaoShuiFrame) {
                    container.removeView((View) object);
                    viewCache.remove(position);
                }
            }
        };
        mTabPager.setAdapter(mPagerAdapter);

		//版本检查结果
		tmpMainHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String m = (String) msg.obj;
				// Codes 1 and 404 show the message and close the screen; 0, 2 and 10 record the
				// version status in Convert, and 2 and 10 also show the message.
				if (msg.what == 1 || msg.what == 404){
					Toast.makeText(context, m, Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				if (msg.what == 0){
					Convert.VersionStatus = "0";
				}
				if (msg.what == 2){
					Toast.makeText(context, m, Toast.LENGTH_LONG).show();
					Convert.VersionStatus = "02";
				}
				if (msg.what == 10){
					Toast.makeText(context, m, Toast.LENGTH_LONG).show();
					Convert.VersionStatus = "10";
				}

				// Any other code also falls through to here, so the basic-data request runs unless
				// the screen was closed.
				syncJCSJ();
			}
		};

		//获取基础数据
		jcsjHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String m = (String) msg.obj;
				// The outcome comes from the record stored for nssbh; msg.obj is used only as
				// toast text.
				qyinfo = QYInfoDB.readQYInfo(GssbActivity.this.context, nssbh);//本地缓存结果
				// Code "00" takes the name from the record, keeping the old name when the record
				// has none.
				if (qyinfo.optString("returnCode").equals("00")){
					nsrmc = qyinfo.optString("nsrmc", nsrmc);
                    String sfXgm = qyinfo.optString("sfXgm");
                    // The check ignores case, so "n" also closes the screen; any other value, or a
                    // missing one, lets the user continue.
                    if (sfXgm.toUpperCase().equals("N")){
                        Toast.makeText(context,"只有小规模用户才可以使用移动端申报。", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
				}else {
					// Code "12" shows the record's own message and closes; any other failure shows
					// msg.obj and goes on to refresh.
					if (qyinfo.optString("returnCode").equals("12")) {
						Toast.makeText(context,qyinfo.optString("returnMessage"), Toast.LENGTH_LONG).show();
						finish();
						return;
					}
					Toast.makeText(context, m, Toast.LENGTH_LONG).show();
				}
				// Pushes the possibly updated name into the current page and redraws it.
				refresh();
				if (!isReload) {//非重新加载时才显示提示信息
					showTS();
				}
			}
		};

		// Starts the chain; it must come last, after both handlers are assigned.
		syncQYInfo();
    }

    /**
     * 野蛮隐藏软键盘
     */
    private void hidesofeinput() {
        // peekDecorView gives null before the window's decor exists, and then there is nothing to
        // hide.
        View view = getWindow().peekDecorView();
        if (view != null){
            InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

	/**
	 * Builds a two-item tips text and shows it in a dialog whose OK button only dismisses it.
	 */
	private void showTS(){
		StringBuffer sb = new StringBuffer();
		sb.append("    (1)");
		sb.append("自2014年10月1日至2015年12月31日。若您月销售额小于等于3万元，您可享受小微企业暂免征收增值税政策。" +
				"具体政策可向主管税务机关咨询。");
		sb.append("\n\n");
		sb.append("    (2)");
		sb.append("您可登陆天津市国家税务局门户网站浏览《新小规模纳税申报表填报范例》。");
		sb.append("\n\n");

		// The dialog is shown first and then filled, the same order used by every
		// AlertDialogCustom here.
		AlertDialogCustom dialog1 = new AlertDialogCustom(context);
		dialog1.show();
		dialog1.setMessage(sb.toString());
		dialog1.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
			@Override
			public void onOKClick() {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取纳税人信息
	 */
	public void syncQYInfo(){
		//检查版本
		UrlSync urlSync = new CheckVerson();

		// Version check: the result goes to tmpMainHandler, which starts syncJCSJ.
		urlSync.setMainContext(this);
		urlSync.setHandler(tmpMainHandler);

		urlSync.setNotice(false);
		urlSync.setToast(true);

		// All three requests post to the same Convert.hosturl; the service is chosen by
		// serviceName inside the encrypted body.
		urlSync.setUri(Convert.hosturl);
		urlSync.setKey(deskey);
		urlSync.setNsrsbh(nssbh);

		// The id goes both as plain "nsrsbh" and inside the encrypted "bw" JSON.
		urlSync.setPrarm(new ArrayList<NameValuePair>());
		urlSync.getPrarm().add(new BasicNameValuePair("nsrsbh", nssbh));

		// If a put fails, only the stack trace is printed and the body is sent without that field.
		JSONObject parm = new JSONObject();
		try {
			parm.put("nsrsbh", nssbh);
			parm.put("bbh", Convert.bbh);//版本号
			parm.put("serviceName",  "checkBbh");//服务名称
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON text is UTF-8 encoded and then encrypted with deskey; UTF-8 is always supported
		// in Java, so the catch does not run in practice.
		try {
			urlSync.getPrarm().add(new BasicNameValuePair("bw", DESSpecAdapter.encrypt(parm.toString().getBytes("UTF-8"), deskey)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		urlSync.setSyncTitle("检查版本");
		// UrlTask runs the request off the main thread, showing a loading indicator while it runs.
		UrlTask urltask = new UrlTask(this);
		urltask.setIsloading(true);
		urltask.setIcon(getResources().getDrawable(R.drawable.icon));
		urltask.setUrlSync(urlSync);

		// 设置子线程并且开始
		urltask.start();

	}

	/**
	 * 获取基础数据
	 */
	public void syncJCSJ(){

		// Basic-data request; its result goes to jcsjHandler.
		UrlSync urlSync = new QueryJCSJ();
		urlSync.setNsrsbh(nssbh);

		urlSync.setMainContext(this);
		urlSync.setHandler(jcsjHandler);

		urlSync.setNotice(false);
		urlSync.setToast(true);

		urlSync.setUri(Convert.hosturl);
		urlSync.setKey(deskey);
		urlSync.setNsrsbh(nssbh);

		urlSync.setPrarm(new ArrayList<NameValuePair>());
		urlSync.getPrarm().add(new BasicNameValuePair("nsrsbh", nssbh));

		JSONObject parm = new JSONObject();
		try {
			parm.put("nsrsbh", nssbh);
			parm.put("serviceName",  "queryJcsj");//服务名称
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			urlSync.getPrarm().add(new BasicNameValuePair("bw", DESSpecAdapter.encrypt(parm.toString().getBytes("UTF-8"), deskey)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		urlSync.setSyncTitle("获取基础数据");
		UrlTask urltask = new UrlTask(this);
		urltask.setIsloading(true);
		urltask.setIcon(getResources().getDrawable(R.drawable.icon));
		urltask.setUrlSync(urlSync);

		// 设置子线程并且开始
		urltask.start();
	}

	/**
	 * 发送缴款结果信息
	 */
	public void syncBackJkResultTn(String tn){

		// Reports a completed payment, identified by tn, under service "doYdJkResultTn".
		UrlSync urlSync = new QuerySBQK();

		urlSync.setMainContext(this);
		// Reads the field at call time, so onActivityResult assigns the handler before calling
		// this method.
		urlSync.setHandler(jkBackResultTnHandler);

		urlSync.setNotice(false);
		urlSync.setToast(true);

		urlSync.setUri(Convert.hosturl);
		urlSync.setKey(deskey);
		urlSync.setNsrsbh(nssbh);

		urlSync.setPrarm(new ArrayList<NameValuePair>());
		urlSync.getPrarm().add(new BasicNameValuePair("nsrsbh", nssbh));

		JSONObject parm = new JSONObject();
		try {
			parm.put("nsrsbh", nssbh);
			parm.put("returnTn", tn);
			parm.put("serviceName",  "doYdJkResultTn");//服务名称
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			urlSync.getPrarm().add(new BasicNameValuePair("bw", DESSpecAdapter.encrypt(parm.toString().getBytes("UTF-8"), deskey)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		urlSync.setSyncTitle("正在发送缴款结果信息");
		UrlTask urltask = new UrlTask(this);
		urltask.setIsloading(true);
		urltask.setIcon(getResources().getDrawable(R.drawable.icon));
		urltask.setUrlSync(urlSync);

		// 设置子线程并且开始
		urltask.start();
	}

	private ImageButton btnReload;

	/**
	 * Hides the keyboard, shows the tab bar, then updates only the current page with nssbh and
	 * nsrmc and redraws it.
	 */
	public void refresh(){
		hidesofeinput();
		linearLayoutTabBar.setVisibility(View.VISIBLE);
		// instantiateItem returns the cached view for this index, so each cast matches the page
		// type at that position in the views list.
		if (currIndex == 0){
			((DefaultFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nssbh = nssbh;
			((DefaultFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nsrmc = nsrmc;
			((DefaultFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).show();
		}
		if (currIndex == 1){
			((ShenBaoFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nssbh = nssbh;
			((ShenBaoFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nsrmc = nsrmc;
			((ShenBaoFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).show();
		}
		if (currIndex == 2){
			((JiaoShuiFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nssbh = nssbh;
			((JiaoShuiFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nsrmc = nsrmc;
			((JiaoShuiFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).show();
		}
		if (currIndex == 3){
			((ChaXunFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nssbh = nssbh;
			((ChaXunFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nsrmc = nsrmc;
			((ChaXunFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).show();
		}
		if (currIndex == 4){
			((GengDuoFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nssbh = nssbh;
			((GengDuoFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nsrmc = nsrmc;
			((GengDuoFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).show();
		}
	}

	/*
	 * 商家平台返回的支付后的处理结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data intent the result is ignored.
		if (data == null){
		} else {
			AlertDialogCustom dialog1 = new AlertDialogCustom(context);
			switch (resultCode) {
				// Outcomes come from the "pay_result" extra, compared ignoring case; any value
				// other than success, fail or cancel shows nothing.
				case PAY_RESULT:
					String  strPayResult  = data.getExtras().getString("pay_result");

					if ( strPayResult.equalsIgnoreCase("success") ){
						//缴款成功后
						JSONObject jo = JiaoShuiFrame.jkxxList.get(JiaoShuiFrame.jkxxListIndex);
						// The paid item is the entry the payment page has selected, taken from its
						// static list and index.
						String tn = jo.optString("returnTn");

						//发送缴款结果的返回处理
						jkBackResultTnHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								String m = (String) msg.obj;
								// Only codes 1 and 404 are shown to the user; other outcomes are
								// silent.
								if (msg.what == 1 || msg.what == 404){
									Toast.makeText(GssbActivity.this, m, Toast.LENGTH_LONG).show();
								}
							}
						};

						//发送缴款信息
						syncBackJkResultTn(tn);

						// Shown right after the report is sent, without waiting for the server's
						// reply.
						showPayResult();

					}else if( strPayResult.equalsIgnoreCase("fail") ){
						// Failure and cancel only show a notice; nothing is sent to the server.
						dialog1.show();
						dialog1.setTitle("交易提示");
						dialog1.setMessage("缴款失败");
						dialog1.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
							@Override
							public void onOKClick() {
							}
						});
					}else if( strPayResult.equalsIgnoreCase("cancel") ){
						dialog1.show();
						dialog1.setTitle("交易提示");
						dialog1.setMessage("取消交易");
						dialog1.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
							@Override
							public void onOKClick() {
							}
						});
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * On OK, the page at currIndex is treated as the payment page and redrawn with the current id
	 * and name.
	 */
	public void showPayResult(){
        AlertDialogCustom dialogCustom = new AlertDialogCustom(context);
        dialogCustom.show();
        dialogCustom.setTitle("交易提示");
        dialogCustom.setMessage("缴款成功");
        dialogCustom.setOnOKListener("确定", new AlertDialogCustom.AlertDialogOKListener() {
            @Override
            public void onOKClick() {
                ((JiaoShuiFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nssbh = nssbh;
                ((JiaoShuiFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).nsrmc = nsrmc;
                ((JiaoShuiFrame)mTabPager.getAdapter().instantiateItem(mTabPager, currIndex)).show();
            }
        });
	}

	/**
	 * Each tab button keeps its fixed page index and only moves the pager; the icons and refresh
	 * are handled in onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}

	/**
	 * Runs both for swipes and for tab clicks, since setCurrentItem also triggers onPageSelected.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Resets all four icons to their plain form first, so only the selected tab shows the
			// highlighted icon.
			mTabHome.setImageDrawable(getResources().getDrawable(R.drawable.gtsb_sy));
			mTabFill.setImageDrawable(getResources().getDrawable(R.drawable.gtsb_sb));
			mTabPayIn.setImageDrawable(getResources().getDrawable(R.drawable.gtsb_js));
			mTabQuery.setImageDrawable(getResources().getDrawable(R.drawable.gtsb_cx));
			switch (position) {
				case 0:
					mTabHome.setImageDrawable(getResources().getDrawable(R.drawable.gtsb_sy_s));
					break;
				case 1:
					mTabFill.setImageDrawable(getResources().getDrawable(R.drawable.gtsb_sb_s));
					break;
				case 2:
					mTabPayIn.setImageDrawable(getResources().getDrawable(R.drawable.gtsb_js_s));
					break;
				case 3:
					mTabQuery.setImageDrawable(getResources().getDrawable(R.drawable.gtsb_cx_s));
					break;
			}
			// Must be set before refresh, which redraws the page at currIndex.
			currIndex = position;

            refresh();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

}
