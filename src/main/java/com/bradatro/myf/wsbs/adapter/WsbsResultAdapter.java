/*
 * Shows approval query results as one vertical row of three text lines per entry: the item name in
 * black, then the application time and task status in grey. Rows are built in code and reused
 * through convertView.
 */
package com.bradatro.myf.wsbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatro.myf.wsbs.po.WsbsQueryResult;

import java.util.List;

/**
 * 审批事项查询结果列表: 每行显示事项名称、申请时间和任务状态
 */
public class WsbsResultAdapter extends BaseAdapter {

	private List<WsbsQueryResult> data;
	private Context context;

	public WsbsResultAdapter(List<WsbsQueryResult> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the list slot rather than the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is assumed to be one this adapter built, with its three TextViews at
		// indexes 0, 1 and 2. Only their texts are reset.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(10, 10, 10, 10);
			for (int i = 0; i < 3; i++) {
				TextView textView = new TextView(context);
				textView.setTextColor(i == 0 ? Color.BLACK : Color.parseColor("#7f7f7f"));
				row.addView(textView);
			}
		}
		WsbsQueryResult result = data.get(position);
		((TextView) row.getChildAt(0)).setText(result.getSssxmc());
		((TextView) row.getChildAt(1)).setText(result.getSqsj());
		((TextView) row.getChildAt(2)).setText(result.getRwzt());
		return row;
	}
}
