package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.schedops.SchedulerException;
import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Class for utility methods for the MCA
 *
 * 
 */
public class ServiceAgentUtils implements com.ibm.hwmca.base.rsf.requests.SdrAdditionalData, ServiceAgentAttr, LogClass {


 /**
     * Create a new operation to be scheduled
     *
     * @param batchXmitSched the parameters of the scheduled operation
     *
     * @return int return code of operation execution
     */
    public static int scheduleXmitSched(ESAbatchXmitSched batchXmitSched, Date date, int freq) {

        Trace.trace("ESA    F","[ServiceAgentUtils] --> scheduleXmitSched");


        int rc = 0;

        try
        {
            Calendar.getInstance();
            // 60 * 1000 * 20 is 1,200,000 ms, which is 20 minutes.
            long calInterval = 60 * 1000 * 20;            // 20 mins
            long xmitFrequency = freq;             //freq in days
            // 1000*60*60*24 is 86,400,000, which fits in an int. Multiplying by the long frequency
            // promotes the result to long, so 7 days gives 604,800,000 ms.
            long frequencyInMS = 1000 * 60 * 60 * 24 * xmitFrequency;        //frequency
            Schedule schedule = new Schedule(date,calInterval,-1,frequencyInMS);
            OperationTarget target = HMC.getHMC();
            Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
            ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, batchXmitSched);
            target.getScheduler().addScheduledOperation(schedop);
        }catch(Throwable t)
        {
            // Any failure while building or adding the operation is reported as 1. On success the
            // method returns 0.
            rc = 1;
            Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception:");
            Trace.trace("ESA    F", t);
        }

        Trace.trace("ESA    T", "[ServiceAgentUtils] <-- scheduleXmitSched");
        return rc;
    }

    /**
	This method loops through the list of scheduled operations from the server and removes the scheduled operations
	whose parameter class name ends with SchedOpKey
	*
 	*/
    public static void removeScheduledOps(String SchedOpKey) {
		Trace.trace("ESA    T","--> removeScheduledOps()");
		try {
             HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
             Schedulable operation = new ESAXmitServiceInfoSchedulable();
             OperationTarget target = HMC.getHMC();
             List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);
             // The size is taken once before the loop, so the loop visits exactly the operations
             // listed at this point.
             int size = listOfScheduledOps.size();
             Trace.trace("ESA    F","[ServiceAgentUtils] number of scheduled ops to review: "+size);
             for(int ix=0;ix<size;ix++){
                 if(listOfScheduledOps.get(ix) != null)
                 {
                     ScheduledOperation so = (ScheduledOperation)listOfScheduledOps.get(ix);
                     Object xmitParms = so.getOperationParameters();
                     if (xmitParms != null) {
                         Trace.trace("ESA    F", "[ServiceAgentUtils] looking at schedops object: "+ xmitParms.getClass().getName());
                         // The match is a suffix test on the fully qualified class name of the
                         // parameters, so any class whose name ends with the key is removed.
                         if (xmitParms.getClass().getName().endsWith(SchedOpKey)) {
                             Trace.trace("ESA    F", "[ServiceAgentUtils] Found scheduled event to remove: "+(xmitParms.getClass().getName()));
                             //schedop to be deleted is found, so delete it.
                             try {
                                 // A failure to remove one operation is logged, and the loop goes
                                 // on to the remaining operations.
                                 scheduler.removeScheduledOperation(so);
                             } catch (SchedulerException e) {
                                 Trace.trace("ESA    F", "[ServiceAgentUtils] caught OperationRemoveException ");
                                 Trace.trace("ESA    F", e);
                             }
                         }
                     } else {
                         Trace.trace("ESA    F", "xmitParms was null");
                     }
                 } else {
                   Trace.trace("ESA    F", "no schedule ops to process");
                 }

             }
         } catch (Throwable t) {
             Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception");
             Trace.trace("ESA    F", t);
         }
	Trace.trace("ESA    T","[ServiceAgentUtils] <-- removeScheduledOps()");
    }

   /**
	This method loops through the list of scheduled operations from the server and checks for sched op
	and returns a boolean based on the result of the query.
	*
 	*/
    public static boolean queryScheduledOps(String SchedOpKey) {
		Trace.trace("ESA    T","--> queryScheduledOps()");
		//assume we don't find what we are looking for
		boolean result = false;
		try {
             HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
             Schedulable operation = new ESAXmitServiceInfoSchedulable();
             OperationTarget target = HMC.getHMC();
             List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);
             int size = listOfScheduledOps.size();
             Trace.trace("ESA    F","[ServiceAgentUtils] number of scheduled ops to review: "+size);
             for(int ix=0;ix<size;ix++){
                 if(listOfScheduledOps.get(ix) != null)
                 {
                     ScheduledOperation so = (ScheduledOperation)listOfScheduledOps.get(ix);
                     Object xmitParms = so.getOperationParameters();
                     if (xmitParms != null) {
                         Trace.trace("ESA    F", "[ServiceAgentUtils] looking at schedops object: "+ xmitParms.getClass().getName());
                         if (xmitParms.getClass().getName().endsWith(SchedOpKey)) {
                             Trace.trace("ESA    F", "[ServiceAgentUtils] Found scheduled event: "+(xmitParms.getClass().getName()));
                             result = true;
                             // Stops at the first match. Any exception while querying leaves the
                             // result false.
                             break;
                         }
                     } else {
                         Trace.trace("ESA    F", "xmitParms was null");
                     }
                 } else {
                   Trace.trace("ESA    F", "no schedule ops to process");
                 }
             }
         } catch (Throwable t) {
             Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception");
             Trace.trace("ESA    F", t);
         }
	Trace.trace("ESA    T","[ServiceAgentUtils] <-- queryScheduledOps()");
	return result;
   }

   public static int checkInitialHeartbeat() {
        Trace.trace("ESA    T","[ServiceAgentUtils] --> checkInitialHeartbeat");
 
        int rc = 0;

        // A heartbeat is scheduled only when no operation with ESAbatchXmitSched parameters
        // exists, so repeated calls do not add duplicates.
        boolean queryResult = queryScheduledOps("ESAbatchXmitSched");
        if (queryResult == false) {
             //There is not scheduled operation, so check if a heartbeat should be scheduled
             boolean xmitSetting = getExecutionSetting();
             if (xmitSetting == true) {
                 // The execution time of day is passed to the Date constructor as milliseconds.
                 // The return code of scheduling is not checked, and this method always returns 0.
                 scheduleXmitSched(new ESAbatchXmitSched(), new Date(getExecutionTimeOfDay()), getExecutionFrequency());
             }
        }

       Trace.trace("ESA    T", "[ServiceAgentUtils] <-- checkInitialHeartbeat");
       return rc;
   }


  /*
    *  This method reads the /opt/hsc/data/hmcType.properties file into memory and 
    *  returns the HMCTYPE value. If the file cannot be loaded an empty string is returned.
    *
    */

   public static String getHmcType() {

       Trace.trace("ESA    F", "[ServiceAgentUtils] --> getHmcType");

       // The result stays empty if the file cannot be read or has no entries.
       String hmcType = "";
       Properties hmcProperties = new Properties();

       try {
	        FileInputStream in = new FileInputStream("/opt/hsc/data/hmcType.properties");
            hmcProperties.load(in);

            if (hmcProperties.size() > 0) {
                // A file with entries but no HMCTYPE key yields ipHMC.
                hmcType = hmcProperties.getProperty("HMCTYPE","ipHMC"); //ipHMC if the key is missing
                Trace.trace("ESA    F", "[ServiceAgentUtils] hmcType: "+hmcType);
            }
            else
            {
                Trace.trace("ESA    F","[ServiceAgentUtils] zero entries in file: /opt/hsc/data/hmcType.properties");
            }

       } catch ( Exception e ) {
           Trace.trace("ESA    F","[ServiceAgentUtils] error loading file: /opt/hsc/data/hmcType.properties");
           Trace.trace("ESA    F", e);
       }
       Trace.trace("ESA    T","[ServiceAgentUtils] <-- getHmcType");
       return hmcType;
   }


    /**
     * Layout of one directory entry, plus the flag recording whether its data fits under the call
     * home limit.
     */
    private static class sectionInfo {
        public int section;
        public int entrySize;
        public int priority;
        public long size;
        public boolean add;
    }

 /**
     * Shrinks the dump below the call home limit before transmitting,
     * keeping the highest priority sections that fit.
     * 
     */
    public static File processDump(File theDump, int callHomeLimit)
     {
         File newFile = theDump; //assume there was an error, pass back the incoming file

         if (theDump.exists())
         {
             // A dump at or under the limit is returned unchanged. Only a larger one is rewritten
             // into the esadirectory location under the same name.
             if (theDump.length() > callHomeLimit) {
                 Trace.trace("ESA    F", "[ServiceAgentUtils] theDump.length: " + theDump.length());

                 int fileEntrySize = 0;
                 int dumpHeaderSize = 0;

                 long totalDumpSize = 0;
                 long totalBytesCopied = 0;

                 // Keys are ordered by the PRIORITY_ORDER comparator. Two entries it reports as
                 // equal collapse into one key, and the later put replaces the earlier value.
                 SortedMap sMap = new TreeMap(PRIORITY_ORDER);

                 try {
                    FileInputStream fis = new FileInputStream(theDump);

                    byte[] data = new byte[100];
                    // The 64-byte fixed header is read first. The 16-bit value at offset 8 gives
                    // the length of the leading block that is copied verbatim later.
                    int bytesRead = fis.read(data,0,64);    // read in the 64 bytes of the fixed header
                    Trace.trace("ESA    F", "[ServiceAgentUtils] header: ");
                    Trace.trace("ESA    F", data);

                    //now grab the file directory size
                    fileEntrySize = ByteArray.extractU16(data, 8, false);
                    Trace.trace("ESA    F", "[ServiceAgentUtils] the end if the file directory is at: "+fileEntrySize);

                    Trace.trace("ESA    F", "[ServiceAgentUtils] read in the first section:");
                    bytesRead = fis.read(data,0,32);
                    Trace.trace("ESA    F", "[ServiceAgentUtils] section: "+data);
                    Trace.trace("ESA    F", data);

                    int sectionNumber;

                    boolean atEndOfDirectory = false;

                    sectionNumber = 1;

                    while (!atEndOfDirectory){
                        sectionInfo si = new sectionInfo();
                        si.section = sectionNumber;

                        // Within each 32-byte entry header, entrySize is at offset 8, priority at
                        // 10 and the 64-bit section size at 24.
                        si.entrySize = ByteArray.extractU16(data, 8, false);
                        si.priority = ByteArray.extractU16(data,10,false);
                        si.size = extractU64(data,24,false);

                        Trace.trace("ESA    F", "[ServiceAgentUtils]         section: "+si.section);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]       entrySize: "+si.entrySize);
                        Trace.trace("ESA    F", "[ServiceAgentUtils] sectionPriority: "+si.priority);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]     sectionSize: "+si.size);

                        // The value is the 1-based position of the section in the directory. It is
                        // used only for tracing.
                        sMap.put(si,new Integer(sectionNumber));    //save the fd section info

                        sectionNumber++;

                        // Bit 0 of the 32-bit word at offset 16 marks the last directory entry.
                        // The loop ends only on that bit.
                        long lastSectionFlag = ByteArray.extractU32(data,16,false);

                        Trace.trace("ESA    F", "[ServiceAgentUtils] last section data is "+lastSectionFlag);

                        if ((lastSectionFlag & 1L) > 0)    //check to see if this is the last section
                        {
                            atEndOfDirectory = true;
                            Trace.trace("ESA    F", "[ServiceAgentUtils] last section is true");
                        } else {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] last section is false");
                        }

                        //read the remainder of the data to get back to the beginning
                        //of the next section.
                        int bytesToRead = si.entrySize - 32;
                        Trace.trace("ESA    F", "[ServiceAgentUtils] bytes to read are "+bytesToRead);
                        // The remainder of each entry is read into the 100-byte buffer at offset
                        // 0. An entrySize above 132 makes this read throw, and the method then
                        // returns the original file.
                        bytesRead = fis.read(data,0,bytesToRead);
                        Trace.trace("ESA    F", "[ServiceAgentUtils] the remainder data is:");
                        Trace.trace("ESA    F", data);

                        Trace.trace("ESA    F", "[ServiceAgentUtils] read the next header:");
                        // After the last entry, no further 32 bytes are read, so the stream stays
                        // positioned at the end of the directory.
                        if (!atEndOfDirectory)
                        {
                            bytesRead = fis.read(data,0,32);
                            Trace.trace("ESA    F", "[ServiceAgentUtils] the next header: "+data);
                        } else {
                          Trace.trace("ESA    F", "[ServiceAgentUtils] at the end don't read the next chunk");
                        }
                    }
                    Trace.trace("ESA    F", "[ServiceAgentUtils] we are at the end of the directory entires");
                    fis.close();  // done with calculating the layout, let's move on to generate the file

                    //let's grab the first section from this orginal dump copying it over to the new dump file
                    //if it is bigger than our upload limit it's okay.
                    Trace.trace("ESA    F", "[ServiceAgentUtils] fileEntrySize: "+fileEntrySize);
                    // The size budget starts with the file directory bytes plus every section
                    // header. Headers are always copied, even for dropped sections, so they count
                    // before any section data.
                    int totalBytes = fileEntrySize;

                    //add up the sizes of all section headers
                    Iterator mapIterator = sMap.entrySet().iterator();

                    while (mapIterator.hasNext()) {
                        Map.Entry e = (Map.Entry) mapIterator.next();
                        sectionInfo si = (sectionInfo) e.getKey();
                        Integer section = (Integer)e.getValue();
                        totalBytes +=  si.entrySize;
                    }


                    //now let's start adding up sections by priority until we get to limit
                    Iterator dumpIterator = sMap.entrySet().iterator();
                    while (dumpIterator.hasNext())
                    {
                        Map.Entry e = (Map.Entry) dumpIterator.next();
                        sectionInfo si = (sectionInfo) e.getKey();
                        Integer section = (Integer)e.getValue();

                        // Greedy fit in priority order: a section too big to fit is skipped, but
                        // later, smaller sections are still tried. For example, with a limit of
                        // 1000, a base of 200 and section sizes 600, 300 and 100 in priority
                        // order, 600 is added (800), 300 is skipped (1100 would exceed), and 100
                        // is added (900).
                        if ((totalBytes + si.size) <= callHomeLimit)
                        {
                            si.add = true;
                            totalBytes += si.size;
                        } else {
                            si.add = false;
                        }
                        Trace.trace("ESA    F", "[ServiceAgentUtils]       section: "+section.intValue());
                        Trace.trace("ESA    F", "[ServiceAgentUtils]     entrySize: "+si.entrySize);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]      priority: "+si.priority);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]          size: "+si.size);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]           add: "+si.add);
                    }


                    //reopen dump file
                    fis = new FileInputStream(theDump);
                    int numBytes = 0;

                    byte[] cdata = new byte[4096];

                    String fileLocation = BaseFileControl.getFilePath("esadirectory") + theDump.getName();

                    FileOutputStream fos = new FileOutputStream(fileLocation);
                    BufferedOutputStream dest =  new BufferedOutputStream(fos, cdata.length);

                    // copy over the file directory section
                    Trace.trace("ESA    F", "[ServiceAgentUtils] copying fileDirectorySection: "+fileEntrySize );

                    int bytesToCopy = fileEntrySize ; 
                    int count = 0;
                    int wrkBytes = 0;

                    while (wrkBytes < bytesToCopy)
                    {
                        // The chunk is a full buffer while at least 4096 bytes remain, otherwise
                        // the exact remainder. For example, 10000 bytes are copied as 4096, 4096
                        // and 1808.
                        if ((bytesToCopy - wrkBytes) / cdata.length > 0)
                            numBytes = cdata.length;
                        else
                            numBytes = (bytesToCopy - wrkBytes) % cdata.length;

                        count = fis.read(cdata, 0, numBytes);
                        dest.write(cdata, 0, count);
                        wrkBytes += count;
                    }

                    totalBytesCopied += fileEntrySize;

                    //we've copied fileDirectorySection

                    SortedMap sectionMap = new TreeMap(SECTION_ORDER);
                    // The same sectionInfo objects are reused as keys here, so the add flags set
                    // during the priority pass carry over into file order.
                    sectionMap.putAll(sMap);
                    Iterator sectionMapIterator = sectionMap.entrySet().iterator();

                    // write out the section headers
                    while (sectionMapIterator.hasNext())
                    {
                        Map.Entry e = (Map.Entry) sectionMapIterator.next();
                        sectionInfo si = (sectionInfo) e.getKey();
                        Integer section = (Integer)e.getValue();
                        // Each header is copied from the input at its own entrySize, so headers
                        // must be read in the order they appear in the file.
                        count = fis.read(cdata,0,si.entrySize);
                        //now if we aren't going to copy the section over lets modify the header
                        if (si.add == false) {
                            //set the size on the section header to zero
                            Trace.trace("ESA    F", "[ServiceAgentUtils] zero size in section: "+section.intValue());
                            // Bytes 24 to 31 hold the 64-bit section size read at offset 24, so
                            // zeroing them makes a dropped section's header report a size of zero.
                            Arrays.fill(cdata, 24, 32, (byte) 0);
                        } //end of si.add

                        dest.write(cdata, 0, count);
                        totalBytesCopied += si.entrySize;
                    }

                    //let's run back over the file only pulling in the sections that we need.
                    Iterator copyIterator = sectionMap.entrySet().iterator();
                    while (copyIterator.hasNext()) {
                        Map.Entry e = (Map.Entry) copyIterator.next();
                        sectionInfo si = (sectionInfo) e.getKey();
                        Integer section = (Integer)e.getValue();
                        if (si.add)
                        {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] copying section: "+section.intValue());
                            Trace.trace("ESA    F", "[ServiceAgentUtils]       entrySize: "+si.entrySize);
                            Trace.trace("ESA    F", "[ServiceAgentUtils]        priority: "+si.priority);
                            Trace.trace("ESA    F", "[ServiceAgentUtils]            size: "+si.size);
                            Trace.trace("ESA    F", "[ServiceAgentUtils]             add: "+si.add);
                            //cycle over the actual section bytes and write them out
                            bytesToCopy = (int)si.size;
                            wrkBytes = 0;
                            while (wrkBytes < bytesToCopy)
                            {
                                if ((bytesToCopy - wrkBytes) / cdata.length > 0)
                                    numBytes = cdata.length;
                                else
                                    numBytes = (bytesToCopy - wrkBytes) % cdata.length;

                                count = fis.read(cdata, 0, numBytes);
                                dest.write(cdata, 0, count);
                                wrkBytes += count;
                            }

                            totalBytesCopied += si.size; 
                        } //end if of copying sections
                    }

                    Trace.trace("ESA    F", "[ServiceAgentUtils] totalBytesCopied: "+totalBytesCopied);

                    dest.flush();
                    dest.close();
                    fos.close();
                    fis.close();

                    // The result is reassigned only after every stream is closed. Any exception
                    // above leaves the original file as the return value.
                    newFile = new File(fileLocation);

                 }catch (Exception e) {
                     Trace.trace("ESA    F", "[ServiceAgentUtils] got exeception read the file");
                     Trace.trace("ESA    F", e);
                 }
             } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] file under limit: "+theDump.getPath());
                newFile = theDump;  //passed in file is under the limit so lets just mosey on over
            } //end of theDump.length() comparison
         } else {
            Trace.trace("ESA    F","[ServiceAgentUtils] file does not exist: "+theDump.getPath());
        } //end of theDump.exists()

        return newFile;
     }

    public static boolean isOEM() {
        // The environment is treated as OEM whenever this marker file is absent.
        boolean result = !(new File("/opt/hsc/data/ibmserviced.dat").exists());
        if (result) {
            Trace.trace("ESA    F", "OEM environment");
        } else {
            Trace.trace("ESA    F", "IBM environment");
        }
        return result;
    }

    public static int buildZipFile(String outputZipFile, ArrayList files, boolean remove) {

       Trace.trace("ESA    T", "[ServiceAgentUtils] -> buildZipFile");

       // The method returns 0 even when building the archive fails. Failures are only traced.
       int rc = 0;
       int BUFFER = 4096; //make a 4k buffer

       try {
           BufferedInputStream origin = null;
           FileOutputStream dest = new FileOutputStream(outputZipFile);
           ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
           out.setMethod(ZipOutputStream.DEFLATED);
           byte data[] = new byte[BUFFER];

           for (int i=0; i< files.size(); i++) {
               Trace.trace("ESA    F", "[ServiceAgentUtils] Adding: " + (String)files.get(i));
               FileInputStream fi = new FileInputStream((String)files.get(i));
               origin = new BufferedInputStream(fi, BUFFER);
               // The entry name is the path exactly as passed in, so full paths are stored in the
               // archive.
               ZipEntry entry = new ZipEntry((String)files.get(i));
               out.putNextEntry(entry);
               int count;
               while ((count = origin.read(data, 0, BUFFER)) != -1) {
                   out.write(data, 0, count);
               }
               origin.close();

               // Each source is deleted right after its bytes are written into the archive, before
               // the archive is closed.
               if (remove) {
                   // delete files
                   Trace.trace("ESA    F", "[ServiceAgentUtils] delete file: "+(String)files.get(i));
                   File delFile = new File((String)files.get(i));
                   if (delFile != null) {
                       delFile.delete(); //ignore the return value
                   } else {
                       Trace.trace("ESA    F", "[ServiceAgentUtils] delFile was null");
                   }
               }
           }
           out.close(); 
        } catch(Exception e) {
            Trace.trace("ESA    F","[ServiceAgentUtils] got exeception building zip");
            Trace.trace( "ESA    F", e );
        }

       return rc;
    }

}
