/*
 * Holds process-wide static settings that the rest of the app reads and writes: the service base
 * URL that request JSON is appended to, the recording file location and audio format, volatile
 * playback and button flags, and message codes for recording events. change() splits a URL string
 * and rebuilds it with the multi-argument URI constructor, which percent-quotes characters that
 * are not legal in a URI, such as the braces and quotes of appended JSON.
 */
package com.dalvetro.talkingjimmy.utils;

import android.os.Environment;
import android.util.Log;

import java.net.URI;
import java.net.URL;

public class Settings {
	public static String urlPath="http://service.example/interface/interface.php?param=";
	public static String userId = "";
	/**
	 * Read once, when the class loads.
	 */
	public static String sdcardPath = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * Ends with a slash so FILENAMERECORDING can be appended directly to form the full file path.
	 */
	public static String recordingPath = sdcardPath + "/ty_soundtouch/";
	public static final String FILENAMERECORDING = "soundtouch.wav";
	public static final short SAMPLERATE = 16000;// 设置采样频率
	public static final short BITSPERSAMPLE = 16;
	public static final short CHANNELS = 1;

	/**
	 * Volatile so a flag written on one thread is seen by threads that poll it, without locking.
	 */
	public static volatile boolean play=true;
	public static volatile boolean playzb=false;
	public static volatile boolean playly=false;
	public static volatile boolean playbf=false;
	public static volatile boolean btn=false;
	
	/**
	 * Distinct codes 0x01 to 0x07 that tell recording and file-saving events apart.
	 */
	public static final int MSG_RECORDING_START = 0x01;
	public static final int MSG_RECORDING_STOP = 0x02;
	public static final int MSG_RECORDING_STATE_ERROR = 0x03;
	public static final int MSG_RECORDING_EXCEPTION = 0x04;
	public static final int MSG_RECORDING_RELEASE = 0x05;
	public static final int MSG_FILE_SAVE_SUCCESS = 0x06;
	public static final int MSG_FILE_EXCEPTION = 0x07;
	
	public static String change(String str){
		 URL url2;
		 URI uri2 = null;
		try {
			url2 = new URL(str);
			// The fragment is passed as null.
			uri2 = new URI(url2.getProtocol(), url2.getAuthority(),
					url2.getPath(), url2.getQuery(), null);
			 Log.i("UUU", "Protocol: " + url2.getProtocol() + "Host: "
             		+ url2.getHost() + "port: " + url2.getPort() + "path: "
             		+ url2.getPath() + "Query: " + url2.getQuery());
		} catch (Exception e) {
			e.printStackTrace();
		}
      
		return uri2.toString();
	}
}
