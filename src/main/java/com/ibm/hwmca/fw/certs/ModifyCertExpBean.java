/*
 * Backs a panel for changing a server certificate's expiration as a number of days. The day count
 * is kept as text: load seeds it from the certificate, and setNumOfDays replaces it with the value
 * parsed by CertMgtPanelUtils.parseNumOfDays. On the OK button, panelAction stores all panel
 * elements, then reads the count and sends it in a "finishModExp" tasklet request. The Cancel
 * button sends a cancel request instead.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Date;

public class ModifyCertExpBean extends PanelBean
                               implements CertMgtConstants
{

    private static final String TRACE_MASKT = "XCRTMDET";
    private static final String TRACE_MASKF = "XCRTMDEF";
    private static final String TRACE_MASKD = "XCRTMDED";

    /**
     * May be null, in which case load falls back to the default day count.
     */
    private ServerCert certificate = null;
    //state used to save the 'number of days' value
    private String m_sNumOfDays = null;


    /**
     * Constructor
     */
    public ModifyCertExpBean(ServerCert cert, String beanName) {
        certificate = cert;
        setBeanName(beanName);
        Trace.trace(TRACE_MASKT,
                    "<->ModifyCertExpBean(" + cert + ", " + beanName + ")");
    }

    /**
     * Returns no capabilities.
     *
     * @returns null
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * check for input errors before going any further - a no-op for this
     * panel.
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    public String getNumOfDays() {
        Trace.trace(TRACE_MASKT, "<->getNumOfDays() returning " + m_sNumOfDays);
        return m_sNumOfDays;
    }

    public void setNumOfDays(String s) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "->setNumOfDays(" + s + ")");
        // Keeps the text of the parsed value rather than the raw input, so panelAction can rebuild
        // an Integer from it.
        m_sNumOfDays = String.valueOf(CertMgtPanelUtils.parseNumOfDays(s));
    }

    public void load() {
        Integer numOfDays = null;
        int days = 0;
        Date expDate = null;

        if (certificate != null)
        {
            // A day count already held by the certificate takes precedence over computing one from
            // its expiration date.
            numOfDays = certificate.getNumOfDays();
            if (numOfDays != null)
                days = numOfDays.intValue();
            else
            {
                expDate = certificate.getNotAfter();
                if (expDate != null)
                {
                    // Get number of days from today to exp date
                    try {
                        // One is added to the whole-day difference, so a difference of 29 shows
                        // 30. If the computation throws, days stays 0 and the default below is
                        // used.
                        days = CertUtils.wholeDaysGreater(expDate, new Date()) + 1;
                    } catch (HException he) {
                    }
                }
            }
        }

        // A non-positive result, including one from a null certificate or a missing expiration
        // date, falls through to the default of 100.
        if (days > 0)
        {
            m_sNumOfDays = String.valueOf(days);
        }
        else
            m_sNumOfDays = "100"; // default
    }

    public void save() {
    }

    public void panelAction(TaskActionEvent anEvent)
    {
        String eventElementName = null;
        String eventActionCommand = null;
        UserTaskManager utm = null;

        Trace.trace(TRACE_MASKT, "->panelAction(" + anEvent + ")");
        if (anEvent != null)
        {
            Trace.trace(TRACE_MASKF, "Bean Name     : " + getBeanName()
                   + "\n\tCurrentElement: " + anEvent.getCurrentElement()
                   + "\n\tElementName   : " + anEvent.getElementName()
                   + "\n\tActionCommand : " + anEvent.getActionCommand());
            eventElementName = anEvent.getElementName();
            eventActionCommand = anEvent.getActionCommand();
            utm = getUserTaskManager();

            if (eventElementName.equals("ModifyServerCertExpOKButton"))
            {
                if (utm != null)
                {
                    // Runs before getNumOfDays is read, so any values it pushes into the bean are
                    // in place for the request.
                    utm.storeAllElements();
                }
               // The text count is converted back to an Integer here; the two null arguments are
               // passed unchanged.
               CertMgtPanelUtils.sendTaskletRequest("finishModExp",
                                                    new Integer(getNumOfDays()),
                                                    null,
                                                    null,
                                                    this);
            }
            else if (eventElementName.equals("CancelButton"))
            {
                CertMgtPanelUtils.sendCancelRequest(this);
            } // if the cancel button was pressed
            else
            {
                Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...).");
                // An unrecognized element name is only traced and logged; no request is sent.
                new FrameworkLog(LOG_INFO, ERRID_0007).log();
            } // if unknown event received
        } // if anEvent != null
        Trace.trace(TRACE_MASKT, "<-panelAction(...)");
    }

} // class ModifyCertExpBean
