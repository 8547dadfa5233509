/*
 * Checks the update check that runs when TaxMainActivity starts, with the app's versionCode being
 * 1. A server version of 2 offers an update whose download then fails the package check. An equal
 * version stays silent at start and is reported only by the menu's check-update row 15.
 */
package com.bradatro.myf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.bradatro.TestSupport;
import com.bradatro.myf.activity.R;
import com.bradatro.myf.activity.TaxMainActivity;
import com.bradatro.stub.TaxStubServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 检查更新: the version on the server against the app's versionCode 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppUtilTest extends TestSupport {

	@Test
	public void newerVersionIsOfferedDownloadedAndRefusedByThePackageCheck() throws Exception {
		// This must be set before the main screen is built, because the check runs during setup.
		TaxStubServer.set("version.app_versionCode", "2");
		Robolectric.buildActivity(TaxMainActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否现在更新？", Shadows.shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed package check leaves no APK at the download path on external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "/TjsatClient/download/TjsatClient.apk").exists());
	}

	@Test
	public void sameVersionIsSilentAtStartAndSaidByCheckUpdate() throws Exception {
		TaxMainActivity main = Robolectric.buildActivity(TaxMainActivity.class).setup().get();
		// The start-up check runs in the background. Sleeping and then waiting once gives it time
		// to finish, so the null dialog and toast mean it said nothing rather than that it had not
		// yet answered.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		((ListView) main.findViewById(R.id.listViewNormalId)).performItemClick(null, 15, 15);
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
