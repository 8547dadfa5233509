/*
 * Wraps DESSpec to process data in 8-byte blocks. Encryption pads the input with spaces to a
 * multiple of 8, encrypts each block with a new DESSpec built from the same key, and joins the hex
 * strings DESSpec returns. Decryption cuts hex text into 16-character pieces and concatenates the
 * decrypted bytes. The byte-array and stream overloads turn their input into a String and defer to
 * decrypt(String). The file methods read a whole file, call encrypt or decrypt, and write the
 * result.
 */
package com.bradatro.gtsb.activity.tools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class DESSpecAdapter {

	/**
	 * The bytes are decoded with the platform default charset, so they are expected to hold the
	 * hex text itself.
	 */
	public static byte[] decrypt(byte[] xdata, String key) {
		String dataString = new String(xdata);
		return decrypt(dataString, key);
	}

	/**
	 * Reads the whole stream into memory. Any exception, including one from decrypting, returns
	 * null instead of propagating.
	 */
	public static byte[] decrypt(InputStream xdata, String key) {
		byte[] buffer = null;
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = xdata.read(chunk)) != -1) {
				content.write(chunk, 0, n);
			}
			String fdata = new String(content.toByteArray());
			buffer = decrypt(fdata, key);
		} catch (Exception e) {
			buffer = null;
		}
		return buffer;
	}

	public static byte[] decrypt(String xdata, String key) {
		// Length is counted in encoded bytes, and the output holds half that. For example, 32 hex
		// characters give a 16-byte buffer filled by 2 blocks.
		int len = xdata.getBytes().length;
		ByteBuffer bf = ByteBuffer.allocate(len / 2);

		// Each 16 hex characters decode to one 8-byte block
		for (int i = 0; i < len / 16; i++) {
			String s = xdata.substring(i * 16, i * 16 + 16);
			// A new DESSpec is built for every block, so each block is decrypted independently of
			// the others.
			DESSpec d = new DESSpec(key);
			d.setMingWen(s);
			d.initialize();
			byte[] dncTmp = d.decrypt();
			bf.put(dncTmp);
		}
		return bf.array();
	}

	public static String encrypt(byte[] xdata, String key) {
		StringBuffer textContent = new StringBuffer();
		int len = xdata.length;
		byte[] b = { ' ' };
		// The 8 extra bytes leave room for padding.
		ByteBuffer bf = ByteBuffer.allocate(xdata.length + 8);
		bf.put(xdata);
		// Pad with spaces up to a multiple of the 8-byte block size
		for (int i = 1; i < 8; i++) {
			if (len % 8 != 0) {
				len = len + 1;
				bf.put(b);
			}
		}

		byte[] bb = bf.array();
		ByteBuffer bf2 = ByteBuffer.allocate(len);

		// Copies only the padded length, trimming the capacity that went unused.
		bf2.put(bb, 0, len);

		byte[] bdata = bf2.array();

		// One block buffer is reused; arraycopy overwrites it before each DESSpec sees it.
		byte[] btmp = { 0, 0, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < len / 8; i++) {
			System.arraycopy(bdata, i * 8, btmp, 0, 8);
			DESSpec d = new DESSpec(key);
			d.setMingWen(btmp);
			d.initialize();
			String encTmp = d.encrypt();
			textContent.append(encTmp);
		}
		return new String(textContent);
	}

	/**
	 * Pads and encrypts like encrypt, but converts each block's hex back to raw bytes, so the
	 * output length equals the padded length (13 input bytes give 16).
	 */
	public static byte[] encryptByte(byte[] data, String key) {
		int len = data.length;
		byte[] b = { ' ' };
		ByteBuffer databf = ByteBuffer.allocate(data.length + 8);
		databf.put(data);
		for (int i = 1; i < 8; i++) {
			if (len % 8 != 0) {
				len = len + 1;
				databf.put(b);
			}
		}
		ByteBuffer bf = ByteBuffer.allocate(len);
		byte[] bb = databf.array();
		ByteBuffer bf2 = ByteBuffer.allocate(len);
		bf2.put(bb, 0, len);
		byte[] bdata = bf2.array();
		byte[] btmp = { 0, 0, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < len / 8; i++) {
			System.arraycopy(bdata, i * 8, btmp, 0, 8);
			DESSpec d = new DESSpec(key);
			d.setMingWen(btmp);
			d.initialize();
			String encTmp = d.encrypt();
			bf.put(DESSpec.fromHexToBytes(encTmp));
		}
		return bf.array();
	}
	/**
	 * Reads the source file into an array sized by the file's length and writes the hex text using
	 * the default charset. Read and write failures are rethrown as RuntimeException.
	 */
	public static void encryptFile(String sFileName,String tFileName, String key) {
		File file = new File(sFileName);
		long len = file.length();
		byte[] bf = new byte[(int) len];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			while (in.read(bf) > 0) {

			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		String ss = encrypt(bf, key);
		File outfile = new File(tFileName);
		BufferedOutputStream bufferOut = null;
		try {
			FileOutputStream streamOut = new FileOutputStream(outfile);
			bufferOut = new BufferedOutputStream(streamOut);
			byte[] filebyte = ss.getBytes();
			bufferOut.write(filebyte);
			bufferOut.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				bufferOut.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Reads a hex text file and writes the raw decrypted bytes. Spaces that encrypt added as
	 * padding are not removed here.
	 */
	public static void decryptFile(String sFileName,String tFileName, String key) {
		File encFile = new File(sFileName);

		long len = encFile.length();
		byte[] bf = new byte[(int) len];
		FileInputStream in = null;

		try {
			in = new FileInputStream(encFile);
			while (in.read(bf) > 0) {

			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		String encStr = new String(bf);
		byte [] decByte = decrypt(encStr, key);
		File decFile = new File(tFileName);
		BufferedOutputStream os=null;
		try {
			FileOutputStream out = new FileOutputStream(decFile);
			os = new BufferedOutputStream(out);
			os.write(decByte);
			os.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally {
			try {
				os.close();
			} catch (Exception e) {
			}
		}
	}
}
