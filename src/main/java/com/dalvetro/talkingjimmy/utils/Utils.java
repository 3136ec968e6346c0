package com.dalvetro.talkingjimmy.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Utils {
	/**
	 * 检查SD卡: makes the recording folder when external storage is mounted, else tells the user.
	 */
	public static void checkSdCard(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			new File(Settings.recordingPath).mkdirs();
		} else {
			Toast.makeText(context, "No SD card", Toast.LENGTH_SHORT).show();
		}
	}
}
