/*
 * Records microphone audio as 16-bit mono PCM at Settings.SAMPLERATE on its own thread. Once
 * speech is detected, it pushes a copy of each block into the shared queue and reports progress to
 * the Handler as Settings.MSG_RECORDING_* messages. Recording ends when stopRecording sets the
 * volatile flag or after a run of quiet blocks; either way the AudioRecord is then stopped and
 * released.
 */
package com.dalvetro.talkingjimmy.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.dalvetro.talkingjimmy.utils.Settings;

import java.util.concurrent.BlockingQueue;

/**
 * 录音相关
 */

public class RecordingThread extends Thread {
	private static int FREQUENCY = Settings.SAMPLERATE;
	private static int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static int bufferSize = AudioRecord.getMinBufferSize(FREQUENCY,
			CHANNEL, ENCODING);

	/**
	 * Volatile so that a stopRecording call from another thread is seen by the read loop. The flag
	 * is checked once per block, so the current read finishes first.
	 */
	private volatile boolean setToStopped = false;

	private Handler handler;
	private BlockingQueue<short[]> recordQueue;

	public RecordingThread(Handler handler, BlockingQueue<short[]> recordQueue) {
		this.handler = handler;
		this.recordQueue = recordQueue;

	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		setToStopped = true;
	}

	@Override
	public void run() {
        Log.i("j2","录音线程");
		AudioRecord audioRecord = null;
		try {
			short[] buffer = new short[bufferSize];

			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					FREQUENCY, CHANNEL, ENCODING, bufferSize);

			int audioRecordState = audioRecord.getState();

			if (audioRecordState == AudioRecord.STATE_INITIALIZED) {
				audioRecord.startRecording();

				boolean startFlag = true;
				boolean isVoice = false;
				int stopCount = 0;
				while (!setToStopped) {
					int size = audioRecord.read(buffer, 0, buffer.length);
					double sumVolume = 0.0;
					for (int i = 0; i < size; i++) {
						sumVolume += buffer[i] * buffer[i];
					}
					// avgVolume is the mean of the squared samples, so the 350000 start threshold
					// equals an RMS amplitude of about 592, and the 200000 quiet threshold about
					// 447.
					double avgVolume = sumVolume / size;
					// isVoice latches, so MSG_RECORDING_START is sent at most once per thread, and
					// only while Settings.play is true.
					if (avgVolume > 350000 && !isVoice) {
						isVoice = true;
						if (Settings.play) {
							handler.obtainMessage(Settings.MSG_RECORDING_START).sendToTarget();
						}
					}
					// 跳过开头全为静音的数据
					if (startFlag) {
						sumVolume = 0.0;
						for (int i = 0; i < size; i++) {
							// This pass sums the signed samples, not their squares; while the sum
							// is zero the block is skipped before it can be queued.
							sumVolume += buffer[i];
						}
						if (sumVolume == 0) {
							continue;
						} else {
							startFlag = false;
						}
					}

					if (isVoice) {
						// A copy is queued because buffer is reused by the next read.
						short[] temp = new short[size];
						System.arraycopy(buffer, 0, temp, 0, size);
						recordQueue.add(temp);
						// 连续多次音量较低时结束录音
						if (avgVolume < 200000) {
							// A loud block resets stopCount, so six quiet blocks in a row end
							// recording.
							stopCount++;
							if (stopCount > 5) {
								handler.sendEmptyMessage(Settings.MSG_RECORDING_STOP);
								setToStopped = true;
							}
						} else {
							stopCount = 0;
						}
					}
				}
				audioRecord.stop();
			} else {
				// If the microphone fails to initialize, recording never starts, and the finally
				// block still releases the AudioRecord.
				handler.sendEmptyMessage(Settings.MSG_RECORDING_STATE_ERROR);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(Settings.MSG_RECORDING_EXCEPTION);
		} finally {
			try {
				// If construction threw, audioRecord is null, release throws, and MSG_RECORDING_RELEASE
				// is not sent.
				audioRecord.release();
				handler.sendEmptyMessage(Settings.MSG_RECORDING_RELEASE);
			} catch (Exception e) {
			}
		}
	}
}
