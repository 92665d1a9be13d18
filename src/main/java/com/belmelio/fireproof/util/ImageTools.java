/*
 * Decodes images from a file or content URI at a power-of-two sample size so that each side is at
 * most about 800 px, and encodes bitmaps as JPEG bytes.
 */
package com.belmelio.fireproof.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片压缩、转换工具
 */
public class ImageTools {
	/** 压缩后图片的最大边长 */
	private static final int MAX_SIZE = 800;

	/**
	 * 按比例缩小读取图片：filePath不为空时读文件，否则通过resolver读uri；失败返回null
	 */
	public static Bitmap ratio_Bitmap(String filePath, Uri uri, ContentResolver resolver) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the bounds into outWidth and outHeight without allocating
			// pixels; the stream is reopened for the real decode.
			opts.inJustDecodeBounds = true;
			decode(filePath, uri, resolver, opts);
			int sample = 1;
			// Doubles until both sides fit: 3000 x 2000 is 1500 x 1000 at 2 and 750 x 500 at 4, so
			// the sample is 4.
			while (opts.outWidth / sample > MAX_SIZE || opts.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return decode(filePath, uri, resolver, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(String filePath, Uri uri, ContentResolver resolver, BitmapFactory.Options opts)
			throws Exception {
		// filePath takes precedence when both are given; the stream is closed after each decode,
		// even on failure.
		InputStream in = filePath != null ? new FileInputStream(filePath) : resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	/** 图片转成JPEG字节数组 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}
}
