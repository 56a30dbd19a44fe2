package com.badlogic.audio.analysis;

/**
 * Abstract decoder for audio formats.
 */
public interface Decoder
{

   /**
    * reads sample data into the given buffer, converts them to floats and
    * returns the number of samples read.
    * 
    * @param samples
    *           the buffer to read samples into.
    * @return the number of samples effectively read.
    */
   public int readSamples(float samples[]);
}
