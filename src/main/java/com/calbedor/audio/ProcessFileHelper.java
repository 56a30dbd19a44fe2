/*
 * Hands a raw audio byte buffer to a native library, loaded once when the class is first used, and
 * returns the strings it produces.
 */
package com.calbedor.audio;

public class ProcessFileHelper {
    static {
        System.loadLibrary("audio-process-jni");
    }

    protected static int window_overlap = 1; // Odtwarzać co który okno
    protected static int word_size = 1; // ile okien
    protected static int window_size_frames =  512; //Rozmiar okna
    
    /**
     * The static settings are read on every call, so changes to them apply to later calls.
     */
    public static String[] processBuffer(byte[] buffer){
    	return processAudio(buffer, buffer.length, window_size_frames, word_size, window_overlap);
    }
	
	public native static String[] processAudio( byte[] buffer, int length, int word_size, int word_emit_interval, int window_overlap );   
}
