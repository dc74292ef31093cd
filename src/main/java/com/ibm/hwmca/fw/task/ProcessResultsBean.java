/*
 * Backs a results panel that lists one row per completion report and shows the selected report's
 * text. A row selection loads that report's text into the error message field and refreshes that
 * element on screen. A button press is passed on to the owning ProcessResultsApp, and then the
 * panel is closed. setUTM must be called before prepare or any row selection, because both use the
 * stored task manager.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.StringUtils;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

public class ProcessResultsBean
        implements DataBean,TaskActionListener {
    //-------------------------------------------------------
    // Instance Variables
    //-------------------------------------------------------
    private transient ItemDescriptor[]
        m_idResultsTable;

    private transient ColumnDescriptor[]
        m_cdResultsTableStructure;

    private int[]    m_iResultsTableSelection;
    private String   m_sErrorMsg;
    
    private static final String
        TRACE_MASKT = "XFRMPRBT",
        TRACE_MASKF = "XFRMPRBF",
        TRACE_MASKD = "XFRMPRBD";
    private static FrameworkClassLogInfo _logInfo =
        new FrameworkClassLogInfo((byte)85,"ProcResBean");
    
    /**
     * Paired by index with names: row i shows names[i] and, when selected, the text of reports[i],
     * so names must be at least as long as reports.
     */
    private CompletionReport[] reports;
    private LocalizableText[] names;
    
    private ProcessResultsApp app;
    private UserTaskManager utm;
    private boolean allowCancel;

    //-------------------------------------------------------
    // Constants
    //-------------------------------------------------------
    private static final String ERROR_MSG     = "ErrorMsg";
    private static final String RESULTS_TABLE = "ResultsTable";
    private static final String CANCEL_BUTTON = "CancelButton";

    public static final String OK_BUTTON = "OKButton";
    
    public ProcessResultsBean(CompletionReport[] reports,
                              LocalizableText[] names,
                              ProcessResultsApp app,
                              boolean allowCancel) {
    	Trace.trace(TRACE_MASKF, "<> ProcessResultsBean");
    	this.reports = reports;
    	this.names = names;
    	this.app = app;
    	this.allowCancel = allowCancel;
    }

    public void setUTM(UserTaskManager utm) {
    	this.utm = utm;
    }
    
    public ProcessResultsApp getApp() {
    	return app;
    }

    public ColumnDescriptor[] getResultsTableRowStructure() {
        return m_cdResultsTableStructure;
    }

    public int getResultsTableRowStatus() {
        return 3;
    }

    /**
     * The row count comes from reports alone, so every index the panel asks for must also be valid
     * in names.
     */
    public int getResultsTableRowCount() {
        return reports.length;
    }

    /**
     * Each row has one column whose item name is built from the index, for example "Report_2" for
     * the third row, with the localized name as its shown value.
     */
    public ItemDescriptor[] getResultsTableRowAt(int index) {
    	ItemDescriptor[] id = new ItemDescriptor[1];
    	id[0] = new ItemDescriptor("Report_"+index, names[index].toString());
    	return id;
    }

    /**
     * Edits are ignored, so the rows always reflect the constructor's arrays.
     */
    public void setResultsTableRowAt(int index, ItemDescriptor[] items)
            throws IllegalUserDataException {
    	//does nothing - entries are not modifiable
    }
    
    public int[] getResultsTableSelection() {
        return m_iResultsTableSelection;
    }

    /**
     * Only the first selected index is used; a selection of {2, 0} shows the text of reports[2]. A
     * report with no text falls back to the resource bundle's unknown-error message. An empty or
     * null selection leaves the shown message unchanged.
     */
    public void setResultsTableSelection(int[] selected)
            throws IllegalUserDataException {
    	m_iResultsTableSelection = selected;
    	if(selected != null && selected.length > 0) {
    		LocalizableText error = reports[selected[0]].getText();
    		if(error == null) {
    			error = new LocalizableText(
    			      	"com.ibm.hwmca.fw.task.res.ProcessResultsRes",
    			      	"ResultsPanel.unknownerror");
    		}
    		setErrorMsg(removeHTML(error.toString()));
    		utm.refreshElement(ERROR_MSG);
    	}
    }
    
    /**
     * Only the exact uppercase "<BR>" is replaced, so "a<BR>b" becomes "a", a newline, then "b";
     * other markup passes through unchanged.
     */
    private String removeHTML(String in) {
    	String out = in;
    	StringUtils su = new StringUtils();
    	out = su.replace(out, "<BR>", "\n");
    	return out;
    }

    public String getErrorMsg() {
        return m_sErrorMsg;
    }

    public void setErrorMsg(String s) {
        m_sErrorMsg = s;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() { }
    public void save() { }
    
    /**
     * Resets the selection to an empty array and the message to an empty string, so the getters
     * return non-null values before anything is selected.
     */
    public void load() {
        m_idResultsTable = new ItemDescriptor[0];
        m_iResultsTableSelection = new int[0];
        m_sErrorMsg  = "";
    }

    /**
     * The cancel button is shown by default and is hidden here when the constructor disallowed
     * cancelling.
     */
    public void prepare() { 
    	if(!allowCancel) {
    		utm.setShown(CANCEL_BUTTON, false);
    	}
    }
    
    /**
     * The event source is taken to be the panel's UserTaskManager. Its first data object is the
     * bean that supplies the app, so that object may be a different bean from this listener.
     * Elements are stored before the command is handled so that the bean holds the latest panel
     * values. The panel is disposed after every command, whichever button was pressed.
     */
    public void actionPerformed(TaskActionEvent e) {
    	Trace.trace(TRACE_MASKT, "-> ResultsBean.actionPerformed()");
    	
    	UserTaskManager srcUTM = (UserTaskManager)e.getSource();
    	
    	// force the current values in all of the elements
    	// to the underlying bean.
    	srcUTM.storeAllElements();
    	
    	ProcessResultsBean srcBean = (ProcessResultsBean)srcUTM.getDataObjects()[0];
    	String command = e.getActionCommand();
    	ProcessResultsApp app = srcBean.getApp();
    	Trace.trace(TRACE_MASKF, "command: " + command);
    	app.doButton(command);
    	
    	// close the panel now that we are done
    	srcUTM.dispose();
    	
    	Trace.trace(TRACE_MASKT, "<- ResultsBean.actionPerformed()");
    }
}
