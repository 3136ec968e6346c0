/*
 * Sends requests to one service endpoint. Each request method builds a JSON object whose "code"
 * picks the operation, appends its text to Settings.urlPath, quotes it through Settings.change and
 * sends it as an asynchronous GET through a new HttpUtils kept in the shared field get. Results
 * arrive later in callbacks. Login can offer an update dialog, comment and versions show the
 * server's message when result is "0", and watchAd and clickAd only log the reply.
 * getScreenPhysicalSize stands apart and sorts the screen by its diagonal size in inches.
 */
package com.dalvetro.talkingjimmy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAccess {
	/**
	 * The local app version: versions sends it to the server, and Login compares the server's
	 * version against it.
	 */
	public static String benVersion = "1.0";
	HttpUtils get;
	/**
	 * Both are overwritten while Login parses its response, and durl is read only when the user
	 * taps Update, so the dialog opens whatever URL the last parsed response set.
	 */
	String durl = "http://www.baidu.com";
	String dresult = "2";

	/**
	 * Operation code 1010 sends the device id and user id; the reply carries the latest version,
	 * its notes and a download URL.
	 */
	public void Login(final Activity context, String userId, String Imei) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", "1010");
			jo.put("deviceId", Imei);
			jo.put("userId", userId);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		// The JSON text goes raw after "param=", so a query like param={"code":"1010",...} is only
		// made valid when change() quotes its braces and quotes.
		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl=Settings.change(_urlPath);
		Log.i("UUU", "_urlPath    " + _urlPath);
		Log.i("UUU", "signUrl     " + signUrl);

		get = new HttpUtils();

		// Returns at once; the callbacks run when the reply arrives, which is why context is final
		// and captured.
		get.send(HttpRequest.HttpMethod.GET, signUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("UUU", "登录.....xutils...失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.i("DDD", "登录.....xutils.." + "成功" + json);

						String code = null;
						String result = null;
						String version = null;
						String update = null;
						String updateEn = null;
						String url = null;
						String flower = null;

						JSONObject jsonObject;
						// getString throws on any missing key, and the return below then skips the
						// update check; keys read before the missing one keep their new values, so
						// dresult can change while durl does not.
						try {
							jsonObject = new JSONObject(json); // 构造一个JSONObject对象
							code = jsonObject.getString("code");// 获取string值
							dresult = jsonObject.getString("result");
							version = jsonObject.getString("version");
							update = jsonObject.getString("update");
							updateEn = jsonObject.getString("updateEn");
							durl = jsonObject.getString("url");
							url = jsonObject.getString("url");
							flower = jsonObject.getString("flower");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						Log.i("UUU", "code..." + code + "    " + "result..."
								+ result + "    " + "dresult..." + dresult
								+ "    " + "version..." + version + "    "
								+ "update..." + update + "    " + "updateEn..."
								+ updateEn + "    " + "durl..." + durl
								+ "    " + "url..." + url + "    " + "flower..."
								+ flower);

						// Versions are compared as numbers: a server version "1.5" against a local
						// "1.0" gives 1.5 > 1.0, so the dialog appears if result is also "1".
						double nowV = Double.parseDouble(version);
						double oldV = Double.parseDouble(benVersion);
						if (nowV > oldV && dresult.equals("1")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context,
									AlertDialog.THEME_HOLO_LIGHT);
							builder.setTitle("Update tip");
							builder.setMessage(update + "");
							builder.setPositiveButton("Update",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											// Reads the field at click time rather than the local
											// url.
											Uri uri = Uri.parse(durl);
											Intent it = new Intent(
													Intent.ACTION_VIEW,
													uri);
											context.startActivity(it);
										}
									});
							// A null listener makes Cancel just dismiss the dialog.
							builder.setNegativeButton("Cancel", null);
							builder.setCancelable(true);
							builder.show();
						}

					}
				});

	}
	
	/**
	 * Operation code 1004 submits the comment text for the user.
	 */
	public void comment(final Activity context, String userId, String comm) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", "1004");
			jo.put("userId", userId);
			jo.put("comment", comm);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl=Settings.change(_urlPath);
		Log.i("UUU", "_urlPath    " + _urlPath);
		Log.i("UUU", "signUrl     " + signUrl);
		
		get = new HttpUtils();

		get.send(HttpRequest.HttpMethod.GET, signUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("UUU", "登录.....xutils...失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.i("UUU", "提交评论.....xutils.." + "成功" + json);
						// The default "2" matches neither branch below, so a reply that fails to
						// parse shows nothing.
						String result = "2";
						String desc = "";
						try {
							JSONObject jsonObject = new JSONObject(json);
							jsonObject.getString("code");
							result = jsonObject.getString("result");
							desc = jsonObject.getString("desc");
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("====", "order  catch" + json);
						}
						// Success is silent, and result "0" shows the server's desc text.
						if (result.equals("1")) {
							
						} else if (result.equals("0")) {
							Toast.makeText(context, desc + "",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	/**
	 * 查看广告  次数
	 * @param userId
	 * @param adcode
	 */
	public void watchAd(String userId,String adcode){
		JSONObject jo = new JSONObject();
		try {
			// Operation code 1007 reports an ad view; the reply is only logged.
			jo.put("code", "1007");
			jo.put("userId", userId);
			jo.put("adCode", adcode);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl=Settings.change(_urlPath);
		Log.i("UUU", "_urlPath    " + _urlPath);
		Log.i("UUU", "signUrl     " + signUrl);
		
		get = new HttpUtils();

		get.send(HttpRequest.HttpMethod.GET, signUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("UUU", "查看.....xutils...失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.i("UUU", "查看.....xutils.." + "成功" + json);
					}
				});
	}
	
	/**
	 * 单击广告  次数
	 * @param userId
	 * @param adcode
	 */
	public void clickAd(String userId,String adcode){
		JSONObject jo = new JSONObject();
		try {
			// Operation code 1008 reports an ad click; the reply is only logged.
			jo.put("code", "1008");
			jo.put("userId", userId);
			jo.put("adCode", adcode);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl=Settings.change(_urlPath);
		Log.i("UUU", "_urlPath    " + _urlPath);
		Log.i("UUU", "signUrl     " + signUrl);
		
		get = new HttpUtils();

		get.send(HttpRequest.HttpMethod.GET, signUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("UUU", "点击.....xutils...失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.i("UUU", "点击.....xutils.." + "成功" + json);
					}
				});
	}
	
	/**
	 * Operation code 1002 reports this build's benVersion for the user; the reply is handled in
	 * the same way as in comment.
	 */
	public void versions(final Activity context, String userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", "1002");
			jo.put("userId", userId);
			jo.put("version", benVersion);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl=Settings.change(_urlPath);
		Log.i("UUU", "_urlPath    " + _urlPath);
		Log.i("UUU", "signUrl     " + signUrl);
		
		get = new HttpUtils();

		get.send(HttpRequest.HttpMethod.GET, signUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("UUU", "更新用户版本..xutils...失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.i("UUU", "更新用户版本.....xutils.." + "成功" + json);
						String result = "2";
						String desc = "";
						try {
							JSONObject jsonObject = new JSONObject(json);
							jsonObject.getString("code");
							result = jsonObject.getString("result");
							desc = jsonObject.getString("desc");
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("====", "order  catch" + json);
						}
						if (result.equals("1")) {

						} else if (result.equals("0")) {
							Toast.makeText(context, desc + "",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	/**
	 * 得到物理尺寸
	 * @param ctx
	 * @return 3 7.0以上, 2 小于7.0
	 */
	public static String getScreenPhysicalSize(Activity ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The diagonal in pixels: for a 1080 by 1920 screen, sqrt(1166400 + 3686400) is about
		// 2202.9.
		double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2)
				+ Math.pow(dm.heightPixels, 2));
		// 160 times density approximates pixels per inch, so the 1080 by 1920 screen at density
		// 3.0 gives 2202.9 / 480, about 4.6 inches, and returns "2".
		double screenSize = diagonalPixels / (160 * dm.density);

		// Only a diagonal strictly above 7.0 inches returns "3"; exactly 7.0 returns "2".
		if (screenSize > 7.0) {
			return "3";
		} else {
			return "2";
		}
	}
}
