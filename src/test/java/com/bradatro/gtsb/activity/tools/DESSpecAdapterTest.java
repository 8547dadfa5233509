package com.bradatro.gtsb.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DESSpecAdapterTest {

	@Test
	public void roundTripOverSpacePaddedEightByteBlocks() {
		String json = "{\"serviceName\":\"checkBbh\",\"nsrsbh\":\"天津\"}";
		String hex = DESSpecAdapter.encrypt(json.getBytes(StandardCharsets.UTF_8), "YOUR_KEY");
		int length = json.getBytes(StandardCharsets.UTF_8).length;
		assertEquals((length + 7) / 8 * 16, hex.length());
		String back = new String(DESSpecAdapter.decrypt(hex, "YOUR_KEY"), StandardCharsets.UTF_8);
		assertEquals(json, back.trim());
		assertEquals(back.length() - json.length(), back.length() - back.trim().length());

		String blocks = DESSpecAdapter.encrypt("ABCDEFGHABCDEFGH".getBytes(), "YOUR_KEY");
		assertEquals(32, blocks.length());
		assertEquals(blocks.substring(0, 16), blocks.substring(16));
		assertEquals(blocks, hexOf(DESSpecAdapter.encryptByte("ABCDEFGHABCDEFGH".getBytes(), "YOUR_KEY")));
		assertNotEquals(blocks, DESSpecAdapter.encrypt("ABCDEFGHABCDEFGH".getBytes(), "OTHERKEY"));
	}

	private static String hexOf(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
