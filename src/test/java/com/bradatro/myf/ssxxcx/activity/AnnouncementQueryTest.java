/*
 * Runs each of the six announcement query screens through the same four cases: an empty id, an
 * unknown id, a known id whose announcement screen is checked, and a known id with TaxStubServer's
 * "outage" key set. QUERIES holds one row per screen. query uses the row's field and button ids to
 * type the id and a code from RandomCode, then clicks the button. The outage key and the toasts
 * are reset at the end of each pass, so the next screen starts clean.
 */
package com.bradatro.myf.ssxxcx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.myf.activity.R;
import com.bradatro.myf.util.RandomCode;
import com.bradatro.stub.TaxStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The six announcement queries of 涉税查询. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementQueryTest extends TestSupport {

	/** query screen, id field, code field, button, known id, its name, office, date, title */
	private static final Object[][] QUERIES = {
			{ SwdjzggcxActivity.class, R.id.SssxcxSwdjzNsrsbh, R.id.SssxcxSwdjzCodeEditText, R.id.SssxcxSwdjzQueryButton,
					"120102000000002", "天津市河西区顺达餐饮服务部", "天津市河西区国家税务局", "2026-11-02", "纳税人遗失税务登记证件公告" },
			{ PtfpggcxActivity.class, R.id.SssxcxPtfpNsrsbh, R.id.SssxcxPtfpCodeEditText, R.id.SssxcxPtfpQueryButton,
					"120101000000001", "天津市和平区利民百货商店", "天津市和平区国家税务局", "2026-09-20", "纳税人遗失普通发票公告" },
			{ FplgbggcxActivity.class, R.id.SssxcxFplgbNsrsbh, R.id.SssxcxFplgbCodeEditText, R.id.SssxcxFplgbQueryButton,
					"120102000000002", "天津市河西区顺达餐饮服务部", "天津市河西区国家税务局", "2026-08-15", "纳税人遗失发票领购簿公告" },
			{ NsrrdxxggcxActivity.class, R.id.SssxcxNsrrdxxNsrsbh, R.id.SssxcxNsrrdxxCodeEditText, R.id.SssxcxNsrrdxxQueryButton,
					"120103000000003", "天津市红桥区恒信五金店", "天津市红桥区国家税务局", "2026-07-01", "非正常户纳税人认定信息公告" },
			{ SwzjsxfpskggcxActivity.class, R.id.SssxcxSwzjsxfpskNsrsbh, R.id.SssxcxSwzjsxfpskCodeEditText,
					R.id.SssxcxSwzjsxfpskQueryButton, "120103000000003", "天津市红桥区恒信五金店", "天津市红桥区国家税务局", "2026-07-15",
					"非正常户税务证件失效发票失控公告" },
			{ NsrrdjcggcxActivity.class, R.id.SssxcxNsrrdjcNsrsbh, R.id.SssxcxNsrrdjcCodeEditText, R.id.SssxcxNsrrdjcQueryButton,
					"120103000000003", "天津市红桥区恒信五金店", "天津市红桥区国家税务局", "2026-10-30", "非正常户纳税人认定解除公告" } };

	/**
	 * Indexes 1 to 3 of the row give the id field, the code field and the button. The code comes
	 * from the RandomCode singleton so that the code check passes.
	 */
	private static void query(Activity screen, Object[] q, String nsrsbh) {
		((EditText) screen.findViewById((Integer) q[1])).setText(nsrsbh);
		((EditText) screen.findViewById((Integer) q[2])).setText(RandomCode.getInstance().getGenerateCode());
		screen.findViewById((Integer) q[3]).performClick();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachQueryShowsTheComposedAnnouncement() throws Exception {
		// Each row gets one fresh screen, and the four cases run in order on it.
		for (final Object[] q : QUERIES) {
			final Activity screen = Robolectric.buildActivity((Class<Activity>) q[0]).setup().get();
			query(screen, q, "");
			// The empty-id check shows its toast synchronously, so no wait is needed here.
			assertEquals("纳税人识别号必须录入！", ShadowToast.getTextOfLatestToast());

			query(screen, q, "120199999999999");
			// An unknown id is rejected only after the request, so the toast is waited for.
			waitFor(() -> "没有查找到该企业信息！".equals(ShadowToast.getTextOfLatestToast()));

			query(screen, q, (String) q[4]);
			// The result screen is opened from the started intent so that its title, content,
			// office and date can be read.
			Activity result = launch(awaitStarted(screen));
			assertEquals(q[8], ((TextView) result.findViewById(R.id.SwdjzTitleTextView)).getText().toString());
			String content = ((TextView) result.findViewById(R.id.SwdjzContentTextView)).getText().toString();
			// The content must embed the taxpayer name followed by the id in this fixed wording.
			// It must also contain no "null" left by a missing field.
			assertTrue(content, content.contains(q[5] + "（纳税人名称），纳税人识别号" + q[4]));
			assertFalse(content, content.contains("null"));
			assertEquals(q[6], ((TextView) result.findViewById(R.id.SwdjzSwjgTextView)).getText().toString());
			assertEquals(q[7], ((TextView) result.findViewById(R.id.SwdjzGgrqTextView)).getText().toString());
			// Only the abnormal-taxpayer recognition notice also carries the business address and
			// the recognition date in its text.
			if (q[0] == NsrrdxxggcxActivity.class) {
				assertTrue(content, content.contains("生产经营地址为天津市红桥区丁字沽三号路18号。") && content.contains("于2026年6月20日被认定为非正常户"));
			}

			// With the outage key set, the known id must yield the failure toast and start no
			// screen.
			TaxStubServer.set("outage", "busy");
			query(screen, q, (String) q[4]);
			waitFor(() -> "发生异常,数据查询失败".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(nextStarted(screen));
			// Resetting both lets the next row's checks on the latest toast see only that row's
			// own messages.
			TaxStubServer.reset();
			ShadowToast.reset();
		}
	}
}
