/*
 * Tests DESSpecAdapter's string and file round trips. encrypt returns upper-case hex, two
 * characters per byte, with the input padded to whole eight-byte blocks. Identical plaintext
 * blocks give identical cipher blocks, so each block is enciphered on its own without chaining.
 */
package com.bradatro.gtsb.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DESSpecAdapterTest {

	@Test
	public void roundTripOverSpacePaddedEightByteBlocks() {
		String json = "{\"serviceName\":\"checkBbh\",\"nsrsbh\":\"天津\"}";
		String hex = DESSpecAdapter.encrypt(json.getBytes(StandardCharsets.UTF_8), "YOUR_KEY");
		int length = json.getBytes(StandardCharsets.UTF_8).length;
		// Example: the JSON is 44 UTF-8 bytes (each Chinese character takes 3). (44 + 7) / 8 = 6
		// blocks, and 6 × 16 = 96 hex characters.
		assertEquals((length + 7) / 8 * 16, hex.length());
		String back = new String(DESSpecAdapter.decrypt(hex, "YOUR_KEY"), StandardCharsets.UTF_8);
		// decrypt returns the padded 48 bytes. The padding is only trailing characters that trim
		// removes, so trim gives back the JSON exactly.
		assertEquals(json, back.trim());
		assertEquals(back.length() - json.length(), back.length() - back.trim().length());

		// Sixteen bytes make two equal blocks: 32 hex characters whose halves match. encryptByte
		// yields the same bytes in raw form, and a different key changes the output.
		String blocks = DESSpecAdapter.encrypt("ABCDEFGHABCDEFGH".getBytes(), "YOUR_KEY");
		assertEquals(32, blocks.length());
		assertEquals(blocks.substring(0, 16), blocks.substring(16));
		assertEquals(blocks, hexOf(DESSpecAdapter.encryptByte("ABCDEFGHABCDEFGH".getBytes(), "YOUR_KEY")));
		assertNotEquals(blocks, DESSpecAdapter.encrypt("ABCDEFGHABCDEFGH".getBytes(), "OTHERKEY"));
	}

	@Test(timeout = 10000)
	public void filesRoundTripAndAnUnreadableSourceIsAnError() throws Exception {
		File dir = Files.createTempDirectory("des").toFile();
		String plain = new File(dir, "plain").getPath(), enc = new File(dir, "enc").getPath(), dec = new File(dir, "dec").getPath();
		Files.write(Paths.get(plain), "ABCDEFGH".getBytes());
		DESSpecAdapter.encryptFile(plain, enc, "YOUR_KEY");
		DESSpecAdapter.decryptFile(enc, dec, "YOUR_KEY");
		assertEquals("ABCDEFGH", new String(Files.readAllBytes(Paths.get(dec))));
		Files.write(Paths.get(plain), new byte[0]);
		DESSpecAdapter.encryptFile(plain, enc, "YOUR_KEY");
		DESSpecAdapter.decryptFile(enc, dec, "YOUR_KEY");
		assertEquals(0, new File(dec).length());
		String missing = new File(dir, "missing").getPath(), out = new File(dir, "out").getPath();
		assertThrows(RuntimeException.class, () -> DESSpecAdapter.encryptFile(missing, out, "YOUR_KEY"));
		assertFalse(new File(out).exists());
	}

	private static String hexOf(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
