/*
 * Builds a summary of dump files in /dump by matching each file name against the data set
 * descriptors of known problems. getDumpData fetches the problems from ProblemManager, or from
 * testProblemList when skipPm is set. For each match it records the type, the local host name, the
 * problem number, the dump date, the size, the file name and the failing system. It first builds
 * one single-entry PADump per match and then merges them into one PADump of parallel arrays.
 * getDumpDate supplies the date by walking the file's header and decoding BCD bytes through
 * BCDValue. Every failure path returns an empty PADump instead of throwing.
 */
package com.ibm.hwmca.xfw.pa.util;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/*********************************************************************************************
 * This is a helper class.  It determines if there are dumps on the PA dump directory and 
 * gather the information for each dump.
 *
 ********************************************************************************************/
public class DumpInfo {
	/** The trace mask is set to T = trace method calls, F = trace normal flow, D trace debug/temp statements **/
	private static final String TRACE_MASKT = "XPADUMPT";
	private static final String TRACE_MASKF = "XPADUMPF";
	private static final String TRACE_MASKD = "XPADUMPD";

	/**
	 * When true, getDumpData takes its problems from testProblemList and never asks
	 * ProblemManager, so a missing problem manager no longer yields an empty result.
	 */
	private static boolean skipPm = false;
	private static List testProblemList = new ArrayList();
	
	private DumpInfo()
	{
	}
	
	/**
	 * The result has one array slot per dump file matched to a problem. It is empty when /dump has
	 * no files, when no problem manager or problem list is available, when nothing matches, or
	 * when any exception escapes.
	 */
	public static PADump getDumpData() {
		Trace.trace(TRACE_MASKF, "--> getDumpData");

		try {
			List paDumpList = new ArrayList();
			//   First get the list of files in the dump area.
			//
			int numberOfDumpsFound = 0;
	
			File dumpDir = new File("/dump");
			if (dumpDir == null) {
				return new PADump();
			}
			
			// listFiles returns null when /dump is missing or not a directory, and the null checks
			// below then lead straight to the empty result.
			File[] dirList = dumpDir.listFiles();
			
			Trace.trace(TRACE_MASKD, "dump out the files");
			for (int i = 0; dirList != null && i < dirList.length; i++) {
				Trace.trace(TRACE_MASKD, "name is" + dirList[i].getName());
				Trace.trace(TRACE_MASKD, "length is" + dirList[i].length());
			}
	
			if (dirList != null)
			{
				// The total file count bounds the search: once this many dumps have been matched,
				// both loops stop early.
				final int numOfAvailableDumps = dirList.length;
				Trace.trace(TRACE_MASKD, "got " + numOfAvailableDumps + " dumps to find");
				
				//   Now load them into the array according to their name.
				List nameList = new ArrayList(dirList.length);
				// The names go into a list so indexOf can match descriptor names exactly. Matched
				// names are later removed, so a file named by two descriptors is reported only
				// once.
				for (int i = 0; i < dirList.length; i++) {
					nameList.add(dirList[i].getName());
				}
	
				//   Now use the dump names to find the dumps and get their names and so on
				//
				try {
					ProblemManager pm = null;
					if (!skipPm) {
						pm = ProblemManager.getProblemManager();
					}
					if (!skipPm && pm == null) {
						return new PADump(); 
					}
					List problemList;
					if (skipPm) {
						problemList = testProblemList;
					} else {
						problemList = pm.getAllProblems();
					}
	
					if (problemList == null) {
						return new PADump(); 
					}
					
					Trace.trace(TRACE_MASKD, "got " + problemList.size() + " problems to look through");
					Iterator it = problemList.iterator();
					while (it.hasNext()) {
						Problem currentProblem = (Problem) it.next();

						if (currentProblem instanceof CommonProblem) {
							List dataSet = ((CommonProblem) currentProblem).getProblemDataSet();
	
							if (dataSet != null) {
								Trace.trace(TRACE_MASKD, "got the data sets");
								Iterator pdsIt = dataSet.iterator();
								while (pdsIt.hasNext()) {
									Trace.trace(TRACE_MASKD, "got some data sets to look through");
									ProblemDataDescriptor pdd = (ProblemDataDescriptor) pdsIt.next();
									Trace.trace(TRACE_MASKD, "looking for :" + pdd.getName());
									Trace.trace(TRACE_MASKD, "type is: " + pdd.getType());
									// Only these five descriptor types count as dumps; a file
									// named by a descriptor of any other type is ignored. A null
									// type throws here, and the catch below then turns the whole
									// result empty.
									if (pdd.getType().equals("FSPDUMP") || pdd.getType().equals("LOGSYSDUMP") || pdd.getType().equals("PWRDUMP") || pdd.getType().equals("SMADUMP") || pdd.getType().equals("SYSDUMP")) {
										String fileName = pdd.getName();
										Trace.trace(TRACE_MASKD, "got a fsp dump to handle");
										Trace.trace(TRACE_MASKD, "the name is " + fileName);
										// For example, if /dump holds a.dmp and b.dmp and the
										// descriptor names b.dmp, this gives index 1; a name with
										// no file gives -1.
										int arrayIndex = nameList.indexOf(fileName);
										if (arrayIndex > -1) {
											Trace.trace(TRACE_MASKD, "found the file in the dump direct at index " + arrayIndex);
			
											File theDumpFile = new File("/dump/" + (String) nameList.get(arrayIndex));
									
											Trace.trace(TRACE_MASKD, "keo " + theDumpFile.getAbsolutePath());
											Trace.trace(TRACE_MASKD, "dumpfile name " + theDumpFile.getName());
											Trace.trace(TRACE_MASKD, "dumpfile length " + theDumpFile.length());
											Trace.trace(TRACE_MASKD, "the file is ready");
													
											Calendar cal = getDumpDate(theDumpFile);
											Trace.trace(TRACE_MASKD, "the calendar is built. It's value is " + cal.getTime());
				
											PASystem theSystem = ((CommonProblem) currentProblem).getFailingSystem();
				
											Trace.trace(TRACE_MASKD, "build the dump structure");
											Trace.trace(TRACE_MASKD, "filename" + fileName);
											Trace.trace(TRACE_MASKD, "problemNumber" + currentProblem.getProblemNumber());
											Trace.trace(TRACE_MASKD, "length" + theDumpFile.length());
											Trace.trace(TRACE_MASKD, "name" + theDumpFile.getName());
											Trace.trace(TRACE_MASKD, "failing system" + theSystem);
											Trace.trace(TRACE_MASKD, "cal" + cal);
				
											// The local host name is recorded as the HMC holding
											// the dump and is looked up again for every match.
											String hostName = InetAddress.getLocalHost().getHostName();
											// The constructor takes its arguments in the order
											// type, host, problem number, date, size, name,
											// system, with size before name; the merge below
											// passes them in the same order.
											PADump tempDump = new PADump(new String[] {pdd.getType()}, 
																		new String[] {hostName}, 
																		new Integer[] {new Integer(currentProblem.getProblemNumber())}, 
																		new Calendar[] {cal}, 
																		new String[] {Long.toString(theDumpFile.length())}, 
																		new String[] {theDumpFile.getName()}, 
																		new String[] {((CommonProblem) currentProblem).getFailingSystem().toString()});
											
											paDumpList.add(tempDump);

											numberOfDumpsFound++;
											// The remove uses the int index, so the list shifts
											// and later indexOf calls still return current
											// positions.
											nameList.remove(arrayIndex);
											
											// This break leaves only the data set loop, and the
											// matching check after the inner loop then leaves the
											// problem loop.
											if (numberOfDumpsFound == numOfAvailableDumps) {
												Trace.trace(TRACE_MASKD, "in the dataset iterator");
												Trace.trace(TRACE_MASKD, "and reached the maximum nuber of dumps.  Break");
												break;
											}
										} else {
											Trace.trace(TRACE_MASKD, "didn't find the file in the list");
										}
									}
								}
								Trace.trace(TRACE_MASKD, "done with the data sets on problem" + currentProblem.getProblemNumber());
							}
						}
						if (numberOfDumpsFound == numOfAvailableDumps) {
							Trace.trace(TRACE_MASKD, "end of problem iterator");
							Trace.trace(TRACE_MASKD, "got the maximum number of dumps.  Break");
							break;
						}
					}
				} catch (Exception e) {
					// A failure at any point in the problem walk discards the dumps already
					// matched.
					Trace.trace(TRACE_MASKD, "got exception");
					Trace.trace(TRACE_MASKD, e);
					return new PADump();
				}	
			} else {
				Trace.trace(TRACE_MASKF, "no files on the dump dir");
			}
			
			//   Everything is now setup so return the data
			Trace.trace(TRACE_MASKD, "all done now build the return data");
			
			int dumpListSize = paDumpList.size();
			if (dumpListSize == 0) {
				return new PADump();
			} else {
				PADump returnDump = new PADump();
				Trace.trace(TRACE_MASKD, "build the return buffer");
							
				// Slot j of every array comes from element 0 of the j-th single-entry PADump, so
				// each index describes one dump, in match order.
				String[] typeArray = new String[dumpListSize];
				String[] hmcArray = new String[dumpListSize];
				Integer[] probNumArray = new Integer[dumpListSize];
				Calendar[] dateArray = new Calendar[dumpListSize];
				String[] nameArray = new String[dumpListSize];
				String[] sizeArray = new String[dumpListSize];
				String[] failSysArray = new String[dumpListSize];
				
				
				Iterator dumpIt = paDumpList.iterator();
	
				int j = 0;
				while (dumpIt.hasNext()) {
					Trace.trace(TRACE_MASKD, "fill in the data. pass " + j);
					PADump element = (PADump) dumpIt.next();
					typeArray[j] = element.getDumpType()[0];
					hmcArray[j] = element.getHMCContainingDump()[0];
					probNumArray[j] = element.getProblemNumber()[0];
					dateArray[j] = element.getDumpDate()[0];
					nameArray[j] = element.getDumpName()[0];
					sizeArray[j] = element.getRawDumpSize()[0];
					failSysArray[j] = element.getOwningSystem()[0];
					j++;
				}
				returnDump = new PADump(typeArray, hmcArray, probNumArray, dateArray, sizeArray, nameArray, failSysArray);
				return returnDump;
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "got an exception");
			Trace.trace(TRACE_MASKD, e);
			return new PADump();
		}
	}

	/**
	 * The result starts at the file's last-modified time and is overwritten only if the header
	 * walk reaches the timestamp without throwing. With a null file, opening the stream throws, so
	 * the current time is returned.
	 */
	public static Calendar getDumpDate(File theDump) {
		
		Calendar theCal = Calendar.getInstance();
		
		//   First get the date from the file's timestamp.
		if (theDump != null) {
			theCal.setTime(new Date(theDump.lastModified()));
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(theDump);
			
			byte[] data = new byte[150];
			
			// Reads the first 64 bytes. The 16-bit value at offset 8 is only traced, and reading
			// then continues sequentially from the stream position.
			int bytesRead = fis.read(data, 0, 64);
			
			Trace.trace(TRACE_MASKD, "the data is:");
			Trace.trace(TRACE_MASKD, data);
			
			//   Now check for the end of file header.
			int fileDirectory = ByteArray.extractU16(data, 8, false);
			Trace.trace(TRACE_MASKD, "the end if the file directory is at " + fileDirectory);
	
			boolean atEndOfDirectory = false;
			//   read in 32 bytes at a time 
			int fileOffest = fileDirectory;
			// Priming read of the first 32-byte entry header. The loop below reads each following
			// header only after skipping the rest of the previous entry.
			bytesRead = fis.read(data, 0, 32);
		
			Trace.trace(TRACE_MASKD, "read in the first section:");
	
			Trace.trace(TRACE_MASKD, "the data is:");
			Trace.trace(TRACE_MASKD, data);
	
			while (!atEndOfDirectory) {
				//   Check the length value and only read in that many bytes the next read.
				int directoryLength = ByteArray.extractU16(data, 8, false);
				Trace.trace(TRACE_MASKD, "the directory entry length is " + directoryLength);
				//   Check for last section.
				long lastSectionFlag = ByteArray.extractU32(data, 16, false);
				Trace.trace(TRACE_MASKD, "last section data is " + lastSectionFlag);
	
				if ((lastSectionFlag & (long) 0x0000000000000001) > 0) {
					//   If we are at the last section then don't try to read the next chunk.  
					//   Read to the end of this chunk
					atEndOfDirectory = true;
					Trace.trace(TRACE_MASKD, "last section is true");
				} else {
					Trace.trace(TRACE_MASKD, "last section is false");
				}
				
				//   Get rid of the rest of this part of the directory.
				int bytesToRead = directoryLength - 32;
				Trace.trace(TRACE_MASKD, "bytes to read are " + bytesToRead);
		
				int remaining = bytesToRead;
				do {
					bytesRead = fis.read(data, 0, Math.min(remaining, data.length));
					remaining -= bytesRead;
				} while (remaining > 0 && bytesRead > 0);
				Trace.trace(TRACE_MASKD, "the remainder data is:");
				Trace.trace(TRACE_MASKD, data);
	
				//   This part gets around the priming read.  Wasted read.  Boo.
				Trace.trace(TRACE_MASKD, "read the next header:");
				// After the last entry no header is read, so the next read starts right after that
				// entry's data.
				if (!atEndOfDirectory) {
					bytesRead = fis.read(data, 0, 32);
					Trace.trace(TRACE_MASKD, "the next header:");
					Trace.trace(TRACE_MASKD, data);
				} else {
					Trace.trace(TRACE_MASKD, "at the end don't read the next chunk");
				}
			}
			Trace.trace(TRACE_MASKD, "we are at the end of the directory entires");		
			Trace.trace(TRACE_MASKD, "read the date out of the file");

			// In the 16 bytes after the directory, bytes 8 to 14 hold packed BCD values: hundreds
			// of the year, year within the century, month, day, hour, minute and second. The month
			// has 1 subtracted because Calendar months start at zero, so 0x12 becomes 11.
			bytesRead = fis.read(data, 0, 16);
	
			int year = BCDValue(data[8]) * 100;
			year += BCDValue(data[9]);
	
			int month = BCDValue(data[10]) - 1;
	
			int day = BCDValue(data[11]);
			int hour = BCDValue(data[12]);
			int minute = BCDValue(data[13]);
			int second = BCDValue(data[14]);
	
			// set does not touch milliseconds, so those remain from the modification time.
			theCal.set(year, month, day, hour, minute, second);
	
			Trace.trace(TRACE_MASKD, "the time is:" + theCal.getTime());
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "got exeception reading the dump file");
			Trace.trace(TRACE_MASKF, e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, e);
				}
			}
		}
		return theCal;
	}

	
	/**
	 * Decodes one packed BCD byte, with the high nibble as tens and the low nibble as units, so
	 * 0x47 gives 47. Masking after the shift drops sign extension, so 0x99 gives 99, not a
	 * negative value. Nibbles above 9 are not rejected: 0x3A gives 40.
	 */
	public static int BCDValue(byte data) {
		int value = 0;

		value += ((data >> 4) & 0x0F) * 10;
		value += data & 0x0F;

		return value;
	}

	/**
	 * Prints the date derived for every file in /dump, whether or not a problem names it.
	 */
	public static void main(String[] args) { 
		Trace.trace(TRACE_MASKD, "test stub v1.3");
		File directory = new File("/dump");
		File[] fileList = directory.listFiles();

		for (int i = 0; i < fileList.length; i++) {
			File dumpFile = fileList[i];
	
			Calendar cal = getDumpDate(dumpFile);
			
			System.out.println("the dump time stamp for " + dumpFile + " is " + cal.getTime() + "\n");
	
		}
		if (fileList.length == 0) {
			System.out.println("no dumps to read");
		}
	}
}
