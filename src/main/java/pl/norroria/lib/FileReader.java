/*
 * Loads a whole file into memory in 4096-byte chunks through a ByteArrayOutputStream that grows as
 * needed.
 */
package pl.norroria.lib;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileReader
{
	/**
	 * Reads the whole file, or returns null when it cannot be read.
	 */
	public static byte[] read(String path)
	{
		try
		{
			InputStream in = new FileInputStream(path);
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
				return out.toByteArray();
			} finally
			{
				// Closing in finally frees the file even when a read throws. A failing close also
				// lands in the catch and gives null.
				in.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
