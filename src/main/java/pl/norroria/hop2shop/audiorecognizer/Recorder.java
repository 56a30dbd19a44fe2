/*
 * startRecording opens the microphone on the calling thread. A worker thread then writes the
 * requested seconds into a new temp file and passes the file's path to the listener. cleanup
 * removes such files by their name prefix. The worker owns the AudioRecord and always stops and
 * releases it, even when writing fails.
 */
package pl.norroria.hop2shop.audiorecognizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pl.norroria.hop2shop.audio.AppService;

/**
 * Records a clip of raw mono 16-bit PCM at 44.1 kHz on a worker thread and hands its path to an
 * OnRecordingCompleted. The file goes to java.io.tmpdir, which Android points at the app's cache
 * dir. AppService.recording is true from the start of a clip until the callback is done with it.
 */
public class Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final String FILE_PREFIX = "audioclip";

    /**
     * Sets the clip length. At 0 or below nothing is read, and the listener still gets the path of
     * an empty file.
     */
    private final int seconds;

    public Recorder(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Throws if the microphone cannot be opened. The callback is responsible for setting
     * AppService.recording back to false, except when it throws.
     */
    public void startRecording(final OnRecordingCompleted listener) {
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // Set only after startRecording returned, so a failed start leaves the flag as it was.
        AppService.recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = File.createTempFile(FILE_PREFIX, ".pcm");
                    try {
                        write(audioRecord, bufferSize, file);
                    } finally {
                        audioRecord.stop();
                        audioRecord.release();
                    }
                    // Runs on the worker thread, not the UI thread, and only after the recorder
                    // has been stopped and released.
                    listener.dataProcessed(file.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the listener is never called, so the flag is reset here instead.
                    AppService.recording = false;
                }
            }
        }).start();
    }

    private void write(AudioRecord audioRecord, int bufferSize, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[bufferSize];
            // 2 bytes per sample, e.g. 3 s give 264600 bytes.
            int left = seconds * SAMPLE_RATE * 2;
            int read;
            // Each read asks for at most what is left, so the clip ends on the exact byte count. A
            // zero or negative return ends the loop early with a shorter file.
            while (left > 0 && (read = audioRecord.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
                out.write(buffer, 0, read);
                left -= read;
            }
        } finally {
            out.close();
        }
    }

    /**
     * Deletes clips left over from earlier runs.
     */
    public static void cleanup() {
        File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles();
        // listFiles returns null when the directory cannot be listed, and nothing is deleted then.
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(FILE_PREFIX)) {
                    // The result of delete is ignored, so a file that cannot be removed is tried
                    // again on the next call.
                    file.delete();
                }
            }
        }
    }
}
