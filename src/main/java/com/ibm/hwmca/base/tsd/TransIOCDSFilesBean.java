package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

/**
 * Panel bean for choosing IOCDS files. On OK or cancel it reports the number chosen to the parent
 * TransSrvDataBean and posts a request to the tasklet.
 */
public class TransIOCDSFilesBean extends PanelBean
        implements TsdErrorIds
{
    private static final String TRACE_MASKT = "XTSDIOCT";  // trace topics
    private static final String TRACE_MASKF = "XTSDIOCF";
    private static final String TRACE_MASKD = "XTSDIOCD";

    private static final String TSD_TASK_TITLE = "tsd.task.title";

    private static FrameworkClassLogInfo logInfo
        = new FrameworkClassLogInfo((byte) -44, "TsdIocBean");

    private ValueDescriptor[] m_vdIOCDSFilesListSelection;
    private ValueDescriptor[] m_vdIOCDSFilesList;

    private TransSrvDataBean parent = null;

    /**
     * Constructor.
     */
    public TransIOCDSFilesBean()
    {
        super();
    }

    /**
     * Constructor including the TransSrvDataBean as a parameter.
     */
    public TransIOCDSFilesBean(TransSrvDataBean parent)
    {
        // panelAction reports the count through parent. With the no-argument constructor, parent
        // stays null.
        this.parent = parent;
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
     * Set the value of the List element.
     */
    public void
    setIOCDSFilesListList(ValueDescriptor[] items)
            throws IllegalUserDataException
    {
        m_vdIOCDSFilesList = items;
    }

    /**
     * Return the current value of the List element.
     */
    public ValueDescriptor[]
    getIOCDSFilesListList()
    {
        return m_vdIOCDSFilesList;
    }

    public void
    setIOCDSFilesListSelection(ValueDescriptor[] selected)
            throws IllegalUserDataException
    {
        m_vdIOCDSFilesListSelection = selected;
    }

    public ValueDescriptor[]
    getIOCDSFilesListSelection()
    {
        return m_vdIOCDSFilesListSelection;
    }

    /**
     * A null list leaves both the list and the selection as they were. An empty list gives an
     * empty list and keeps the old selection. Otherwise the first file is preselected, so the
     * selection holds exactly one entry. Title and value are both the file name, which
     * getSelectedFiles reads back through getTitle.
     */
    public void
    setFileList(String[] list)
    {
        ValueDescriptor valDes;

        if (list != null)
        {
            Trace.trace(TRACE_MASKF,"TransIOCDS list.length=" + list.length);
            m_vdIOCDSFilesList = new ValueDescriptor[list.length];

            //
            // Set radio button first value by default.
            //
            if(list.length > 0)
            {
                valDes = new ValueDescriptor(list[0], list[0]);
                m_vdIOCDSFilesList[0] = valDes;

                m_vdIOCDSFilesListSelection = new ValueDescriptor[1];
                m_vdIOCDSFilesListSelection[0] = valDes;
            }

            // Starts at 1 because entry 0 was filled together with the default selection.
            for(int i = 1; i < list.length; i++)
                m_vdIOCDSFilesList[i] = new ValueDescriptor(list[i], list[i]);
        }
    }

    /**
     * Returns one name per selected entry, so the result is empty when nothing is selected. The
     * selection must have been set, either by setFileList or by the panel.
     */
    public String[]
    getSelectedFiles()
    {
        String[] files = new String[m_vdIOCDSFilesListSelection.length];

        for (int i= 0; i < files.length; i++)
        {
            files[i] = m_vdIOCDSFilesListSelection[i].getTitle();
        }

        return files;
    }

    /**
     * Initialize the data from the data repository, if any.
     */
    public void
    load()
    {
    }

    /**
     * Save the data to the data repository, if any.
     */
    public void
    save()
    {
    }

    /**
     * Perform the task action requested by the user.
     *
     * @param   event   the task action to perform.
     */
    public void
    panelAction(
        TaskActionEvent  event
    ){
        Trace.trace(TRACE_MASKT, "--> TransIOCDSFilesBean.panelAction("
                    + "\n\tBean Name     : " + getBeanName()
                    + "\n\tCurrentElement: " + event.getCurrentElement()
                    + "\n\tElementName   : " + event.getElementName()
                    + "\n\tActionCommand : " + event.getActionCommand());

        try
        {
                String element = event.getElementName();
            Trace.trace(TRACE_MASKT, "element = " + element);

            if (element.equals("IOCDSFilesOKButton"))
		    {
                // Pulls the panel values into this bean through the setters, so the selection
                // length read next is what the user picked.
                userTaskManager.storeAllElements();

                //
                // Return the number of IOCDS files selected.
                //
                parent.setNumIOCDSFiles(m_vdIOCDSFilesListSelection.length);
                sendTaskletRequest(TransSrvDataBean.SAVE_IOCDS);
            }
            else
            {
                // Any element other than the OK button counts as cancel. Resetting the parent's
                // count to 0 keeps the parent's send check from counting IOCDS files.
                parent.setNumIOCDSFiles(0);
                sendTaskletRequest(TransSrvDataBean.CANCEL);
            }
        }
        catch (IllegalUserDataException e)
        {
            // Only traced. No request is posted and the panel stays open.
            Trace.trace(TRACE_MASKF, "TransIOCDSFilesBean: IllegalUserDataException: " + e.getMessage());
        }
        catch (Exception e)
        {
            // Any other failure is logged under this class's log info and the panel is disposed.
            new FrameworkLog(logInfo, BEAN_ERROR, e).log();

            dispose();
        }

        Trace.trace(TRACE_MASKT, "<- TransIOCDSFilesBean.panelAction()");
    }

    /**
     * Post a tasklet request to this bean's associated tasklet, with
     * the specified action as the current action and with this bean attached.
     *
     * @param action The current action to perform: CANCEL or SAVE_IOCDS.
     */
    private void
    sendTaskletRequest(
        String action
    ){
        // The source is the main bean's name, the same as in TransSrvDataBean's own requests. The
        // action and the attached bean tell the two apart.
        PanelTaskletRequest request = new PanelTaskletRequest();

        request.setData(TransSrvDataBean.SOURCE, TransSrvDataBean.MAIN_BEAN);
        request.setData(TransSrvDataBean.ACTION, action);
        request.setData(TransSrvDataBean.BEAN, this);
        postTaskletRequest(request);
    }
}
