/*
 * Chooses the class name that displays a log block. A log-class map properties object maps an
 * upper-cased log class to the path of a second properties file, whose keys have the form
 * CLASS_TYPE_BLOCKID and whose values are displayer class names. getName does both lookups and
 * falls back through wildcard keys. The Properties overload of getDisplayerName falls back to
 * DEFAULT_DISPLAY_CLASS, while the String overload loads the map through getMapping and returns
 * null on any failure.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * @hidden
 *
 */
public class GetDisplayerName 
{
 
  private static final String TRACE_MASKT = "XLDSGENT" ;
  private static final String TRACE_MASKD = "XLDSGEND" ;
  private static final String TRACE_MASKF = "XLDSGENF" ;

  private static final FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo( (byte) 85, "LogdServ");
  
  private static final String      CLASS_MAP_FILE ="LogServletClassMap.properties" ; 

  private static final String      DLL_MAP_FILE =  "LogServletDllMap.properties";

  /**
   * Used whenever the Properties overload finds no displayer.
   */
  private static final String      DEFAULT_DISPLAY_CLASS  = "com.ibm.hwmca.fw.servlet.logd.HexExpander";

  
  /**
   * Never returns null. The result starts as the default, classMap is read only when classMapOk is
   * true, and a null from getName is replaced by the default again.
   */
  protected static String getDisplayerName(Properties classMap, 
                                           String logClass, 
                                           String logType, 
                                           String logBlockId, 
                                           String whoAmI, 
                                           boolean classMapOk)
  {


              Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                                        .append("getDisplayerName with properties file")
                                        .toString());
                                        
              String displayerName = DEFAULT_DISPLAY_CLASS;

              if (classMapOk)
              {
                //  ***************************************
                // obtain name from for classmap
                //  ***************************************             
                    displayerName = getName(classMap,
                                           logClass,
                                           logType,
                                           logBlockId, 
                                           whoAmI);
                       
                    
              } // else the class map could not be read; fall back to the hex expander
              else
              {
                Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                                         .append("had been unable to retrieve the log class map file")
                                         .toString());


              } // display name of hex expander if class map does not exist

              
              // getName returns null when the log class, its expander file or every key is
              // missing.
              if (displayerName == null)
              {
                // this block is not documented in the class map properties file
                displayerName = DEFAULT_DISPLAY_CLASS;
              }
      
      
              Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                                      .append("log displayer expander class=[")
                                      .append(displayerName).append("]").toString());

 

    
      return displayerName;

  } // end getDisplayerName for properties object



  /**
   * Loads the map named by classMapStr and then looks up the displayer. Unlike the Properties
   * overload, any exception (a missing file, an HException, a runtime error) is traced and turned
   * into a null return, so callers must handle null.
   */
  protected static String getDisplayerName(String classMapStr, 
                                           String logClass,
                                           String logType, 
                                           String logBlockId, 
                                           String whoAmI)
  {
     

    String displayerName = null;

    
    Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                             .append("getDisplayerName  classMapStr=")
                             .append(classMapStr).toString());

    try 
    {
      Properties classMapProperties = getMapping(classMapStr, whoAmI);

      displayerName = getName(classMapProperties, 
                              logClass, 
                              logType, 
                              logBlockId, 
                              whoAmI);

    } 
    catch(Exception e) 
    {

      Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                               .append("caught exc in getDisplayerName")
                               .toString());
      
      Trace.trace(TRACE_MASKF, e);
                                      
      displayerName = null;
      
      // return null

    } // exc
    
    

    return displayerName;

  } // end getDisplayerName for string

    
    

  /**
   * BaseFileControl.getFilePath(mapName) gives the directory. It is joined to mapName with no
   * separator added, so the lookup only works if that directory string already ends in one.
   */
  protected static Properties getMapping(String mapName,
                                           String whoAmI)
    throws HException, FileNotFoundException, IOException {
                                            
    String filePath = BaseFileControl.getFilePath(mapName);

    Properties properties =  null;
    
    FileInputStream is = null ;

    String fileName = new StringBuffer(filePath).append(mapName).toString();
    Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
    								.append(" Name of the log class map file=")		
									.append(fileName).toString());
											
    

      is = new FileInputStream(fileName);


      // The stream is opened before this try, so a failed open has nothing to close. Once it is
      // open, the finally closes it even if load throws, and the exception still reaches the
      // caller.
      try
      {
        properties = new Properties();
        properties.load(is);
      }
      finally
      {
        is.close();
      }
      

      return properties ;

  } // getMapping



/**
 * Two-level lookup. The upper-cased, trimmed log class selects an expander properties file from
 * classMap, and the key is then looked up in that file. The key is built from the untrimmed
 * logClass.
 */
private static String getName(Properties classMap,
                                     String logClass,
                                     String logType,
                                     String logBlockId,
                                     String whoAmI)
{

          Trace.trace(TRACE_MASKF, new StringBuffer("-> GetDisplayerName.getName() for:")
                               .append(whoAmI).toString());
  
       
              Properties properties = new Properties();
              
              boolean continueProcessing = true;

              
              String displayerName = null;

              
              String fileName = null;

        
                
              // Pads a single-character block id with a leading zero, for example "7" becomes
              // "07". A class "ev" with type "2" then gives the key "EV_2_07". Longer ids are left
              // unchanged.
              if (logBlockId.length() == 1)
                logBlockId = new StringBuffer("0")
                                     .append(logBlockId).toString();
                 
        
              //  ***************************************
              // obtain name from for classmap
              //  ***************************************
        
                
                String key = new StringBuffer(logClass)
                                    .append("_")
                                    .append(logType)
                                    .append("_")
                                    .append(logBlockId)
                                    .toString().toUpperCase();
        
                Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                                         .append("log expander: KEY=")
                                         .append(key).toString());
        
                // The value is used directly as a file path to the expander properties file.
                fileName = classMap.getProperty(logClass.toUpperCase().trim());
                  

                if (fileName != null)
                {
                  Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                                           .append("logExpanderClass=[")
                                           .append(fileName).append("]")
                                           .toString());
                  
                  FileInputStream is = null;  
                  
                  try 
                  {
                    is = new FileInputStream(fileName);
                    // If the file is missing or unreadable, continueProcessing becomes false and
                    // the method returns null without trying any key.
                    properties.load(is);
            
                     
                  } 
                  catch (FileNotFoundException fnfe) 
                  {
                       continueProcessing = false;
                       
                      Trace.trace(TRACE_MASKF,  new StringBuffer(whoAmI)
                                               .append("log expander file =[")
                                               .append(fileName)
                                               .append("] not found")
                                               .toString());

                      Trace.trace(TRACE_MASKF,  new StringBuffer("exc=")
                                                .append(fnfe)
                                                .toString());

                  } 
                  catch (IOException ioe) 
                  {
                    continueProcessing = false;
                    Trace.trace(TRACE_MASKF,  new StringBuffer(whoAmI)
                                              .append("io exc=")
                                              .append(ioe)
                                              .toString());


                  } 
                  finally
                  {
                    // Errors on close are ignored, because loading has already finished or already
                    // failed.
                    if (is != null)
                    {
                      try
                      {
                        is.close();
                      }
                      catch (IOException closeExc)
                      {
                        // nothing more to do; the properties are already read
                      }
                    }
                  }
                  
                  if (continueProcessing)
                  {


                        // The first key with a value wins. For EV_2_07 the lookups go EV_2_07,
                        // then EV_*_07 (any type), then EV_2_* (any block), then EV_*_*.
                        displayerName = properties.getProperty(key);
                          
                        if (displayerName == null)
                        {  // try a wildcard log type
                          key = new StringBuffer(logClass)
                                        .append("_")
                                        .append("*")
                                        .append("_")
                                        .append(logBlockId)
                                        .toString().toUpperCase();
                                        
                          displayerName = properties.getProperty(key);
                        
                          if(displayerName == null)
                          {  // try a wildcard block id
                            key = new StringBuffer(logClass)
                                         .append("_")
                                         .append(logType)
                                         .append("_")
                                         .append("*")
                                         .toString().toUpperCase();
                          
                                                                      
                            displayerName = properties.getProperty(key);
                          
                          
                            // try wildcards for both
                            if(displayerName == null)
                            {
                              
                               key = new StringBuffer(logClass)
                                         .append("_")
                                         .append("*")
                                         .append("_")
                                         .append("*")
                                         .toString().toUpperCase();

                             displayerName = properties.getProperty(key);


                           }
                      
                       
                       
                            if (displayerName == null)
                            {
                              Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                                                       .append("log class key not found in properties file")
                                                       .toString());

                            } // else use default

                          }

                        }

                  } // expander file loaded



                }//  log class exists
          
                else
                {
                  
                  Trace.trace(TRACE_MASKF, new StringBuffer(whoAmI)
                                           .append("logClass=[")
                                           .append(logClass)
                                           .append("] not found in log class map properties")
                                           .toString());
                  
                  
                }
                
          if (displayerName != null)
          {
            Trace.trace(TRACE_MASKF, new StringBuffer("log displayer expander class=[")
                                        .append(displayerName)
                                        .append("]").toString());

            // Properties.load keeps trailing whitespace in values, so the class name is trimmed
            // before use.
            displayerName = displayerName.trim();
            
            
            Trace.trace(TRACE_MASKF, new StringBuffer("trimed class=[")
                                    .append(displayerName )
                                    .append("]").toString());

          } // selected class exists

          

          
          Trace.trace(TRACE_MASKF, new StringBuffer("<- GetDisplayerName.getName() for:")
                               .append(whoAmI).toString());

          
             

      return displayerName;
  
  } // end get name

      
                              

} // get Displayer name
