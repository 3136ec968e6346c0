/*
 * Checks the voice path. The microphone is fed voice(), and the tests follow playzb, playly and
 * playbf as the app listens, records, plays back the saved WAV and then listens again. Every
 * MediaPlayer created is kept so the voice player can be inspected. The recording file is deleted
 * before each test, so its presence means a new save. The last test runs RecordingThread directly
 * to count the blocks it queues and the messages it sends.
 */
package com.dalvetro.talkingjimmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.dalvetro.talkingjimmy.record.RecordingThread;
import com.dalvetro.talkingjimmy.utils.Settings;
import com.dalvetro.talkingjimmy2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import standin.Microphone;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * Filled by the create listener in creation order, so the last entry is the newest player.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private File wav;

	/** Half a second of silence, then 1.5 s of a loud 437 Hz tone. */
	private static short[] voice() {
		// 32000 samples are two seconds at 16 kHz. Samples 0 to 7999 stay zero, and from sample
		// 8000 on the tone has amplitude 8000.
		short[] samples = new short[32000];
		for (int i = 8000; i < samples.length; i++) {
			samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 437 * i / 16000));
		}
		return samples;
	}

	/** The frequency of a tone, from its zero crossings over its non-silent samples. */
	private static double frequency(short[] samples) {
		int crossings = 0, sounding = 0;
		for (int i = 1; i < samples.length; i++) {
			// Every sign change counts, and a full cycle holds two of them, hence the division by
			// 2 below. Zero samples are not negative, so silence adds no crossings.
			crossings += (samples[i] < 0) != (samples[i - 1] < 0) ? 1 : 0;
			sounding += samples[i] != 0 ? 1 : 0;
		}
		// Example: 1000 sounding samples of a 437 Hz tone cover 27.3 cycles, which gives about
		// 54.6 crossings, and 54.6 × 16000 / 2 / 1000 ≈ 437.
		return crossings * 16000.0 / 2 / sounding;
	}

	@Before
	public void setUp() throws Exception {
		Host.setUp(voice());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		wav = new File(Settings.recordingPath + Settings.FILENAMERECORDING);
		// Deleted first so the checks on its existence and pitch see only this test's recording.
		wav.delete();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		Host.finish(controller);
	}

	@Test
	public void voiceIsPlayedBackHigherWithTheTalkAnimationThenListeningResumes() throws Exception {
		ImageView background = activity.findViewById(R.id.main_background);
		// Waits for the listening picture together with the recording flag, so the voice is being
		// recorded when the taps come.
		assertTrue(Host.runUntil(() -> shadowOf(background.getDrawable()).getCreatedFromResId() == R.drawable.cat_listen
				&& Settings.playly, 5000));
		activity.findViewById(R.id.head).performClick();
		activity.findViewById(R.id.shutup).performClick();
		// Taps made while recording leave the buttons unlocked.
		assertFalse(Settings.btn);
		assertTrue(Host.runUntil(() -> Settings.playbf, 10000));
		// Played back higher, the 437 Hz tone should measure about 1.5 × 437 = 655.5 Hz, which
		// lies within 30 of 660.
		assertEquals(660, frequency(Microphone.readWav(wav.getPath())), 30);
		// Frames from drTalk must reach the background while the voice plays.
		assertTrue(Host.runUntil(() -> activity.drTalk != null
				&& Arrays.asList(activity.drTalk).contains(background.getDrawable()), 3000));
		assertTrue(Host.runUntil(() -> Settings.playzb && !Settings.playbf, 5000));
		// No FP sound was logged, so the head and shutup taps during recording started no action.
		assertTrue(ShadowLog.getLogsForTag("FP").isEmpty());
	}

	@Test
	public void shutUpStopsTheVoiceAndPlaysTheShutupAction() throws Exception {
		assertTrue(Host.runUntil(() -> Settings.playbf, 10000));
		// The newest player is taken as the voice playback.
		MediaPlayer voice = players.get(players.size() - 1);
		activity.findViewById(R.id.shutup).performClick();
		// Shutup releases the voice player at once.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
		assertFalse(Settings.playbf);
		assertEquals("Sounds/shutup.wav", ShadowLog.getLogsForTag("FP").get(0).msg);
	}

	@Test
	public void pauseWhileRecordingSavesAndPlaysNothingAndResumeListensAgain() throws Exception {
		assertTrue(Host.runUntil(() -> Settings.playly, 5000));
		controller.pause();
		// Runs four seconds while paused; no file may be written and no playback may start.
		Host.runUntil(() -> false, 4000);
		assertFalse(wav.exists() || Settings.playbf);
		controller.resume();
		// Resuming must set play again and return to breathing.
		assertTrue(Host.runUntil(() -> Settings.play && Settings.playzb, 3000));
	}

	@Test
	public void recordingStartsAtTheVoiceAndStopsAfterSixQuietBlocksInARow() throws Exception {
		// The activity is paused before the microphone source is replaced and a RecordingThread is
		// run by hand.
		controller.pause();
		// Blocks of 8000 samples: silence, the tone, a pause of two quiet blocks, the tone again.
		short[] speech = new short[40000];
		// The tone goes into the second and fifth blocks of 8000 samples, at offsets 8000 and
		// 32000.
		System.arraycopy(voice(), 8000, speech, 8000, 8000);
		System.arraycopy(voice(), 8000, speech, 32000, 8000);
		Microphone microphone = new Microphone(speech);
		ShadowAudioRecord.setSourceProvider(audioRecord -> microphone);
		List<Integer> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		LinkedBlockingQueue<short[]> queue = new LinkedBlockingQueue<>();
		Settings.play = true;
		RecordingThread recording = new RecordingThread(handler, queue);
		recording.start();
		assertTrue(Host.runUntil(() -> !recording.isAlive(), 10000));
		// A short extra run delivers any messages the thread posted just before it ended.
		Host.runUntil(() -> false, 100);
		// Exactly three messages, in this order, for the whole run.
		assertEquals(Arrays.asList(1, 2, 5), messages);
		// Ten blocks are queued: the first tone block, the two quiet ones, the second tone block,
		// and then six quiet blocks. The leading silent block is not among them.
		assertEquals(1 + 2 + 1 + 6, queue.size());
		// The head of the queue is the first tone block, still at 437 Hz.
		assertEquals(437, frequency(queue.peek()), 20);
	}
}
