/*
 * Drives an approval-item search form: three fields open dropdown lists built from fixed arrays,
 * and a button runs a query that only waits before opening the result screen. The three fields
 * share one inflated popup view and its single ListView; each tap rebinds its adapter and item
 * listener, so the field tapped last decides which field a chosen row fills. The item-name list
 * depends on the text shown in the category field, and picking a category resets the item name.
 * The query sleeps two seconds on a background thread, then a UI-thread Handler closes the
 * progress dialog and starts the result activity.
 */
package com.bradatro.myf.wsbs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.myf.activity.R;
import com.bradatro.myf.util.DialogUtil;
import com.bradatro.myf.util.PopWindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WsbsQueryActivity extends Activity {

	private ImageButton backArrow;
	private TextView customTitleText;

	private ListView listView;// 用于弹出下拉菜单的列表

	private TextView sssxflTextview;
	private TextView sssxmcTextView;
	private TextView rwztTextView;

	/**
	 * One helper instance shows every popup, and the item listeners close it through
	 * getPopupWindow() on this same instance, so it must not be replaced between showing and
	 * dismissing.
	 */
	private PopWindowUtil popWindowUtil = new PopWindowUtil();

	private View listviewView;
	/**
	 * Replaced by a new dialog on every query, so the Handler always checks the dialog of the
	 * latest query.
	 */
	private Dialog dialog;
	private DialogUtil dialogUtil = new DialogUtil();
	private Button queryButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 允许显示自定义标题
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must be called before setContentView, so it comes first; the custom
		// title layout can only be set once the content view exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsbs_query);
		// 自定义标题显示
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);

		customTitleText = (TextView) this
				.findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("审批事项查询");

		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WsbsQueryActivity.this.finish();
			}
		});
		sssxflTextview = (TextView) findViewById(R.id.sssxflTextview);
		sssxmcTextView = (TextView) findViewById(R.id.sssxmcTextView);
		rwztTextView = (TextView) findViewById(R.id.rwztTextView);
		queryButton = (Button) findViewById(R.id.wsbsQueryButton);
		// 创建弹出窗口的视图
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent; the same view, and the ListView inside it, is handed to
		// every popup the three fields open.
		listviewView = inflater
				.inflate(R.layout.wsbs_query_popwindow, (ViewGroup) null);
		listView = (ListView) listviewView.findViewById(R.id.wsbsPopListView);

		sssxflTextview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The adapter and the listener are swapped together, so a row tap writes into the
				// category field and not into whichever field was tapped before.
				SimpleAdapter adapter = new SimpleAdapter(
						WsbsQueryActivity.this, getSssxflData(),
						R.layout.wsbs_query_popwindow_listitem, new String[] { "title" },
						new int[] { R.id.configListViewTitle });
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new sssxflListener());
				popWindowUtil.initWsbsPopWindow(view, listviewView,
						WsbsQueryActivity.this);

			}
		});

		sssxmcTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The list is built before the check below, so with the category at 不限
				// getSssxmcData still shows its toast, returns an empty list, and no popup opens.
				SimpleAdapter adapter = new SimpleAdapter(
						WsbsQueryActivity.this, getSssxmcData(),
						R.layout.wsbs_query_popwindow_listitem, new String[] { "title" },
						new int[] { R.id.configListViewTitle });
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new sssxmcListener());
				// Any text other than 不限 opens the popup, even text matching no category, which
				// gives an empty list.
				if(!"不限".equals(sssxflTextview.getText().toString())){
					popWindowUtil.initWsbsPopWindow(view, listviewView,
							WsbsQueryActivity.this);
				}
				
			}
		});

		rwztTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				SimpleAdapter adapter = new SimpleAdapter(
						WsbsQueryActivity.this, getRwztData(),
						R.layout.wsbs_query_popwindow_listitem, new String[] { "title" },
						new int[] { R.id.configListViewTitle });
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new rwztListener());
				popWindowUtil.initWsbsPopWindow(view, listviewView,
						WsbsQueryActivity.this);

			}
		});
		queryButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				queryWsbs();
				
			}
		});
	}

	private void queryWsbs() {
		dialog = dialogUtil.onCreateDialog(1, "正在查询,请稍后...", true,
				WsbsQueryActivity.this);
		dialog.show();
		// The worker does no UI work; the dialog and startActivity are reached only through the
		// Handler, which runs on the UI thread.
		new Thread() {
	       	   
	            public void run() {
	                try {
	                    // If the sleep is interrupted, the trace is printed and execution still
	                    // falls through to the post, so the result screen opens early.
	                    sleep(2000);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	               
	                // Both hops go through the same handler, so handleMessage runs on the UI
	                // thread after this runnable.
	                handler.post(new Runnable() {
	                    public void run() {
	                        try {
	                           
	                            handler.sendEmptyMessage(0);
	                        	
	                        } catch (Exception e) {
	                           e.printStackTrace();
	                        }
	                    }
	                });
	            }
	        }.start();
		
	}
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch the dialog and start an
	 * activity. Every message, whatever its what value, closes the dialog and opens the result
	 * screen, unless the user has cancelled the dialog in the meantime.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (!dialog.isShowing()) {
				return;
			}
			dialog.dismiss();
			startActivity(new Intent(WsbsQueryActivity.this, WsbsQueryResultActivity.class)); 
					
		}

	};
	

	/** 为事项分类字段返回下拉数据 */
	private List<Map<String, String>> getSssxflData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = null;
		String[] firstLevelTitle = { "不限", "登记类", "认定类", "发票类", "其他类", "收入核算类",
				"备案类", "证明类" };
		// Paired with firstLevelTitle by index, e.g. index 2 pairs 认定类 with "2"; the loop is
		// bounded by the titles array, so this one must be at least as long or it throws
		// ArrayIndexOutOfBoundsException.
		String[] firstLevelTitleId = { "0", "1", "2", "3", "4", "5", "6", "7" };
		for (int i = 0; i < firstLevelTitle.length; i++) {
			map = new HashMap<String, String>();
			map.put("title", firstLevelTitle[i]);
			map.put("titleId", firstLevelTitleId[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Chooses item names from the category text now shown in sssxflTextview, e.g. 收入核算类 gives a
	 * one-row list; each map holds only a title key.
	 */
	private List<Map<String, String>> getSssxmcData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = null;
		String[] firstLevelTitle = null;

		if ("登记类".equals(sssxflTextview.getText().toString())) {
			firstLevelTitle = new String[] { "本市汇总缴纳企业所得税总机构登记",
					"企业所得税被汇总分支机构登记", "银行帐号报告", "变更登记", "迁移登记（迁出登记）", "扣缴义务人登记",
					"跨省汇总缴纳企业所得税总分机构登记" };
		} else if ("认定类".equals(sssxflTextview.getText().toString())) {
			firstLevelTitle = new String[] { "一般纳税人简易征收", "企业所得税核定征收鉴定" };
		} else if ("发票类".equals(sssxflTextview.getText().toString())) {
			firstLevelTitle = new String[] { "增值税税控发票调整月领购量",
					"增值税税控系统开具发票最高开票限额变更", "纳税人普通发票票种核定", "增值税税控发票临时调整月领购量",
					"纳税人变更增值税税控系统开票机数量", "增值税税控系统开具发票票种核定",
					"印制印有单位名称发票工作流程", "发票调整月领购量工作流程（即办）" };
		} else if ("其他类".equals(sssxflTextview.getText().toString())) {
			firstLevelTitle = new String[] { "实时扣款查询及税票重发", "三方协议签署", "撤销申报",
					"筹建期管理" };
		} else if ("收入核算类".equals(sssxflTextview.getText().toString())) {
			firstLevelTitle = new String[] { "留抵抵欠税" };
		} else if ("备案类".equals(sssxflTextview.getText().toString())) {
			firstLevelTitle = new String[] { "营改增试点纳税人差额征收增值税资格备案",
					"企业“远程报税”和“远程认证”备案", "欠税人处置不动产或大额资产报告", "取消纳税人减免税",
					"汇总申报", "非居民承包工程或提供劳务及源泉扣缴合同备案" };
		} else if ("证明类".equals(sssxflTextview.getText().toString())) {
			firstLevelTitle = new String[] { "《葡萄酒购货管理证明单》申请", "纳税人外出经营活动税收证明管理",
					"中国居民身份证明工作流程" };
		} else if ("不限".equals(sssxflTextview.getText().toString())) {
			Toast.makeText(WsbsQueryActivity.this, "请先选择事项分类!",
					2000).show();
		}

		// Stays null under 不限 or for text matching no branch, so an empty list, never null, is
		// returned to SimpleAdapter.
		if (firstLevelTitle != null && firstLevelTitle.length > 0) {

			for (int i = 0; i < firstLevelTitle.length; i++) {
				map = new HashMap<String, String>();
				map.put("title", firstLevelTitle[i]);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * Six fixed task states, 不限 first, each map holding only a title key.
	 */
	private List<Map<String, String>> getRwztData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = null;
		String[] firstLevelTitle = { "不限", "审批中", "补正", "历史", "已办结未领取",
				"已办结已领取" };
		for (int i = 0; i < firstLevelTitle.length; i++) {
			map = new HashMap<String, String>();
			map.put("title", firstLevelTitle[i]);
			list.add(map);
		}
		return list;
	}

	// 事项分类的点击事件监听器,选中后重置事项名称
	class sssxflListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Runs on every pick, even of the same category, so an item name chosen under another
			// category never stays beside the new one.
			sssxmcTextView.setText("不限");
			// The cast holds because SimpleAdapter returns the HashMap objects built by
			// getSssxflData, at the same index as the tapped row.
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) listView
					.getItemAtPosition(position);

			sssxflTextview.setText(map.get("title"));
			popWindowUtil.getPopupWindow().dismiss();

		};
	}

	// 事项名称的点击事件监听器
	class sssxmcListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) listView
					.getItemAtPosition(position);
			// Rows carry only the title key, so the shown text is the item name itself.
			sssxmcTextView.setText(map.get("title"));

			popWindowUtil.getPopupWindow().dismiss();
		};
	}

	// 任务状态的点击事件监听器
	class rwztListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) listView
					.getItemAtPosition(position);

			// The chosen state is only shown in the field; queryWsbs does not read it.
			rwztTextView.setText(map.get("title"));

			popWindowUtil.getPopupWindow().dismiss();
		};
	}
}
