/*
 * Drives the Cloning Settings panel and keeps the persisted multi-HMC cloning flag and the local
 * FCS cloning service in step. The first request reads the SaveRestoreDataObject stored under the
 * save/restore persistence key, creating and storing a default one when the key is absent. It then
 * opens the CloningSettings panel with a CloningSettingsBean whose data map carries the flag.
 * Later "DataMapAllowLocalCloning" events re-read that object, persist the new flag only when it
 * differs, and add or remove the local CloningService registration to match. Canceled or disposed
 * requests end the task.
 */
package com.ibm.hwmca.base.saverest.cloning;

import com.ibm.hwmca.base.saverest.SaveRestoreDataObject;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.persist.PersistenceClassNotFoundException;
import com.ibm.hwmca.fw.persist.PersistenceInvalidNameException;
import com.ibm.hwmca.fw.persist.PersistenceIsParentException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistencePersistentDataConstructorNotFoundException;
import com.ibm.hwmca.fw.persist.PersistenceReadException;
import com.ibm.hwmca.fw.persist.PersistenceUnsupportedVersionException;
import com.ibm.hwmca.fw.persist.PersistenceWriteException;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * 
 * This class is responsible for determining whether or not multi-HMC cloning settings can be
 * made and setting them if it is allowed.
 *
 */
public class CloningSettingsTasklet extends PanelTasklet implements CloningConstants, CloningErrorIds {
	private static final String TRACE_MASKT = "XSRDCSTT";
	private static final String TRACE_MASKF = "XSRDCSTF";
	private static final String TRACE_MASKD = "XSRDCSTD";

	/**
	 * Default Ctor
	 *
	 */
	public CloningSettingsTasklet() { 	}

	/**
	 * This method logs a throwable object
	 * @param throwable
	 */
	public void logException(Throwable throwable) {
	    new FrameworkLog(_logInfo, (short) 257, throwable ).log();
	}
	
	/**
	 * This method is responsible for handling the cloning tasklets requests based on whether or not
	 * it needs to initialize the backing bean or handle a requested action
	 */
	public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
		Trace.trace(TRACE_MASKT, "-> CloningTasklet.service()");
		
		// A missing event becomes the empty string so the comparison below cannot throw; on a live
		// follow-up request it then falls through to the unknown-state exception.
		String event = (String)request.getData("event");
		if (event == null) {
			event = "";
		}
		
		// The initial request is handled first whatever its event; only later requests that are
		// neither disposed nor canceled are dispatched by event, and all others terminate.
		if (request.isInitialRequest()) {
			handleInitial(request, response);
		} else if (!request.isDisposed() && !request.isCanceled()) {
			if (event.equals("DataMapAllowLocalCloning")) {
				handleLocalCloningSelection(request, response);			
			} else {
				throw new TaskletException( "Unknown state!" );
			}
		} else {
			Trace.trace(TRACE_MASKT, "Terminating the tasklet");
			response.terminate();
		}
		
	}

	/***************************************************************
	 * PRIVATE HELPER METHODS                                      *
	 ***************************************************************/
	

	/**
	 * Starting point
	 * 
	 * @param request
	 * @param response
	 * @throws TaskletException
	 */
	private void handleInitial(PanelTaskletRequest request,
	                          PanelTaskletResponse  response) throws TaskletException {
		Trace.trace(TRACE_MASKT, "-> CloningSettingsTasklet.handleInitial()");
        try {
	    
		    CloningSettingsBean bean = new CloningSettingsBean();
	        bean.setBeanName( "CloningSettingsBean" );
		    HashMap data = new HashMap();
		    PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
		    SaveRestoreDataObject srdo = null;
		    // Any read failure is only traced; the finally block then substitutes a
		    // default-constructed object, so the panel still opens with that object's flag instead
		    // of failing.
		    if (pMgr.contains("com.ibm.hwmca.base.saverest.SaveRestoreKey")) {
				Trace.trace(TRACE_MASKF, "Have persistent data, reading it in");
				try {
					srdo = (SaveRestoreDataObject)pMgr.read("com.ibm.hwmca.base.saverest.SaveRestoreKey");
				} catch (PersistenceIsParentException pipe) {
					Trace.trace(TRACE_MASKF,pipe);					
		        } catch (PersistenceReadException pre) {
					Trace.trace(TRACE_MASKF,pre);					
		        } catch (PersistenceClassNotFoundException pcnfe) {
					Trace.trace(TRACE_MASKF,pcnfe);					
		        } catch (PersistencePersistentDataConstructorNotFoundException ppdcnfe) {
					Trace.trace(TRACE_MASKF,ppdcnfe);					
		        } catch (PersistenceUnsupportedVersionException puve) {
					Trace.trace(TRACE_MASKF,puve);					
                } finally {
                    if (srdo == null) {
                        srdo = new SaveRestoreDataObject();
                    }
                }
		    } else {
				// With no stored object, a default one is created and written so later reads find
				// it; a failed write is only traced and the panel still opens.
				Trace.trace(TRACE_MASKF, "no persistent data?  Perhaps we were removed from the startup?");
				srdo = new SaveRestoreDataObject();				
				try {
				    pMgr.write("com.ibm.hwmca.base.saverest.SaveRestoreKey",srdo);
				} catch (PersistenceIsParentException pipe) {
					Trace.trace(TRACE_MASKF,pipe);					
		        } catch (PersistenceInvalidNameException pine) {
					Trace.trace(TRACE_MASKF,pine);					
		        } catch (PersistenceWriteException pwe) {
					Trace.trace(TRACE_MASKF,pwe);					
		        }
		    }
		    // The flag goes into the data map as a Boolean under the key that
		    // CloningSettingsBean.load reads to set its allow-local-cloning value.
		    data.put(CloningSettingsBean.DATA_MAP_ALLOW_LOCAL_CLONING, srdo.isEnableHmcCloning() ? Boolean.TRUE : Boolean.FALSE);
		    bean.setData(data);
	        response.replace(
	            "com.ibm.hwmca.base.saverest.cloning.res.CloningRes", "CloningSettings", bean );
        } catch (Exception e) {
            // Any other failure is logged, and the task is ended only when no response has been
            // set yet, so a panel already placed by replace is left in place.
            new FrameworkLog(_logInfo, (short) 258, e).log( MicrocodeLogAttributes.INFO_LOG );
            if (!response.isResponseSet()) {
            	response.terminate();
            }
        }
		Trace.trace(TRACE_MASKT, "<- CloningTasklet.handleInitial()");		
	}


	/**
	 * Stores the selected cloning setting, adds or removes the local cloning service
	 * accordingly and keeps the panel open for the apply button.
	 * 
	 * @param request
	 * @param response
	 * @throws TaskletException
	 */
	private void handleLocalCloningSelection(PanelTaskletRequest request, 
											 PanelTaskletResponse response) throws TaskletException {
		
		Trace.trace(TRACE_MASKT, "-> handleLocalCloningSelection()");
		// The bean posts its setting as a Boolean under this key; a missing value counts as
		// disabling cloning.
		Boolean enableCloning = (Boolean)request.getData(CloningSettingsBean.DATA_MAP_ALLOW_LOCAL_CLONING);
		if (enableCloning == null) {
			enableCloning = Boolean.FALSE;
		}
		
	    PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
	    SaveRestoreDataObject srdo = null;
	    // Unlike handleInitial, an absent key is not written here; the default object below is
	    // written only if the requested flag differs from its own.
	    if (pMgr.contains("com.ibm.hwmca.base.saverest.SaveRestoreKey")) {
			Trace.trace(TRACE_MASKF, "Have persistent data, reading it in");
			try {
				srdo = (SaveRestoreDataObject)pMgr.read("com.ibm.hwmca.base.saverest.SaveRestoreKey");
			} catch (PersistenceIsParentException pipe) {
				Trace.trace(TRACE_MASKF,pipe);					
	        } catch (PersistenceReadException pre) {
				Trace.trace(TRACE_MASKF,pre);					
	        } catch (PersistenceClassNotFoundException pcnfe) {
				Trace.trace(TRACE_MASKF,pcnfe);					
	        } catch (PersistencePersistentDataConstructorNotFoundException ppdcnfe) {
				Trace.trace(TRACE_MASKF,ppdcnfe);					
	        } catch (PersistenceUnsupportedVersionException puve) {
				Trace.trace(TRACE_MASKF,puve);					
            }
	    }
        if (srdo == null) {
            srdo = new SaveRestoreDataObject();
        }

        // Storage and service change only when the flag changes: stored false with request true
        // writes true and adds the service, stored true with request true does nothing, and stored
        // true with request false writes false and removes it.
        if (enableCloning.booleanValue() != srdo.isEnableHmcCloning()) {
		    srdo.setEnableHmcCloning(enableCloning); 
		            
	        try {
    			Trace.trace(TRACE_MASKF, "writing out the new value for the data store");
			    // Writing first means a failed write throws before the service registration is
			    // touched, so the registration is not changed for a setting that was not stored.
			    pMgr.write("com.ibm.hwmca.base.saverest.SaveRestoreKey",srdo);
	        // The same id, a token name at version 1.0, is used for both adding and removing so
	        // that removal matches the earlier registration; the add names CloningService as the
	        // class to serve it.
	        FcsServiceId serviceId = new FcsServiceId( "com.ibm.hwmca.base.saverest.cloning.CloningToken", 1.0 );
	        if (enableCloning.booleanValue()) {
    			Trace.trace(TRACE_MASKF, "adding local service");
		        FcsServer.getFcsServer().addLocalService( serviceId, "com.ibm.hwmca.base.saverest.cloning.CloningService" );
	        } else {
    			Trace.trace(TRACE_MASKF, "removing local service");
		        FcsServer.getFcsServer().removeLocalService( serviceId ); 
	        }                 
            } catch (PersistenceIsParentException pipe) {
				Trace.trace(TRACE_MASKF,pipe);					
				throw new TaskletException( "Unable to store the cloning setting" );
	        } catch (PersistenceInvalidNameException pine) {
				Trace.trace(TRACE_MASKF,pine);					
				throw new TaskletException( "Unable to store the cloning setting" );
	        } catch (PersistenceWriteException pwe) {
				Trace.trace(TRACE_MASKF,pwe);					
				throw new TaskletException( "Unable to store the cloning setting" );
            }
        }
        // The bean sends its full action command as the button name: an exact match with
        // APPLY_BUTTON keeps the panel open, any other String ends the task, and a missing or
        // non-String value also keeps the panel open.
        Object objButtonName = request.getData(CloningSettingsBean.BUTTON_NAME);
        if ((objButtonName != null) && (objButtonName instanceof String)) {
            if (((String)objButtonName).equals(CloningSettingsBean.APPLY_BUTTON)) {
                response.noAction();
            } else {
                response.terminate();
            }
        } else {
		    response.noAction();
        }
		Trace.trace(TRACE_MASKT, "<- handleLocalCloningSelection()");
    }

}
