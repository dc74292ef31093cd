package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {

   public static SdrHttpRequest buildSdrPmAixRequest(String machType,
                                                     String machModel,
                                                     String machSerial,
                                                     String lparID,
                                                     String saPmAixOption,
                                                     String saPmAixdataType,
                                                     String sdrFileType,
                                                     String eventType,
                                                     ServiceAgentAttr.ESAsdrRequest sdrRequest) {

      Trace.trace ("ESA    T", "[ServiceAgentUtils] buildSdrPmAixRequest");
      String rmcRC = "";
      String pmRC = "";
      String pmPath = "";
      String pmErrorMsg = "";
      Map results = null;
      File pmFile = null;
      SdrHttpRequest sdr = null;
      ESAsdrFileInfo pmFileInfo = null;
       
      // First build a sdr file info object
      pmFileInfo = new ESAsdrFileInfo("", "", false);
      sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);
      
      Trace.trace ("ESA    F", "[ServiceAgentUtils] sdrFileType: " + sdrFileType);

      results = runSaPmAix(machType, machModel, machSerial, lparID, saPmAixOption);
      
      if (results != null) {
         // Process results from program that generated PM data
         rmcRC = (String) results.get("rmcRC");
         pmRC = (String) results.get("pmRC");
         pmPath = (String) results.get("pmPath");
         pmErrorMsg = (String) results.get("pmErrorMsg");

         // strip the quotes around the path before use
         pmPath = pmPath.replaceAll("\"", " ");
         pmPath = pmPath.trim();

         Trace.trace ("ESA    F", "[ServiceAgentUtils] rmcRC: " + rmcRC);
         Trace.trace ("ESA    F", "[ServiceAgentUtils] pmRC: " + pmRC);
         Trace.trace ("ESA    F", "[ServiceAgentUtils] pmPath: " + pmPath);
         Trace.trace ("ESA    F", "[ServiceAgentUtils] pmErrorMsg: " + pmErrorMsg);
         
         if (rmcRC.equals("0") && pmRC.equals("0")) {
            pmFile = new File(pmPath);

            if (pmFile != null) {
               // Build the SDR request for the PM file
                if (pmFile.length() > 0) {               
                  String xmlResults = aixPMrequest(false, machType, machModel, machSerial, pmFile, saPmAixdataType, eventType);
                  if (xmlResults.length() > 0) { 
                     // we have an sdr request generated
                     pmFileInfo.fileName = pmPath;
                     pmFileInfo.originalFileName = pmPath;
                     sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);                        
                     // attach the pm file to the request
                     sdr = new SdrHttpRequest(xmlResults, pmFile);                     
                  } else {
                     // skip because zero length 
                     pmFileInfo.fileName = pmPath + "\nUnable to generate SDR request.";
                     sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);  
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] PM xmlResults.length was zero");
                  }               
                } else {
                  // skip because zero length
                  pmFileInfo.fileName = pmFile + "\nFile length was zero.";
                  sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo); 
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] pmFile.length was 0");                  
                } 
            } else {
                // skip because file not found
                pmFileInfo.fileName = pmPath + "\nFile not found.";
                sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo); 
                Trace.trace ("ESA    F", "[ServiceAgentUtils] pmFile was null");
             }            
         }
         
      } else {
         // no results to process
         Trace.trace ("ESA    F", "[ServiceAgentUtils] results was null");      
      }
      return sdr;
   }
   
   public static Map runSaPmAix(String machType,
                                String machModel,
                                String machSerial,
                                String laprID,
                                String dataType) {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] runSaPmAix");
      int rc = 0;
      String[] sysArray = null;
      Map mapArray = null;
      try {
         Process pid = RootProcess.startProgram("saPmAix " + machType +
                                          " " + machModel +
                                          " " + machSerial +
                                          " " + laprID +
                                          " " + dataType);

         if (pid != null) {
            InputStream ips = pid.getInputStream();         
            rc = pid.waitFor();

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               Trace.trace ("ESA    F", "[ServiceAgentUtils] saPmAix buffer: " + buffer);
               if (buffer.length() > 0) {
                  buffer = buffer.trim();    
                  sysArray = buffer.split("::");
                  if (sysArray != null) {
                     if (sysArray.length >= 4) { 
                        // at least 4 elements in array
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] rmcRC: " + sysArray[0].trim());
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] pmRC: " + sysArray[1].trim());
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] pmPath: " + sysArray[2].trim());
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] pmErrorMsg: " + sysArray[3].trim());
                        mapArray = new HashMap(4);
                        mapArray.put("rmcRC", sysArray[0].trim());
                        mapArray.put("pmRC", sysArray[1].trim());
                        mapArray.put("pmPath", sysArray[2].trim());
                        mapArray.put("pmErrorMsg", sysArray[3].trim());
                     } else {
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray.length was not equal to 4");
                     }                              
                  } else {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray was null");
                  }
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return mapArray;
   }
   
   public static Map[] getSystemInfo() {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getSystemInfo");
      int rc = 0;
      String[] sysArray = null;      
      Map[] mapArray = null;
      
      try {
         Process pid = RootProcess.startProgram("lsSYSCFG -r sys");

         if (pid != null) {
            InputStream ips = pid.getInputStream();         
            rc = pid.waitFor();

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               Trace.trace ("ESA    F", "[ServiceAgentUtils] lsSYSCFG buffer: " + buffer);
               if (buffer.length() > 0) {
                  buffer = buffer.trim();    
                  buffer = buffer.replace('\n',';');
                  sysArray = buffer.split(";");
                  if (sysArray != null) {
                     if (sysArray.length > 0) {
                        // only process if there are elements and
                        // the data is valid
                        if (sysArray[0].indexOf("name=") >= 0) {
                           Trace.trace ("ESA    F", "[ServiceAgentUtils] number of elements: " + sysArray.length);
                           String tmpValue[] = null;
                           ArrayList tmpArray = new ArrayList();
                           Map tmpMap = null;
                           for (int i = 0; i < sysArray.length; i++) {
                              Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray[" + i + "] = " + sysArray[i]);                              
                              // Process each element into a map, the key=value pairs
                              // of each entry are delimited by commas and are
                              // broken out below
                              StringTokenizer st = new StringTokenizer(sysArray[i],",");                              
                              int reps = st.countTokens();
                              tmpMap = new HashMap();
                              for (int j = 0; j < reps; j++) {
                                 tmpValue = st.nextToken().split("=");
                                 if (tmpValue != null && tmpValue.length == 2) {
                                    Trace.trace ("ESA    F", "[ServiceAgentUtils] key[" +
                                                 tmpValue[0].trim() + "] value[" + tmpValue[1].trim() + "]");
                                    tmpMap.put(tmpValue[0].trim(), tmpValue[1].trim());
                                 } else {
                                    Trace.trace ("ESA    F", "[ServiceAgentUtils] tmpValue not set properly"); 
                                 }
                              }
                              if (tmpMap.size() > 0) {
                                 tmpArray.add(tmpMap);
                              }
                           }
                           if (tmpArray.size() > 0) {
                              mapArray = (Map[]) tmpArray.toArray(new Map[tmpArray.size()]);                
                           }
                        } else {
                           Trace.trace ("ESA    F", "[ServiceAgentUtils] data not set: " + sysArray[0]);
                        }
                     } else {
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray.length was 0");
                     }                              
                  } else {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray was null");
                  }
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return mapArray;
   }
   
   public static Map[] getPartitionInfo(String machType, String machModel, String machSerial) {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getPartitionInfo");
      int rc = 0;
      String[] sysArray = null;
      String[] parmsArray = null;
      Map[] mapArray = null;

      try {
         Process pid = RootProcess.startProgram("lsPARTITION -c " + machType + "-" + machModel + "_" + machSerial + " -ix");

         if (pid != null) {
            InputStream ips = pid.getInputStream();         
            rc = pid.waitFor();

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               Trace.trace ("ESA    F", "[ServiceAgentUtils] lsPARTITION buffer: " + buffer);
               if (buffer.length() > 0) {
                  buffer = buffer.trim();    
                  sysArray = buffer.split(";");
                  if (sysArray != null) {
                     if (sysArray.length > 0) {
                        Map tmpMap = null;
                        ArrayList tmpArray = new ArrayList();
                        for (int i = 0; i < sysArray.length; i++) {
                           // Process each element into a map, the fields of
                           // each entry are delimited by colons and are
                           // broken out below
                           Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray[" + i + "] = " + sysArray[i]);
                           parmsArray = sysArray[i].split(":");
                           if (parmsArray.length >= 6) {
                              tmpMap = new HashMap(6);
                              tmpMap.put("lparID", parmsArray[0]);
                              tmpMap.put("ipAddress", parmsArray[1]);
                              tmpMap.put("active", parmsArray[2]);
                              tmpMap.put("hostName", parmsArray[3]);
                              tmpMap.put("osType", parmsArray[4]);
                              tmpMap.put("osLevel", parmsArray[5]);                              
                              tmpArray.add(tmpMap);
                           } else {
                              Trace.trace ("ESA    F", "[ServiceAgentUtils] missing parms");
                           }
                        }
                        if (tmpArray.size() > 0) {
                           mapArray = (Map[]) tmpArray.toArray(new Map[tmpArray.size()]);                
                        }
                     } else {
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray.length was 0");
                     }                              
                  } else {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray was null");
                  }
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return mapArray;
   }
   
   public static String getCodInfo(String machType, String machModel, String machSerial, String parm) {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getCodInfo");
      int rc = 0;
      String billInfo = null;
      
      try {
         Process pid = RootProcess.startProgram("lsCOD -t bill -m " + machType + "-" + machModel + "*" + machSerial + " -r " + parm);

         if (pid != null) {
            InputStream ips = pid.getInputStream();         
            rc = pid.waitFor();

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               Trace.trace ("ESA    F", "[ServiceAgentUtils] lsCOD buffer: " + buffer);
               if (buffer.length() > 0) {
                  billInfo = buffer.trim();
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return billInfo;
   }
   
   public static String getHmcFwLevel() {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getHmcFwLevel");
      int rc = 0;
      String hmcFwLevel = null;
      
      try {
         Process pid = RootProcess.startProgram("lsHMC -V");

         if (pid != null) {
            InputStream ips = pid.getInputStream();         
            rc = pid.waitFor();

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               Trace.trace ("ESA    F", "[ServiceAgentUtils] lsHMC buffer: " + buffer);
               if (buffer.length() > 0) {
                  hmcFwLevel = buffer.trim().replaceAll("\n", " ");
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return hmcFwLevel;
   }
   
   public static File getFederationVpd() {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getFederationVpd"); 
      
      byte logSeq = 3;
      Log theLog = new Log((byte)0xaa, (byte)0xd3, (short)0, "SaVPDFSReq",
                   null, null, null, null);
      theLog.add(logSeq, "getFederationVpd Request");
      
      File fedFileVpd = null;
      File vpdfsFile = new File("/opt/hsc/bin/vpdfs");
      if (vpdfsFile != null && vpdfsFile.exists()) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] /var/hsc/bin/vpdfs exists");
         logSeq++;
         theLog.add(logSeq, "/var/hsc/bin/vpdfs exists, issue -v database request");
         ServiceAgentAttr.ESAvpdfsResult vpdfsResult = runSaVPDFS("-v database");
         if (vpdfsResult.rc == 0 && vpdfsResult.vpdfsResult != null &&
             vpdfsResult.vpdfsResult.length() > 0) {
            if (!vpdfsResult.vpdfsResult.equalsIgnoreCase("Database does not exist")) {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] Return from vpdfs -v database-" + 
                            " rc: " + vpdfsResult.rc + 
                            " vpdfsResult: " + vpdfsResult.vpdfsResult);
               logSeq++;
               theLog.add(logSeq, "Return from vpdfs -v database-" + 
                          " rc: " + vpdfsResult.rc + 
                          " vpdfsResult: " + vpdfsResult.vpdfsResult);
               // request the cluster VPD
               vpdfsResult = runSaVPDFS("-x cluster");
               if (vpdfsResult.rc == 0) {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] Return from vpdfs -x cluster-" +
                               " rc: " + vpdfsResult.rc + 
                               " vpdfsResult: " + vpdfsResult.vpdfsResult);
                  logSeq++;
                  theLog.add(logSeq, "Return from vpdfs -x cluster-" +
                            " rc: " + vpdfsResult.rc + 
                            " vpdfsResult: " + vpdfsResult.vpdfsResult);
                  // get FED vpd file                     
                  fedFileVpd = new File("/opt/ccfw/7045-SW4-bycluster.xml");
                  if (fedFileVpd != null && fedFileVpd.exists()) {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] fedVPD file exists: " + fedFileVpd.getPath());
                     Trace.trace ("ESA    F", "[ServiceAgentUtils]       lastModified: " + new Date(fedFileVpd.lastModified()));
                     Trace.trace ("ESA    F", "[ServiceAgentUtils]             length: " + fedFileVpd.length());                  
                     logSeq++;
                     theLog.add(logSeq, "fedVPD fileinfo: " + fedFileVpd.getPath() + 
                                " lastModified: " + new Date(fedFileVpd.lastModified()) +
                                " length: " + fedFileVpd.length());
                  } else {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] fedVPD was null or does not exist");
                     fedFileVpd = null;
                     logSeq++;
                     theLog.add(logSeq, "fedVPD was null or does not exist");
                     
                  }
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] bad rc from saVPDFS-" + 
                               " rc: " + vpdfsResult.rc + 
                               " vpdfsResult: " + vpdfsResult.vpdfsResult);
                  logSeq++;
                  theLog.add(logSeq, "bad rc from saVPDFS-" + 
                            " rc: " + vpdfsResult.rc + 
                            " vpdfsResult: " + vpdfsResult.vpdfsResult);
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] federation database does NOT exist-" + 
                            " rc: " + vpdfsResult.rc + 
                            " vpdfsResult: " + vpdfsResult.vpdfsResult); 
               logSeq++;
               theLog.add(logSeq, "federation database does NOT exist-" + 
                         " rc: " + vpdfsResult.rc + 
                         " vpdfsResult: " + vpdfsResult.vpdfsResult);
            }
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] Return from vpdfs -v database-" + 
                         " rc: " + vpdfsResult.rc + 
                         " vpdfsResult: " + vpdfsResult.vpdfsResult);
            logSeq++;
            theLog.add(logSeq, "Return from vpdfs -v database-" + 
                      " rc: " + vpdfsResult.rc + 
                      " vpdfsResult: " + vpdfsResult.vpdfsResult);
         }
      } else {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] /var/hsc/bin/vpdfs does not exist");
         logSeq++;
         theLog.add(logSeq, "/var/hsc/bin/vpdfs does not exist");         
      }  
      theLog.log();
      return fedFileVpd;
   }   
   
}
