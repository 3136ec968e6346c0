/*
 * Asserts nothing, so it fails only on an error. The screenshot shows whatever the app drew after
 * the chosen number of seconds.
 */
package com.dalvetro.talkingjimmy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import standin.Microphone;

/**
 * The start: runs MainActivity under Robolectric for -Dseconds (20), with the microphone fed from
 * -Dvoice (a 16 kHz mono WAV; silence when none), then writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Log output goes to the console so the app's logging can be followed while it runs.
		ShadowLog.stream = System.out;
		String voice = System.getProperty("voice", "");
		Host.setUp(voice.isEmpty() ? new short[0] : Microphone.readWav(voice));
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The condition never holds, so this runs the main looper for the full period, for example
		// 20 × 1000 ms by default.
		Host.runUntil(() -> false, Long.parseLong(System.getProperty("seconds", "20")) * 1000);
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup has laid it out.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
