package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static helpers that collect inventory through commands started with RootProcess and submit it as
 * SDR requests through SdrSubmit.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {
    
    /**
     * Lists the machines reported by lsHSC as strings of "category type model serial" joined by
     * single spaces. Returns null, never an empty array, in any of these cases: the command cannot
     * start, its output is shorter than two characters, the tokens do not form groups of four,
     * every entry is dropped, or any exception occurs.
     */
    public static String[] getMtmsList() {
        Trace.trace("ESA    T","[ServiceAgentUtils] getMtmsList");
        
        int rc = 0;
        String[] MtmsArray = null;
    
        try {
            Process pid = RootProcess.startProgram("lsHSC -t0");
    
            if (pid != null) {
                InputStream ips = pid.getInputStream();
                rc = pid.waitFor();
                
                byte[] b = new byte[255];
                int bytesRead;
                String machCat = "";
                String machType = "";
                String machModel = "";
                String machSerial = "";
                String buffer = "";
                if (ips != null) {
                    bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        // Chunks of up to 255 bytes are decoded as US-ASCII and appended until
                        // read returns zero or less.
                        buffer = buffer + new String(b, 0, bytesRead,"US-ASCII");
                        bytesRead = ips.read(b);
                    }
                    
                    Trace.trace("ESA    F","[ServiceAgentUtils] buffer before replace: "+ buffer);
                    if (buffer.length() > 1) {
                        // Each of ; : . _ - becomes a space so every field ends up as its own
                        // token. For example, "a;b-c.d" gives "a b c d", which is four tokens. A
                        // field that itself contains one of these characters splits in two and
                        // shifts every later field.
                        buffer = buffer.replaceAll(";|:|\\.|_|-", " ").trim();
                        Trace.trace("ESA    F","[ServiceAgentUtils] buffer after replace: " + buffer);
                        // Only the space character delimits tokens here; tabs and newlines stay
                        // inside tokens.
                        StringTokenizer st = new StringTokenizer(buffer," ");
                        
                        // number of tokens needs to be divisible by 4 (category, type, model, serial)
                        if (st.countTokens() % 4 == 0) {
                            Trace.trace("ESA    F","[ServiceAgentUtils] number of tokens: " + st.countTokens());
                            // Groups are taken strictly in order. For example, 8 tokens give 2
                            // machines: tokens 1-4 and tokens 5-8.
                            int reps = st.countTokens() / 4;
                            
                            ArrayList tmpList = new ArrayList(reps);
                            
                            for (int i = 0; i < reps; i++) {
                                machCat = st.nextToken();
                                machType = st.nextToken();
                                machModel = st.nextToken();
                                machSerial = st.nextToken();
                    
                                Trace.trace("ESA    F","[ServiceAgentUtils] machCat: " + machCat);
                                Trace.trace("ESA    F","[ServiceAgentUtils] machType: " + machType);
                                Trace.trace("ESA    F","[ServiceAgentUtils] machModel: " + machModel);
                                Trace.trace("ESA    F","[ServiceAgentUtils] machSerial: " + machSerial);
                                
                                // Entries whose type token is "0" are dropped. The remaining
                                // entries keep the order of the command output.
                                if (! machType.equals("0")) {
                                    tmpList.add(machCat + " " + machType + " " + machModel + " " + machSerial);
                                } else {
                                    Trace.trace("ESA    F","[ServiceAgentUtils] invalid machine specified");
                                }
                            }
                            
                            if (tmpList.size() > 0) {
                                Trace.trace("ESA    F","[ServiceAgentUtils] number of machines to process: " + tmpList.size());
                                MtmsArray = (String[])tmpList.toArray(new String[tmpList.size()]);
                                
                                if (MtmsArray != null) {
                                    Trace.trace("ESA    F","[ServiceAgentUtils] MtmsArray.length: " + MtmsArray.length);
                                    for (int i = 0; i < MtmsArray.length; i++) {
                                        Trace.trace("ESA    F","[ServiceAgentUtils] MtmsArray[" + i + "] = " + MtmsArray[i]);                                        
                                    }                                
                                } else {
                                    Trace.trace("ESA    F","[ServiceAgentUtils] MtmsArray was null");
                                }
                            } else {
                                Trace.trace("ESA    F","[ServiceAgentUtils] no machines to process");
                            }
                        } else {
                            // A token count that is not a multiple of four discards the whole
                            // output, including any complete groups that came before the stray
                            // tokens.
                            Trace.trace("ESA    F","[ServiceAgentUtils] invalid number of tokens: " + st.countTokens());
                        }
                    } else {
                        Trace.trace("ESA    F","[ServiceAgentUtils] buffer was empty");
                    }
                } else {
                    Trace.trace("ESA    F","[ServiceAgentUtils] ips was null");
                }
            } else {
              Trace.trace("ESA    F","[ServiceAgentUtils] pid was null");
            }
        } catch (Exception e) {
            Trace.trace("ESA    F","[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F",e);
        }
        
        return(MtmsArray);
    }
    
    /**
     * Runs invSCOUT for one machine, given as type-model plus serial, and returns its exit code.
     * An exception, including one raised on a null process, is traced and also yields 0, so a 0
     * result alone does not show that the collection ran.
     */
    public static int collectVpdFromMtms(String machType, String machModel, String machSerial) {
        Trace.trace("ESA    T","[ServiceAgentUtils] collectVpdFromMtms");

        int rc = 0;

        try {
            Process pid = RootProcess.startProgram(
                "invSCOUT -v -m " + 
                machType + "-" + machModel + 
                " -s " + machSerial
            );

            rc = pid.waitFor();
            Trace.trace("ESA    F","[ServiceAgentUtils] pid rc: " + rc);
        } catch (Exception e) {
            Trace.trace("ESA    F","[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F",e);
        }

        return(rc);
    }
    
    /**
     * Scheduled and immediate transmissions share one path; requestType alone decides the event
     * type inside XmitImmediate.
     */
    public static int XmitScheduled(String requestType) {
        Trace.trace("ESA    T","[ServiceAgentUtils] XmitScheduled");
        
        int rc = 0;
        
        // "send" it to SDR
        rc = XmitImmediate(requestType);
        
        return(rc);
    }
    
    /**
     * Sends the federation VPD as one submission reported under this HMC, then one submission per
     * known system carrying its VPD and a heartbeat. Only "Xmit_Scheduled" selects the scheduled
     * event type; any other value is treated as immediate. rc is overwritten at each step, so the
     * result reflects only the last step that set it, and it is 0 when nothing ran.
     */
    public static int XmitImmediate(String requestType) {
        Trace.trace("ESA    T","[ServiceAgentUtils] XmitImmediate");
        
        String eventType = "SaXmtImmReq";
        if (requestType.equals("Xmit_Scheduled")) {
        	eventType = "SaXmtSchReq";
        }
        
        int rc = 0;
        
        // get VPD for the hmc federated systems complex
        File vpdfsFile = ServiceAgentUtils.getFederationVpd();
        if (vpdfsFile != null && vpdfsFile.length() > 0) {
            Trace.trace("ESA    F","[ServiceAgentUtils] vpdfs output file: "+vpdfsFile.getPath());
            String xmlResults = ServiceAgentUtils.ESAInventoryRequest(false, "7045", "SW4", "bycluster", vpdfsFile);
            if (xmlResults.length() > 0) {
                SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdfsFile);
                ESAsdrFileInfo vpdfsFileInfo = new ESAsdrFileInfo(vpdfsFile.getPath(), vpdfsFile.getPath(), false);

                ESAsdrRequest sdrRequest = new ESAsdrRequest();
                sdrRequest.requestType = requestType;
                sdrRequest.sdrFiles = new HashMap();
                sdrRequest.sdrFiles.put("VPDFS", vpdfsFileInfo);

                SdrRequestBody sdrRB = new SdrRequestBody();
                // The federation data is reported under the HMC's own type, model and serial, not
                // under a managed system.
                sdrRB.setReportingMachineInfo(new RsfMachineInfo(
                    HMC.getHMC().getMachineType(), 
                    HMC.getHMC().getMachineModel(), 
                    HMC.getHMC().getMachineSerial()
                ));
                sdrRB.addRequest(sdr);
            
                sdrRB.setUserAttachement(sdrRequest);
                rc = ServiceAgentUtils.SdrSubmit(sdrRB, "ESA.xmit.service", eventType);
            } else {
                Trace.trace("ESA    F","[ServiceAgentUtils] VPD xmlResults.length was zero");
            }
        } else {
            Trace.trace("ESA    F","[ServiceAgentUtils] vpdfsFile was null or length was zero");
        }
        
        // render an array with the known systems and their attributes
        Map[] SystemInfoArray = ServiceAgentUtils.getSystemInfo();
        
        // A null system list skips the per-system part, and whatever the federation step left in
        // rc is returned.
        if (SystemInfoArray != null) {
            
            for (int i=0; i < SystemInfoArray.length; i++) {
                Map tmpMap = (Map) SystemInfoArray[i];
            
                String name = (String) tmpMap.get("name");
                
                if (name != null) {
                
                    Trace.trace("ESA    F","[ServiceAgentUtils] working with system: " + name);
                
                    String type_model = (String) tmpMap.get("type_model"); 
                    String serial_num = (String) tmpMap.get("serial_num"); 
                    String state = (String) tmpMap.get("state"); 
                    String cod_mem_capable = (String) tmpMap.get("cod_mem_capable"); 
                    String cod_proc_capable = (String) tmpMap.get("cod_proc_capable"); 
                    String sp_version = (String) tmpMap.get("sp_version"); 
                    
                    if (type_model != null && serial_num != null) {
                        // Splits on either - or _, so "AAAA-BBB" and "AAAA_BBB" both give {"AAAA",
                        // "BBB"}. A value with no separator, or with more than one, yields a
                        // length other than 2 and the system is skipped.
                        String mtypemodel[] = type_model.split("-|_");
                        
                        // expect exactly a machine type and a machine model
                        if (mtypemodel.length == 2) {
                            
                            String fileName = "";
                            
                            ESAsdrRequest sdrRequest = new ESAsdrRequest();
                            sdrRequest.requestType = requestType;
                            sdrRequest.sdrFiles = new HashMap();
                        
                            SdrRequestBody sdrRB = new SdrRequestBody();
                            // Each system is reported under its own type, model and serial, unlike
                            // the federation submission.
                            sdrRB.setReportingMachineInfo(new RsfMachineInfo(
                                mtypemodel[0], 
                                mtypemodel[1], 
                                serial_num
                            ));

                            // VPD
                            fileName = 
                                "/var/adm/invscout/" + mtypemodel[0] + "-" + mtypemodel[1] + "_" + serial_num +
                                ".VPD.xml"
                            ;

                            ESAsdrFileInfo vpdFileInfo = new ESAsdrFileInfo(fileName, fileName, false);
                            
                            sdrRequest.sdrFiles.put("VPD", vpdFileInfo);

                            Trace.trace("ESA    F","[ServiceAgentUtils] VPD output file: "+ fileName);
                            
                            // The exit code is kept in rc but not checked. Whether VPD was
                            // collected is judged only by the file below having data, and that
                            // length check comes after collection, so it sees this run's output.
                            rc = collectVpdFromMtms(mtypemodel[0], mtypemodel[1], serial_num);
                            File vpdFile = new File(fileName);
                            
                            if (vpdFile != null) {
                                if (vpdFile.length() > 0) {
                                    String xmlResults = ServiceAgentUtils.ESAInventoryRequest(false, mtypemodel[0], mtypemodel[1], serial_num, vpdFile);
                                    if (xmlResults.length() > 0) {
                                        SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdFile);
                                        
                                        sdrRB.addRequest(sdr);
                                    } else {
                                        // The failure reason is appended to the file name after a
                                        // newline. The entry stays in sdrFiles, so the attachment
                                        // records why no VPD request was added.
                                        vpdFileInfo.fileName = fileName + "\nUnable to generate SDR request."; 
                                        sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                                        Trace.trace("ESA    F","[ServiceAgentUtils] VPD xmlResults.length was zero");
                                    }
                                } else {
                                    vpdFileInfo.fileName = fileName + "\nFile length was zero."; 
                                    sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                                    Trace.trace("ESA    F","[ServiceAgentUtils] vpdFile length was 0");
                                }                               
                            } else {
                                vpdFileInfo.fileName = fileName + "\nFile not found."; 
                                sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                                Trace.trace("ESA    F","[ServiceAgentUtils] vpdFile was null");
                            }
                            
                            // heart beat
                            
                            fileName = "Heartbeat Information";

                            ESAsdrFileInfo hBeatFileInfo = new ESAsdrFileInfo(fileName, fileName, false);
                            
                            sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);

                            // The heartbeat needs the local credential. Without one, no heartbeat
                            // request is built and the entry carries the reason instead.
                            String reportingSystem = getLocalCredential();

                            if (reportingSystem != null && reportingSystem.length() > 0) {
                                // The execution frequency is passed in decimal string form, and
                                // state comes straight from the system map.
                                String xmlResults = ESAHealthCheckRequest(false, reportingSystem, Integer.toString(getExecutionFrequency()), state);
                                if (xmlResults.length() > 0) {
                                    SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, null);

                                    sdrRB.addRequest(sdr);
                                } else {
                                    hBeatFileInfo.fileName = fileName + "\nUnable to generate SDR request."; 
                                    sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);
                                    Trace.trace("ESA    F","[ServiceAgentUtils] Heartbeat xmlResults.length was zero");
                                }
                            } else {
                                hBeatFileInfo.fileName = fileName + "\nUnable to generate local credential."; 
                                sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);
                                Trace.trace("ESA    F","[ServiceAgentUtils] localCredential not set");
                            }
                            
                            // submit SDR if valid
                            if (sdrRB.getRequestList().size() > 0) {
                                
                                Trace.trace("ESA    F","[ServiceAgentUtils] issue SdrSubmit: "+ requestType);
                                        
                                sdrRB.setUserAttachement(sdrRequest);
                                rc = ServiceAgentUtils.SdrSubmit(sdrRB, "ESA.xmit.service", eventType);
                            } else {
                                Trace.trace("ESA    F","[ServiceAgentUtils] no data for SdrSubmit");
                            }
                
                        } else {
                            Trace.trace("ESA    F","[ServiceAgentUtils] invalid machType machModel");                                    
                        }
                    } else {
                        Trace.trace("ESA    F","[ServiceAgentUtils] type_model or serial_num were null");                                    
                    }
                } else {
                  Trace.trace("ESA    F","[ServiceAgentUtils] could not find key: name");
                }
            }
        
        }
        return(rc);
    }
    /**
     * Collects and sends VPD for a single machine with request type "Xmit_VPD" and event
     * "SaVPDReq". Returns the submit result, or the invSCOUT exit code when no request could be
     * built.
     */
    public static int XmitVPD(String machType, String machModel, String machSerial) {
        Trace.trace("ESA    T","[ServiceAgentUtils] XmitEndOfCall");
        
        int rc = 0;

        String fileName = "";
        
        ESAsdrRequest sdrRequest = new ESAsdrRequest();
        sdrRequest.requestType = "Xmit_VPD";
        sdrRequest.sdrFiles = new HashMap();

        SdrRequestBody sdrRB = new SdrRequestBody();
        sdrRB.setReportingMachineInfo(new RsfMachineInfo(
            machType, 
            machModel, 
            machSerial
        ));

        // VPD
        fileName = 
            "/var/adm/invscout/" + machType + "-" + machModel + "_" + machSerial +
            ".VPD.xml"
        ;

        ESAsdrFileInfo vpdFileInfo = new ESAsdrFileInfo(fileName, fileName, false);

        sdrRequest.sdrFiles.put("VPD", vpdFileInfo);

        Trace.trace("ESA    F","[ServiceAgentUtils] VPD output file: "+ fileName);

        rc = collectVpdFromMtms(machType, machModel, machSerial);
        File vpdFile = new File(fileName);

        if (vpdFile != null) {
            if (vpdFile.length() > 0) {
                String xmlResults = ServiceAgentUtils.ESAInventoryRequest(false, machType, machModel, machSerial, vpdFile);
                if (xmlResults.length() > 0) {
                    SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdFile);

                    sdrRB.addRequest(sdr);
                } else {
                    vpdFileInfo.fileName = fileName + "\nUnable to generate SDR request."; 
                    sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                }
            } else {
                vpdFileInfo.fileName = fileName + "\nFile length was zero."; 
                sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                Trace.trace("ESA    F","[ServiceAgentUtils] vpdFile length was 0");
            }                               
        } else {
            vpdFileInfo.fileName = fileName + "\nFile not found."; 
            sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
            Trace.trace("ESA    F","[ServiceAgentUtils] vpdFile was null");
        }                           
                            
        if (sdrRB.getRequestList().size() > 0) {
                Trace.trace("ESA    F","[ServiceAgentUtils] issue SdrSubmit: SaVPDReq");

            sdrRB.setUserAttachement(sdrRequest);
            rc = ServiceAgentUtils.SdrSubmit(sdrRB, "ESA.xmit.service", "SaVPDReq");
        } else {
            Trace.trace("ESA    F","[ServiceAgentUtils] no data for SdrSubmit");
        }
                
        return(rc);
    }   
    
    /**
     * Sends performance data for every active AIX partition of every known system, one submission
     * per partition. "Xmit_PM_Scheduled" selects the scheduled event type; any other value selects
     * the immediate one. The result is that of the last submission, or 0 if none ran.
     */
    public static int XmitPM(String requestType) {
        Trace.trace("ESA    T","[ServiceAgentUtils] XmitPM");
        
        String eventType = "SaAixPmReqI";
        if (requestType.equals("Xmit_PM_Scheduled")) {
        	eventType = "SaAixPmReqS";
        }
        
        int rc = 0;
        // render an array with the known systems and their attributes
        Map[] SystemInfoArray = ServiceAgentUtils.getSystemInfo();
        
        if (SystemInfoArray != null) {
            
            for (int i=0; i < SystemInfoArray.length; i++) {
                Map tmpMap = (Map) SystemInfoArray[i];
            
                String name = (String) tmpMap.get("name");
                
                if (name != null) {
                
                    Trace.trace("ESA    F","[ServiceAgentUtils] working with system: " + name);
                
                    String type_model = (String) tmpMap.get("type_model"); 
                    String serial_num = (String) tmpMap.get("serial_num"); 
                    String state = (String) tmpMap.get("state"); 
                    String sp_version = (String) tmpMap.get("sp_version"); 
                    
                    if (type_model != null && serial_num != null) {
                        String mtypemodel[] = type_model.split("-|_");
                        
                        // expect exactly a machine type and a machine model
                        if (mtypemodel.length == 2) {
                            // Partitions are looked up by the split type and model plus the
                            // serial. A null result skips just this system.
                            Map[] partitionArray = ServiceAgentUtils.getPartitionInfo(
                                mtypemodel[0], mtypemodel[1], serial_num
                            );
                            
                            if (partitionArray != null) {
                                
                                for (int count=0; count < partitionArray.length; count++) {
                                    String lparID = (String) partitionArray[count].get("lparID");
                                    String hostName = (String) partitionArray[count].get("hostName");
                                    String ipAddress = (String) partitionArray[count].get("ipAddress");
                                    String active = (String) partitionArray[count].get("active");
                                    String osType = (String) partitionArray[count].get("osType");
                                    String osLevel = (String) partitionArray[count].get("osLevel");
                                    
                                    // Only partitions whose active value is "3" and whose OS type
                                    // is exactly "AIX" are reported. Each partition map must carry
                                    // both keys, because a missing one throws out of the whole
                                    // method and leaves later systems unsent.
                                    if (active.equals("3") && osType.equals("AIX")) {
                                        // active AIX partition
                                        
                                        String rmcRC = "";
                                        String pmRC = "";
                                        
                                        String pmPath = "";
                                        String pmErrorMsg = "";
                                        String fileName = "";
                                        
                                        Map results = null;
                                        File pmFile = null;

                                        ESAsdrFileInfo pmFileInfo = null;
                                        
                                        ESAsdrRequest sdrRequest = new ESAsdrRequest();
                                        sdrRequest.requestType = requestType;
                                        sdrRequest.sdrFiles = new HashMap();
                                    
                                        SdrRequestBody sdrRB = new SdrRequestBody();
                                        sdrRB.setReportingMachineInfo(new RsfMachineInfo(
                                            mtypemodel[0], 
                                            mtypemodel[1], 
                                            serial_num
                                        ));

                                        // Five reports are tried in a fixed order: disk,
                                        // environment, IO, network, stats. A null result is
                                        // skipped, so a partial set is still submitted.
                                        SdrHttpRequest sdr = null;
                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-d", "1", "Disk usage", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }
                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-e", "5", "Environment", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }

                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-i", "2", "IO", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }

                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-n", "3", "Network", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }

                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-s", "4", "Stats", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }

                                        // Nothing is submitted for a partition when all five
                                        // builders returned null.
                                        if (sdrRB.getRequestList() != null && sdrRB.getRequestList().size() > 0) {

                                            Trace.trace("ESA    F","[ServiceAgentUtils] issue SdrSubmit: "+ eventType);

                                            sdrRB.setUserAttachement(sdrRequest);
                                            rc = ServiceAgentUtils.SdrSubmit(sdrRB, "ESA.xmit.service", eventType);
                                        } else {
                                            Trace.trace("ESA    F","[ServiceAgentUtils] no data for SdrSubmit");
                                        }
                                    }
                                }
                            } else {
                                Trace.trace("ESA    F","[ServiceAgentUtils] partitionArray was null");
                            }
                        } else {
                            Trace.trace("ESA    F","[ServiceAgentUtils] invalid machType machModel");                                    
                        }
                    } else {
                        Trace.trace("ESA    F","[ServiceAgentUtils] type_model or serial_num were null");                                    
                    }
                } else {
                  Trace.trace("ESA    F","[ServiceAgentUtils] could not find key: name");
                }
            }
        }
        
        return(rc);
    }
}
