/*
 * Runs one screen on which an animated character listens to the microphone, plays the recorded
 * voice back, and acts out touch-triggered moves. Background threads post frame paths or frame
 * indexes to a main-thread Handler, which decodes the images and draws them. Those threads, the
 * buttons and the recording client all coordinate through static flags in Settings (play, playzb,
 * playbf, playly, btn) and the field isCanRec. A move is read from a JSON motion description and
 * played as a timed sequence of frames plus a sound. Interstitial ads are paced by per-move
 * counters. On first launch the device registers with a server; after that it logs in.
 */
package com.dalvetro.talkingjimmy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalvetro.talkingjimmy.bean.Motion;
import com.dalvetro.talkingjimmy.client.SoundTouchClient;
import com.dalvetro.talkingjimmy.json.action;
import com.dalvetro.talkingjimmy.json.getJson;
import com.dalvetro.talkingjimmy.utils.Settings;
import com.dalvetro.talkingjimmy.utils.Utils;
import com.dalvetro.talkingjimmy.utils.WebAccess;
import com.dalvetro.talkingjimmy2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	Button btnstart, btnstop, btnplay;
	TextView tvdouble;
	MediaPlayer mp;
	MediaPlayer mp2;
	private SoundTouchClient soundTouchClient;
	ImageView background;
	private Button btnHead;
	private Button btnBody;
	private Button btnLeftLeg;
	private Button btnRightLeg;
	private Button btnFlower;
	private Button btnPiano;
	private Button btnPhoto;
	private Button btnShutup;
	private Button btnMagic;
	private Button btnStreetDance;
	private Button btnDance;
	private Button btnComments;

	InterstitialAd adDance, adFlower, adMagic, adPiano, adPicture, adStreet;
	String brand,_version;
	private HttpUtils get;
	String userId=null;
	Drawable[] drBreath,drTalk;
	/**
	 * sleepTime is recomputed by each doActions call. Each num counter starts at 1 and goes up by
	 * one per tap of its button; an ad is due when counter + 1 is a multiple of 5.
	 */
	int sleepTime = 3000,numDance=1,numMagic=1,numFlower=1,numPicture=1,numPiano=1,numStreet=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on so the display does not sleep while the app is waiting for the user
		// to speak.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		// The client reports recording events through handler. The handler is a field initialiser,
		// so it already exists when this line runs.
		soundTouchClient = new SoundTouchClient(handler);
		
		//注册和登录
		String szImei=getMyUUID();
		// A stored result of "1" is written only by a successful register call. The default "0"
		// therefore sends a fresh install down the registration branch.
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		String result = sp.getString("result", "0");
		userId=sp.getString("userId", "0000");
		Log.i("UUU", "ID"+userId+"Setting..." + Settings.urlPath);
		if (result.equals("1")) {
			new WebAccess().Login(this, userId,szImei);
			new WebAccess().versions(this,userId);
		}else {
			register(this,szImei);
		}
		//广告
		newAD();
		getAD();
		Utils.checkSdCard(MainActivity.this);
		// findViews must run before any thread starts, because every handler case draws into
		// background.
		findViews();
		soundTouchClient.start();
		btnClick();
		// Starts three threads that run for the life of the process: the listen poller, the talk
		// animation and the breath animation. The only shown code that ends them is System.exit in
		// finish.
		threadstartrecord();
		threadTalk();
		threadBreath();
	}

	/**
	 * Only creates the ad objects. getAD must run afterwards to give each one a unit id, a first
	 * load and a listener.
	 */
	private void newAD() {
		adDance = new InterstitialAd(this);
		adStreet = new InterstitialAd(this);
		adPicture = new InterstitialAd(this);
		adPiano = new InterstitialAd(this);
		adMagic = new InterstitialAd(this);
		adFlower = new InterstitialAd(this);
	}

	/**
	 * Each ad gets the same setup: a unit id, an immediate first load, and a listener. The
	 * listener reloads the ad when it closes, so the next show has content. It also reports opens
	 * and clicks to the server, tagged with the move name.
	 */
	private void getAD() {
		adDance.setAdUnitId("YOUR_DANCE_AD_UNIT_ID");
		requestNewInterstitial(adDance);
		adDance.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial(adDance);
			}

			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "dance");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "dance");
				super.onAdLeftApplication();
			}

		});
		adStreet.setAdUnitId("YOUR_STREET_DANCE_AD_UNIT_ID");
		requestNewInterstitial(adStreet);
		adStreet.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial(adStreet);
			}

			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "streetDance");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "streetDance");
				super.onAdLeftApplication();
			}

		});
		adPicture.setAdUnitId("YOUR_PICTURE_AD_UNIT_ID");
		requestNewInterstitial(adPicture);
		adPicture.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial(adPicture);
			}

			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "picture");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "picture");
				super.onAdLeftApplication();
			}

		});
		adPiano.setAdUnitId("YOUR_PIANO_AD_UNIT_ID");
		requestNewInterstitial(adPiano);
		adPiano.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial(adPiano);
			}

			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "piano");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "piano");
				super.onAdLeftApplication();
			}

		});
		adFlower.setAdUnitId("YOUR_FLOWER_AD_UNIT_ID");
		requestNewInterstitial(adFlower);
		adFlower.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial(adFlower);
			}

			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "flower");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "flower");
				super.onAdLeftApplication();
			}
		});

		adMagic.setAdUnitId("YOUR_MAGIC_AD_UNIT_ID");
		requestNewInterstitial(adMagic);
		adMagic.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial(adMagic);
			}

			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "magic");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "magic");
				super.onAdLeftApplication();
			}

		});
	}

	private boolean start = true;
	boolean isReplay = true;
	/**
	 * isCanRec gates the listen poller. It is cleared while a move plays, while the activity is
	 * paused or stopped, and when the flower ad shows. It is set again on the last frame of a move
	 * and in onResume.
	 */
	boolean isCanRec = true;
	boolean isMPplay = false;
	boolean isADplay = false;

	/**
	 * Runs on the main thread, because a Handler created with no arguments binds to the looper of
	 * the thread that creates it. Every draw from the worker threads goes through here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 means playback of the recorded voice has finished. The idle image is restored
			// before listening resumes.
			case 0:
				background.setImageResource(R.drawable.normal);
				// Recording restarts only after a short delay; see restartListening.
				restartListening();
				Log.i("j3", "录音播放完"+Settings.playzb+"  "+Settings.playly+"  "+Settings.playzb);
				break;
			case Settings.MSG_RECORDING_START:
				Log.i("j2", " 开始录音");
				if (Settings.play) {
					background.setImageResource(R.drawable.cat_listen);
				}
				Log.i("j3", "录音开始"+Settings.playzb+"  "+Settings.playly+"  "+Settings.playbf);
				break;
			// Stops the recording client when it reports that recording has stopped.
			case Settings.MSG_RECORDING_STOP:
				soundTouchClient.stop();
				Log.i("j2", " 录音停止");
				Log.i("j3", "录音停止"+Settings.playzb+"  "+Settings.playly+"  "+Settings.playbf);
				break;
			// Breath frame. msg.obj is an asset path, and the JPEG is decoded on the main thread.
			// A missing asset is only logged, and the previous image stays on screen.
			case 999:
				String breathFrame = (String) msg.obj;
				AssetManager assets = getAssets();
				Drawable da;
				try {
					InputStream in = assets.open(breathFrame);
					da = Drawable.createFromStream(in, null);
					in.close();
					background.setImageDrawable(da);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Talk frame. arg1 indexes the drTalk array that threadTalk filled before posting.
			case 998:
				int drnum = msg.arg1;
				Log.i("YYY", "图片handler"+drnum+"...");
				background.setImageDrawable(drTalk[drnum]);
				break;
			case 555:
				String actionFrame = (String) msg.obj;
				// arg2 is 1 only on a move's last frame. This unlocks the buttons and lets the
				// listen poller start recording again within its next 500 ms tick.
				if (msg.arg2 == 1) {
					Settings.btn = false;
					isCanRec = true;
				}
				AssetManager asm = getAssets();
				try {
					InputStream in = asm.open(actionFrame);
					Drawable da2 = Drawable.createFromStream(in, null);
					in.close();
					background.setImageDrawable(da2);

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
				
			// Codes 11 to 16 show the dance, flower, magic, piano, picture and street-dance ads.
			// Each shows only if its load has finished; otherwise the ad is skipped for this
			// round.
			case 11:
				if (adDance.isLoaded()) {
					adDance.show();
				}
				break;

			case 12:
				if (adFlower.isLoaded()) {
					adFlower.show();
					// This message is sent after the last-frame 555 message and is handled after
					// it. So, for the flower ad, recording stays off even though the last frame
					// turned isCanRec back on.
					isCanRec = false;
				}
				break;
			case 13:
				if (adMagic.isLoaded()) {
					adMagic.show();
				}

				break;
			case 14:
				if (adPiano.isLoaded()) {
					adPiano.show();
				}
				break;
			case 15:
				if (adPicture.isLoaded()) {
					adPicture.show();
				}
				break;
			case 16:
				if (adStreet.isLoaded()) {
					adStreet.show();
				}
				break;

			}
		};
	};

	/**
	 * Polls every 500 ms. When nothing is playing, no move is running and no ad is up, it marks
	 * the app as listening and idle and starts the recording client.
	 */
	void threadstartrecord() {
		new Thread() {
			public void run() {

				while (start) {
					try {
						sleep(500);

						// 如果没有播放声音就录音
						if (!Settings.play && isCanRec && !isADplay) {
							// Setting play before starting the client makes the next tick skip
							// this branch. That prevents a second start while the client is busy.
							Settings.play = true;
							Settings.playzb = true;
							soundTouchClient.start();
							Log.i("sleepTime", "我在录音!!!!!!!!!");
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}

	/**
	 * Whenever playbf becomes true, this reloads the 13 talk frames (talk0 to talk12) from assets.
	 * It then posts one frame index every 21 ms until playbf clears.
	 */
	void threadTalk() {
		new Thread() {
			public void run() {

				while (true) {
					try {
						while (Settings.playbf) {
							drTalk = new Drawable[13];
							for (int i = 0; i < drTalk.length; i++) {
								String sTalk = "AnimationsTom/talk_middle/talk" + i + ".jpeg";
								AssetManager asm = getAssets();
								try {
									InputStream is = asm.open(sTalk);
									drTalk[i] = Drawable.createFromStream(is, null);
									is.close();
									Log.i("YYY", "装载了图片!!!" + i);
								} catch (IOException e) {
									Log.i("YYY", "图片报错???!!!");
									e.printStackTrace();
								}
							}
							for (int i = 0; i <= Integer.MAX_VALUE; i++) {
								sleep(21);
								// Cycles through the frames. For example, at i = 27 the index is
								// 27 % 13 = 1.
								int frame = i % drTalk.length;
								// This break is the only way out of the frame loop. Clearing
								// Settings.playbf ends the talk animation within one 21 ms step.
								if (!Settings.playbf) {
									break;
								}
								Message msg = Message.obtain();
								msg.arg1 = frame;
								msg.what = 998;
								handler.sendMessage(msg);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * Waits 700 ms before restarting the client, on its own thread so the handler is not blocked.
	 * It does nothing while isADplay is true.
	 */
	void restartListening() {
		new Thread() {
			public void run() {
				if (!isADplay) {
					try {
						sleep(700);
						soundTouchClient.start();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			};
		}.start();
	}

	/**
	 * While playzb is set, each cycle shows breath0 and holds it for 2500 ms, then steps through
	 * frames 1 to 27 at 45 ms each. One full cycle is about 2500 + 27 × 45 = 3715 ms.
	 */
	void threadBreath() {
		new Thread() {
			public void run() {
				while (true) {
					try {
						while (true) {
							if (Settings.playzb) {
								Log.i("YYY", "breath这里被执行了几次");
								Message msg1 = Message.obtain();
								msg1.obj = "AnimationsTom/breath/breath0.jpeg";
								msg1.what = 999;
								handler.sendMessage(msg1);
								sleep(2500);
								for (int frame = 1; frame <= 27; frame++) {
									sleep(45);
									String framePath = "AnimationsTom/breath/breath" + frame + ".jpeg";
									Log.i("BBBB", Settings.playzb + "........" + framePath);
									// The flag is checked again before each frame, so starting a
									// move cuts the breathing short within one 45 ms step.
									if (!Settings.playzb) {
										break;
									}
									Message msg = Message.obtain();
									msg.obj = framePath;
									msg.what = 999;
									handler.sendMessage(msg);
								}
							}

						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * 设置初始背景
	 */
	private void setInitialBackground() {
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		background.setImageResource(R.drawable.normal);
	}

	/**
	 * 获取手机品牌
	 */
	private void getPhoneBRAND() {
		tvdouble.setText(" 品牌:" + Build.BRAND);
		brand = Build.BRAND;
	}

	private void findViews() {
		background = findViewById(R.id.main_background);
		btnHead = findViewById(R.id.head);
		btnBody = findViewById(R.id.body);
		btnLeftLeg = findViewById(R.id.left_leg);
		btnRightLeg = findViewById(R.id.right_leg);
		btnFlower = findViewById(R.id.flower);
		btnPiano = findViewById(R.id.piano);
		btnPhoto = findViewById(R.id.photo);
		btnShutup = findViewById(R.id.shutup);
		btnMagic = findViewById(R.id.magic);
		btnDance = findViewById(R.id.dance);
		btnStreetDance = findViewById(R.id.street_dance);
		btnComments = findViewById(R.id.comments);
	}

	/**
	 * Every action button acts only when Settings.btn is false (no move running) and playzb is
	 * true (idle breathing). Taps during a move or during voice playback are ignored.
	 */
	private void btnClick() {
		btnHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						doActions(MainActivity.this, "head");
					}
				}
			}
		});
		btnBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						doActions(MainActivity.this, "stomach");
					}
				}
			}
		});
		btnLeftLeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						doActions(MainActivity.this, "rightLeg");
					}
				}
			}
		});
		btnRightLeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						doActions(MainActivity.this, "leftLeg");
					}
				}
			}
		});
		btnFlower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						// The counter goes up before doActions runs, so doActions already sees the
						// new count when it decides whether to preload an ad.
						numFlower++;
						doActions(MainActivity.this, "flower");
					}
				}
			}
		});
		btnPiano.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						numPiano++;
						// Math.random() is in [0, 1), so this picks a whole number from 1 to 5;
						// the dance button below picks from 1 to 3.
						int i = (int) (Math.random() * 5 + 1);
						doActions(MainActivity.this, "piano" + i);
					}
				}
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						numPicture++;
						doActions(MainActivity.this, "picture");
					}
				}
			}
		});
		btnShutup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					// Shut-up is also allowed while the talk animation plays (playbf), but not
					// while playly is set.
					if ((Settings.playzb || Settings.playbf) && !Settings.playly) {
						doActions(MainActivity.this, "shutup");
					}
				}
			}
		});
		btnStreetDance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						numStreet++;
						int i = (int) (Math.random() * 5 + 1);
						doActions(MainActivity.this, "streetDance" + i);
					}
				}
			}
		});
		btnDance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						numDance++;
						int i = (int) (Math.random() * 3 + 1);
						doActions(MainActivity.this, "dance" + i);
					}
				}
			}
		});
		btnMagic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.btn) {
					if (Settings.playzb) {
						numMagic++;
						doActions(MainActivity.this, "magicFlower");
					}
				}
			}
		});
		btnComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment popup. Unlike the other buttons, this is not gated by
				// Settings.btn or playzb.
				showPopwindow();
			}
		});
	}

	/**
	 * Clearing every play flag stops the listen poller, the talk loop and the breath loop.
	 * Settings.btn stays true until the handler receives the last frame, which locks the buttons
	 * for the whole move.
	 */
	public void doActions(Context context, String fileName) {
		isCanRec = false;
		Settings.play = false;
		Settings.playzb = false;
		Settings.playly = false;
		Settings.playbf = false;
		Settings.btn = true;
		isReplay = true;
		// Both the recorder and any voice playback are stopped, so a move never overlaps the
		// user's voice.
		soundTouchClient.stop();
		soundTouchClient.stopmedia();

		// 预加载即将展示的广告
		if ((numDance+1)%5==0) {
			requestNewInterstitial(adDance);
		}else if ((numFlower+1)%5==0) {
			requestNewInterstitial(adFlower);
		}else if ((numMagic+1)%5==0) {
			requestNewInterstitial(adMagic);
		}else if ((numPiano+1)%5==0) {
			requestNewInterstitial(adPiano);
		}else if ((numPicture+1)%5==0) {
			requestNewInterstitial(adPicture);
		}else if ((numStreet+1)%5==0) {
			requestNewInterstitial(adStreet);
		}
		
		
		// The move name picks a JSON motion description. Integer.parseInt and Double.parseDouble
		// throw NumberFormatException if a field is not numeric.
		String json = new getJson().getJson(context, fileName);
		Motion motion = new action().parseJson2(json);
		final String pictureName = motion.getPictureName();
		final int startFrame = Integer.parseInt(motion.getStartFrame());
		final int endFrame = Integer.parseInt(motion.getEndFrame());
		int startTime = Integer.parseInt(motion.getStartTime());
		double duration = Double.parseDouble(motion.getDuration());
		final int repeatCount = Integer.parseInt(motion.getRepeatCount());
		// Only the first sound of the motion is used, so the description must list at least one.
		String soundName = motion.getSounds().get(0).getName();
		double soundPlayTime = Double.parseDouble(motion.getSounds().get(0).getStartPlayTime());
		sleepTime = (int) (1000 * duration * repeatCount);
		// Spreads the duration plus 100 ms over the frame count. For example, duration 2.0 with
		// endFrame 39 gives (2000 + 100) / 40 = 52 ms per frame, after integer truncation.
		final int everyTime = (int) ((1000 * duration + 100) / (endFrame + 1));
		new Thread() {
			public void run() {
				for (int i = startFrame; i <= endFrame; i++) {
					try {
						sleep(everyTime);
						Message msg = Message.obtain();
						msg.arg1 = i;
						msg.arg2 = 0;
						if (i == endFrame) {
							msg.arg2 = 1;
						}
						msg.obj = "AnimationsTom/" + pictureName + "/" + pictureName + i + ".jpeg";
						msg.what = 555;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// With repeatCount 2, on reaching endFrame − 1 the first time, i is reset to
					// startFrame. The loop's i++ then makes the replay start at startFrame + 1.
					// isReplay is reset by each doActions call, so each move replays at most once.
					if (i == (endFrame - 1)) {
						if (repeatCount == 2 && isReplay) {
							isReplay = false;
							i = startFrame;
						}
					} else if (i == endFrame ) {
						// 动作结束后按计数展示广告
						if ((numDance+1)%5==0) {
							handler.sendEmptyMessage(11);
							numDance=1;
							// checkOthers pushes back any counter that is a multiple of 3. This
							// keeps a second ad from coming right after this one.
							checkOthers();
						}else if ((numFlower+1)%5==0) {
							handler.sendEmptyMessage(12);
							numFlower=1;
							checkOthers();
						}else if ((numMagic+1)%5==0) {
							handler.sendEmptyMessage(13);
							numMagic=1;
							checkOthers();
						}else if ((numPiano+1)%5==0) {
							handler.sendEmptyMessage(14);
							numPiano=1;
							checkOthers();
						}else if ((numPicture+1)%5==0) {
							handler.sendEmptyMessage(15);
							numPicture=1;
							checkOthers();
						}else if ((numStreet+1)%5==0) {
							handler.sendEmptyMessage(16);
							numStreet=1;
							checkOthers();
						}
					}

				}
			}

		}.start();
		String filePath = "";
		// soundPlayTime is in seconds. For example, 0.5 gives a 500 ms delay before the sound
		// starts.
		int soundDelay = (int) (1000 * soundPlayTime);
		// The folder is chosen by the sound name's prefix. A name starting "street" is read from
		// Sounds/streetDance/, and a name with no known prefix from Sounds/.
		if (soundName.startsWith("dance")) {
			filePath = "Sounds/dance/" + soundName;
		} else if (soundName.startsWith("piano")) {
			filePath = "Sounds/piano/" + soundName;
		} else if (soundName.startsWith("street")) {
			filePath = "Sounds/streetDance/" + soundName;
		} else {
			filePath = "Sounds/" + soundName;
		}
		
		// The picture move also plays a shutter sound after 500 ms. It uses the second player, so
		// it can overlap the move's own sound.
		if (pictureName.equals("picture")) {
			playActionSound2("Sounds/picture.wav", 500);
		}
		playActionSound(filePath, soundDelay);
	}

	/**
	 * Prepares synchronously, then starts after soundDelay ms on a separate thread so the caller is
	 * not blocked. isMPplay stays true until playback completes. mp is replaced on each call and the
	 * previous player released, so onPause stops only the latest player.
	 */
	private void playActionSound(String filePath, final int soundDelay) {
		Log.i("FP", filePath);
		Log.i("TTTT", filePath);
		AssetManager asm = getAssets();
		if (mp != null) {
			mp.release();
		}
		// If openFd or prepare throws, the new player stays unprepared, and the completion
		// listener below is still attached to it.
		mp = new MediaPlayer();
		try {
			AssetFileDescriptor afd = asm.openFd(filePath);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.prepare(); // 缓冲
			isMPplay =true;
			new Thread() {
				public void run() {
					try {
						sleep(soundDelay);
						mp.start();
					} catch (InterruptedException e) {
						Log.i("IOE", e + "...xianc");
						e.printStackTrace();
					}

				}
			}.start();

		} catch (IOException e) {
			Log.i("IOE", e + "");
			e.printStackTrace();
		}
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// isMPplay is cleared only here, so it stays true when playback is stopped before
				// reaching the end.
				isMPplay =false;
			}
		});
	}

	/**
	 * Works like playActionSound but with its own player mp2 and no isMPplay tracking. Releasing
	 * the old mp2 first ensures only one such player exists at a time.
	 */
	private void playActionSound2(String filePath, final int soundDelay) {
		Log.i("FP", filePath);
		Log.i("TTTT", filePath);
		AssetManager asm = getAssets();
		if (mp2 != null) {
			mp2.release();
		}
		mp2 = new MediaPlayer();
		try {
			AssetFileDescriptor afd = asm.openFd(filePath);
			mp2.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp2.prepare(); // 缓冲
			new Thread() {
				public void run() {
					try {
						sleep(soundDelay);
						mp2.start();
					} catch (InterruptedException e) {
						Log.i("IOE", e + "...xianc");
						e.printStackTrace();
					}
				}
			}.start();
		} catch (IOException e) {
			Log.i("IOE", e + "");
			e.printStackTrace();
		}
	}

	/** 请求广告 */
	private void requestNewInterstitial(InterstitialAd ad) {
		// Requests from the listed test device are served as test ads. Each call starts a fresh
		// load on the given ad.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build();
		ad.loadAd(adRequest);
	}
	
	private void checkOthers(){
		// For example, a counter at 3 becomes 2, so that button needs two more taps instead of one
		// before (n + 1) % 5 == 0 holds.
		if (numDance%3==0) {
			numDance--;
		}
		if (numFlower%3==0) {
			numFlower--;
		}
		if (numMagic%3==0) {
			numMagic--;
		}
		if (numPiano%3==0) {
			numPiano--;
		}
		if (numPicture%3==0) {
			numPicture--;
		}
	}

	/**
	 * 是否是平板：
	 */
	public static String isTablet(Context context) {
		boolean large = ((context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		if (true) {
			return "3";
		} else {
			return "2";
		}
	}

	public static String getScreenPhysicalSize(Activity ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Divides the pixel diagonal by 160 × density, an approximate dpi, to get inches. For
		// example, 1080 × 1920 at density 3.0 gives about 2203 / 480 ≈ 4.6 inches, so the method
		// returns "2".
		double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2)
				+ Math.pow(dm.heightPixels, 2));
		double screenSize = diagonalPixels / (160 * dm.density);
		if (screenSize > 7) {
			return "3";
		} else {
			return "2";
		}
	}

	// 发表评论
	private void showPopwindow() {
		// The popup fills the screen, with a translucent black background from the ARGB colour
		// 0xB0000000. setFocusable(true) lets the text field receive keyboard input.
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_comments, null);
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		window.setBackgroundDrawable(dw);
		window.showAtLocation((View) this.findViewById(R.id.right_leg), Gravity.BOTTOM, 0, 0);
		Button close = view.findViewById(R.id.pop_close);
		ImageView iv = this.findViewById(R.id.pop_iv);
		final EditText et = view.findViewById(R.id.et_comments);
		// This check runs only once, right after the popup is shown; later focus changes do not
		// update the image.
		if (et.isFocused()) {
			iv.setBackgroundResource(R.drawable.shape_comments22);
		}
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty text sends nothing. Any non-empty comment is sent with the current userId
				// before the popup closes.
				if (!et.getText().toString().equals("")) {
					new WebAccess().comment(MainActivity.this, userId, et.getText().toString());

				}
				window.dismiss();
			}
		});

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}

	protected void onPause() {
		// Stops recording, the recording client's media playback and both action players. Clearing
		// playbf lets the talk loop break out within one frame step.
		isCanRec = false;
		Settings.play = false;
		soundTouchClient.stop();
		soundTouchClient.stopmedia();
		if (mp!=null) {
			mp.stop();
		}
		if (mp2!=null) {
			mp2.stop();
		}
		Settings.playbf = false;
		super.onPause();
	};

	/**
	 * 退出时候:
	 */
	public void finish() {
		// System.exit ends the whole process after finishing. That is what terminates the endless
		// animation and listen threads.
		isCanRec = false;
		soundTouchClient.stop();
		super.finish();
		System.exit(0);
	}

	protected void onStop() {
		isCanRec = false;
		soundTouchClient.stop();
		super.onStop();
	}

	protected void onResume() {

		// Lets the listen poller start recording again on its next tick, provided Settings.play is
		// false and isADplay is false.
		isCanRec = true;
		super.onResume();
	}

	// 新设备注册：
	public void register(final Activity act,String szImei) {
		// Gathers device details into a JSON request with code "1000". osType comes from the
		// screen diagonal: "2" below 7 inches, "3" above.
		Log.i("UUU", "设备编号"+szImei + "手机型号: " + android.os.Build.MODEL + ",\nSDK版本:"
				+ android.os.Build.VERSION.SDK + ",\n系统版本:" + android.os.Build.VERSION.RELEASE);
		PackageInfo packageInfo = null;
		try {
			packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			// benVersion is static, so the version read here is also sent in later server calls.
			WebAccess.benVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String deviceId=szImei;//唯一编号
		String deviceToken="";
		String osType=MainActivity.getScreenPhysicalSize(act);//2代表7寸以下的手机设备，3代表7寸以上的平板设备
		String osVersion=android.os.Build.VERSION.RELEASE;// 2.0代表Android 2.0版本，后续类推。
		String brand=Build.BRAND;//小米，苹果等 设备制造厂商
		String version=WebAccess.benVersion;//1.0代表第一版本，后续类推
		String nation=Locale.getDefault().getCountry();//	CN代表中国
		String localLanguage=Locale.getDefault().getLanguage();
		Log.i("UUU",deviceId+deviceToken+osType+osVersion+brand+version+nation+localLanguage );
		JSONObject jo= new JSONObject();
		try {
			jo.put("code", "1000");
			jo.put("deviceId", deviceId);
			jo.put("deviceToken", "");
			jo.put("osType", osType);
			jo.put("osVersion", osVersion);
			jo.put("brand", brand);
			jo.put("version", version);
			jo.put("nation", nation);
			jo.put("localLanguage", localLanguage);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The JSON text is appended directly to the base URL, and the result is passed through
		// Settings.change before sending.
		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl = Settings.change(_urlPath);
		Log.i("UUU", "_urlPath    " + _urlPath);
		Log.i("UUU", "signUrl     " + signUrl);

		get = new HttpUtils();
		// Sends the registration as an asynchronous GET. A failure is only logged and nothing is
		// stored, so the next launch tries to register again.
		get.send(HttpRequest.HttpMethod.GET, signUrl, new RequestCallBack<String>() {
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("UUU", "注册.....xutils...失败");
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Log.i("UUU", "注册.....xutils.." + "成功" + json);
				/**
				 * 获取userID和设备注册成功标志
				 */
				String result = "2";
				// If parsing fails, result stays "2" and nothing is saved. The device is then
				// treated as unregistered again on the next launch.
				String desc=null;//--根据不同错误代码返回不同信息
				String newUserId=" ";
				try {
				  JSONObject jsonObject = new JSONObject(json);
				  result = jsonObject.getString("result");
				  desc = jsonObject.getString("desc");
				  newUserId = jsonObject.getString("userId");
			    } catch (JSONException e) {
				   e.printStackTrace();
				   Log.i("====", "order  catch" + json);
			    }
				if (result.equals("1")) {
					SharedPreferences sharedPreferences = act.getSharedPreferences("login", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("result", result);// 1表示注册成功
					editor.putString("desc", desc);
					editor.putString("userId", newUserId);
					// Once "1" and the new userId are stored, onCreate takes the login branch on
					// later launches. The in-memory userId also changes immediately, for ad and
					// comment reports.
					editor.commit(); // 提交
					Settings.userId=newUserId;
					userId=newUserId;
				}
			}
		});
	}
	
	private String getMyUUID() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null value into the text "null", so hashCode is never
		// called on null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The ANDROID_ID hash forms the high 64 bits. The low 64 bits are the device-id hash
		// shifted up 32 bits, ORed with the serial hash. Masking with 0xffffffffL stops a negative
		// serial hash from sign-extending over the upper 32 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String uniqueId = deviceUuid.toString();
		Log.d("debug", "uuid=" + uniqueId);
		return uniqueId;
	}
}
