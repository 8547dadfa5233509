/*
 * Tests BsfwSssxcxActivity's list of a logged-in taxpayer's applications, and
 * BsfwSssxcxDetailActivity. queried logs in, builds the screen, clicks sssxcxQueryButton and
 * returns once the ListView has an adapter. Rows are maps read by key (bussinessmc, sqsj, sqzt).
 * The three taxpayers give a full list, a list cut short by a parse error, and a single
 * placeholder row.
 */
package com.bradatro.myf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.stub.TaxStubServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 涉税事项查询: the logged-in taxpayer's applications and their detail. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStatusTest extends TestSupport {

	/** Logged in as the taxpayer, 涉税事项查询 once its query has been answered. */
	private static BsfwSssxcxActivity queried(String nsrsbh, String password, String nsrmc) throws Exception {
		loggedIn(nsrsbh, password, nsrmc);
		BsfwSssxcxActivity screen = Robolectric.buildActivity(BsfwSssxcxActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.bsfw_sssxcx_ListView);
		screen.findViewById(R.id.sssxcxQueryButton).performClick();
		waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	@Test
	public void listsTheTaxpayersApplicationsAndOpensOne() throws Exception {
		BsfwSssxcxActivity screen = queried("120101000000001", "lm2026", "天津市和平区利民百货商店");
		final ListView list = (ListView) screen.findViewById(R.id.bsfw_sssxcx_ListView);
		assertEquals(2, list.getAdapter().getCount());
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(1);
		// The list truncates a long business name with "..." while the detail screen shows the
		// full title.
		assertEquals("防伪税控专用发票最高开票限额变更（十...", row.get("bussinessmc"));
		assertEquals("2026-10-21", row.get("sqsj"));
		assertEquals("审批通过", row.get("sqzt"));

		// A null view is enough for performItemClick; position 1 selects the row whose detail
		// intent nextStarted then reads.
		list.performItemClick(null, 1, 1);
		Intent detail = nextStarted(screen);
		BsfwSssxcxDetailActivity shown = Robolectric.buildActivity(BsfwSssxcxDetailActivity.class, detail).setup().get();
		assertEquals("防伪税控专用发票最高开票限额变更（十万元版）审批",
				((TextView) shown.findViewById(R.id.sssxDetailbussinessmc)).getText().toString());
		assertEquals("税政科", ((TextView) shown.findViewById(R.id.sssxDetailSzks)).getText().toString());

		// With outage set to busy the repeated query fails, and the list is emptied to zero rows
		// instead of keeping the previous two.
		TaxStubServer.set("outage", "busy");
		screen.findViewById(R.id.sssxcxQueryButton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void aRecordMissingADetailIsNotListed() throws Exception {
		BsfwSssxcxActivity screen = queried("120104000000004", "000004", "天津津诚机械制造有限公司");
		final ListView list = (ListView) screen.findViewById(R.id.bsfw_sssxcx_ListView);
		// One of this taxpayer's records lacks a detail. The list keeps one row and the latest
		// toast reports the parse exception.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("解析数据时发生异常,已终止", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void taxpayerWithoutApplicationsSeesNoInformation() throws Exception {
		BsfwSssxcxActivity screen = queried("120102000000002", "000002", "天津市河西区顺达餐饮服务部");
		final ListView list = (ListView) screen.findViewById(R.id.bsfw_sssxcx_ListView);
		// With no applications, the adapter holds one placeholder row whose sqsj is 暂无信息. Clicking
		// it starts no activity.
		assertEquals("暂无信息", ((Map<?, ?>) list.getAdapter().getItem(0)).get("sqsj"));
		list.performItemClick(null, 0, 0);
		assertEquals(null, nextStarted(screen));
	}
}
