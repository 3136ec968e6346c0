package com.dalvetro.talkingjimmy.client;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.dalvetro.talkingjimmy.record.RecordingThread;
import com.dalvetro.talkingjimmy.utils.Settings;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 变声: listens through RecordingThread, and when speech was recorded plays it back at a higher
 * pitch. The handler gets message 0 when the playback is finished.
 */
public class SoundTouchClient {
	/** Each output sample steps this far through the input, which raises the pitch. */
	private static final double PITCH = 1.5;

	private Handler handler;
	private RecordingThread recordingThread;
	private Thread takeThread;
	private BlockingQueue<short[]> recordQueue;
	private List<short[]> recorded;
	private MediaPlayer player;

	public SoundTouchClient(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 开始监听: ends a cycle still running, then reads the microphone again. The first block that
	 * RecordingThread hands on is speech: breathing stops and recording starts.
	 */
	public synchronized void start() {
		RecordingThread running = recordingThread;
		endRecording();
		if (running != null) {
			try {
				running.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Settings.playzb = true;
		Settings.playly = false;
		Settings.playbf = false;
		recordQueue = new LinkedBlockingQueue<short[]>();
		recorded = new ArrayList<short[]>();
		final BlockingQueue<short[]> queue = recordQueue;
		final List<short[]> blocks = recorded;
		takeThread = new Thread() {
			public void run() {
				try {
					while (true) {
						short[] block = queue.take();
						if (blocks.isEmpty()) {
							Settings.playzb = false;
							Settings.playly = true;
						}
						blocks.add(block);
					}
				} catch (InterruptedException e) {
					// stop() ends the cycle
				}
			}
		};
		takeThread.start();
		recordingThread = new RecordingThread(handler, queue);
		recordingThread.start();
	}

	/**
	 * 停止录音: when speech was recorded and Settings.play is still true, saves it at a higher pitch
	 * and plays it with the talk animation (playbf).
	 */
	public synchronized void stop() {
		List<short[]> blocks = endRecording();
		if (blocks == null || blocks.isEmpty() || !Settings.play) {
			return;
		}
		String path = Settings.recordingPath + Settings.FILENAMERECORDING;
		try {
			writeWav(path, raisePitch(blocks));
			Settings.playly = false;
			Settings.playbf = true;
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					Settings.playbf = false;
					handler.sendEmptyMessage(0);
				}
			});
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.i("SoundTouch", e + "");
			Settings.playbf = false;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 停止播放: stops the voice playback without telling the handler.
	 */
	public synchronized void stopmedia() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** Ends the recording and returns its blocks, or null when none was running. */
	private List<short[]> endRecording() {
		if (recordingThread == null) {
			return null;
		}
		recordingThread.stopRecording();
		recordingThread = null;
		takeThread.interrupt();
		try {
			takeThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		recordQueue.drainTo(recorded);
		return recorded;
	}

	private static short[] raisePitch(List<short[]> blocks) {
		int size = 0;
		for (short[] block : blocks) {
			size += block.length;
		}
		short[] samples = new short[size];
		int pos = 0;
		for (short[] block : blocks) {
			System.arraycopy(block, 0, samples, pos, block.length);
			pos += block.length;
		}
		short[] out = new short[(int) (size / PITCH)];
		for (int i = 0; i < out.length; i++) {
			out[i] = samples[(int) (i * PITCH)];
		}
		return out;
	}

	private static void writeWav(String path, short[] samples) throws IOException {
		int byteRate = Settings.SAMPLERATE * Settings.CHANNELS * Settings.BITSPERSAMPLE / 8;
		int dataSize = samples.length * Settings.BITSPERSAMPLE / 8;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + dataSize));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes(Settings.CHANNELS));
		out.writeInt(Integer.reverseBytes(Settings.SAMPLERATE));
		out.writeInt(Integer.reverseBytes(byteRate));
		out.writeShort(Short.reverseBytes((short) (Settings.CHANNELS * Settings.BITSPERSAMPLE / 8)));
		out.writeShort(Short.reverseBytes(Settings.BITSPERSAMPLE));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataSize));
		for (short sample : samples) {
			out.writeShort(Short.reverseBytes(sample));
		}
		out.close();
	}
}
