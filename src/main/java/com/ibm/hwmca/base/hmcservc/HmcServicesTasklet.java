package com.ibm.hwmca.base.hmcservc;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;

public class HmcServicesTasklet extends PanelTasklet implements HmcServicesErrorIds {


    private static final String TRACE_MASKT = "HSRVTLTT";    // Trace Trace
    private static final String TRACE_MASKF = "HSRVTLTF";    // Functional Trace
    private static final String TRACE_MASKD = "HSRVTLTD";    // Data Trace

    private static FrameworkClassLogInfo logInfo;
            // Logging information for this class
    static {
        logInfo = new FrameworkClassLogInfo((byte) -42,
                                            "HmcServcTklt");
    }  // End static

    private static final String AUIML = "com.ibm.hwmca.base.hmcservc.res.HmcServicesRes";
            // AUIML application specification.
    private static final String PANEL = "HmcSrvsPanel";
            // AUIML panel identifier.
    private static final String PARENT_BEAN = "BASETOWERSETTINGSBEAN";
            // Parent bean reference
    private HmcServicesBean bean;
        // Bean that this tasklet uses

    private byte[] platformId;
        // The platform id read from the simulation server

    public HmcServicesTasklet() {
        Trace.trace(TRACE_MASKT, "<> HmcServicesTasklet()");
    } // End HmcServicesTasklet

    public void init()
        throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> init()");
        try {
            bean = new HmcServicesBean();
            bean.setBeanName("HmcServicesBean");

            HmcServicesData data = HmcServicesData.getHmcServicesData();

            // set all the user choices based on the persisted data.
            
	    bean.setRemoteOperationId(data.isRemoteOperationEnabled() ?
                                      "EnabledRemoteOperationItem" :
                                          "DisabledRemoteOperationItem");
	    	    
            bean.setOpticalId(data.isOpticalEnabled() ?
                                  "EnabledOpticalItem" :
                                      "DisabledOpticalItem");

            bean.setPaId(data.isPaEnabled() ?
                             "EnabledPAItem" :
                                 "DisabledPAItem");

            bean.setLICChangeId(HMC.getHMC().getLiccEnabled() ?
                             "EnabledLICChangeItem" :
                                 "DisabledLICChangeItem");
			
             bean.setCIMManagementId(BaseTower.getBaseTower().isCimEnabled() ?
                             "EnabledCIMManagementItem" :
                                 "DisabledCIMManagementItem");
			
            bean.setExclusiveId(data.isExclusiveEnabled() ? 
                                      "EnabledExclusiveItem" :
                                          "DisabledExclusiveItem");
            
            bean.setAutoSwitchId(data.isAutoSwitchEnabled() ? 
                                     "EnabledAutoSwitchItem" :
                                         "DisabledAutoSwitchItem");


            bean.setCbuId(data.isCbuEnabled() ? 
                              "EnabledCbuItem" :
                                  "DisabledCbuItem");

            // to find out what platform we're on.  
            platformId = SimServer.getSimServer().readSim(5);


            // show and hide the appropriate choices based on auth and platform.
            // Logic about user/platform combos follows...            
            ArrayList hideList = new ArrayList();

            // PA hidden unless pedebug role
            if (!User.getUser().hasAuth( "base.rolegroup.pedebug" )){
                hideList.add("PAChoice");
                if (platformId[0] == 1){
                    hideList.add("RemoteOperationChoice"); 
                }
            }
            
            // If the platform id isn't 1, hide the exclusive, autoswitch, and cbu radio buttons
            if(platformId[0] != 1){
                hideList.add("ExclusiveChoice");
                hideList.add("AutoSwitchChoice");
                hideList.add("CbuChoice");

                // if it's not pe debug, service, sysprog or acsadmin, then hide
                // the optical, remote operation and LIC change radio buttons
                if(!User.getUser().hasAuth( "base.rolegroup.pedebug" ) &&
                   !User.getUser().hasAuth( "base.rolegroup.service" ) &&
                   !User.getUser().hasAuth( "base.rolegroup.sysprog" ) &&
                   !User.getUser().hasAuth( "base.rolegroup.acsadmin" )){
                    
                    hideList.add("OpticalChoice");
                    hideList.add("RemoteOperationChoice");
                    hideList.add("LICChangeChoice");                    
                }                
            // platform id is 1, hide choices as necessary    
            }else{
                // hide optical and LIC change; cbu only for sysprog
                hideList.add("OpticalChoice");
                hideList.add("LICChangeChoice");
                if (!User.getUser().hasAuth( "base.rolegroup.sysprog" )) {
                    hideList.add("CbuChoice");
				}

                // if autoswitch isn't pedebug/service/sysprog  hide it 
                if (!User.getUser().hasAuth( "base.rolegroup.pedebug" ) &&
                    !User.getUser().hasAuth( "base.rolegroup.service" ) &&
                    !User.getUser().hasAuth( "base.rolegroup.sysprog" ))
                {                    
                    hideList.add("AutoSwitchChoice");
                }
			}

            
            String[] ids = new String[hideList.size()];
            ids = (String[]) hideList.toArray(ids);

            // hide the appropriate ids
            bean.setHideIds(ids);
            
            // disable the panel for operators:
            bean.setAccess(!User.getUser().hasAuth( "base.rolegroup.operator" ));          
        
        } catch (Exception exc) {
            TaskletException texc = new TaskletException(exc);
            new FrameworkLog(logInfo,
                             (short) 2,
                             texc).log();
            throw texc;
        } // End try / catch
        Trace.trace(TRACE_MASKT, "<- init()");
    } // End init

    public void service(PanelTaskletRequest request,
                        PanelTaskletResponse response)
        throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> service(" + request + ", "
                    + response + ")");
        try {
            if (request.isInitialRequest()) {
                // Initial request: Replace panels with initial panels
                response.replace(AUIML,
                                 PANEL,
                                 bean);
            } else if (request.isDisposed() || request.isCanceled()) {
                // The request is disposed or canceled:
                // send a request to the base tower settings bean that the
                // subtasklet destructed
                PanelTaskletRequest newRequest = new PanelTaskletRequest();
                newRequest.setDisposed();
                if (this.isSubtasklet()) {
                    this.getParent().postRequest(PARENT_BEAN, newRequest);
                }
                response.terminate();
            }
            else {
                // Find the action to execute.
                String action = (String)request.getData("action");
                Trace.trace(TRACE_MASKF, "action = "+action);
                if (action.equals("commit")) {
                    // Update the persistent storage.
                    // Exit out of the current display
                    bean = (HmcServicesBean)request.getData("bean");

                    HmcServicesData data =
                        HmcServicesData.getHmcServicesData();

                    data.setRemoteOperationEnabled(bean.getRemoteOperationId().
                                                  equals("EnabledRemoteOperationItem"));
                    
                    data.setOpticalEnabled((bean.getOpticalId().
                                              equals("EnabledOpticalItem")));

                    data.setPaEnabled(bean.getPaId().
                                      equals("EnabledPAItem"));

                    HMC.getHMC().setLiccEnabled(bean.getLICChangeId().
										 equals("EnabledLICChangeItem"));

                    BaseTower.getBaseTower().setCimEnabled(bean.getCIMManagementId().
						equals("EnabledCIMManagementItem"));

                    // if the platform id is 1, save the exclusive, autoswitch and cbu settings
                    if (platformId[0] == 1){                        
                        data.setExclusiveEnabled(bean.getExclusiveId().
                                                 equals("EnabledExclusiveItem"));

                        data.setAutoSwitchEnabled(bean.getAutoSwitchId().
                                                  equals("EnabledAutoSwitchItem"));

                        data.setCbuEnabled(bean.getCbuId().
                                           equals("EnabledCbuItem"));
                    }

                    // send a request to the base tower settings bean that the
                    // subtasklet destructed
                    PanelTaskletRequest newRequest = new PanelTaskletRequest();
                    newRequest.setDisposed();
                    if (this.isSubtasklet()) {
                        this.getParent().postRequest(PARENT_BEAN, newRequest);
                    }
                    response.terminate();
                } else {
                    response.noAction();
                } // End if / else
            } // End if / else
        } catch (Exception exc) {
            TaskletException texc = new TaskletException(exc);
            new FrameworkLog(logInfo,
                             (short) 3,
                             texc).log();
            throw texc;
        } // End try / catch
        Trace.trace(TRACE_MASKT, "<- service()");
    } // End service

    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, "-> logException(" + throwable + ")");
        new FrameworkLog(logInfo,
                         (short) 1,
                         throwable).log();
        Trace.trace(TRACE_MASKT, "<- logException()");
    } // End logException

} // End HmcServicesTasklet
