/*
 * Runs the cleanup task in two phases. On the initial request it asks every Tower in the inventory
 * for a CleanUpFiles implementation, prepares each one and gathers its items into removalData. It
 * then flattens the data into parallel key and title arrays and shows the panel. Later requests
 * carry the panel event: OK maps each selected row through keyDataTypes to its owner and deletes
 * it, and Cancel ends the task. Row indices line up because both arrays are filled in one pass
 * over the same sorted key set.
 */
package com.ibm.hwmca.base.cleanup;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.task.TaskErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * <P><b>Description: Tasklet to remove user specified temporary files.</b>
 * <P>
 * 
 */

public class CleanupTasklet extends PanelTasklet implements CleanupConstants, TaskErrorIds {

    private static final String TRACE_MASKT = "XCCLTSKT";
	private static final String TRACE_MASKF = "XCCLTSKF";
	private static final String TRACE_MASKD = "XCCLTSKD";

	private ManagedObjectManager mom;
	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte)85, "CleanUpFiles");

	private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.cleanup.res.CleanupTempFiles";
	private static final String CLEANUP_PANEL_NAME = "CleanupPanel";
	private CleanupBean cleanupBean;

	/**
	 * Resolved when the class is initialised; loadClass turns a missing class into
	 * NoClassDefFoundError.
	 */
	private static String towersId = loadClass("com.ibm.hwmca.fw.managed.Tower").getName();

	private static final String INTERFACE_NAME = "com.ibm.hwmca.base.cleanup.CleanUpFiles";

	/**
	 * Removal key to Object[]{owning CleanUpFiles, title String}; when two towers report the same
	 * key, the later tower's entry wins.
	 */
	private TreeMap removalData;

	private String[] dispDataTypesName;

	/**
	 * Parallel to dispDataTypesName: index i of both arrays describes the same key and matches
	 * panel row i.
	 */
	private String[] keyDataTypes;

    
    /**
     * <P>
     * Instantiates a new CleanUp tasklet.
     */
    public CleanupTasklet() {
        super();

        Trace.trace(TRACE_MASKT, "<> CleanupTasklet.CleanupTasklet()");

        cleanupBean = new CleanupBean();
        removalData = new TreeMap();
    }


	public void service(PanelTaskletRequest request, PanelTaskletResponse response)
	    throws TaskletException
	{
		Trace.trace(TRACE_MASKT, new StringBuffer().append("-> CleanupTasklet.service(").append(request).append(", ").append(response).append(")").toString());


		// newly opened
		if (request.isInitialRequest()) {
		    cleanupBean.setBeanName("CleanupBean");

		    mom = ManagedObjectManager.getManagedObjectManager();
		    // Get temporary files information needed for display
		    ClassId towerClass = new ClassId(towersId);
		    Set towers = mom.getInventory(towerClass);
		    Iterator towerIterator = towers.iterator();
		    while (towerIterator.hasNext()) {
		    	Tower thisTower = (Tower)towerIterator.next();
		        try {
		        	// Towers with no implementation of the interface return null and are skipped.
		        	Object impl = thisTower.getInterfaceImpl(Class.forName(INTERFACE_NAME));
                    if (impl != null) {
		      		CleanUpFiles cuf = (CleanUpFiles)impl;
                    cuf.prepare();
		    		RemovableFiles[] rf = cuf.getRemovableItems();
	            		    	for (int index = 0; index < rf.length; index++) {
	            		    		String removalKey = rf[index].getRemovalKey();
		            		    	Object[] newObjArray = new Object[2];
		            		    	newObjArray[0] = cuf;
		            		    	// The localized title is reduced to a String here, since the
		            		    	// bean table takes plain Strings.
		            		    	newObjArray[1] = (rf[index].getTitle()).toString();
		            		    	removalData.put(removalKey,newObjArray);
		            		    }
	            		    }
	            		} catch (Exception e){
	            		    // A failure in one tower is traced and the loop moves on; items that
	            		    // tower added before failing stay in removalData.
	            		    Trace.trace(TRACE_MASKD, new StringBuffer()
	            		    .append("Exception caught in CleanupTasklet.service() = ")
	            		    .append(e)
	            		    .toString());
		        		}
	            		    }
		    // Example: keys "a" and "b" give keyDataTypes {"a","b"} and titles {titleA,titleB}, so
		    // selecting row 1 later targets "b".
		    int keyIndex = 0;
		    keyDataTypes = new String[removalData.size()];
		    dispDataTypesName = new String[removalData.size()];

		    Set keys = removalData.keySet();
		    Iterator it = keys.iterator();
		    while (it.hasNext()) {
		    	keyDataTypes[keyIndex] = (String)it.next();
		    	Object[] objArray = (Object[])removalData.get(keyDataTypes[keyIndex]);
		    	dispDataTypesName[keyIndex] = (String)objArray[1];
		    	keyIndex++;
		    }
		    
		    cleanupBean.setItemWarnDescriptorInfo(dispDataTypesName);

		    response.replace(AUIML_FILE_NAME, "CleanupPanel", cleanupBean);
		} else {
			TaskActionEvent event = (TaskActionEvent)request.getData(EVENT_KEY);
			if(event.getElementName().endsWith(OK_BUTTON_KEY)) {
				// Row indices posted by CleanupBean on OK; each one indexes keyDataTypes built on
				// the initial request.
				int[] fileSel = (int[])request.getData(TEMPORARY_FILES_TABLE_SELECTION);
				for (int i=0; i < fileSel.length; i++)
				{
					Trace.trace(TRACE_MASKT, new StringBuffer().append("<- CleanupTasklet.selected: ").append(keyDataTypes[fileSel[i]]).toString());
					Object[] objArray = (Object[])removalData.get(keyDataTypes[fileSel[i]]);
					CleanUpFiles cuf = (CleanUpFiles)objArray[0];
					// Deletion goes back to the CleanUpFiles that reported the key, and that
					// object looks up its own RemovableFiles.
					cuf.removeItem(keyDataTypes[fileSel[i]]);

				}
				// The task ends only after every selected item has been processed.
				response.terminate();

			} else if(event.getElementName().endsWith(CANCEL_BUTTON_KEY)) {
	     		PanelTaskletRequest panelTaskletRequest = new PanelTaskletRequest();
	
	     		panelTaskletRequest.setDisposed();
	     		response.terminate();
			}
		}
		Trace.trace(TRACE_MASKT, "<- CleanupTasklet.service()");
	}

    /**
     * Log an exception.
     *
     * @param throwable The <code>Throwable</code> exception to be logged.
     */
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, new StringBuffer()
            .append("-> CleanupTasklet.logException(")
            .append(throwable)
            .append(")")
            .toString());

        FrameworkLog log = new FrameworkLog(_logInfo,
            (short) 75, throwable);

        log.log();

        Trace.trace(TRACE_MASKT, "<- CleanupTasklet.logException()");
    }


    /**
     * Converts the checked ClassNotFoundException into an Error so it can be used in a static
     * field initialiser.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
