package com.ibm.hwmca.xfw.pa.util;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Polls a directory until new entries appear, or a file until its length stops changing.
 */
public class DirectorySpy {

	private static final String TRACE_MASKT = "XPAFLIST";
	private static final String TRACE_MASKF = "XPAFLISF";
	private static final String TRACE_MASKD = "XPAFLISD";

	/**
	 * Defaults are 5 s between samples, 12 loops and 4 grow checks, so a directory is watched for
	 * up to about 60 s. Non-numeric args throw NumberFormatException, which is not caught here.
	 */
	public static void main(String[] args) {
		/*
		 * args: the directory (or file) to watch, then optionally the sample
		 * interval in seconds, the loop count and the grow count
		 */
		/*
		 * things I want to know 1) how often I look 2) how many times before I
		 * give up 3) how many grow counts before its assumed done writing
		 */
		String directory = null;
		int sampleInterval = 5;
		int loopCount = 12;
		int growCount = 4;
		File[] fileList = null;
		if (args.length > 0) {
			directory = args[0];
			if (args.length > 1) {
				Integer value = new Integer(args[1]);
				sampleInterval = value.intValue();
			}
			if (args.length > 2) {
				Integer value = new Integer(args[2]);
				loopCount = value.intValue();
			}
			if (args.length > 3) {
				Integer value = new Integer(args[3]);
				growCount = value.intValue();
			}
			Trace.trace(TRACE_MASKD, "sampleInterval = " + sampleInterval);
			Trace.trace(TRACE_MASKD, "loopCount =" + loopCount);
			Trace.trace(TRACE_MASKD, "growCount =" + growCount);
			// now wait for the file to appear

			try {
				// On timeout the exception is caught, fileList stays null and nothing is listed.
				fileList = waitOn(new File(directory), sampleInterval,
						loopCount, growCount);
			} catch (FileGrowingException e) {
				Trace.trace(TRACE_MASKD,
						"the file was still growing when it timed out");
			}
			if (fileList != null && fileList.length != 0) { // got a list that means its done writing.
				Trace.trace(TRACE_MASKD, "log the file names here");
				for (int i = 0; i < fileList.length; i++) {
					Trace.trace(TRACE_MASKD, "file [" + i + "]'s name is"
							+ fileList[i].getAbsolutePath());
				} // end for loop
			}

		} // end if arg length > 0
		else {
			System.out.println("you didn't specify the File to monitor");
		}

	} // end main

	/**
	 * public constructor
	 * 
	 */
	public DirectorySpy() {
		Trace.trace(TRACE_MASKF, "DirectorySpy.ctor()");

	}

	/**
	 * public method for clients to wait on files ( or directories), it is just
	 * an interface to the five-argument waitOn() method
	 * 
	 * @param file
	 * @param sampleTime
	 * @param waitCount
	 * @param growCount
	 * @return
	 * @throws FileGrowingException
	 */
	public static File[] waitOn(File file, int sampleTime, int waitCount,
			int growCount) throws FileGrowingException {
		// With no input list, the baseline is the directory listing at call time.
		return waitOn(file, null, sampleTime, waitCount, growCount);
	}

	/**
	 * this method waits for either a directory to take a new entry or an
	 * existing file to stop growing
	 * 
	 * @param file
	 * @param inputList
	 * @param sampleTime
	 * @param waitCount
	 * @param growCount
	 * @return
	 * @throws FileGrowingException
	 */
	public static File[] waitOn(File file, File[] inputList, int sampleTime,
			int waitCount, int growCount) throws FileGrowingException {
		// A null file gives an empty array. For a directory, waitCount must be at least 1, or
		// fileList is still null when handed to the growth check.
		File[] fileList = null; // the list of files if any were returned
		long fileLength = 0l;
		ArrayList returnFileList = null;
		if (file != null) { // to prevent null pointer exception
			// need to determine if the thing you're looking at is a directory
			// or a file
			if (file.isDirectory()) {
				/*
				 * you are looking at a directory for new files
				 */
				File[] initFileList = null; // the list of files if any were
											// returned
				if (inputList != null) {
					initFileList = inputList;
				} else {
					initFileList = file.listFiles();
				}
				Trace
						.trace(TRACE_MASKD, "initFileList.length :"
								+ initFileList.length);
				// now want to compare this list with what you last had
				for (int i = 0; i < waitCount; i++) {
					try {
						// 5 gives 5000 ms. The int product overflows above 2147483 s. An interrupt
						// ends the wait with FileGrowingException and keeps the interrupt status.
						Thread.sleep((sampleTime * 1000));
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new FileGrowingException("interrupted while waiting on the directory");
					} catch (Exception e) {
						;
					}
					// now we build the new list
					File[] newList = file.listFiles();
					if (newList == null) {
						newList = new File[0];
					}
					Trace.trace(TRACE_MASKD, "new length is" + newList.length);
					// Always compared with the first baseline, not the previous sample, so the
					// loop stops at the first sample showing any new entry since the start.
					fileList = compareList(initFileList, newList);
					if (fileList.length != 0) {
						Trace.trace(TRACE_MASKD, "got " + fileList.length
								+ " new files.");
						break; // out of forloop
					}
					Trace.trace(TRACE_MASKD, "no new files");

				} // end of default for loop

				// With no new entries the list is empty, and the growth check then throws
				// FileGrowingException.
				try {
					returnFileList = checkForGrowingFiles(fileList, sampleTime,
							waitCount, growCount);
				} catch (FileGrowingException e) {
					Trace.trace(TRACE_MASKT, "no files were able to grow ");
					throw e;
				}

			}/* if fl is a directory */
			else {
				// this thing is not a directory
				// are we waiting for a file to grow
				Trace.trace(TRACE_MASKD, "waiting on file "
						+ file.getAbsolutePath());

				File[] file2check = new File[1];
				file2check[0] = file;
				File[] returnFiles = null;
				try {
					returnFileList = checkForGrowingFiles(file2check, sampleTime,
							waitCount, growCount);
				} catch (FileGrowingException e) {
					Trace.trace(TRACE_MASKT, "no files were able to grow ");
					throw e;
				}
			}
		}
		// checkForGrowingFiles either returns a non-empty list or throws, so null here means file
		// was null.
		if (returnFileList != null) {
			Trace.trace(TRACE_MASKD, "Returning " + returnFileList.size()
					+ " files");
		} else {
			Trace.trace(TRACE_MASKD, "Return no files");
			return new File[0];
		}

		File[] returnFileArray = new File[returnFileList.size()];
		Iterator rfI = returnFileList.iterator();
		int index = 0;
		while (rfI.hasNext()) {
			returnFileArray[index] = (File) rfI.next();
			index++;
		}
		return returnFileArray;
	} /* end of waitOn() */

	private static void logFile(String theFile) {
	}

	/**
	 * Returns entries of list2 that are not in list1 by File.equals, in reverse list2 order.
	 * Removed entries are never reported, and the same entries in a different order give an empty
	 * result.
	 */
	private static File[] compareList(File[] list1, File[] list2) {

		List arrayFileList = new ArrayList();
		Trace.trace(TRACE_MASKD, "dump the files");
		Trace.trace(TRACE_MASKD, "length 1 is=" + list1.length);
		Trace.trace(TRACE_MASKD, "length 2 is=" + list2.length);

		boolean same = Arrays.equals(list1, list2);
		if (same) {// the array are the same, nothing new
			Trace.trace(TRACE_MASKD, "the array are the same");
		} else {
			Trace.trace(TRACE_MASKD, "they are not");
			int fileFoundCount = 0;

			for (int i = list2.length - 1; i >= 0; i--) {
				Trace.trace(TRACE_MASKD, "looking for file named " + list2[i]);
				File candidate = list2[i];
				boolean foundIt = false;
				for (int j = 0; j < list1.length; j++) {
					if (candidate.equals(list1[j])) {
						foundIt = true;
						break;
					} // end if they are equal and we found it
				} // end inner loop for this guy where we are looking for it in
					// list 1

				if (!foundIt) {
					Trace.trace(TRACE_MASKD, "didn't find the name "
							+ list2[i]);
					// we didn't find it add it to the return list
					arrayFileList.add(candidate);
					fileFoundCount++;
				}
				foundIt = false; // reset this variable
			} // end for i

		} // end else (not arrays..equals)

		Trace.trace(TRACE_MASKD, "returning " + arrayFileList.size()
				+ " elements");
		return (File[]) arrayFileList.toArray(new File[arrayFileList.size()]);
	}

	/**
	 * this is a library routine that clients who need to wait on large files to
	 * stop growing can call it checks the list of files with the hope that the
	 * file is fully written.
	 * 
	 * @param fileList
	 * @param sampleTime
	 * @param waitCount
	 * @param growCount
	 * 
	 */
	public static ArrayList checkForGrowingFiles(
			File[] fileList, int sampleTime, int waitCount, int growCount)
			throws FileGrowingException {
		ArrayList returnFiles = new ArrayList();
		int stopped = 0; // the count of files that have stopped growing
		
		//create object and populate with file and its current length.
		ArrayList<FileInfo> fileNPath2waiton = new ArrayList<FileInfo>();
		for(int i=0; i < fileList.length; i++){
			fileNPath2waiton.add(new FileInfo(fileList[i], fileList[i].length()));
		}
		Trace.trace(TRACE_MASKD, "checkingForGrowingFiles --> ");
		for (Iterator<FileInfo> fnpI = fileNPath2waiton.iterator(); fnpI
				.hasNext();) {
			FileInfo thisFileInfo = fnpI.next();
			Trace.trace(TRACE_MASKD, "waiting on file "
					+ thisFileInfo.getFile().getAbsolutePath() + " and size = "
					+ thisFileInfo.getFileLength());
		}
		//set initial criteria
		boolean allDoneGrowing = false;

		// After a growth the counter is 0. With growCount 4, a file needs four unchanged samples
		// and is marked done on the fifth, so waitCount must allow at least five rounds after the
		// last growth.
		for (int i = 0; i < waitCount; i++) {
			if (allDoneGrowing) {
				
				//if all done growing exit out of the loop 
				break;
				
			} else {
				
				//not done growing... assume we will be done
				allDoneGrowing = true;
				
				//look at each file to see if it has grown.
				for (Iterator<FileInfo> fnpI = fileNPath2waiton.iterator(); fnpI.hasNext();) {
					FileInfo file2check = fnpI.next();  //get the current file to check
					if (file2check.getFile().exists()) {  //check that it exists
						Trace.trace(TRACE_MASKD, "checking status of file "
								+ file2check.getFile().getAbsolutePath());

						long curFileLength = file2check.getFile().length();   //get current length

						//this file is growing
						//reset the grow counter and update the length
						if (file2check.getFileLength() < curFileLength) {

							Trace.trace(TRACE_MASKD, "file "
											+ file2check.getFile().getAbsolutePath()
											+ " is growing last checked length = "
											+ file2check.getFileLength()
											+ " currentLength = " + curFileLength);
							
							allDoneGrowing = false;   //can't be done if we saw this file grow
							
							file2check.setGrowing(true);
							file2check.setFileLength(curFileLength);
							file2check.setGrowCountChecks(0);
							Trace.trace(TRACE_MASKD, "file "
									+ file2check.getFile().getAbsolutePath() + " is growing" );

							//this file is stopped
						} else { // length hasn't increased

							if (file2check.getGrowCountChecks() == growCount) { 

								//been done growing for long enough.  Set file status growing to false.
								Trace.trace(TRACE_MASKD,
												"file "
														+ file2check.getFile().getAbsolutePath()
														+ " isn't growing last checked length = "
														+ file2check.getFileLength()
														+ " currentLength = "
														+ curFileLength
														+ " we checked "
														+ file2check.getGrowCountChecks()
														+ " times ");

								file2check.setGrowing(false);
								
							} else { // file2check.getGrowCountChecks() !=
										// growCount

								/*
								 * grow count not reached yet, keep checking
								 * this file
								 */
								allDoneGrowing = false;
								
								file2check.setGrowCountChecks(file2check
										.getGrowCountChecks() + 1); //increase counter
								// Marked not growing before growCount is reached. If rounds run
								// out, a file unchanged in its last check is returned and one that
								// grew in that round is left out.
								file2check.setGrowing(false);
								Trace.trace(TRACE_MASKD, "file "
										+ file2check.getFile().getAbsolutePath()
										+ " appears to have stopped growing current size "
										+ file2check.getFileLength()
										+ " growCount checks = "
										+ file2check.getGrowCountChecks());
								
							}
						}/*
						 * need to close all if clauses where we checked the
						 * growing count
						 */
					} /* end if a file exists */
					else // else the file doesn't exist
					{
						// A missing file neither keeps the loop running nor changes its growing
						// flag.
						Trace.trace(TRACE_MASKD, "The file doesn't exist.");
					}
				}// for(Iterator fnpI = ...
				
				// This sleep also runs after the final round, so a timeout costs one more
				// interval.
				if(!allDoneGrowing){
					//something still growing, go to sleep for a bit and try again.
					Trace.trace(TRACE_MASKD,
							" checking for growing files wait another time; go to sleep");
					try {
						Thread.sleep((sampleTime * 1000));	//time is in seconds
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new FileGrowingException("interrupted while waiting on the files");
					} catch (Exception e) {
						;
					}					
				}
			}
		}// end for
		Trace.trace(TRACE_MASKD, "end of wait loop");
		Trace.trace(TRACE_MASKD, "growing is " + allDoneGrowing);
		for (Iterator<FileInfo> fnpI = fileNPath2waiton.iterator(); fnpI
				.hasNext();) {
			FileInfo fi = fnpI.next();
			if (!fi.isGrowing()) {
				returnFiles.add(fi.getFile());
				Trace.trace(TRACE_MASKD, "file was done growing and was added to our list "
								+ fi.getFile().getAbsolutePath());
			} else {
				Trace.trace(TRACE_MASKD, "file was not done growing it won't be looked at" + fi.getFile().getAbsolutePath());
				
			}
		}
		
		// An empty result, including from an empty input list, always throws, so callers never get
		// an empty list back.
		if(returnFiles.size() == 0){
			throw new FileGrowingException("all Files were still growing or never started? ");	
		}
		else{
			Trace.trace(TRACE_MASKD, "<-- checkForGrowingFiles");
			return returnFiles;
		}
	}
}/* end of class */
