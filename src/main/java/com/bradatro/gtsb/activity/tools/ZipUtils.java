/*
 * Turns a Base64 string into GZIP bytes, inflates them and returns the result as UTF-8 text.
 * Returns null when the input is not valid Base64 or not valid GZIP data.
 */
package com.bradatro.gtsb.activity.tools;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 申报表内容解压: Base64 编码的 GZIP 数据还原为 UTF-8 文本
 */
public class ZipUtils {

	public static String unzip(String compressed) {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(compressed, Base64.DEFAULT)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// Copies 1024-byte chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
