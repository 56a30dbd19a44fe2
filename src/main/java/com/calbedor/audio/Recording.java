/*
 * Wraps one audio file reference, which the constructor sets.
 */
package com.calbedor.audio;

import java.io.File;

/**
 * POJO class representing audio recording.
 */
public class Recording {
	File file;
	
	public Recording(File file){
		this.file = file;
	}
}
