/*
 * Runs a QuerySBQK through UrlTask and captures the first Message its handler receives. An
 * unreachable server and an unparseable reply both arrive with what 404. They are told apart by
 * obj, which prefixes the sync title to the failure text.
 */
package com.bradatro.gtsb.activity.tools;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradatro.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UrlTask and UrlSync when the server can't be reached or its reply can't be read. */
@RunWith(RobolectricTestRunner.class)
public class UrlSyncTest extends TestSupport {

	private static Message send(String uri) throws Exception {
		final List<Message> got = new ArrayList<Message>();
		UrlSync sync = new QuerySBQK();
		sync.setMainContext(RuntimeEnvironment.getApplication());
		sync.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies the message, because the Looper recycles the original
				// after handleMessage returns and clears its fields.
				got.add(Message.obtain(msg));
			}
		});
		sync.setUri(uri);
		sync.setKey("YOUR_KEY");
		sync.setPrarm(new ArrayList<BasicNameValuePair>());
		sync.setSyncTitle("待缴款信息表");
		UrlTask task = new UrlTask(RuntimeEnvironment.getApplication());
		task.setUrlSync(sync);
		task.start();
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	@Test
	public void serverDownAndUnreadableReplyAreReportedAs404() throws Exception {
		// Nothing listens on loopback port 9, so the connection fails. The second URL answers with
		// a page that the sync cannot parse.
		Message down = send("http://127.0.0.1:9/sbjsweb/servlet/GtydsbServlet");
		assertEquals(404, down.what);
		assertEquals("待缴款信息表失败，请检查网络连接后重试。", down.obj);

		Message unreadable = send("http://www.tjsat.gov.cn/wzxx.do?lmdm=020008&fjdm=100");
		assertEquals(404, unreadable.what);
		assertEquals("待缴款信息表失败，返回数据无法解析。", unreadable.obj);
	}
}
