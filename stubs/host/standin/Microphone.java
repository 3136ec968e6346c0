/*
 * Stand-in for the device's microphone: a source for Robolectric's AudioRecord that hands out a
 * 16 kHz mono 16-bit WAV's samples at real-time pace, then silence.
 */
package standin;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Microphone implements ShadowAudioRecord.AudioRecordSource {
	private static final int RATE = 16000;
	private final short[] samples;
	private int position;

	public Microphone(short[] samples) {
		this.samples = samples;
	}

	/** The samples of a 16 kHz mono 16-bit WAV file's data chunk. */
	public static short[] readWav(String path) throws IOException {
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
		int chunk = 12;
		while (!new String(wav.array(), chunk, 4, "US-ASCII").equals("data")) {
			chunk += 8 + wav.getInt(chunk + 4);
		}
		short[] data = new short[wav.getInt(chunk + 4) / 2];
		wav.position(chunk + 8);
		wav.asShortBuffer().get(data);
		return data;
	}

	@Override
	public synchronized int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
		try {
			Thread.sleep(size * 1000L / RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (int i = 0; i < size; i++) {
			buffer[offset + i] = position < samples.length ? samples[position++] : 0;
		}
		return size;
	}
}
