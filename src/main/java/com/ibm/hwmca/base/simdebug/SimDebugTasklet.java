package com.ibm.hwmca.base.simdebug;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * Class for the SimDebug debugging aid tasklet.
 * It allows reading and writing the contents
 * of the Support Element's Sim Area fields.
 */
public class SimDebugTasklet extends PanelTasklet
                             implements SysInfoErrorIds 
{

  private static final String TRACE_MASKT = "XSIMTSKT";
  private static final String TRACE_MASKF = "XSIMTSKF";  
  private static final String TRACE_MASKD = "XSIMTSKD";
  /*
  * APP_NAME is the application name used for the Framework log info.
  */
  private final static String APP_NAME = "SystemInfoManager";


  /*
  * AUIML_FILE_NAME is the base name of the AUIML resource
  * used to build the panel of this tasklet.
  */
  private final static String AUIML_FILE_NAME = 
                                 "com.ibm.hwmca.base.simdebug.res.SysInfoManagerRes";

  /*
   * PANEL_NAME is the name of the panel element in the
   * AUIML file that this tasklet uses to build the GUI panel.
   */
  private final static String PANEL_NAME = "SystemInfoManagerPanel";

  /* The variable _logInfo identifies this application
   * to the Framework for logging.
   */
  private static FrameworkClassLogInfo _logInfo =
                             new FrameworkClassLogInfo((byte) 22,
                             APP_NAME);


  private PresentationTaskParms parms;

  private int simField;
  
  
  public SimDebugTasklet()
  {
    Trace.trace(TRACE_MASKF,"<> SimDebugTasklet.constructor()");
  }


  public void logException(Throwable throwable)
  {
  }
  
  
  /**
   * The Framework will call this method for every request.
   * It defines the actions the Tasklet will perform.
   */
  public void service(PanelTaskletRequest  request,
                      PanelTaskletResponse response)
    throws TaskletException 
  {
    Trace.trace(TRACE_MASKT, "-> SimDebugTasklet.service()");
    
    /**
     * On the initial request the SIM definition header files
     * are read into a list of SIM fields, and the panel
     * allowing the user to change the Sim Values is opened.
     */
    if ( request.isInitialRequest())
    {
      Trace.trace(TRACE_MASKF,"-> SimDebugTasklet.isInitialRequest()");
      try
      {
        File   inSdfFile,inSfmFile,inBbSdfFile;
        String sdfFile,sfmFile,bbsdfFile;
        String[] data = null;

        sdfFile = BaseFileControl.getFilePath("iqzzsdf.h");
        sfmFile = BaseFileControl.getFilePath("iqzzsfm.h");
        bbsdfFile= BaseFileControl.getFilePath("iqzasdf.h");
        Trace.trace(TRACE_MASKD, "Using path " + sdfFile + 
                    "for file "+"iqzzsdf.h" + ".");
        Trace.trace(TRACE_MASKD, "Using path " + sfmFile + 
                    "for file "+"iqzzsfm.h" + ".");
        Trace.trace(TRACE_MASKD, "Using path " + bbsdfFile + 
                    "for file "+"iqzasdf.h" + ".");
        // The path from getFilePath is used as a prefix, and the file name is appended with no
        // separator added.
        inSdfFile   = new File(sdfFile.concat("iqzzsdf.h"));
        inSfmFile   = new File(sfmFile.concat("iqzzsfm.h"));
        inBbSdfFile = new File(bbsdfFile.concat("iqzasdf.h"));

        if(!inBbSdfFile.exists())
        {
           // The BOE SIM file is optional.
           Trace.trace(TRACE_MASKF,"The Boe. SIM file," + "iqzasdf.h" + " does not exist.");			
        }

        // Only the SDF file is required. A missing SFM file is caught and traced inside
        // processFile. A missing BOE file has length 0, so the capacity sum below still works.
        if(inSdfFile.isFile())
        {
          Trace.trace(TRACE_MASKD,"Comdined file length = " + 
              (inSdfFile.length() 
              + inBbSdfFile.length() 
              + inSfmFile.length()) + ".");
              StringBuffer dataBuffer = new StringBuffer((int)
                                            (inSdfFile.length() + 
                                            inBbSdfFile.length() + 
                                            inSfmFile.length()));
          processFile(inSdfFile, dataBuffer);
          processFile(inSfmFile, dataBuffer);
          // Read order sets the list order: SDF fields first, then SFM, then the optional BOE
          // fields.
          if(inBbSdfFile.exists())
              processFile(inBbSdfFile, dataBuffer);
          // Sim file can have any number of blanks between token.
          StringTokenizer simFields = new StringTokenizer(
                            new String(dataBuffer));
          // processFile adds one name and one value per #define, so tokens come in pairs and each
          // entry is "NAME VALUE" ("#define ABC 2" gives "ABC 2"). An odd count makes this loop
          // throw.
          data = new String[(simFields.countTokens()/2)];
          for(int i = 0;simFields.hasMoreTokens();++i)
          {
            data[i] = (simFields.nextToken()).concat(" ").
                     concat(simFields.nextToken());
          }
        }
        else
        {
          Trace.trace(TRACE_MASKF,"IQZZSDF.H not found.");
        }
        // The SIM field list is placed into the SysInfoManagerBean,
        // which provides the elements shown on the GUI.
        SysInfoManagerBean bean = new SysInfoManagerBean(data);
        // When the SDF file is not found, data is still null and the bean gets a null list.
        response.openModalChild(AUIML_FILE_NAME,PANEL_NAME,bean);
      }
      catch (Exception exc)
      {
        // Any failure above ends here without opening the panel, and the tasklet is terminated.
        Trace.trace(TRACE_MASKF,"Exception occurred in " + 
                   "service initial request method.");
        response.terminate();
      }
      Trace.trace(TRACE_MASKF,"<- SimDebugTasklet.isInitialRequest()");
    }
    /*
    * The Framework is now being asked to cancel this request, 
    * so set the response to terminate the tasklet.
    */ 
    else
    if ( request.isDisposed()  ||  request.isCanceled() )
    {    
      Trace.trace(TRACE_MASKD,"request.isDisposed() or isCanceled, " + 
                  "issue response.terminate.");
      response.terminate();
    }
    else      
    {    
      Trace.trace(TRACE_MASKD, "request.getData(): " + 
                  request.getData(EVENT) +".");
     
      /**
       * checking if the error occured by checking
       * the data id BEAN_PANEL_ERROR.
       */
      String panelErr = (String)request.getData(SysInfoErrorIds.BEAN_PANEL_ERROR);
      // Any panel error ends the tasklet before EVENT or DATA is read.
      if(panelErr == null)
      {          
        String appEvent;
        SysInfoManagerBean bean;
        appEvent = (String)request.getData(EVENT);
        bean = (SysInfoManagerBean)request.getData(DATA);

        // Events are matched by exact, case-sensitive string, and appEvent must not be null.
        if ( appEvent.equals(APPLY_BUTTON ))
        {
          Trace.trace(TRACE_MASKF,"applyTasklet:");
          try
          {
            int simIndex;
            String simOption;
            // The index is the text after the first blank: "ABC 2" gives 2. With no blank, indexOf
            // gives -1 and the whole string is parsed. parseInt does not accept a hex value such
            // as 0x10.
            simOption = bean.getSysInfoChoice();
            // The simOption has the format "NAME 2" 
            // and the number is the index of a sim area to be read or written.
            simIndex = Integer.parseInt(simOption.substring(simOption.indexOf(" ") + 1));
            Trace.trace(TRACE_MASKD,"SIM field index = " + simIndex +".");
            byte simValue[] = HexString.toHexBytes(bean.getValueEdit());
            SimServer.getSimServer().writeSim(simIndex,simValue);
          }
          catch (NumberFormatException fe)
          {
            // NumberFormatException extends IllegalArgumentException, so this catch must stay
            // first or the code will not compile.
            Trace.trace(TRACE_MASKT,"APPLY: NumberFormatException exception.");
            displayMsg("XSIM8001", "XSIMB005");
          }
          catch (IllegalArgumentException exc)
          {
            Trace.trace(TRACE_MASKT,"APPLY: IllegalArgumentException exception.");
          }
          catch (Exception exc)
          {
            Trace.trace(TRACE_MASKF,"Exception from writeSim "+exc + ".");
            displayMsg("XSIM8001", "XSIMB005");
          }
        // Apply never updates the panel; errors show only as a message box or a trace.
        response.noAction();
        } // End, APPLY_BUTTON
        else if ( appEvent.equals(EDIT_ITEM) )
        {
            Trace.trace(TRACE_MASKF,
                        "editTasklet: bean.getSysInfoChoice() = "
                        + bean.getSysInfoChoice() + ".");
            try
            {
                // Get selected field, parse out the integer at the end,
                // read that Sim area and show its value in the bean.
                String simOption;
                int    simIndex;
                simOption = bean.getSysInfoChoice();
                // The simOption has the format "NAME 2" 
                // and the number is the index of a sim area to be read or written.
                simIndex = Integer.parseInt(simOption.substring(simOption.indexOf(" ") + 1));

                Trace.trace(TRACE_MASKF,"SIM field index = " + simIndex + ".");
                byte value[] = SimServer.getSimServer().readSim(simIndex);
                if(value == null || value.length == 0)
                {
                  throw new IllegalArgumentException("No sim data returned. simIndex="+simIndex);
                }
                bean.setValueEdit(HexString.toHex(value));
                bean.setHideIt(false);
                // There are two hex digits per byte: a 4-byte area gives an edit length of 8.
                bean.setValueEditLen(value.length*2);
            }
            catch (IllegalArgumentException exc)
            {
                // A bad index also lands here, since NumberFormatException is an
                // IllegalArgumentException. It hides the controls with XSIMB001, not the Apply
                // message.
                Trace.trace(TRACE_MASKF,"EDIT_ITEM: IllegalArgumentException exception.");
                Trace.trace(TRACE_MASKF,exc);
                displayMsgHideControls(bean, "XSIM8001",
                                        "XSIMB001");
            }
            catch (Exception exc)
            {
                Trace.trace(TRACE_MASKF,"Exception from readSim:");
                Trace.trace(TRACE_MASKF,exc);
                displayMsgHideControls(bean, "XSIM8001",
                                        "XSIMB001");
            }
            // The bean is sent back on every path, including unexpected exceptions.
            response.update(bean);
        } // End, EDIT_ITEM
        else if( appEvent.equals(LOAD_RUN))
        {
          Trace.trace(TRACE_MASKD,"loadTasklet: Read the first SIM field.");
          try
          {
            // Load always shows SIM index 1, whatever field is selected.
            byte value[] = SimServer.getSimServer().readSim(1);
            if(value == null || value.length == 0)
            {
              throw new IllegalArgumentException("No sim data returned for index=1");
            }
            Trace.trace(TRACE_MASKF,"SIM data returned: "+HexString.toHex(value)+".");
            bean.setValueEdit(HexString.toHex(value));
            bean.setHideIt(false);
            bean.setValueEditLen(value.length*2);
            response.update(bean);
          }
          catch (IllegalArgumentException exc)
          {
            Trace.trace(TRACE_MASKF,"LOAD_ITEM: IllegalArgumentException exception.");
            Trace.trace(TRACE_MASKF,exc);
            displayMsgHideControls(bean, "XSIM8001","XSIMB004");
            response.update(bean);
          }
          catch (Exception exc)
          {
            Trace.trace(TRACE_MASKF,"2. Exception from readSim "+exc + ".");
            // Unexpected errors leave the panel as it is. Only a missing or empty value hides the
            // controls.
            response.noAction();
          }
        } // End, LOAD_RUN
        else
        {
          Trace.trace(TRACE_MASKT, "Unknown request sent to the SimDebugTasklet.");      
          // Any other event, including FIND_BUTTON, RESET_BUTTON and CANCEL, ends the tasklet.
          response.terminate(); 
        }
      } // End, panelErr == null
      else /* panelErr != null */
      {
        Trace.trace(TRACE_MASKF,"SimDebugTasklet panelErr=" + panelErr);
        response.terminate();
      }
    } // End, not INITIAL_REQUEST
    
    Trace.trace(TRACE_MASKT, "<- SimDebugTasklet.service()");
  }
  
  
  /**
   * A method called by the SimDebugTasklet 
   * to process the contents of a SIM file 
   * (c header file).
   * 
   * @param inFile    The File to process.
   * @param buffer    The StringBuffer to hold the contents.
   */
  public static void processFile(File inFile, StringBuffer buffer)
  {
    Trace.trace(TRACE_MASKF, "->processFile.");
    try
    {
        BufferedReader inBuf = new BufferedReader(new FileReader(inFile));
        try
        {
        StringTokenizer st;
        String          inString;
        
        while ((inString = inBuf.readLine()) != null)
        {
          // Only lines with #define at column 0 are used; indented ones are skipped.
          if (inString.startsWith("#define", 0))
          {
            st = new StringTokenizer(inString);
            st.nextToken();
            // Only the name and the first value token are kept. Each is followed by a blank so
            // tokens from later lines and files stay apart. A #define with no value is skipped.
            if (st.countTokens() >= 2)
            buffer.append(st.nextToken()  + ' ').
                   append(st.nextToken()  + ' ');
          }
        }
        }
        finally
        {
        inBuf.close();
        }
    }
    catch (Throwable exc)
    {
        // Any failure, such as a missing file, is only traced. Lines read before it stay in the
        // buffer.
        Trace.trace(TRACE_MASKF, "Caught exception " + exc + " processing " + 
                                 inFile + ".");                             
    }
    Trace.trace(TRACE_MASKF, "<-processFile.");
  }
  
  
  /**
   * Display a GUI message using the Framework.
   * 
   * @param title       The Text to appear on the title bar of the pop up.
   * @param msg         The Text or partial Text to appear on 
   *                    the pop up view.
   */
  protected void displayMsg(String title, String msg) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, "-> displayMsg()");      

    BaseMessageTitle bmtTitle = new BaseMessageTitle(title);
    MessageText      mt       = new BaseMessageText(msg);
    Trace.trace(TRACE_MASKF, "zmt = " + mt.toString());
    // The Framework utility below will show the pop
    // up message panel.
    showMessageBox(true, bmtTitle, mt, null, null);
    Trace.trace(TRACE_MASKT, "<- displayMsg()");      
  }


  /**
   * The displayMsgHideControls method will display the error
   * message and hide the edit box controls (Label and Edit Box)
   * when the error has occurred trying to read the sim area.
   * @param bean       The bean whose edit controls are hidden.
   * @param theTitle   The message title.
   * @param theMsg     The message text.
   * @throws TaskletException
   */
  protected void displayMsgHideControls(SysInfoManagerBean bean, String theTitle, String theMsg)
                      throws TaskletException
  {
    Trace.trace(TRACE_MASKT, "->displayErrMsg()");
    displayMsg(theTitle, theMsg);
    // A blank value, zero length and hidden controls mark that no SIM area is loaded.
    bean.setValueEdit("");
    bean.setHideIt(true);
    bean.setValueEditLen(0);
    bean.setHideIt(true);
  }
}
