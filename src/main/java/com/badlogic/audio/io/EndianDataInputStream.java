/*
 * Extends DataInputStream, which reads big-endian, with a reader for little-endian 16-bit values.
 */
package com.badlogic.audio.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EndianDataInputStream extends DataInputStream
{
   public EndianDataInputStream(InputStream in)
   {
      super(in);
   }

   public short readShortLittleEndian() throws IOException
   {
      // Bytes 0x34 0x12 are read as 0x3412, and the swap turns them into 0x1234.
      return Short.reverseBytes(readShort());
   }
}
