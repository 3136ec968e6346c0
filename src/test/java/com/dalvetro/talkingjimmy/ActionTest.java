/*
 * Taps buttons on MainActivity under Robolectric with a silent microphone and checks three things:
 * which frames of a picture reach the background, which sound file is logged under tag FP, and
 * when the button lock in Settings.btn is released. setUp starts the activity with an empty voice,
 * and tearDown waits for a running action before pausing. The play helper waits until breathing
 * runs with the buttons free, taps, and then polls the background until the lock falls.
 */
package com.dalvetro.talkingjimmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.dalvetro.talkingjimmy.utils.Settings;
import com.dalvetro.talkingjimmy2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.setUp(new short[0]);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		Host.finish(controller);
	}

	/**
	 * Taps the button once breathing is on and runs the action to its end. Returns the frames of
	 * pictureName that the screen showed, checking that the buttons stay locked until the last.
	 */
	private List<Integer> play(int button, String pictureName) throws Exception {
		// A tap only counts once breathing is shown and no action holds the lock, so both are
		// awaited first.
		assertTrue(Host.runUntil(() -> Settings.playzb && !Settings.btn, 5000));
		// Four reference bitmaps per picture, read from the assets as pictureName0 to
		// pictureName3, are what each shown frame is compared against.
		Bitmap[] frames = new Bitmap[4];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = BitmapFactory.decodeStream(
					activity.getAssets().open("AnimationsTom/" + pictureName + "/" + pictureName + i + ".jpeg"));
		}
		ImageView background = activity.findViewById(R.id.main_background);
		activity.findViewById(button).performClick();
		// The tap must lock the buttons at once, before any frame changes.
		assertTrue(Settings.btn);
		List<Integer> shown = new ArrayList<>();
		// Kept in a one-element array so the lambda can update it. Only a new drawable is
		// compared, so a frame that stays up for several polls is recorded once.
		Drawable[] last = {background.getDrawable()};
		Host.runUntil(() -> {
			Drawable now = background.getDrawable();
			if (now != last[0] && now instanceof BitmapDrawable) {
				last[0] = now;
				for (int i = 0; i < frames.length; i++) {
					if (((BitmapDrawable) now).getBitmap().sameAs(frames[i])) {
						shown.add(i);
						// Frames 0 to 2 must appear while the buttons are locked, and frame 3 must
						// find them already unlocked.
						assertEquals(i != 3, Settings.btn);
					}
				}
			}
			// The wait ends when the lock is released. Its result is not asserted, so a time-out
			// just returns the frames seen so far.
			return !Settings.btn;
		}, 5000);
		return shown;
	}

	@Test
	public void headTapShowsItsFramesPlaysItsSoundAndUnlocksAfterTheLastFrame() throws Exception {
		assertEquals(Arrays.asList(0, 1, 2, 3), play(R.id.head, "head"));
		List<ShadowLog.LogItem> sounds = ShadowLog.getLogsForTag("FP");
		// The last FP log line names the sound that this tap started.
		assertEquals("Sounds/head.wav", sounds.get(sounds.size() - 1).msg);
		// The player may already have finished when it is checked, so either state passes.
		assertTrue(shadowOf(activity.mp).getState() == ShadowMediaPlayer.State.STARTED
				|| shadowOf(activity.mp).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
	}

	@Test
	public void repeatCountTwoReplaysEveryTimeAndTheNextTapReleasesTheLastPlayer() throws Exception {
		// Frames 1 and 2 show twice before the last frame.
		assertEquals(Arrays.asList(0, 1, 2, 1, 2, 3), play(R.id.body, "stomach"));
		MediaPlayer first = activity.mp;
		assertEquals(Arrays.asList(0, 1, 2, 1, 2, 3), play(R.id.body, "stomach"));
		// The second tap must have released the first tap's player, leaving it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void tapDuringAnActionIsIgnored() throws Exception {
		assertTrue(Host.runUntil(() -> Settings.playzb, 5000));
		activity.findViewById(R.id.head).performClick();
		activity.findViewById(R.id.flower).performClick();
		activity.findViewById(R.id.shutup).performClick();
		// Only the head tap logs a sound; the flower and shutup taps made during its action add
		// nothing.
		assertEquals(1, ShadowLog.getLogsForTag("FP").size());
	}

	@Test
	public void photoPlaysItsSecondSound() throws Exception {
		assertEquals(Arrays.asList(0, 1, 2, 3), play(R.id.photo, "picture"));
		assertEquals(Arrays.asList("Sounds/picture.wav", "Sounds/photo.wav"), Arrays.asList(
				ShadowLog.getLogsForTag("FP").get(0).msg, ShadowLog.getLogsForTag("FP").get(1).msg));
		// mp2 carries the second sound and is still playing.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mp2).getState());
	}
}
