/*
 * Makes a four-character captcha through one shared instance. createRandomCode picks random
 * characters, stores them as the latest code and draws them into a 120 by 48 bitmap with dark
 * random colours and three random lines. Callers read the code to compare with getGenerateCode
 * after that call; each new image replaces it.
 */
package com.bradatro.myf.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 验证码: 生成随机的4位验证码并绘制成图片
 */
public class RandomCode {

	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;

	private static RandomCode instance;

	private final Random random = new Random();
	private String generateCode = "";

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized RandomCode getInstance() {
		if (instance == null) {
			instance = new RandomCode();
		}
		return instance;
	}

	/**
	 * 生成新的验证码图片
	 */
	public Bitmap createRandomCode() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			code.append(CHARS[random.nextInt(CHARS.length)]);
		}
		generateCode = code.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(32);
		paint.setFakeBoldText(true);
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Channels below 150 keep the characters dark against the white background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters are 28 pixels apart starting at x 8, so the fourth starts at 92. The
			// baseline varies between 36 and 41.
			canvas.drawText(String.valueOf(generateCode.charAt(i)), 8 + i * 28, 36 + random.nextInt(6), paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次生成的验证码
	 */
	public String getGenerateCode() {
		return generateCode;
	}
}
