package com.dalvetro.talkingjimmy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dalvetro.talkingjimmy.utils.Settings;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Microphone;
import standin.WebService;

/** The host's part, as Robolectric plays it for the start and the tests. */
class Host {
	/** Starts the web service stand-in, registers media, mounts storage and feeds the microphone. */
	static WebService setUp(short[] voice) throws Exception {
		WebService service = new WebService();
		Settings.urlPath = service.urlPath();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Microphone microphone = new Microphone(voice);
		ShadowAudioRecord.setSourceProvider(audioRecord -> microphone);
		return service;
	}

	/** Lets a running action end, then pauses the activity so that its threads leave later tests alone. */
	static void finish(ActivityController<MainActivity> controller) throws InterruptedException {
		assertTrue(runUntil(() -> !Settings.btn, 5000));
		controller.pause();
	}

	/** Runs the main looper in step with real time until the condition holds; false on time-out. */
	static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return true;
	}
}
