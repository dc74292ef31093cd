package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.upgrddat.UpgradeData;
import com.ibm.hwmca.fw.upgrddat.UpgradeDataException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** 
 * Upgrade data handler for User Profiles. Saves a placeholder properties 
 * file and clears the persistent user data on restore. 
 * 
 * @see com.ibm.hwmca.fw.upgrddat.UpgradeData 
 * 
 */ 
public class UpgradeUserProfData 
  implements UpgradeData, UserProfErrorIds
{

  private final static String TRACE_MASKT = "XSAVUSRT";
  private final static String TRACE_MASKF = "XSAVUSRF";
  private final static String TRACE_MASKD = "XSAVUSRD";
  private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 85, "UpgradeUserProfData");

  private static final String PERSISTENT_DATA_STORE_LOCATION = "persist";

  /**
   * This is the version string reported to the upgrade framework. Restore does not compare it with
   * versionLevel.
   */
  protected String versionNumber;


/**
  * begin UpgradeUserProfData constructor.
 * @throws UpgradeDataException
*/
  public UpgradeUserProfData()
    throws UpgradeDataException
  {
   	Trace.trace(TRACE_MASKT,"-> UpgradeUserProfData() Constructor");

    //numeric version information 
    versionNumber="00001"; 

    Trace.trace(TRACE_MASKT,"<- UpgradeUserProfData() Constructor");    
  }

/** 
 * Returns the numeric version of the upgrade data 
 *  
 * @return the version number of the upgrade data 
 * @throws UpgradeDataException Upgrade Data has thrown an exception 
 * @see com.ibm.hwmca.fw.upgrddat.UpgradeData#getUpgradeDataVersion 
 */ 
  public String getUpgradeDataVersion()
    throws UpgradeDataException
  {
    Trace.trace(TRACE_MASKT,"-> UpgradeUserProfData.getUpgradeDataVersion()");
    Trace.trace(TRACE_MASKF,"Version number is : "+versionNumber);
    Trace.trace(TRACE_MASKT,"<- UpgradeUserProfData.getUpgradeDataVersion()");
    //return numeric version information 
    return versionNumber;
  }

/** 
 * Indicates to User Profiles to save its upgrade data to the output stream. 
 *  
 * @param streamNameOut Output stream to which data will be saved 
 * @throws UpgradeDataException Upgrade Data has thrown an exception 
 * @see com.ibm.hwmca.fw.upgrddat.UpgradeData#saveUpgradeData 
 */ 
  public void saveUpgradeData(OutputStream streamNameOut)
    throws UpgradeDataException
  {
    Trace.trace(TRACE_MASKT,"-> UpgradeUserProfData.saveUpgradeData(OutputStream StreamNameOut)");
    Trace.trace(TRACE_MASKF,"Output stream passed in is: " + streamNameOut);
    // Create a dummy properties file 
    try
    {
      Properties props = new Properties();
      // One fixed entry makes the stream a well-formed properties file. Restore never reads it
      // back.
      props.put("User Profiles", "Save Upgrade Data");
      props.store(streamNameOut,"User Profiles has no data to save");
      Trace.trace(TRACE_MASKF,"Properties file data was put in :" + streamNameOut);
    }
    catch (IOException exc)
    {
      Trace.trace(TRACE_MASKF,"An IOException occurred" + streamNameOut);
      Trace.trace(TRACE_MASKF,exc);
      UpgradeDataException hexc = new UpgradeDataException((Throwable)exc);
      // The exception is marked critical before it is logged and rethrown, so the upgrade
      // framework sees the save as failed.
      hexc.setCriticalDataError();
      new FrameworkLog( _logInfo, 
			USERPROF_SAVEUPGRADE_ERROR,
			hexc)
			.log();
      throw(hexc);
    }
    Trace.trace(TRACE_MASKT,"<- UpgradeUserProfData.saveUpgradeData(OutputStream StreamNameOut)");
  }
/** 
 * Indicates to User Profiles to restore its upgrade data. The persistent 
 * user data files are deleted; the input stream is only traced. 
 *  
 * @param streamNameIn Input stream passed in by the upgrade framework 
 * @param versionLevel Version from which upgrade data came 
 * @throws UpgradeDataException Upgrade Data has thrown an exception 
 * @see com.ibm.hwmca.fw.upgrddat.UpgradeData#restoreUpgradeData 
 */ 
  public void restoreUpgradeData(InputStream streamNameIn, String versionLevel)
    throws UpgradeDataException
  {
    Trace.trace(TRACE_MASKT,"-> UpgradeUserProfData.restoreUpgradeData(streamName, version)");
    Trace.trace(TRACE_MASKF,"Input stream passed in is: " + streamNameIn);
    Trace.trace(TRACE_MASKF,"Version level passed in is : "+versionLevel);
    // clear out persistent user data 
    try
    {
      // The relative part is appended directly, so the base path must end in a separator for the
      // result to name the User directory.
      String path = BaseFileControl.getFilePath(PERSISTENT_DATA_STORE_LOCATION) + "com/ibm/hwmca/fw/managed/User/";
      
      Trace.trace(TRACE_MASKF,"filepath for persistent user data is " + path);
      // The stream and versionLevel are only traced. Restore always clears the directory, whatever
      // version the data came from.
      deleteFileList(path);
    }
    catch (HException exc)
    {
      Trace.trace(TRACE_MASKF,"An IOException occurred" + streamNameIn);
      Trace.trace(TRACE_MASKF,exc);
      UpgradeDataException hexc = new UpgradeDataException((Throwable)exc);
      // The exception is marked critical, logged under the restore error id, then rethrown to the
      // caller.
      hexc.setCriticalDataError();
      new FrameworkLog( _logInfo, 
			USERPROF_RESTOREUPGRADE_ERROR,
			hexc)
			.log();
      throw(hexc);
    }
    Trace.trace(TRACE_MASKT,"<- UpgradeUserProfData.restoreUpgradeData(streamName, version)");
  }

  private void deleteFileList(String filePath)
  {
    // delete all of the persistent user data files 
    boolean success = true;
    File dir = new File(filePath);
    File [] delList = dir.listFiles();
    // directory missing or unreadable: nothing to delete
    if (delList == null)
    {
      return;
    }
    for(int i=0; i < delList.length; i++)
    {
      // Only direct entries of the directory are deleted. File.delete fails on a subdirectory that
      // is not empty. Each failure is only traced, and the loop goes on without throwing.
      success = delList[i].delete();
      if (!success)
      { 
        Trace.trace(TRACE_MASKF,"<- User File: " + delList[i] + " could not be Deleted");
      }
      else
      {
        Trace.trace(TRACE_MASKF,"<- User File: " + delList[i] + " Deleted");
      }
    }
  }


}
