/*
 * Checks the first moments of MainActivity: the screen is kept on, all twelve buttons have text,
 * and the recording folder exists. It also checks that the cat picture gives way to another
 * drawable within three seconds with breathing on, and that one j2 log line is written. A second
 * case removes external storage and expects the No SD card toast.
 */
package com.dalvetro.talkingjimmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvetro.talkingjimmy.utils.Settings;
import com.dalvetro.talkingjimmy2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void opensOnTheCatWithTwelveLabelledButtonsThenBreathesAndListens() throws Exception {
		Host.setUp(new short[0]);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ImageView background = activity.findViewById(R.id.main_background);
		// Pictures are compared by constant state, because a fresh drawable object would differ
		// even when it comes from the same resource.
		Drawable.ConstantState cat = activity.getDrawable(R.drawable.normal).getConstantState();
		int[] buttons = {R.id.head, R.id.body, R.id.left_leg, R.id.right_leg, R.id.flower, R.id.piano,
				R.id.photo, R.id.shutup, R.id.magic, R.id.dance, R.id.street_dance, R.id.comments};
		for (int id : buttons) {
			assertFalse(((Button) activity.findViewById(id)).getText().toString().isEmpty());
		}
		assertTrue(new File(Settings.recordingPath).isDirectory());
		// The test takes the replaced cat image as the sign that breathing has started, which the
		// next line confirms.
		assertTrue(Host.runUntil(() -> background.getDrawable().getConstantState() != cat, 3000));
		assertTrue(Settings.playzb);
		assertEquals(1, ShadowLog.getLogsForTag("j2").size());
		// Paused so the activity's threads stop before the next test.
		controller.pause();
	}

	@Test
	public void withoutAnSdCardTellsTheUser() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Paused right after setup; only the toast raised during start-up matters.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		assertEquals("No SD card", ShadowToast.getTextOfLatestToast());
	}
}
