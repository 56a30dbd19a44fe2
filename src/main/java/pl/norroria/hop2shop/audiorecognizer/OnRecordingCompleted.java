package pl.norroria.hop2shop.audiorecognizer;

import java.io.IOException;

/**
 * Receives the file path of a finished recording.
 */
public interface OnRecordingCompleted {
    public void dataProcessed(String path) throws IOException;
}
