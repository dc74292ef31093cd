package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents the "RemovableMediaChoiceBean" values.
 *
 * @see com.ibm.ui.framework.UserTaskManager
 * @see com.ibm.hwmca.fw.tasklet.PanelBean
 * @see com.ibm.hwmca.fw.certs.CertMgtConstants
 * @see com.ibm.ui.framework.ValueDescriptor
 *
 */
public class RemovableMediaChoiceBean extends PanelBean implements CertMgtConstants {

    private LocalizableText introLabel;
    private ArrayList devices;
    private Serializable opaqueObject;
    private String m_sListBox = "";
    private ValueDescriptor[] m_vdListBox;
    private String m_sIntroLabel;

    private static final String TRACE_MASKT = "XCRTRMCT";
    private static final String TRACE_MASKD = "XCRTRMCD";
    private static final String TRACE_MASKF = "XCRTRMCF";

    /**
     * Constructs an instance of RemovableMediaChoiceBean.
     *
     * @param introLabel the label to use as introductory text.
     * @param devices a list of <em>RemovableMediaDevice</em> objects that
     *        will be offered in the list box.
     * @param opaqueObject an opaque object passed to the
     *        <em>taskletName</em> that is to handle the event. Can be
     *        any type that implements java.io.Serializable. Can be
     *        <code>null</code> if the <em>taskletName</em> that is to handle
     *        the event does not expect any opaque object.
     * @param beanName the logical name of the bean (e.g.
     *        "RemovableMediaChoiceBean").
     *
     * @exception HException if the device list is empty or contains a
     *            <code>null</code> device.
     *
     */
    public RemovableMediaChoiceBean(
        LocalizableText introLabel,
        ArrayList devices,
        Serializable opaqueObject,
        String beanName) throws HException {

        this.introLabel = introLabel;

        // A null or empty list throws "Device list is empty." and any null element throws "Device
        // is null.". An element that is not a RemovableMediaDevice fails the cast with a
        // ClassCastException.
        if ((devices != null) && (devices.size() > 0)) {
            final Iterator elements = devices.iterator();
            RemovableMediaDevice elementDevice2 = null;
            while (elements.hasNext()) {
                elementDevice2 = (RemovableMediaDevice) elements.next();
                if (elementDevice2 == null) {
                    throw new HException("Device is null.");
                }
            }

            // The caller's list is kept by reference and read again in load() and panelAction(),
            // so later changes to that list show up in both.
            this.devices = devices;
            this.opaqueObject = opaqueObject;
            setBeanName(beanName);

            Trace.trace(TRACE_MASKT, "<->RemovableMediaChoiceBean(" + devices + ", " + beanName + ")");

        } else {
            throw new HException("Device list is empty.");
        }

    }


    /**
     * Returns the List Box values as an array of
     * <em>ValueDescriptor</em> objects.
     * The List Box values are dynamically generated at run-time.
     * @return the List Box values as an array of
     *         <em>ValueDescriptor</em> objects.
     */
    public ValueDescriptor[] getListBoxList() {
        Trace.trace(TRACE_MASKT, "<->getListBoxList() returning " + m_vdListBox);
        return m_vdListBox;
    }


    /**
     * Sets the values of the "ListBox".
     * @param listBox  the value of the "ListBox"
     *
     * @exception IllegalUserDataException If setting the "ListBox" fails.
     */
    public void setListBox(String listBox) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setListBox(" + listBox + ")");
        m_sListBox = listBox;
    }


    /**
     * Returns the values of the "ListBox".
     *
     * @return the values of the "ListBox".
     */
    public String getListBox() {
        Trace.trace(TRACE_MASKT, "<->getListBox() returning " + m_sListBox);
        return m_sListBox;
    }


    /**
     * Sets the values of the "IntroLabel".
     * @param introLabel  the value of the "IntroLabel"
     *
     * @exception IllegalUserDataException If setting the "IntroLabel" fails.
     */
    public void setIntroLabel(String introLabel) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setIntrolLabel(" + introLabel + ")");
        m_sIntroLabel = introLabel;
    }


    /**
     * Returns the values of the "IntroLabel".
     *
     * @return the values of the "IntroLabel".
     */
    public String getIntroLabel() {
        Trace.trace(TRACE_MASKT, "<->getIntrolLabel() returning " + m_sIntroLabel);
        return m_sIntroLabel;
    }


    /**
     * Returns the specified capabilities supported by this bean.
     *
     * @return the capabilities supported by this bean.
     */
    public Capabilities getCapabilities() {
        return null;
    }


    /**
     * Verifies changes made to the elements in this bean. This method is called
     * when an ACTION_VERIFY_CHANGES event occurs.
     *
     * @exception IllegalUserDataException If the data entered by the user is
     *            incorrect or not valid.
     */
    public void verifyChanges() throws IllegalUserDataException {
    }


    /**
     * Loads elements in the bean with data from the associated resource.
     */
    public void load() {

        int elementsCount = 0;

        setIntroLabel(introLabel.toString());

        // One descriptor per device, in list order. The descriptor's title is the device's
        // description text, which panelAction() later matches on.
        m_vdListBox = new ValueDescriptor[devices.size()];
        elementsCount = 0;
        RemovableMediaDevice elementDevice2 = null;
        final Iterator elements = devices.iterator();
        while (elements.hasNext()) {
            elementDevice2 = (RemovableMediaDevice) elements.next();
            m_vdListBox[elementsCount++] = CertMgtPanelUtils.createValueDescriptor("RemovableMediaChoiceListBox", elementDevice2.getDisplayableDescription().toString());
        }

        // The first device is preselected, so pressing OK without touching the list still yields a
        // choice. The constructor rejects an empty list, so the empty branch only runs if the
        // shared list was emptied after construction.
        if (m_vdListBox.length > 0) {
            m_sListBox = m_vdListBox[0].getTitle();
        } else {
            m_sListBox = "";
        }

    }


    /**
     * Saves the elements in the bean to the associated resource.
     */
    public void save() {
        // nothing to be done
    }


    /**
    * Handles panel pushbutton events.
    * @param event the panel event (pushbutton).
    */
    public void panelAction(TaskActionEvent event) {
        String elementName = null;
        String actionEvent = null;
        UserTaskManager utm = null;

        String choice = null;
        RemovableMediaDevice elementDevice2 = null;
        String device = null;

        Trace.trace(TRACE_MASKT, "->panelAction(" + event + ")");

        // A null event does nothing except the entry and exit traces.
        if (event != null) {
            Trace.trace(TRACE_MASKF, "Bean Name     : " + getBeanName() +
                "\n\tCurrentElement: " + event.getCurrentElement() +
                "\n\tElementName   : " + event.getElementName() +
                "\n\tActionCommand : " + event.getActionCommand());
            elementName = event.getElementName();
            actionEvent = event.getActionCommand();
            utm = getUserTaskManager();


            if (actionEvent.equals("RemovableMediaChoiceOKButton")) {

                // save all of the elements in the panel
                if (utm != null) {
                    // The panel elements are stored before the selection is read, so getListBox()
                    // returns what the panel holds now rather than the default set in load().
                    utm.storeAllElements();
                }

                choice = getListBox();
                if (choice.length() > 0) {
                    // find the element device for the selected device name.
                    final Iterator elements = devices.iterator();
                    // The match is by display text and the first match wins. Devices with equal
                    // descriptions always resolve to the first one's device name.
                    while (elements.hasNext()) {
                        elementDevice2 = (RemovableMediaDevice) elements.next();
                        if (choice.equals(elementDevice2.getDisplayableDescription().toString())) {
                            device = elementDevice2.getDeviceName();

                            break;
                        }
                    }

                    // The device stays null when the chosen text matches no description, for
                    // example if the list changed after load().
                    if (device != null) {

                        // The OK action command, the real device name and the opaque object from
                        // the constructor are passed on unchanged.
                        CertMgtPanelUtils.sendTaskletRequest(actionEvent, device, opaqueObject, null, this);

                    } else {
                        // the selection did not match any device
                        if (utm != null) {
                            try {
                                CommonMsgApp.showMessageBox(utm, new LocalizableText(
                                "com/ibm/hwmca/fw/certs/res/CertMgtText", "0045"), new MessageText(
                                "com/ibm/hwmca/fw/certs/res/CertMgtText",
                                "0044"), MsgType.ERROR_MESSAGE);
                            } catch (HException e) {
                                // A failure to show the message is only logged, so the panel stays
                                // open and the user can choose again.
                                final FrameworkLog log = new FrameworkLog(LOG_INFO,
                                    ERRID_0004, e);
                                log.log();
                            }
                        }

                    }

                } else {
                    Trace.trace(TRACE_MASKF, "No choice made in panelAction(...).");
                    // With no UserTaskManager the empty choice is only traced, and the user sees
                    // nothing.
                    if (utm != null) {
                        try {
                            CommonMsgApp.showMessageBox(utm, new LocalizableText(
                            "com/ibm/hwmca/fw/certs/res/CertMgtText", "0012"), new MessageText(
                            "com/ibm/hwmca/fw/certs/res/CertMgtText", "0048"),
                            MsgType.ERROR_MESSAGE);
                        } catch (HException e) {
                            final FrameworkLog log = new FrameworkLog(LOG_INFO,
                                ERRID_0004, e);
                            log.log();
                        }
                    }
                }

            } else if (elementName.equals("CancelButton")) {
                CertMgtPanelUtils.sendCancelRequest(this);
            } else {

                Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...) : " + actionEvent);
                // Any other event is traced and logged, and no request is sent.
                final FrameworkLog log = new FrameworkLog(LOG_INFO,
                    ERRID_0007);
                log.log();

            }
        }

        Trace.trace(TRACE_MASKT, "<-panelAction(...)");

    }

}
