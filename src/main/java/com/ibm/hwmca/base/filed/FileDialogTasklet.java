package com.ibm.hwmca.base.filed;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * FileDialogTasklet is a Tasklet that serves data to a parent Tasklet. 
 * A parent Tasklet may launch a new window via FileDialogTasklet. When the 
 * user completes interaction with the FileDialog's panel, this Tasklet sends
 * a TaskletRequest message to the parent Tasklet with data (namely filenames
 * in this case).
 * 
 * Before launching this Tasklet, the caller should supply any parameters for 
 * what type of dialog box to launch and its initial settings (via 
 * the init map).
 * 
 * Currently, the FileDialogTasklet only launches an Open file dialog box.
 */
public class FileDialogTasklet extends HwmcaPanelTasklet {
	
	// Trace Masks
	private static final String TRACE_MASKT = "FILEDTTT";
	private static final String TRACE_MASKF = "FILEDTTF";
	private static final String TRACE_MASKD = "FILEDTTD";

	// Source (used as the ID of tasklets and TaskletRequest/TaskletResponse)
	public static final String SOURCE = 
			"com.ibm.hwmca.base.filed.FileDialogTasklet";

	//
	// Commands
	//
	// Commands sent to parent Tasklet
	public static final String COMMAND_CANCELLED = "cancelled";
	public static final String COMMAND_GOTDATA = "gotData";
	// The Key to send data in TaskletRequest with
	public static final String KEY_DATA = "data";


	private static final String FILEDIALOG_AUIML =
		"com.ibm.hwmca.base.filed.res.FileDialogRes";


	private static final String OPEN_PANEL = "OpenPanel";
	private static final String OPEN_PANEL_BEAN = "FileDialogBean";
	
	private String parentBean = null;
	
	// Init map keys
	private static final String KEY_PARENT_BEAN = "parentBean";
	private static final String KEY_PANEL = "panel"; 


	private static FrameworkClassLogInfo logInfo =
		new FrameworkClassLogInfo((byte) 85, "file dialog");

	// Messages.
	public static final String OPENERR_TITLE = "filed.openerr.title";
	public static final String OPENERR_NEEDFILE_TEXT =
		"filed.openerr.needfile.text";
	public static final String OPENERR_TOOMANYFILE_TEXT =
		"filed.openerr.toomanyfile.text";
	public static final String OPENERR_MISSINGDIR_TEXT =
			"filed.openerr.missingdir.text";

	// Cached message text objects.
	private static final BaseMessageTitle openErrTitle =
		new BaseMessageTitle(OPENERR_TITLE);
	private static final MessageText openErrNeedFileText =
		new BaseMessageText(OPENERR_NEEDFILE_TEXT);
	private static final MessageText openErrTooManyFileText =
		new BaseMessageText(OPENERR_TOOMANYFILE_TEXT);

	
	/**
	 * Opens up a child panel showing a FileDialog (Open). The parameters
	 * dictate what initial settings the dialog will show.
	 *
	 * @param response Tasklet response.
	 * @param parentBeanName Parent bean name.
	 * @param multiSelect True if multiple files can be selected or not.
	 * @param mustExist True if must exist or not.
	 */
	public static void launchOpenSubtasklet(PanelTaskletResponse response,
			String parentBeanName, boolean multiSelect, boolean mustExist) 
			throws TaskletException {
		
		// A parent bean name is required, because results and cancels are posted back to it by
		// name.
		if (parentBeanName == null || parentBeanName.equals("")) {
			Trace.trace(TRACE_MASKD,
					"<>launchOpenSubtasklet: No parent bean name supplied");
			throw new TaskletException("Need parent bean name");
		}
		
		// These keys are read back in service and getFileDialogOpenPanelBean, so both sides must
		// use the same names.
		Map initMap = new HashMap();
		initMap.put(KEY_PARENT_BEAN, parentBeanName);
		initMap.put(KEY_PANEL, OPEN_PANEL);
		initMap.put("multiSelect", new Boolean(multiSelect));
		initMap.put("mustExist", new Boolean(mustExist));
		
		response.openModalChild(
				new DisplayAreaDescriptorDelegate(SOURCE, initMap));
		
	}

	/*
	 * Log message for an exception.
	 */
	public void logException(Throwable t) {

		Trace.trace(TRACE_MASKT, "-> logException(" + t + ")");
		FrameworkLog evt = new FrameworkLog(
			logInfo, (short) 70, t);
		evt.log();
		Trace.trace(TRACE_MASKT, "<- logException()");
	}


	/**
	 * 
	 * @see com.ibm.hwmca.fw.task.HwmcaPanelTasklet#service(
	 *     com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, 
	 *     com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
	 */
	public void service(PanelTaskletRequest req, 
			PanelTaskletResponse resp) throws TaskletException {
		
		String source = (String) req.getData("source");
        String cmd = (String) req.getData("command");
        Trace.trace(TRACE_MASKD, "-->service(" + source + "." + cmd + ")");

        
        if (req.isInitialRequest()) {
        	// parent bean name
        	parentBean = (String) req.getData(KEY_PARENT_BEAN);
    		// Only null is rejected here, while launchOpenSubtasklet also rejects an empty name.
    		if (parentBean == null) {
    			Trace.trace(TRACE_MASKT, "No parent bean name supplied - necessary " +
    					"for FileDialog to respond with data");
    			throw new TaskletException("Need parent bean name");
    		}
    		
    		// panel name
    		String panelName = (String) req.getData(KEY_PANEL);
    		// Only OPEN_PANEL is accepted, so the check below always holds for requests that get
    		// this far.
    		if (panelName == null || !panelName.equals(OPEN_PANEL)) {
    			Trace.trace(TRACE_MASKT, "No panel name supplied - necessary " +
    			"for FileDialog to launch");
    			throw new TaskletException("Need panel name");
    		}

    		Trace.trace(TRACE_MASKD, "Launching FileDialog - parent:" + 
    				parentBean + " panel:" + panelName);
    		
    		if (panelName.equals(OPEN_PANEL)) {
    			resp.openModalChild(FILEDIALOG_AUIML,
    			panelName, getFileDialogOpenPanelBean(req));
    		}
    		
        } else {
        	// close panel if the request indicates that panel was closed
        	if (req.isDisposed() || req.isCanceled()) {
        		Trace.trace(TRACE_MASKD, "closing panel: posting TaskletRequest to parent");
        		
        		// Send close message to parent.
        		PanelTaskletRequest newReq = new PanelTaskletRequest();
        		newReq.setData("source", SOURCE);
        		newReq.setData("command", COMMAND_CANCELLED);
        		// The parent learns of a cancel or close only through this request. Without it,
        		// the parent would never hear back from the modal child.
        		parent.postRequest(parentBean, newReq);
        		
        		resp.dispose();
        	} else
        	
            if (source.startsWith(OPEN_PANEL)) {
                serviceOpen(req, resp);
            } else {
                resp.noAction();
            }
        } // eif
        
        Trace.trace(TRACE_MASKD, "<--service()");
	}


	/*
	 * Handle requests from the Open panel.
	 */
	private void serviceOpen(PanelTaskletRequest req, 
            PanelTaskletResponse resp) throws TaskletException {
		
        String cmd = (String) req.getData("command");
        	
       	Trace.trace(TRACE_MASKD, "--> serviceOpen()");

        // Any command ending in "directory" counts as a directory change. The name field is reset
        // to "*", the same value the panel starts with.
        if (cmd.endsWith("directory")) {
       		// Change directory.
            String selectedDirPath = (String)req.getData("dirPath");
            Map responseMap = new HashMap();
            responseMap.put("fileName", "*");
            try {
                responseMap.put("dirList", getDirList(selectedDirPath));
                responseMap.put("fileList",
                    FileUtilities.getFileList(selectedDirPath));
            } catch (HException e) {
            	Trace.trace(TRACE_MASKT, "exception resolving directory:" + e);
            	// reportBadDir replaces whatever dirList and fileList were already put, so the
            	// panel shows only the bad directory.
            	reportBadDir(selectedDirPath, responseMap); 
            } // try

            resp.update(responseMap);

       	} else if (cmd.equals("OKButton") || cmd.equals("OpenButton")) {
       		// Get all the needed properties.
       		boolean multiSelect = ((Boolean)req.getData("multiSelect")).booleanValue();
       		boolean mustExist = ((Boolean)req.getData("mustExist")).booleanValue();
       		String fileName = (String)req.getData("fileName");
       		String dirPath = (String)req.getData("dirPath");
       		ArrayList taskFileList = (ArrayList)req.getData("fileList");

       		// Make sure that the fileName does not have a path prefixed to it.  If so,
       		// change the directory.
       		if (fileName.indexOf("/") != -1) {
       			// The directory part keeps its trailing slash, which later concatenations rely on.
       			// For example, "/tmp/a.txt" gives dirPath "/tmp/" and fileName "a.txt", while
       			// "/tmp/" leaves fileName empty.
       			dirPath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
       			fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
       		}
       		// If the "OK" button was pressed, add the filename to the file list.
       		if (cmd.equals("OKButton") && !fileName.equals("")) {
       			boolean missingDir = false;
           		// Check if the filename matches an existing filename.
           		try {
           			// If the lookup throws, taskFileList keeps the list the panel sent, and
           			// missingDir makes the refresh below report the directory.
           			taskFileList = FileUtilities.getFileList(dirPath, fileName, true);
           		} catch (HException e) {
                	Trace.trace(TRACE_MASKT, "exception resolving directory:" + e);
                	missingDir = true;
           		}
        		// Add it to the file list if it does not have to exist.
        		if (!mustExist && taskFileList.size() == 0) {
         			Trace.trace(TRACE_MASKD, "the file doesn't exist and doesn't have to. So add it.");        			
                	taskFileList.add(fileName);
           		}
        		// If the file list does not contain only one item, 
        		// update the FileDialogBean. A missing directory is always reported.
        		if (missingDir || taskFileList.size() != 1) {
                    Map responseMap = new HashMap();
                    responseMap.put("fileName", fileName);
                    try {
                        responseMap.put("dirList", getDirList(dirPath));
                        responseMap.put("fileList", taskFileList);
                    } catch (HException e) {
                    	Trace.trace(TRACE_MASKT, "exception resolving directory:" + e);
                    	missingDir = true;
                    } // try

                    // missingDir may come from either lookup above, and in both cases the bad
                    // directory is reported instead of the lists.
                    if (missingDir) {
                    	reportBadDir(dirPath, responseMap); 
                    } // eif

            		resp.update(responseMap);
            		Trace.trace(TRACE_MASKD, "<-- serviceOpen(): refresh filelist");
            		return;
        		}
       		}
       		// If the file list is empty, see if the filename matches a filename in the
       		// file system. If not, clear the file list.
       		if (taskFileList.size() == 0) {
       			try {
           			taskFileList = FileUtilities.getFileList(dirPath, fileName, true);
           		} catch (HException e) {
                	Trace.trace(TRACE_MASKT, "exception resolving directory:" + e);
           		}

       		}
       		// Remove the ones that do not exist if they have to exist.
       		if (mustExist) {
       			// The index advances only when nothing is removed, because remove(i) shifts the
       			// next entry into slot i; advancing after a removal would skip that entry.
       			for (int i = 0; i < taskFileList.size();) {
       				// This builds the path by plain concatenation, so dirPath must already end
       				// with a separator for the check to look in the right place.
       				File file = new File(dirPath + (String)taskFileList.get(i));
       				if (!file.exists())
       					taskFileList.remove(i);
       				else
       					i++;
       			}
       		}
       		// See if too many files exist or if not enough files exist.
       		if (taskFileList.size() == 0) {
       			showMessageBox(true, openErrTitle, openErrNeedFileText, 
       					MsgType.ERROR_MESSAGE, null);
                       Map responseMap = new HashMap();
                       responseMap.put("fileName", fileName);
                       try {
                           responseMap.put("dirList", getDirList(dirPath));
                           responseMap.put("fileList", taskFileList);
                       } catch (HException e) {
                       	Trace.trace(TRACE_MASKT, "exception resolving directory:" + e);
                       	reportBadDir(dirPath, responseMap); 
                       } // try

                       resp.update(responseMap);
                       Trace.trace(TRACE_MASKD, "<-- serviceOpen(): need file selection");
                       return;
       		} else if (taskFileList.size() > 1 && !multiSelect) {
       			showMessageBox(true, openErrTitle, openErrTooManyFileText,
       					MsgType.ERROR_MESSAGE, null);
                       Map responseMap = new HashMap();
                       responseMap.put("fileName", fileName);
                       try {
                           responseMap.put("dirList", getDirList(dirPath));
                           responseMap.put("fileList", taskFileList);
                       } catch (HException e) {
                       	Trace.trace(TRACE_MASKT, "exception resolving directory:" + e);
                       	reportBadDir(dirPath, responseMap); 
                       } // try

                       resp.update(responseMap);  
                       Trace.trace(TRACE_MASKD, "<-- serviceOpen(): too many files selected");
                       return;
       		} else {
       			ArrayList taskletFileList = new ArrayList();
           		Iterator iter = taskFileList.iterator();

           		while (iter.hasNext()) 
           			 taskletFileList.add(dirPath + (String)iter.next());           		

           		// Add this source for the data (filenames) we are sending back to our parent.
        		Trace.trace(TRACE_MASKD, "posting TaskletRequest to return " + taskletFileList.size() + 
        				" filenames to parent");        		
        		PanelTaskletRequest newReq = new PanelTaskletRequest();
        		newReq.setData("source", SOURCE);
        		newReq.setData("command", COMMAND_GOTDATA);
        		newReq.setData(KEY_DATA, taskletFileList);
        		// parentBean was saved on the initial request. The parent receives COMMAND_GOTDATA
        		// with the paths under KEY_DATA, and then this dialog is disposed.
        		parent.postRequest(parentBean, newReq);

            	resp.dispose();
       		}
       	} else
       		   		
       		resp.noAction();
       	Trace.trace(TRACE_MASKD, "<-- serviceOpen()");
	}

	/*
	 * Default bean setup for the OPEN panel.
	 */
	private FileDialogOpenPanelBean getFileDialogOpenPanelBean(PanelTaskletRequest req)
			throws TaskletException {

		Trace.trace(TRACE_MASKD, "<> getFileDialogOpenPanelBean");

		FileDialogOpenPanelBean fdopb = new FileDialogOpenPanelBean();
		fdopb.setPanelName(OPEN_PANEL);
		fdopb.setBeanName(OPEN_PANEL_BEAN);
		fdopb.setMultiSelect((Boolean)req.getData("multiSelect"));
		fdopb.setMustExist((Boolean)req.getData("mustExist"));
		fdopb.setNameEdit("*");

		// The dialog starts in the directory named by the CONSOLE_PATH system property, or at "/"
		// when it is unset or empty.
		String initialDirPath = System.getProperty("CONSOLE_PATH");
		if (initialDirPath == null || initialDirPath.equals(""))
			initialDirPath = "/";

		Trace.trace(TRACE_MASKD, 
			"getFileDialogOpenPanelBean: starting at '" + initialDirPath + "'");

		try {
			fdopb.setDirList(getDirList(initialDirPath));
			fdopb.setFileList(
					FileUtilities.getFileList(initialDirPath));
		} catch (HException e) {
			Trace.trace(TRACE_MASKT, "exception resolving directory:" +
				e.toString());

			// The default directory did not resolve; show it alone with an
			// empty file list.
			String[] subst = new String[1];
			subst[0] = initialDirPath;
			try {
              showMessageBox(true, openErrTitle,
				new BaseMessageText(OPENERR_MISSINGDIR_TEXT, subst),
                MsgType.WARNING_MESSAGE, null);
            } catch (TaskletException te) {}

            ArrayList dirList = new ArrayList();
            dirList.add(initialDirPath);
            fdopb.setDirList(dirList);
			fdopb.setFileList(new ArrayList());
		} // try
		
		return fdopb;
	}


	/*
	 * Prepare a directory list for use by the filesystem panel.
	 */
	private ArrayList getDirList(String dirPath) throws HException {

		ArrayList dirList = FileUtilities.getDirList(dirPath);
		// The current path is always entry 0 of the directory list, ahead of the entries
		// FileUtilities returns. reportBadDir keeps this layout with a single entry.
		dirList.add(0, dirPath);

		return dirList;
	}
	
	
   /*
    * Give a visible alert when a directory is not accessible.
    */
  private void reportBadDir(String dirPath, Map responseMap) {
      String[] subst = new String[1];
      subst[0] = dirPath;
      try {
          showMessageBox(true, openErrTitle,
              new BaseMessageText(OPENERR_MISSINGDIR_TEXT, subst),
              MsgType.WARNING_MESSAGE, null);
      } catch (TaskletException te) {}
        
      // Show only the bad directory, with an empty file list.
      ArrayList dirList = new ArrayList();
      dirList.add(dirPath);
      responseMap.put("dirList", dirList);
      responseMap.put("fileList", new ArrayList());
  }

}
