/*
 * Reads raw 16-bit little-endian interleaved PCM from a stream, treated as two channels at 44100
 * Hz, and turns it into mono floats. The constructor wraps the stream in a one-megabyte buffer,
 * and readSamples fills the caller's array one frame per slot until the array is full or a read
 * fails.
 */
package com.badlogic.audio.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import com.badlogic.audio.analysis.Decoder;

public class RawDecoder implements Decoder
{

   private final int channels;

   private final float sampleRate;

   private final EndianDataInputStream in;
   
   /**
    * Scale factor mapping a signed 16-bit value to about [-1, 1], e.g. 32767 becomes 1.0.
    */
   private final float MAX_VALUE = 1f/32767f;

   public RawDecoder(InputStream in) throws Exception
   {
      if (in == null)
         throw new IllegalArgumentException("Input stream must not be null");
      this.in = new EndianDataInputStream(new BufferedInputStream(in, 1024 * 1024));
      
      channels = 2;
      sampleRate = 44100f;
   }

   public int readSamples(float[] samples)
   {

      int readSamples = 0;
      for (int i = 0; i < samples.length; i++)
      {
         try{
          // average all channels of one frame into a single mono sample
          float avg = 0;
          for (int c = 0; c < channels; c++)
          {   
            int sample = this.in.readShortLittleEndian();
            avg += sample*MAX_VALUE;
          }
          // Two channels of 16384 and -16384 give 0.5 + -0.5 = 0, then 0 / 2 = 0.
          avg /= channels ;
         
          samples[i] = avg;
          readSamples++;
         } catch (Exception e){
             break;
         }
      }
      
      return readSamples;
   }

   public static void main(String[] args) throws FileNotFoundException, Exception
   {
      RawDecoder decoder = new RawDecoder(new FileInputStream("c://temp//DropBox//DropBox//Projekt//out_aud.dat"));
      float samples[] = new float[1024];
      int read = decoder.readSamples(samples);
      if (read > 0)
         System.out.println("read " + read + " samples");
   }

}
