/*
 * Starts a one-second Recorder on a fake microphone that yields a running byte counter and waits
 * at most 10 seconds for its completion callback. It then compares the file handed over byte for
 * byte with what the microphone gave. It also requires AppService.recording to still be true while
 * the callback runs.
 */
package pl.norroria.hop2shop.audiorecognizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import pl.norroria.hop2shop.audio.AppService;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

	private File clip;

	@After
	public void cleanUp() {
		// Besides resetting the static microphone source and flag, this deletes the recorded file
		// so clips do not pile up between runs.
		ShadowAudioRecord.clearSource();
		AppService.recording = false;
		if (clip != null) {
			clip.delete();
		}
	}

	@Test
	public void handsOverAFileWithOneSecondOfTheMicrophonesPcm() throws Exception {
		// The microphone gives bytes 0, 1, 2, ... (mod 256) for as long as it is read.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int next;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = (byte) next++;
				}
				return size;
			}
		});
		final CountDownLatch done = new CountDownLatch(1);
		// The one-element array lets the anonymous callback store the flag it saw, which the test
		// thread reads only after the latch opens.
		final boolean[] recordingFlag = new boolean[1];

		new Recorder(1).startRecording(new OnRecordingCompleted() {
			@Override
			public void dataProcessed(String path) {
				recordingFlag[0] = AppService.recording;
				clip = new File(path);
				done.countDown();
			}
		});

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(recordingFlag[0]);
		// One second is 44100 samples of 2 bytes each, so 88200 bytes. Because the microphone
		// counts from 0, byte i of the file must equal i mod 256, which holds only if the recorder
		// keeps the first bytes it reads and drops none.
		byte[] expected = new byte[44100 * 2];
		for (int i = 0; i < expected.length; i++) {
			expected[i] = (byte) i;
		}
		assertArrayEquals(expected, Files.readAllBytes(clip.toPath()));
	}
}
