/*
 * Pairs a file with a recorded length, a growing flag and a check counter. Each field is set only
 * by the constructor or its setter, and the class holds no logic, so callers decide when a length
 * change marks the file as growing.
 */
package com.ibm.hwmca.xfw.pa.util;

import java.io.File;

/*********************************************************************************************
 * Holds a file together with its last known length and whether it is still growing.
 *
 ********************************************************************************************/
public class FileInfo {
	File file;
	long fileLength;
	boolean growing = false;
	/**
	 * Starts at zero and changes only through setGrowCountChecks.
	 */
	int growCountChecks = 0;
	
	public FileInfo(File inFile, long inLength) {
		file = inFile;
		fileLength = inLength;
	}

	public File getFile() {
		return file;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setFileLength(long l) {
		fileLength = l;
	}

	public boolean isGrowing() {
		return growing;
	}

	public void setGrowing(boolean b) {
		growing = b;
	}

	public int getGrowCountChecks() {
		return growCountChecks;
	}

	public void setGrowCountChecks(int i) {
		growCountChecks = i;
	}

}
