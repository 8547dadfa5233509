/*
 * Drives the taxpayer login and password-change screens under Robolectric by filling their fields,
 * clicking their buttons and checking the tip text, dialogs, started activities and the taxpayer
 * stored in the application. The login and change helpers return the tip text that a click leaves
 * behind. Every verification code comes from RandomCode's singleton and serves as the valid code,
 * while "" and "????" exercise the code checks. Password changes run after loggedIn sets up a
 * session. They are then confirmed by logging in with the old and new passwords.
 */
package com.bradatro.myf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.myf.util.RandomCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** 登录验证 and 修改密码. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

	private static String login(final NsrLoginActivity screen, String nsrsbh, String password, String code) throws Exception {
		((EditText) screen.findViewById(R.id.appLoginNsrsbh)).setText(nsrsbh);
		((EditText) screen.findViewById(R.id.appLoginPwd)).setText(password);
		((EditText) screen.findViewById(R.id.appLoginCode)).setText(code);
		final TextView tip = (TextView) screen.findViewById(R.id.appLoginTipMsg);
		// Clearing the tip lets the wait below tell this attempt's answer apart from the previous
		// attempt's message.
		tip.setText("");
		screen.findViewById(R.id.appLoginButton).performClick();
		// The click may answer asynchronously, so the wait ends on any of three outcomes: a tip
		// message, the screen finishing after a successful login, or a dialog that is not the
		// progress dialog. The tip is returned even when empty, and the success cases compare it
		// with "".
		waitFor(() -> tip.length() > 0 || screen.isFinishing() || alert() != null);
		return tip.getText().toString();
	}

	/** The latest dialog that is not the progress dialog. */
	private static AlertDialog alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog is also an AlertDialog, so it is filtered out. Otherwise a spinner
		// shown during the request would end the login wait too early.
		return dialog instanceof android.app.ProgressDialog ? null : dialog;
	}

	private static String code() {
		// Read from the RandomCode singleton each time; the tests treat it as the code the screen
		// accepts.
		return RandomCode.getInstance().getGenerateCode();
	}

	@Test
	public void loginChecksItsInputAndTheServersAnswer() throws Exception {
		NsrLoginActivity screen = Robolectric.buildActivity(NsrLoginActivity.class).setup().get();
		assertEquals("企业税号及密码不能为空!", login(screen, "120101000000001", "", code()));
		assertEquals("登录验证码不能为空!", login(screen, "120101000000001", "lm2026", ""));
		assertEquals("请输入正确的验证码!点击图片可以切换", login(screen, "120101000000001", "lm2026", "????"));
		assertEquals("企业税号或密码错误!", login(screen, "120101000000001", "wrong1", code()));
		assertEquals("您尚未开通手机登录业务,请开通后使用!", login(screen, "120103000000003", "hx2026", code()));
		// None of the five rejected attempts, including the taxpayer without mobile login, leaves
		// a taxpayer id stored in the application.
		assertEquals("", app().getNsrsbh());

		// Only the right password with a valid code succeeds. The tip stays empty, the login
		// screen finishes, TaxMainActivity is started, and the id, password and name are stored.
		assertEquals("", login(screen, "120101000000001", "lm2026", code()));
		assertTrue(screen.isFinishing());
		assertEquals(TaxMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertEquals("120101000000001", app().getNsrsbh());
		assertEquals("lm2026", app().getNsrPassword());
		assertEquals("天津市和平区利民百货商店", app().getNsrmc());
	}

	@Test
	public void passwordThatIsTheIdsLastSixDigitsIsWarnedOf() throws Exception {
		NsrLoginActivity screen = Robolectric.buildActivity(NsrLoginActivity.class).setup().get();
		// The password equals the last six digits of the id, so the login goes through but shows a
		// warning dialog first. The main screen is started only after the dialog's positive button
		// is pressed.
		login(screen, "120102000000002", "000002", code());
		AlertDialog warning = alert();
		assertTrue(org.robolectric.Shadows.shadowOf(warning).getMessage().toString().startsWith("当前登录密码为税号后六位"));
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the button click before the started
		// activity is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(TaxMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	private static String change(final NsrChangePwdActivity screen, String current, String first, String second) throws Exception {
		((EditText) screen.findViewById(R.id.NsrChangePwd_CurrPwd)).setText(current);
		((EditText) screen.findViewById(R.id.NsrChangePwd_First)).setText(first);
		((EditText) screen.findViewById(R.id.NsrChangePwd_Second)).setText(second);
		// The tip is read right after the click with no wait, so each rejection below must set it
		// synchronously. The successful change leaves it empty and answers later with a dialog.
		screen.findViewById(R.id.NsrChangePwd_Button).performClick();
		return ((TextView) screen.findViewById(R.id.NsrChangePwd_TipMsg)).getText().toString();
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		// The change screen runs for a logged-in taxpayer. The five rejections cover each empty
		// field, a wrong current password and two new passwords that differ.
		loggedIn("120101000000001", "lm2026", "天津市和平区利民百货商店");
		NsrChangePwdActivity screen = Robolectric.buildActivity(NsrChangePwdActivity.class).setup().get();
		assertEquals("初始密码不能为空！", change(screen, "", "n1", "n1"));
		assertEquals("新密码不能为空！", change(screen, "lm2026", "", "n1"));
		assertEquals("确认密码不能为空！", change(screen, "lm2026", "n1", ""));
		assertEquals("初始密码不正确！", change(screen, "lm2025", "n1", "n1"));
		assertEquals("两次密码输入不一致！", change(screen, "lm2026", "n1", "n2"));

		assertEquals("", change(screen, "lm2026", "lm2027", "lm2027"));
		waitFor(() -> alert() != null);
		AlertDialog done = alert();
		assertEquals("密码修改成功，请牢记新密码。", org.robolectric.Shadows.shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(TaxMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

		NsrChangePwdActivity again = Robolectric.buildActivity(NsrChangePwdActivity.class).setup().get();
		assertEquals("", change(again, "lm2027", "lm2028", "lm2028"));
		// The first success dialog stays the latest until a new one appears, so the wait excludes
		// done to see the second change's own answer.
		waitFor(() -> alert() != null && alert() != done);
		assertEquals("密码修改成功，请牢记新密码。", org.robolectric.Shadows.shadowOf(alert()).getMessage().toString());

		NsrLoginActivity login = Robolectric.buildActivity(NsrLoginActivity.class).setup().get();
		// After two changes only the latest password is accepted: the intermediate lm2027 is
		// refused, and lm2028 logs in and is stored.
		assertEquals("企业税号或密码错误!", login(login, "120101000000001", "lm2027", code()));
		assertEquals("", login(login, "120101000000001", "lm2028", code()));
		assertEquals("lm2028", app().getNsrPassword());
	}
}
