package com.ibm.hwmca.fw.pa.fedc;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class LogCollectionAgent
{
  /**
   * T traces method entry and exit, F traces the problem lookup and a null log, D traces detail.
   */
  private static final String TRACE_MASKT = "XPALFEDT";
  private static final String TRACE_MASKF = "XPALFEDF";
  private static final String TRACE_MASKD = "XPALFEDD";
  private static final String VR_DIRECTORY = "virtualretain";
  
  /**
   * Returns null for a null log, and for a PA results log lacking a string block, uuid tag, common
   * problem or EED location. A results log otherwise gives one EED path. Any other log gives dump
   * format names joined with their paths.
   */
  public static String[] getFileList(Log knownLog) throws HException {

    //log the entering method trace.
    Trace.trace(LogCollectionAgent.TRACE_MASKT, "--> getFileList()");
    
    String[] retval = null;

    // check and make sure it's not a null log.
    if (knownLog != null) {
      // check to be sure that it is actually a pa results log.
      if ((knownLog.getLogClass() == 11) &&  
          (knownLog.getLogType() == 20)) {
        // log tracing data needed for debug
        Trace.trace(LogCollectionAgent.TRACE_MASKD, "got a PA Results file");
        
        // get the primary string block.
        LogBlock primaryStringBlock = knownLog.getLogBlock((byte) 4);
        // check to be sure the block isnt null.
        if (primaryStringBlock != null) {
          // The block data must be a byte array; it is decoded with the platform default charset.
          byte[] primaryStrBlk = (byte[]) primaryStringBlock.getData();
          String primaryString = new String(primaryStrBlk);
          // lower case just in case.
          primaryString = primaryString.toLowerCase();
          // log the primary string for tracing.
          Trace.trace(LogCollectionAgent.TRACE_MASKD, "the primary string is " + primaryString);
          int startPtr = 0;
          
          // search for the start uuid tag.
          String startPtn = "<uuid>";
          String endPtn = "</uuid>";
          // check to see if the uuid tag was found.
          if ((startPtr = primaryString.indexOf(startPtn)) != -1
              && primaryString.indexOf(endPtn, startPtr + startPtn.length()) != -1) {
            Trace.trace(LogCollectionAgent.TRACE_MASKD, "found it at " + startPtr);
            // get the uuid of the common problem.
            int uuidStart = startPtr + startPtn.length();
            // The end tag is searched only after the start tag, so an earlier "</uuid>" is
            // skipped. For "<uuid>abc</uuid>": start 0, uuidStart 6, end 9, uuid "abc".
            String uuid = primaryString.substring(uuidStart, primaryString.indexOf(endPtn, uuidStart));
            Trace.trace(LogCollectionAgent.TRACE_MASKF, "looking up problem " + uuid);
            // A failed lookup is only traced, and the result stays null.
            try {
              // look up the problem that matches the uuid
              Problem problem = ProblemManager.getProblemManager().getProblem(uuid);
              // check to make sure the problem is a common problem.
              if (problem instanceof CommonProblem) { 
                Trace.trace(LogCollectionAgent.TRACE_MASKD, "got a common problem");
                // get the location of the eed file.
                String eedFile = ((CommonProblem)problem).getEEDLocation();
                // check to make sure the file location isnt null
                if (eedFile != null) {
                  // log the eed file location
                  Trace.trace(LogCollectionAgent.TRACE_MASKD, "the eed location is " + eedFile);
                  // set up a return array with one elem
                  retval = new String[1];
                  // populate it with the location of the eed file.
                  retval[0] = eedFile;
                } // end if the eed file location was not null.
              } // end if the problem was a common problem.
              else {
                // log the rather odd problem of not getting a common problem.
                Trace.trace(LogCollectionAgent.TRACE_MASKD, "got a non common problem");
              }
            }
            catch (Exception e) {
              // got an exception. oh well. 
              Trace.trace(LogCollectionAgent.TRACE_MASKD, "got an exception.  Just tracing for debug.");
              Trace.trace(LogCollectionAgent.TRACE_MASKD, "this is for information only.");
              Trace.trace(LogCollectionAgent.TRACE_MASKD, e);
            }
          } // end if we found the uuid
          else {
            // log not finding the uuid.
            Trace.trace(LogCollectionAgent.TRACE_MASKD, "didn't find it");
          }
        } // end if the primary string block wasn't null.
      } // end if it was a pa results log.
      // everything else uses the dump format file.
      else {
        // well, it wasn't a results log. it was something else.
        Trace.trace(LogCollectionAgent.TRACE_MASKD, "got a different type of log");
        // list of names from the dump format file.
        List nameList = new ArrayList();
        // list of target fully qualified names
        List actualList = new ArrayList();
        // get the dump format file block
        LogBlock dumpFormatFileBlock = knownLog.getLogBlock((byte) -33);
        // check to make sure the block wasn't null
        if (dumpFormatFileBlock != null) {
          Trace.trace(LogCollectionAgent.TRACE_MASKD, "we got a df block");
          // retrieve the dump format file data
          String dfFileData = (new String((byte[])dumpFormatFileBlock.getData())).trim();
          Trace.trace(LogCollectionAgent.TRACE_MASKD, "the df data is " + dfFileData);
          // use a string tokenizer to split the data on commas
          StringTokenizer st = new StringTokenizer(dfFileData, ",");
          // get each of the tokens.
          while(st.hasMoreTokens()) {
            String tempData = st.nextToken().trim();
            Trace.trace(LogCollectionAgent.TRACE_MASKD, "the file name is" + tempData);
            // add the name to the list we need to resolve
            nameList.add(tempData);
          }
        }
        
        // iterate through all of the files that we got back so that we can resolve names into paths.
        Iterator justNameIter = nameList.iterator();
        while( justNameIter.hasNext() ) {
          // get the next name to resolve.
          String strPtr = (String) justNameIter.next();
          Trace.trace(LogCollectionAgent.TRACE_MASKD, "resolving " + strPtr);
          // get the path for it.
          String path = BaseFileControl.getFilePath( strPtr );
          Trace.trace(LogCollectionAgent.TRACE_MASKD, "the path is " + path);
          // add it to the path + file name list
          actualList.add(path + strPtr);
        }

        // convert the list into an array.
        retval = (String[]) actualList.toArray(new String[0]);
      }
    }
    else {
      // we got a null log.  something is wrong.
      Trace.trace(LogCollectionAgent.TRACE_MASKF, "the log was null");
      Trace.trace(LogCollectionAgent.TRACE_MASKT, "<-- getFileList(null)");
    }

    // trace the return data for debug purposes.
    Trace.trace(LogCollectionAgent.TRACE_MASKD, "the return data is");
    // A null result only comes from a null log or the results-log branch.
    if (retval != null) {
      for(int i = 0; i < retval.length; i++) {
          Trace.trace(LogCollectionAgent.TRACE_MASKD, "element [" + i + "] is " + retval[i]);
      }
    }
    
    // done.
    Trace.trace(LogCollectionAgent.TRACE_MASKT, "<-- LogCollectionAgent()");
    
    // return the array of filenames and paths.
    return retval;
  }

  /**
   * This runs the uuid extraction on a fixed sample and only traces the outcome.
   */
  public static void main(String[] args)
  {
    try {
      // sample primary string holding the uuid of a common problem.
      String primaryString = "<uuid>22a34be2-7e94-11d9-8109-00096bf2cae1</uuid>";
      int ptr = 0;
      // find the uuid tag.
      String startPtn = "<uuid>";
      String endPtn = "</uuid>";
      
      if ((ptr = primaryString.indexOf(startPtn)) != -1)
      {
        Trace.trace(LogCollectionAgent.TRACE_MASKD, "found it at " + ptr);
        // get the uuid of the problem
        String uuid = primaryString.substring(startPtn.length(), primaryString.indexOf(endPtn));
        Trace.trace(LogCollectionAgent.TRACE_MASKF, "looking up problem " + uuid);
      }
    }catch (Exception e) {
      Trace.trace(LogCollectionAgent.TRACE_MASKD, "got an exception");
      Trace.trace(LogCollectionAgent.TRACE_MASKD, e);
    }
  }
}
