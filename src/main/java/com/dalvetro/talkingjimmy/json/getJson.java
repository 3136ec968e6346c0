package com.dalvetro.talkingjimmy.json;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class getJson {
	/**
	 * 读取动作文件: returns the text of the asset fileName + ".json", or "" when it cannot be read.
	 */
	public String getJson(Context context, String fileName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream is = context.getAssets().open(fileName + ".json");
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
}
