package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Panel bean holding the FTP firewall settings used to configure XMITServiceInfo.
 *
 * This class has the property methods used by the build of the Panel and
 * controls the enabled/shown state of the panel's controls.
 */
public class XMITServiceInfoFTPFirewallPanelBean extends PanelBean
{
    /**
     * Marked transient, so after deserialization it is null again. Control changes are then queued
     * until prepare() runs.
     */
    private transient UserTaskManager utm = null;

    /**
     * Control names recorded before prepare() sets utm. prepare() replays them and never removes
     * entries, so every later prepare() applies them again.
     */
    private Vector prepareEnableVector = null;

    private Vector prepareDisableVector = null;

    private Vector prepareShowVector = null;

    private Vector prepareHideVector = null;

    private Vector prepareNotifyVector = null;

    //Trace Bits

    private final static String TRACE_MASKT = "ESA    T";

    private final static String TRACE_MASKF = "ESA    F";

    private final static String TRACE_MASKD = "ESA    D";

    /**
     * Available FTP firewall types.
     */
    private Map m_FirewallTypes;
    /**
     * The selected key. It is not checked against m_FirewallTypes.
     */
    private String          m_sFtpFirewallType;
    private ValueDescriptor[] m_vdFtpFirewallType;

    /**
     * Stays 0 until set.
     */
    private int             m_dFtpFirewallPort;
    private String          m_sFtpFirewallHostName;
    private String          m_sFtpFirewallUserName;
    private String          m_sFtpFirewallUserPassword;
    private String          m_sFtpFirewallExclusionList;
    private String          m_sFtpFirewallPassiveMode;
    private ValueDescriptor[] m_vdFtpFirewallPassiveMode;

    // Constructors
    public XMITServiceInfoFTPFirewallPanelBean () {

    }
    // Stores a copy of the available firewall types, used by load()
    public void initFirewallTypes (final Map FirewallTypes)
    throws IllegalUserDataException {
        // Stores a copy, so later changes to the caller's map are not seen. A null argument throws
        // a NullPointerException. The new types reach the panel list only on the next load().
        m_FirewallTypes = new HashMap(FirewallTypes);
    }
    /*
     * Get/Set the valid FTP firewall type list.
     */
    public ValueDescriptor[] getFtpFirewallTypeList( ) {
        // Null until load() has run.
        return m_vdFtpFirewallType;
    }
    public void setFtpFirewallType( final String s )
    throws IllegalUserDataException {
        m_sFtpFirewallType = s;
    }
    public String getFtpFirewallType( )  {
        return m_sFtpFirewallType;
    }

    /*
     * Get/Set the valid FTP firewall port.
     */
    public void setFtpFirewallPort(final int d)
    throws IllegalUserDataException {
        m_dFtpFirewallPort = d;
    }
    public int getFtpFirewallPort( ) {
        return m_dFtpFirewallPort;
    }


    /*
     * Get/Set the valid FTP firewall hostname.
     */
    public void setFtpFirewallHostName( final String s )
    throws IllegalUserDataException {
        m_sFtpFirewallHostName = s;
    }
    public String getFtpFirewallHostName( )  {
        return m_sFtpFirewallHostName;
    }

    /*
     * Get/Set the valid FTP firewall username.
     */
    public void setFtpFirewallUserName( final String s )
    throws IllegalUserDataException {
        m_sFtpFirewallUserName = s;
    }
    public String getFtpFirewallUserName( )  {
        return m_sFtpFirewallUserName;
    }

    /*
     * Get/Set the valid FTP firewall user password.
     */
    public void setFtpFirewallUserPassword( final String s )
    throws IllegalUserDataException {
        m_sFtpFirewallUserPassword = s;
    }
    public String getFtpFirewallUserPassword( )  {
        return m_sFtpFirewallUserPassword;
    }

    /*
     * Get/Set the excluded FTP firewall list.
     */
    public void setFtpFirewallExclusionList( final String s )
    throws IllegalUserDataException {
        m_sFtpFirewallExclusionList = s;
    }
    public String getFtpFirewallExclusionList( )  {
        return m_sFtpFirewallExclusionList;
    }

    /*
     * Get/Set the valid FTP firewall passive mode list.
     */
    public ValueDescriptor[] getFtpFirewallPassiveModeList( ) {
        return m_vdFtpFirewallPassiveMode;
    }

    public void setFtpFirewallPassiveMode( final String s )
    throws IllegalUserDataException {
        m_sFtpFirewallPassiveMode = s;
    }
    public String getFtpFirewallPassiveMode( )  {
        return m_sFtpFirewallPassiveMode;
    }

    /*
     * @see com.ibm.ui.framework.UserEditableElementModel#getCapabilities()
     */
    public Capabilities getCapabilities( )
    {
        return null;
    }

    /*
     * @see com.ibm.ui.framework.UserEditableElementModel#verifyChanges()
     */
    public void verifyChanges( )
    throws IllegalUserDataException
    {
    }

    /*
     * @see com.ibm.ui.framework.UserEditableElementModel#load()
     */
    public void load( )
    {
        // build the firewall type list from the configured firewall types
        if (m_FirewallTypes != null) {
            // Order follows HashMap iteration, not the caller's order. Each key becomes the
            // descriptor's first argument and its value the second. Non-String keys or values
            // throw a ClassCastException.
            final List itemlist = new ArrayList();
            final Iterator i = m_FirewallTypes.entrySet().iterator();
            while(i.hasNext()){
                final Map.Entry e = (Map.Entry)i.next();
                itemlist.add(new ValueDescriptor((String) e.getKey(), (String)e.getValue()));
            }
            m_vdFtpFirewallType = (ValueDescriptor[])itemlist.toArray(new ValueDescriptor[itemlist.size()]);
        }
        else
        {
            // An empty array rather than null, so the list is always non-null once load() has run.
            m_vdFtpFirewallType = new ValueDescriptor[0];
        }
        // passive mode "on", active mode "off"
        m_vdFtpFirewallPassiveMode = new ValueDescriptor[] { new ValueDescriptor("on", "on"), new ValueDescriptor("off", "off") };
    }

    /*
     * @see com.ibm.ui.framework.UserEditableElementModel#save()
     */
    public void save( )
    {
    }

    /*
     * This method should be used by the panel programmers to prepare
     * the panel items before the panel is displayed.
     */
    public void prepare( )
    {
        // Queued states are applied disable-then-enable and hide-then-show. A name queued both
        // ways ends enabled or shown. Notification is set last.
        final UserTaskManager taskletUtm = getUserTaskManager();

        // From here on, enable/disable/show/hide/notify calls act on the panel at once instead of
        // being queued.
        utm = taskletUtm;
        // Refreshes the panel from the bean before the queued states are applied on top.
        utm.refreshAllElements();

        if (prepareDisableVector != null)
        {
            final Enumeration enumeration  = prepareDisableVector.elements();
            String strControlName = "";

            while (enumeration.hasMoreElements())
            {
                strControlName = (String) enumeration.nextElement();
                // Names are stored without the mount prefix, which is added only when applied.
                taskletUtm.setEnabled(getMountPrefix() + strControlName, false);
            }
        }

        if (prepareEnableVector != null)
        {
            final Enumeration enumeration = prepareEnableVector.elements();
            String strControlName = "";

            while (enumeration.hasMoreElements())
            {
                strControlName = (String) enumeration.nextElement();
                taskletUtm.setEnabled(getMountPrefix() + strControlName, true);
            }
        }

        if (prepareHideVector != null)
        {
            final Enumeration enumeration = prepareHideVector.elements();
            String strControlName = "";

            while (enumeration.hasMoreElements())
            {
                strControlName = (String) enumeration.nextElement();
                taskletUtm.setShown(getMountPrefix() + strControlName, false);
            }
        }

        if (prepareShowVector != null)
        {
            final Enumeration enumeration = prepareShowVector.elements();
            String strControlName = "";

            while (enumeration.hasMoreElements())
            {
                strControlName = (String) enumeration.nextElement();
                taskletUtm.setShown(getMountPrefix() + strControlName, true);
            }
        }

        if (prepareNotifyVector != null)
        {
            final Enumeration enumeration = prepareNotifyVector.elements();
            String strControlName = "";

            while (enumeration.hasMoreElements())
            {
                strControlName = (String)enumeration.nextElement();
                taskletUtm.setNotifySelection(getMountPrefix() + strControlName,
                        true);
            }
        }
    }

    /**
     * Use this method in the prepare method to disable a control
     *
     * @param controlName
     */
    public void disableControl(final String controlName)
    {
        // Before prepare() the change is queued; after it, the change is applied directly.
        if (utm == null)
        {
            if (prepareDisableVector == null)
            {
                prepareDisableVector = new Vector();
            }

            prepareDisableVector.addElement(controlName);
        }
        else
        {
            utm.setEnabled(getMountPrefix() + controlName, false);
        }

    }

    /**
     * Use this method in the prepare method to enable a control
     *
     * @param controlName
     */
    public void enableControl(final String controlName)
    {
        if (utm == null)
        {
            if (prepareEnableVector == null)
            {
                prepareEnableVector = new Vector();
            }

            prepareEnableVector.addElement(controlName);
        }
        else
        {
            utm.setEnabled(getMountPrefix() + controlName, true);
        }
    }

    public void hideControl(final String controlName)
    {
        if (utm == null)
        {
            if (prepareHideVector == null)
            {
                prepareHideVector = new Vector();
            }

            prepareHideVector.addElement(controlName);
        }
        else
        {
            utm.setShown(getMountPrefix() + controlName, false);
        }
    }

    public void showControl(final String controlName)
    {
        if (utm == null)
        {
            if (prepareShowVector == null)
            {
                prepareShowVector = new Vector();
            }

            prepareShowVector.addElement(controlName);
        }
        else
        {
            utm.setShown(getMountPrefix() + controlName, true);
        }
    }

    /**
     * This can only switch selection notification on, never off.
     */
    public void NotifySelection(final String controlName)
    {
        if (utm == null)
        {
            if (prepareNotifyVector == null)
            {
                prepareNotifyVector = new Vector();
            }

            prepareNotifyVector.addElement(controlName);
        }
        else
        {
            utm.setNotifySelection(getMountPrefix() + controlName,
                    true);
        }
    }

    /**
     * Invoked when an action occurs on a task panel element (e.g. when a button
     * is pressed). The cancel button disposes the panel; any other action
     * posts the entered firewall settings as a tasklet request.
     *
     * @param event
     *            The event, as passed to <code>TaskController.userTask()</code>.
     */
    public void panelAction(TaskActionEvent event)
    {
        // A null element name throws a NullPointerException. Any element whose name ends in
        // "CancelButton" disposes the panel without storing or posting its values.
        String elemName = event.getElementName();

        PanelTaskletRequest request = new PanelTaskletRequest();
        if (elemName.endsWith("CancelButton"))
        {
            dispose();
        }
        else
        {
            // Save the elements values from the panel prior to calling
            // the call back service.
            utm.storeAllElements();

            // The data keys are looked up by these exact strings. Renaming one on this side alone
            // loses that value.
            request.setData("event", event);
            Trace.trace(TRACE_MASKF, "getFtpFirewallType: "+getFtpFirewallType());
            request.setData("FtpFirewallType", getFtpFirewallType());
            request.setData("FtpFirewallHostName", getFtpFirewallHostName());
            request.setData("FtpFirewallUserName", getFtpFirewallUserName());
            request.setData("FtpFirewallUserPassword", getFtpFirewallUserPassword());
            request.setData("FtpFirewallExclusionList", getFtpFirewallExclusionList());
            request.setData("FtpFirewallPassiveMode", getFtpFirewallPassiveMode());
            // The port is posted as an Integer object. A port never set is sent as 0.
            request.setData("FtpFirewallPort", new Integer(getFtpFirewallPort()));

            postTaskletRequest(request);
        }
    }
}
