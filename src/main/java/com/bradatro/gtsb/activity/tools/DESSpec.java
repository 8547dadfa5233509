/*
 * Encrypts or decrypts one 8-byte block with DES in ECB mode without padding. The constructor fits
 * the key string into 8 bytes. A caller sets the block, calls initialize to build the key spec,
 * and then calls encrypt for hex output or decrypt for raw bytes.
 */
package com.bradatro.gtsb.activity.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 单个8字节数据块的DES加解密 (DES/ECB/NoPadding), 由 DESSpecAdapter 逐块调用
 */
public class DESSpec {

	private final byte[] key = new byte[8];
	private byte[] mingWen;
	private SecretKeySpec keySpec;

	public DESSpec(String key) {
		byte[] bytes = key.getBytes();
		// Key bytes past the eighth are cut off, and a shorter key leaves the remaining bytes at
		// zero.
		System.arraycopy(bytes, 0, this.key, 0, Math.min(8, bytes.length));
	}

	public void setMingWen(byte[] block) {
		mingWen = block.clone();
	}

	/** 16位十六进制的密文块 */
	public void setMingWen(String hex) {
		mingWen = fromHexToBytes(hex);
	}

	public void initialize() {
		keySpec = new SecretKeySpec(key, "DES");
	}

	/** 加密数据块, 返回16位十六进制 */
	public String encrypt() {
		byte[] out = run(Cipher.ENCRYPT_MODE);
		StringBuilder hex = new StringBuilder();
		for (byte b : out) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}

	/** 解密数据块, 返回8字节 */
	public byte[] decrypt() {
		return run(Cipher.DECRYPT_MODE);
	}

	/**
	 * A new Cipher is made on each call, and any failure is wrapped in IllegalStateException.
	 * NoPadding requires the block to be a multiple of 8 bytes.
	 */
	private byte[] run(int mode) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, keySpec);
			return cipher.doFinal(mingWen);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] fromHexToBytes(String hex) {
		// Every two hex digits become one byte, so "0A1B" gives {0x0A, 0x1B}. An odd last digit is
		// ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
