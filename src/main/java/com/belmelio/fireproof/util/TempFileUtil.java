/*
 * Reads and writes small UTF-8 text files by name in the app's private files directory, through
 * the Context given at construction. read returns the whole file as one string, or an empty string
 * if opening or reading fails. write replaces any earlier content in private mode and only prints
 * a failure, so callers see no error either way.
 */
package com.belmelio.fireproof.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 本地缓存文件(应用私有目录)的读写
 */
public class TempFileUtil {
	private Context mContext;

	public TempFileUtil(Context context) {
		mContext = context;
	}

	public boolean isExist(String name) {
		return new File(mContext.getFilesDir(), name).exists();
	}

	/** 读取缓存文件内容，不存在或失败时返回"" */
	public String read(String name) {
		try {
			FileInputStream in = mContext.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 写入缓存文件，覆盖原有内容 */
	public void write(String name, String content) {
		try {
			FileOutputStream out = mContext.openFileOutput(name, Context.MODE_PRIVATE);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
