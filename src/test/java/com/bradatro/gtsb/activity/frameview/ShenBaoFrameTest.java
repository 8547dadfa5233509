/*
 * Exercises ShenBaoFrame's local checks on the declaration form in tab 1, one group of rules per
 * test. fill sets fields from alternating id and value arguments. declare clears the recorded
 * toasts and dialogs, clicks 申报, and returns the toast of a broken check or else the text of the
 * dialog shown. Fields keep their values between fills, so each step changes only what the next
 * rule needs.
 */
package com.bradatro.gtsb.activity.frameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.myf.activity.R;
import com.bradatro.stub.TaxStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ShenBaoFrame's local rules: check_biao2, check_biao2_fb, check_biao_tishi, hasXiaoWei, d13_4_f. */
@RunWith(RobolectricTestRunner.class)
public class ShenBaoFrameTest extends TestSupport {

	private ShenBaoFrame form(String nsrsbh) throws Exception {
		// Opens the screen for nsrsbh with an empty taxpayer name and returns its tab 1.
		return tab(openGssb(nsrsbh, ""), 1);
	}

	/**
	 * Arguments alternate an Integer id and a String value. With an odd count, the last id has no
	 * value and the loop throws ArrayIndexOutOfBoundsException.
	 */
	private static void fill(View form, Object... idsAndValues) {
		for (int i = 0; i < idsAndValues.length; i += 2) {
			((TextView) form.findViewById((Integer) idsAndValues[i])).setText((String) idsAndValues[i + 1]);
		}
	}

	/** What the 申报 button leads to: the toast of a broken check, or the text of the dialog shown. */
	private static String declare(View form) {
		// Without these resets, a toast or dialog left by an earlier click would be read as this
		// click's result. A toast, when one was shown, takes precedence over any dialog.
		ShadowToast.reset();
		ShadowDialog.reset();
		click(form, "申报");
		if (ShadowToast.getTextOfLatestToast() != null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return allText(content(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void mainTableChecks() throws Exception {
		ShenBaoFrame form = form("120101000000001");
		// Each step breaks one rule, then clears it for the next: row 4 below row 5, row 10 below
		// row 11, then row 7 filled although 40000 is over the small-business limit. After that
		// failed check, row 6 already shows row 7's 100.00.
		fill(form, R.id.txt1, "40000", R.id.txt12, "1200", R.id.txt4, "100", R.id.txt5, "200");
		assertEquals("第4栏 \"销售使用过的应税固定资产不含税销售额\" 应大于等于 第5栏 \"其中：税控器具开具的普通发票不含税销售额\"", declare(form));
		fill(form, R.id.txt4, "0", R.id.txt5, "0", R.id.txt10, "10", R.id.txt11, "20");
		assertTrue(declare(form).startsWith("第10栏"));
		fill(form, R.id.txt10, "0", R.id.txt11, "0", R.id.txt7, "100");
		assertEquals("已超过小微标准，第7栏 \"其中：小微企业免税销售额\" 不应有数据", declare(form));
		assertEquals("100.00", ((TextView) form.findViewById(R.id.txt6)).getText().toString());
		fill(form, R.id.txt7, "0", R.id.txt8, "0");
		assertTrue(declare(form).contains("本地校验通过"));
		// ShenBaoFrame shows a failed check's toast again 3 s later (execToast): let it pass before the next test.
		Thread.sleep(3100);
	}

	@Test
	public void warningsForSmallBusinessesAndReductions() throws Exception {
		ShenBaoFrame form = form("120101000000001");
		// 20000 is within the 30000.0 limit, so the tip includes the small-business advice and
		// says row 3 should be 0. It leaves out the equipment-fee reduction text.
		fill(form, R.id.txt1, "20000", R.id.txt3, "500", R.id.txt12, "600");
		String small = declare(form);
		assertTrue(small, small.contains("若您月销售额小于等于30000.0元") && small.contains("第3栏 \"税控器具开具的普通发票不含税销售额\" 应等于 0"));
		assertFalse(small, small.contains("需要抵减增值税税控系统专用设备费"));

		// At 40000 with row 13 at 20, the reduction text appears and the small-business text does
		// not. Row 12 here is 1230, which is 3% of 40000 plus row 4's 1000.
		fill(form, R.id.txt1, "40000", R.id.txt3, "0", R.id.txt4, "1000", R.id.txt12, "1230", R.id.txt13, "20");
		String reduction = declare(form);
		assertTrue(reduction, reduction.contains("需要抵减增值税税控系统专用设备费") && !reduction.contains("小微企业"));
		// With row 12 at 1000, the tip asks for 1230.00. Rows 1 and 4 at 15000 and 10000 sum to
		// 25000, within the limit, so the small-business advice returns.
		fill(form, R.id.txt12, "1000", R.id.txt13, "0");
		assertTrue(declare(form).contains("应等于1230.00"));
		fill(form, R.id.txt1, "15000", R.id.txt4, "10000", R.id.txt12, "750");
		assertTrue(declare(form).contains("若您月销售额小于等于30000.0元"));
	}

	@Test
	public void attachedTableFourIsCheckedToo() throws Exception {
		ShenBaoFrame form = form("120101000000001");
		// fub shows attached table four. With rows 1, 2 and 4 at 50, 100 and 200, row 3 fills as
		// 150.00 (50 + 100) and row 5 as -50.00 (150 - 200), and the check that row 3 is at least
		// row 4 fails.
		form.findViewById(R.id.fub).performClick();
		fill(form, R.id.txtfu1, "50", R.id.txtfu2, "100", R.id.txtfu4, "200");
		form.findViewById(R.id.laowu).performClick();
		fill(form, R.id.txt1, "40000", R.id.txt12, "1200");
		assertEquals("第3栏 \"本期应抵减税额\" 应大于等于 第4栏 \"本期实际抵减税额\"", declare(form));
		assertEquals("150.00", ((TextView) form.findViewById(R.id.txtfu3)).getText().toString());
		assertEquals("-50.00", ((TextView) form.findViewById(R.id.txtfu5)).getText().toString());
	}

	@Test
	public void goodsAndServicesTablesKeepTheirOwnFigures() throws Exception {
		// dqdeBz N keeps this taxpayer's form editable. The laowu and fuwu tables hold separate
		// figures: fuwu shows 0.00, and laowu's 50000.00 comes back after switching away and back.
		TaxStubServer.set("gtsb.120102000000002.info.dqdeBz", "N");
		ShenBaoFrame form = form("120102000000002");
		fill(form, R.id.txt1, "40000", R.id.txt12, "1200");
		declare(form);
		form.findViewById(R.id.laowu).performClick();
		fill(form, R.id.txt1, "50000");
		form.findViewById(R.id.fuwu).performClick();
		assertEquals("0.00", ((TextView) form.findViewById(R.id.txt1)).getText().toString());
		form.findViewById(R.id.laowu).performClick();
		assertEquals("50000.00", ((TextView) form.findViewById(R.id.txt1)).getText().toString());
	}

	@Test
	public void fixedQuotaUnderThresholdNeedNotDeclare() throws Exception {
		// Without that override this taxpayer opens with the 定期定额户 dialog, a disabled btnShenBao
		// and 20000.00 in txt_hdxse, while txt9 stays focusable.
		ShenBaoFrame form = form("120102000000002");
		assertTrue(allText(content(ShadowDialog.getLatestDialog())).contains("您是定期定额户"));
		assertFalse(form.findViewById(R.id.btnShenBao).isEnabled());
		assertEquals("20000.00", ((TextView) form.findViewById(R.id.txt_hdxse)).getText().toString());
		assertTrue(((EditText) form.findViewById(R.id.txt9)).isFocusable());
	}
}
