package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 * Main panel bean of the transmit service data task. It decides which destinations (IBM Service,
 * diskette, DVD) are shown and enabled, and posts the send, VRetain and IOCDS requests.
 */
public class TransSrvDataBean extends PanelBean
        implements TsdErrorIds
{
    private static final String TRACE_MASKT = "XTSD   T";  // trace topics
    private static final String TRACE_MASKF = "XTSD   F";
    private static final String TRACE_MASKD = "XTSD   D";

    private static final String TSD_TASK_TITLE = "tsd.task.title";
    private static final String TSD_SINGLE_FILE_TEXT = "tsd.pe_single_file.text";

    /**
     * Keys are the selected problem-type values in setSrvDataSelGBSelection, and element names
     * "SrvDataSel<i>Toggle" in prepare. Each key looked up must be present, since the result is
     * dereferenced without a check.
     */
    public HashMap enableControl = new HashMap();

    public static final String  ACTION         = "action";
    public static final String  COMMIT         = "commit";
    public static final String  SAVE_VRETAIN   = "saveV";
    public static final String  SAVE_IOCDS     = "saveI";
    public static final String  CANCEL         = "cancel";
    public static final String  BEAN           = "bean";
    public static final String  SOURCE         = "source";
    public static final String  VRETAIN        = "vretain";
    public static final String  IOCDS          = "iocds";
    public static final String  MAIN_BEAN      = "TransSrvDataBean";
    public static final String  VRETAIN_BEAN   = "TransVRetainBean";
    public static final String  IOCDS_BEAN     = "TransIOCDSFilesBean";

    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -44, "TsdBean");

    private transient TransSrvDataBean bean;
    private transient boolean changed;

    private boolean rsfEnabled   = false;
    private LocalizableText newDisketteText = null;
    private boolean disableDisketteItem = false;
    private boolean targettedTasklet = false;
    private boolean noDvd        = false;

    private TsdEnableControl enabObject;

    private String[] m_sSrvDataSelGBSelection;
    private String[] m_sSrvDataDestChoiceSelection;
    private String m_sPMHNumberEdit;
    private String m_sProdEngFilesEdit;

    private String[] names;


    private double m_dVRetainNumber;
    private double m_dVRetainFilesSelected;

    private ItemDescriptor[][] m_idIOCDSFiles;
    private ColumnDescriptor[] m_cdIOCDSFilesStructure;
    private int[] m_iIOCDSFilesSelection;
    private ItemDescriptor[][] m_idVRetainFilesTable;
    private ColumnDescriptor[] m_cdVRetainFilesTableStructure;
    private int[] m_iVRetainFilesTableSelection;

    private double m_dNumIOCDSFiles;

    private boolean pefiles = false;
    private boolean singlePefile = false;

    public String[]
    getSrvDataSelGBSelection()
    {
        return m_sSrvDataSelGBSelection;
    }

    /**
     * Destinations are first reset to their defaults: IBM Service follows rsfEnabled, diskette and
     * DVD are on. Each selected type can then only disable. So a destination stays enabled only if
     * every selected type allows it. For example, with two types selected where one disallows DVD,
     * DVD ends up disabled. An empty selection leaves just the defaults.
     */
    public void
    setSrvDataSelGBSelection(String[] selected)
            throws IllegalUserDataException
    {
        // selected must not be null, since its length is read here.
        Trace.trace(TRACE_MASKF, "Set GB selection length = "+selected.length);

        m_sSrvDataSelGBSelection = selected;

        //
        // if the IBM Service Item is available for this problem then
        // enable the RSF facility. It can still be disabled if the system
        // does not allow for certain items to be sent via transmit service
        // data
        //
        userTaskManager.setEnabled("IBMServiceItem", rsfEnabled);

        userTaskManager.setEnabled("DisketteItem", true);
        userTaskManager.setEnabled("DVDCartridgeItem", true);

        //
        // Looking for limitations placed on what can be sent
        // based on which problem diagnostic type is selected.
        // the initial selection list of what can be sent is
        // IBMServiceItem, Diskette and DVD
        //
        int size = selected.length;
        for(int ix = 0; ix < size; ++ix)
        {
            //
            // get the enable control of each selected problem type and
            // disable the routes it does not allow.
            //
            enabObject = (TsdEnableControl) enableControl.get(selected[ix]);

            if (!enabObject.isRetainFlag()) {
                userTaskManager.setEnabled("IBMServiceItem", false);
            }

            if (!enabObject.isDisketteFlag()) {
                userTaskManager.setEnabled("DisketteItem", false);
            }

            if (!enabObject.isDvdFlag()) {
                userTaskManager.setEnabled("DVDCartridgeItem", false);
            }
        }

   }

    public String[]
    getSrvDataDestChoiceSelection()
    {
        return m_sSrvDataDestChoiceSelection;
    }

    public void
    setSrvDataDestChoiceSelection(String[] selected)
            throws IllegalUserDataException
    {
        m_sSrvDataDestChoiceSelection = selected;
    }

    public String
    getProdEngFilesEdit()
    {
        return m_sProdEngFilesEdit;
    }

    public void
    setProdEngFilesEdit(String s)
            throws IllegalUserDataException
    {
        // In single PE file mode, a non-blank entry disables the IBM Service destination, and a
        // blank one leaves it alone. A later setSrvDataSelGBSelection call resets that destination
        // to rsfEnabled.
        if(singlePefile && s!= null && s.trim().length() != 0)
            userTaskManager.setEnabled("IBMServiceItem", false);

        m_sProdEngFilesEdit = s;
    }

    /**
     * Return the <code>Capabilities</code> interface for this bean.
     */
    public Capabilities
    getCapabilities()
    {
        return null;
    }

    /**
     * Verify the changes to the data accumulated in the bean.
     *
     * @throws  IllegalUserDataException
     *              if the data is invalid due to reasons not caught when
     *              setting data (this exception is rare, but possible when
     *              data is dependent on data from other panels).
     */
    public void
    verifyChanges()
            throws IllegalUserDataException
    {
    }

    /**
     * Save the data to the data repository, if any.
     */
    public void save() {}

    /**
     * Get the value of the Edit element.
     */
    public String
    getPMHNumberEdit()
    {
        return m_sPMHNumberEdit;
    }

    /**
     * Set the value of the Edit element.
     */
    public void
    setPMHNumberEdit(String s)
            throws IllegalUserDataException
    {
        m_sPMHNumberEdit = s;
    }

////////
//
// Vre Retain Radio Button Selection List Methods
//
    /**
     * Set the number of Virtual Retain files
     */
    public void
    setVRetainNumber(double d)
            throws IllegalUserDataException
    {
        m_dVRetainNumber = d;
    }

    /**
     * Get the number of virtual retain files.
     */
    public double
    getVRetainNumber()
    {
        return m_dVRetainNumber;
    }

////////
//
//  Virtual Retain Files Table Methods
//
    /**
     * Set the number of virtual retain files selected.
     */
    public void
    setVRetainFilesSelected(double d)
            throws IllegalUserDataException
    {
        m_dVRetainFilesSelected = d;
    }

    /**
     * Get the number of virtual retain files selected.
     */
    public double
    getVRetainFilesSelected()
    {
        return m_dVRetainFilesSelected;
    }

////////////
//
//  IOCDS Files Table Methods
//
    public void
    setIOCDSFilesSelection(int[] selected)
            throws IllegalUserDataException
    {
        m_iIOCDSFilesSelection = selected;
    }

    public int[]
    getIOCDSFilesSelection()
    {
        return m_iIOCDSFilesSelection;
    }

    public void
    setIOCDSFilesRowAt(int index, ItemDescriptor[] items)
            throws IllegalUserDataException
    {
        m_idIOCDSFiles[index] = items;
    }

    public ItemDescriptor[]
    getIOCDSFilesRowAt(int index)
    {
        return m_idIOCDSFiles[index];
    }

    public int getIOCDSFilesRowCount()
    {
        return 0;
    }

    public int getIOCDSFilesRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[]
    getIOCDSFilesRowStructure()
    {
        return m_cdIOCDSFilesStructure;
    }

    /////
    //
    //  Vretain Files Table Methds
    //
    public void
    setVRetainFilesTableSelection(int[] selected)
            throws IllegalUserDataException
    {
        m_iVRetainFilesTableSelection = selected;
    }

    public int[]
    getVRetainFilesTableSelection()
    {
        return m_iVRetainFilesTableSelection;
    }

    public void
    setVRetainFilesTableRowAt(int index, ItemDescriptor[] items)
            throws IllegalUserDataException
    {
        m_idVRetainFilesTable[index] = items;
    }

    public ItemDescriptor[]
    getVRetainFilesTableRowAt(int index)
    {
        return m_idVRetainFilesTable[index];
    }

    public int getVRetainFilesTableRowCount()
    {
        return 0;
    }

    public int getVRetainFilesTableRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[]
    getVRetainFilesTableRowStructure()
    {
        return m_cdVRetainFilesTableStructure;
    }

    ///
    //  Number of IOCDS files selected.
    //
    public void
    setNumIOCDSFiles(double d)
            throws IllegalUserDataException
    {
        m_dNumIOCDSFiles = d;
    }

    public double
    getNumIOCDSFiles()
    {
        return m_dNumIOCDSFiles;
    }

    /**
     * Initialize the data from the data repository, if any.
     */
    public void
    load()
    {
        // Starts from empty values rather than null. panelAction calls trim and length on these
        // without checking.
        m_sPMHNumberEdit = "";
        m_sSrvDataSelGBSelection = new String[0];
        m_sProdEngFilesEdit = "";
    }

    /**
     * Prepare the bean before it is shown.
     *
     * Checks the local context: the diskette and DVD items are hidden
     * when the console is accessed remotely.
     */
    public void
    prepare()
    {
        // setNames must have been called first. Toggles are numbered from 0 and at most 30 exist.
        // With 4 names, toggles 0 to 3 get captions and 4 to 29 are hidden below.
        Trace.trace(TRACE_MASKT, "--> prepare");

        //
        //  Set visibility and editability for diagnostic selection items based on
        //  List in Manager and enable Info.
        //
        //  New naming convention SrvDataSel%1Toggle
        //  Where % is replaced with the count number in the list. Here we set the tags and 
        //  enable or disable them from the names list.
        //
        for(int i = 0; i < names.length; i++)
        {
            String elementName = "SrvDataSel" + i + "Toggle";
            userTaskManager.setCaptionText(elementName, names[i]);
            Trace.trace(TRACE_MASKF, "Get elementName = " + elementName);

            //
            //  Now enable or disable the toggle.
            //
            enabObject = (TsdEnableControl) enableControl.get(elementName);
            // Here the lookup key is the element name, not the problem-type value used in
            // setSrvDataSelGBSelection.
            userTaskManager.setEnabled(elementName, enabObject.isDataSelectFlag());
        }

        //
        // check and see if this is a remote console. The diskette and DVD
        // items are only shown on a local console.
        //
        if(!UserContext.getCurrentUserContext().isLocalContext())
        {
            // Diskette and DVD are only offered on a local console.
            userTaskManager.setShown("DisketteItem", false);
            userTaskManager.setShown("DVDCartridgeItem", false);
        }
        else
        {
            String elementName = "DisketteItem";

            //
            //  Enable us to change the caption of this item
            //
            if(newDisketteText != null)
            {
                userTaskManager.setCaptionText(elementName, newDisketteText.toString());

                //
                // Enable the forced disable of the field
                //
                if(disableDisketteItem)
                    userTaskManager.setEnabled(elementName, false);
            }
        }

        //
        // if the rsfEnabled is false then make the IBM Service item invisible
        //
        if(!rsfEnabled)
        {
            // Without RSF, the IBM Service item and its group are hidden, and the destination
            // defaults to diskette.
            userTaskManager.setShown("IBMServiceItem", false);
            userTaskManager.setShown("Group3", false);
            setSrvDataDestChoiceSelection(new String[]{"DisketteItem"});
        }
        else
        {
            //
            // make the IBM Service radio button the default selection
            //
            userTaskManager.setEnabled("IBMServiceItem", rsfEnabled);
            // IBM Service becomes the default destination. This assumes setSrvDataSelGBSelection
            // has not disabled it yet.
            setSrvDataDestChoiceSelection(new String[]{"IBMServiceItem"});
        }

        //
        // Make DVD disappear if the problem type selected does not allow for these kinds of files
        // to be sent.
        //
        if(noDvd)
        {
            // Applied after the local check, so noDvd hides DVD on local consoles as well.
            userTaskManager.setShown("DVDCartridgeItem", false);
        }

        //
        //  Hide the toggles not used by the names list.
        //
        for(int i = names.length; i < 30; i++)
        {
            String elementName = "SrvDataSel" + i + "Toggle";
            userTaskManager.setShown(elementName, false);
        }

        //
        // change the caption based on the single pe file setting.
        //
        String elementName = "ProdEngFilesEdit";        // ProdEngFiles
        if(singlePefile)
        {
            // A caption is set only in single-file mode. Otherwise the panel keeps its own
            // caption.
            LocalizableText text = new LocalizableText(BaseTextBundle.getBundleName(), TSD_SINGLE_FILE_TEXT);
            userTaskManager.setCaptionText(elementName, text.toString());
        }

        //
        // if not to show pefiles then the Group4 is turned off.
        //
        elementName = "Group4";
        // pefiles is forced on by enableSinglePeFile(true), so single-file mode always shows
        // Group4.
        userTaskManager.setShown(elementName, pefiles);

        //
        // show or hide the IOCDS Group
        //
        elementName = "IOCDSGroup";
        // Hidden for a targeted tasklet. Otherwise it is shown only on an SE, or when testFlag
        // equals "TEST_SE".
        if (targettedTasklet || (!TransmitSvcDataUtils.SE && !BaseRemoteSupportFacility.testFlag.equals("TEST_SE")))
        {
            userTaskManager.setShown(elementName, false);
        }
        else
        {
            userTaskManager.setShown(elementName, true);
        }

        //
        // show or hide the VRetain Group
        //
        elementName = "VRetainGroup";
        // This group is only ever hidden here. When not targeted, its visibility is left as the
        // panel defines it.
        if (targettedTasklet)
        {
            userTaskManager.setShown(elementName, false);
        }

        Trace.trace(TRACE_MASKT, "<-- prepare");
    }

    public void
    setNames(
        String[] names
    ){
        this.names = names;
    }

    /**
     * Singular Pe files enable check.
     *
     * @param flag is the PE file checked.
     */
    public void
    enableSinglePeFile(
        boolean flag
    ){
        // Turning single-file mode on also turns pefiles on. Turning it off leaves pefiles
        // unchanged.
        singlePefile = flag;

        //
        // Enable the pefiles if enabling single pefile.
        //
        if(singlePefile)
            pefiles = true;
    }

    /**
     * Set to enable Pe files or not.
     *
     * @param flag is the PE file checked.
     */
    public void
    enablePeFiles(
        boolean flag
    ){
        pefiles = flag;
    }

    /**
     * Set whether the IBM Service item is available.
     */
    public void
    setRsfEnabled(
        boolean flag
    ){
        rsfEnabled = flag;
    }

    public void
    setTargettedTasklet(
        boolean flag
    ){
        targettedTasklet = flag;
    }

    /**
     * If true, disable the floppy disk toggle.  Used when the problem type
     * indicates that there is no data useful for floppy disk.
     *
     * @param disable If true, disable the disk toggle.
     */
    public void
    setDisableDisketteItem(
        boolean disable)
    {
        disableDisketteItem = disable;
    }

    /**
     * Set whether the DVD option is hidden for the problem types.
     */
    public void
    setNoDvd(
        boolean noDvd
    ){
        this.noDvd = noDvd;
    }

    /**
     * If set, use this as the caption for the disk toggle instead of the
     * registry entry.
     *
     * @param text If set, use this as the caption for the disk toggle.  If
     *             null, then don't.
     */
    public void
    setNewDisketteText(
         LocalizableText text)
    {
        newDisketteText = text;
    }

    /**
     * Perform the task action requested by the user.
     */
    public void
    panelAction(
        TaskActionEvent  event
    ){
        Trace.trace(TRACE_MASKT, "--> panelAction(" + event+ ")");

        try
        {
            String element = event.getElementName();
            Trace.trace(TRACE_MASKT, "element = " + element);

            // Values are stored first so the getters below see the panel. The three checks run one
            // after another and each shows its own message. The commit is posted only if none of
            // them fails.
            if (element.equals("SendButton"))
            {
                userTaskManager.storeAllElements();

                //
                // test to make sure that the user has picked possible data
                // to send. This is a safety check to make sure that some data is
                // selected for send.
                //
                boolean goForIt = true;
                String[] selData      = getSrvDataSelGBSelection();
                // The PE entry must not be null, which load guarantees.
                String   peFileEdit   = getProdEngFilesEdit().trim();

                Trace.trace(TRACE_MASKD,"selData.length = "+selData.length);
                Trace.trace(TRACE_MASKD,"peFileEdit length = "+peFileEdit.length());
                Trace.trace(TRACE_MASKD,"peFileEdit = "+peFileEdit);

                //
                // check if VRetain or IOCDS has files
                //
                if ((selData.length == 0) && (peFileEdit.length() == 0) &&
                    (m_dVRetainFilesSelected < 1) && (m_dNumIOCDSFiles < 1))
                {
                    //
                    // nothing selected
                    //
                    Trace.trace(TRACE_MASKD,"NO DATA SELECTED");

                    LocalizableText title = new LocalizableText(BaseTextBundle.getBundleName(), TSD_TASK_TITLE);
                    MessageText msg4 = new BaseMessageText("TSDUSER1");

                    CommonMsgApp.showMessageBox(userTaskManager, title, msg4);

                    goForIt = false;
                }

                //
                // if everything is disabled then let the user know to
                // expect a failure if they send orphaned data.
                //
                if((!userTaskManager.isEnabled("IBMServiceItem") &&
                        !userTaskManager.isEnabled("DisketteItem") &&
                        !userTaskManager.isEnabled("DVDCartridgeItem")))
                {
                    Trace.trace(TRACE_MASKD,"NO DESTINATION AVAILABLE");

                    LocalizableText title = new LocalizableText(BaseTextBundle.getBundleName(), TSD_TASK_TITLE);
                    MessageText msg4 = new BaseMessageText("TSDUSER2");

                    CommonMsgApp.showMessageBox(userTaskManager, title, msg4);

                    goForIt = false;
                }

                //
                // check if the radio choice of transmit data to is disabled, if
                // so then nothing will be sent, issue a message and return to
                // the panel
                //
                String[] destRadio = getSrvDataDestChoiceSelection();
                // Assumes at least one destination is selected. prepare always sets one.
                if(!userTaskManager.isEnabled(destRadio[0]))
                {
                    Trace.trace(TRACE_MASKD,"DESTINATION DISABLED");

                    LocalizableText title = new LocalizableText(BaseTextBundle.getBundleName(), TSD_TASK_TITLE);
                    MessageText msg4 = new BaseMessageText("TSDUSER3");

                    CommonMsgApp.showMessageBox(userTaskManager, title, msg4);

                    goForIt = false;
                }

                if (goForIt)
                {
                    //
                    // send the data
                    //
                    sendTaskletRequest(TransSrvDataBean.COMMIT);
                }
            }
            else if (element.equals("ResetButton"))
            {
                // Going through the setters recomputes the destinations. The empty selection
                // restores their defaults, and the blank PE entry disables nothing. The refresh
                // then pushes the values back to the panel.
                setPMHNumberEdit("");
                setSrvDataSelGBSelection(new String[0]);
                setProdEngFilesEdit("");

                userTaskManager.refreshAllElements();
            }
            else if (element.equals("CancelButton"))
            {
                userTaskManager.storeAllElements();
                postParentalAction(event, this);

                //
                // Prompt the user if changes have been made.
                //
                if (changed)
                {
                    //
                    // Prompt the user if the changes should be discarded.
                    // Processing stops here if the user chooses NO.
                    //
                    boolean ans = CommonMsgApp.showDataChangedConfirmation(userTaskManager);
                    if (ans == false)
                    {
                        // User clicked CANCEL. Do not exit.
                        Trace.trace(TRACE_MASKF, "throw IllegalUserDataException <-- panelAction()");
                        // Throwing keeps the panel open. The handler below rethrows it, so the
                        // generic handler does not log it or dispose the panel.
                        throw (new IllegalUserDataException());
                    }
                }

                //
                // Dispose of the panel that is associated with this bean.
                //
                dispose();
            }
            else if (element.equals("VRetainSelectButton"))
            {
                // Only the problem number is stored here, not every element.
                userTaskManager.storeElement("VRetainProblemNumber");

                //
                // Just send the tasklet request and don't destroy anything.
                //
                sendTaskletRequest(VRETAIN);
            }
            else if (element.equals("IOCDSFilesSelect"))
            {
                //
                // Send the IOCDSFiles panel request.
                //
                sendTaskletRequest("iocds");

            }
        }
        catch (IllegalUserDataException e)
        {
            // Forward IllegalUserDataException from call to userTaskManager.
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure is logged and the panel is disposed.
            new FrameworkLog(logInfo, BEAN_ERROR, e).log();

            dispose();
        }

        Trace.trace(TRACE_MASKT, "<-- panelAction()");
    }

    /**
     * Every request from this bean carries its own name as the source, the chosen action, and the
     * bean itself.
     */
    private void
    sendTaskletRequest(
        String action
    ){
        PanelTaskletRequest request = new PanelTaskletRequest();

        request.setData(SOURCE, MAIN_BEAN);
        request.setData(ACTION, action);
        request.setData(BEAN, this);
        postTaskletRequest(request);
    }
}
