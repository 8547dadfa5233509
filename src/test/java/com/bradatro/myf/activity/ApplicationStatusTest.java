package com.bradatro.myf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.TestSupport;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 涉税事项查询: the logged-in taxpayer's applications and their detail. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStatusTest extends TestSupport {

	@Test
	public void listsTheTaxpayersApplicationsAndOpensOne() throws Exception {
		loggedIn("120101000000001", "lm2026", "天津市和平区利民百货商店");
		BsfwSssxcxActivity screen = Robolectric.buildActivity(BsfwSssxcxActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.bsfw_sssxcx_ListView);
		screen.findViewById(R.id.sssxcxQueryButton).performClick();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(1);
		assertEquals("防伪税控专用发票最高开票限额变更（十...", row.get("bussinessmc"));
		assertEquals("2026-10-21", row.get("sqsj"));
		assertEquals("审批通过", row.get("sqzt"));

		list.performItemClick(null, 1, 1);
		Intent detail = nextStarted(screen);
		BsfwSssxcxDetailActivity shown = Robolectric.buildActivity(BsfwSssxcxDetailActivity.class, detail).setup().get();
		assertEquals("防伪税控专用发票最高开票限额变更（十万元版）审批",
				((TextView) shown.findViewById(R.id.sssxDetailbussinessmc)).getText().toString());
		assertEquals("税政科", ((TextView) shown.findViewById(R.id.sssxDetailSzks)).getText().toString());
	}

	@Test
	public void taxpayerWithoutApplicationsSeesNoInformation() throws Exception {
		loggedIn("120102000000002", "000002", "天津市河西区顺达餐饮服务部");
		BsfwSssxcxActivity screen = Robolectric.buildActivity(BsfwSssxcxActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.bsfw_sssxcx_ListView);
		screen.findViewById(R.id.sssxcxQueryButton).performClick();
		waitFor(() -> list.getAdapter() != null);
		assertEquals("暂无信息", ((Map<?, ?>) list.getAdapter().getItem(0)).get("sqsj"));
		list.performItemClick(null, 0, 0);
		assertEquals(null, nextStarted(screen));
	}
}
