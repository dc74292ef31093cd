package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.DisplayableCountry;
import com.ibm.hwmca.fw.rcs.conndata.DisplayableSubdivision;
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

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This is the PanelBean that is used to process the New SSL Server Certificate Panel. Depending on the variable 
 * selfSigned and 'originalCertificate', it may be used for a request to generate a self-signed certificate, a request
 * to generate a Certificate Authority (CA) signed certificate, or a request to modify the subject of an existing
 * certificate for the server. If the latter, 'originalCertificate' contains the certificate to be modified.
 * If a new certificate is being generated, 'originalCertificate' will be set to null. However, 'selfSigned' determines
 * if the certificate being generated will be self-signed or not.
 */
public class NewServerCertBean extends PanelBean implements CertMgtConstants {
    
    private static final String TRACE_MASKD = "XCRTNEWD";
    private static final String TRACE_MASKF = "XCRTNEWF";
    private static final String TRACE_MASKT = "XCRTNEWT";

    // This string separates a country code from the country's name when shown in a list.
    private static final String LIST_SEPARATOR = " - ";
    
    // The certificate being modified (if originalCertificate is not null), or
    // null if generating a new certificate.
    private ServerCert originalCertificate = null;

    // If true and generating a new certificate, it will be self-signed. This field is ignored
    // if 'originalCertificate' does not equal null.
    private boolean selfSigned;
    
    // The introduction label text.
    private String m_sIntroLabel;
    
    // The organization.
    private String m_sOrganization;
    
    // The organization unit.
    private String m_sOrganizationUnit;
    
    // The country.
    private String m_sCountry;

    // The list of countries.
     private ValueDescriptor[] m_vdCountry;

    // The state.
    private String m_sState;

    // The list of states for the country specified by m_sCountry
    private ValueDescriptor[] m_vdState;
    
    // The locality.
    private String m_sLocality;
    
    // The number of days an issued certificate will be valid for.
    private String m_sNumberOfDaysValid;
    
    // The email address.
    private String m_sEMailAddr;
    
    // The 2-character ISO code of the country.
    String countryCode = null;
    
    /**
     * Instantiates a NewServerCertBean. If modifying an existing certificate, that certificate must be
     * passed in the parameter 'certToModify'. Otherwise, 'certToModify' will be null and either a self-signed certificate
     * or a CA signed certificate will be created. Specify if the certificate will be self-signed or not by setting the
     * 'isSelfSigned' parameter appropriately. If  'certToModify' does not equal null, 'isSelfSigned' is ignored.
     *
     * @param certToModify The certificate to be modified or null if generating a new certificate.
     * @param sName The name of the bean.
     * @param isSelfSigned If true and a new certificate being generated, it will be self-signed. Otherwise, ignored.
     */
    public NewServerCertBean(ServerCert certToModify, String sName, boolean isSelfSigned) {
        // Save the parameters.
        this.originalCertificate = certToModify;
        // Only consulted when originalCertificate is null.
        selfSigned = isSelfSigned;

        // Set the bean name.
        setBeanName(sName);

        // Set the country code to the empty string. This variable will be set by a call to setCountry().
        countryCode = "";
        
        Trace.trace(TRACE_MASKT, "<->NewServerCertBean(" + certToModify + ", " + sName + ", " + isSelfSigned + ")");
        
    } // Constructor

    public void setIntroLabel(String value) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setIntroLabel(" + value + ")");
        m_sIntroLabel = value;
    }

    public String getIntroLabel() {
        Trace.trace(TRACE_MASKT, "<->getIntrolLabel() returning " + m_sIntroLabel);
        return m_sIntroLabel;
    }

    public void setOrganization(String value) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setOrganization(" + value + ")");
        m_sOrganization = value;
    }
    
    public String getOrganization() {
        Trace.trace(TRACE_MASKT, "<->getOrganization() returning " + m_sOrganization);
        return m_sOrganization;
    }

    public void setOrganizationUnit(String value) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setOrganizationUnit(" + value + ")");
        m_sOrganizationUnit = value;
    }
    
    public String getOrganizationUnit() {
        Trace.trace(TRACE_MASKT, "<->getOrganizationUnit() returning " + m_sOrganizationUnit);
        return m_sOrganizationUnit;
    }
    
    /**
     * This method returns the list of available countries as a ValueDescriptor array.
     * Each entry is of the form: "ISO_CODE - Country_Name".
     */
    public ValueDescriptor[] getCountryList() {
        Trace.trace(TRACE_MASKT, "<->getCountryList() returning " + m_vdCountry);
        return m_vdCountry;
    }
    
    /**
     * This method accepts the following forms:
     * 1. "US"
     * 2. "US - United States"
     * Any other form is rejected with an IllegalUserDataException.
     */
    public void setCountry(String value) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setCountry(" + value + ")");

        // If the string that was passed in is 2 characters, it is taken to be the ISO code itself,
        // so there's nothing to parse.
        if (value.length() == 2) {
            // A 2-character value is taken as the code without checking it against the country
            // list. m_sCountry then holds the bare code, not a displayed line.
            countryCode = value;
        } else {       
            // A value of any length other than 2 must be a displayed line, "code - name". Anything
            // else is rejected below.
            countryCode = getCountryCode(value);
            if (countryCode == null) {
                // The string could not be parsed into a valid ISO code.
                throw new IllegalUserDataException(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0060").toString());
            }
        }
        // Update the state list based on the country code.
        m_sCountry = value;
        // Rebuilds the state list for the new country and resets the selected state to the first
        // listed one, or to "" if the country has none. true refreshes the panel's State element
        // so the drop-down shows the new list.
        setStateList(countryCode, null, true);
    } // setCountry(...)

    /**
     * This method sets various fields. It is used to speed up the initial loading
     * of the panel by not having to search for the country description. 
     * Note that this method does not input any sanity checks on the parameters passed in.
     * @param countryCodeVal The ISO code of the country to be set by this method.
     * @param countryEntryLine Either the proper formated string from a call to makeDisplayableLine(...)
     *                         or a concatenation of countryCodeVal and LIST_SEPARATOR
     * @param preSelectedState
     */
    private void setCountryAndStateList(String countryCodeVal, String countryEntryLine, String preSelectedState) {
        Trace.trace(TRACE_MASKT, "<->setCountryAndStateList(" + countryCodeVal + ", " + countryEntryLine + ", " + preSelectedState +  ")");

        // Set the current country's ISO code.
        countryCode = countryCodeVal;

        // Set the string representing the currently selected country.
        m_sCountry = countryEntryLine;

        // Refresh the corresponding state list and highlight the default state, if any.
        setStateList(countryCode, preSelectedState, false);
    } // setCountryAndStateList(...)

    /**
     * This method returns the country as it appears in the drop-down box controlled by getCountryList(...) and
     * setCountry(...).
     */
    public String getCountry() {
        Trace.trace(TRACE_MASKT, "<->getCountry() returning " + m_sCountry);
        return m_sCountry;
    }
    
    /**
     * This method returns the list of states for the country returned by getCountry().
     */
    public ValueDescriptor[] getStateList() {
        Trace.trace(TRACE_MASKT, "<->getStateList() returning " + m_vdState);
        return m_vdState;

    }
    
    public void setState(String value) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setState(" + value + ")");
        m_sState = value;
    }
        
    public String getState() {
        Trace.trace(TRACE_MASKT, "<->getState() returning " + m_sState);
        return m_sState;
    }

    public void setLocality(String value) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setLocality(" + value + ")");
        m_sLocality = value;
    }
    
    public String getLocality() {
        Trace.trace(TRACE_MASKT, "<->getLocality() returning " + m_sLocality);
        return m_sLocality;
    }
    
    public void setNumberOfDaysValid(String value) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setNumberOfDaysValid(" + value + ")");
        
        // Convert the entered value into a number of days and store it back as a string.
        m_sNumberOfDaysValid = "" + CertMgtPanelUtils.parseNumOfDays(value);
    }
    
    public String getNumberOfDaysValid() {
        Trace.trace(TRACE_MASKT, "<->getNumberOfDaysValid() returning " + m_sNumberOfDaysValid);
        return m_sNumberOfDaysValid;
    }
    
    public void setEMailAddr(String value) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setEMailAddr(" + value + ")");
        
        // Any value, including null and the empty string, is legal for the email address.
        
        m_sEMailAddr = value;
    }
    
    public String getEMailAddr() {
        Trace.trace(TRACE_MASKT, "<->getEMailAddr() returning " + m_sEMailAddr);
        return m_sEMailAddr;
    }
    
    public Capabilities getCapabilities() {
        // No capabilities are reported for this panel.
        return null;
    }

    /** 
     * No verification of the entered values is done here.
     */
    public void verifyChanges() throws IllegalUserDataException {
    }
    
    /**
     * In this method, the bean gets the information from the parameters passed in the constructor and maps it to 
     * its internal data areas.
     */
    public void load() {
        CertPrincipal principal = null;
        
        Trace.trace(TRACE_MASKT, "->load()");
        
        // Check to see if this is a new or modify request.
        if (originalCertificate == null) {
            // This is a new certificate.

            // Set the intro text to be displayed on the panel.
            // Based on selfSigned, either the string for a new self-signed certificate or a CA-signed
            // certificate is set.
            if (selfSigned) {
                m_sIntroLabel = new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "newSelfSignedCertIntroLabel").toString();
            } else {
                m_sIntroLabel = new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "newCASignedCertIntroLabel").toString();
            }
            
        } else {
            // This is an existing certificate being modified.
            
            // Set the intro text to be displayed on the panel.
            m_sIntroLabel = new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "modifyCertIntroLabel").toString();
            
            // Load the fields in the panel with the fields contained by the original certificate.
            principal = originalCertificate.getSubject();
            if (principal != null) {
                // Null subject fields become "". Left empty, they are trimmed to null on OK, and
                // the request is rejected as incomplete.
                m_sOrganization     = ((principal.getOrg() != null)           ? principal.getOrg()                  : "");
                m_sOrganizationUnit = ((principal.getOrgUnit() != null)       ? principal.getOrgUnit()              : "");
                m_sLocality         = ((principal.getLocality() != null)      ? principal.getLocality()             : "");
                m_sEMailAddr        = ((principal.getEMailAddr() != null)     ? principal.getEMailAddr()            : "");
                // A null subject country selects the first listed country. A country missing from
                // the list is still shown, inserted at the front.
                setCountryListAndStateList(principal.getCountry(), principal.getState());
                // Days valid is not required when modifying, so an empty value passes the
                // completeness check on OK.
                m_sNumberOfDaysValid = "";
            }

        } // else...
        
        // If this is a new request, or the original certificate has no subject, set the fields to empty.
        // Otherwise, the fields were set above.
        if (originalCertificate == null || principal == null) {
            m_sOrganization      = "";
            m_sOrganizationUnit  = "";
            m_sCountry           = "";
            m_sState             = "";
            m_sLocality          = "";
            m_sEMailAddr         = "";
            m_sNumberOfDaysValid = "";
            // A new certificate starts on the system's default country, not on the first country
            // in the list.
            setCountryListAndStateList(getDefaultCountryCode(), null);
        }
        
        Trace.trace(TRACE_MASKT, "<-load()");
    } // load()
    
    /**
     * Prepares the panel for display. For a modify request, the number of days valid fields are hidden.
     */
    public void prepare() {
        UserTaskManager m_oUTM = null;
        CertPrincipal principal = null;
        
        Trace.trace(TRACE_MASKT, "->prepare()");
        
        // Access the User Task Manager.
        m_oUTM = getUserTaskManager();
        
        // Check to see if this is a modify request.
        if (m_oUTM != null && originalCertificate != null) {
            // Matches the load() branch that prefilled the fields from the subject. When the
            // subject is null, the days field stays visible.
            principal = originalCertificate.getSubject();
            if (principal != null) {
                // Hide the number of days valid entry field and its label.
                m_oUTM.setShown(getMountPrefix() + "NumberOfDaysValidEntry", false);
                // Hides the label of the days-valid field together with the field.
                m_oUTM.setShown(getMountPrefix() + "String9", false);
            }
            
        } // if (m_oUTM != null && originalCertificate != null)
        
    
        Trace.trace(TRACE_MASKT, "<-prepare()");
    } // prepare()
    
    /**
     * Nothing is saved here; the request is sent from panelAction(...).
     */
    public void save() {
    } // save()
    
    /**
     * This method gets invoked when an element handled by this bean raises an action event.
     * It handles the OK and Cancel buttons of the panel.
     */
    public void panelAction(TaskActionEvent actionEvent_p) {
        // Panel input variables.
        String sActionCommand = null;
        String sElementName   = null;
        UserTaskManager m_oUTM = null;

        // Values from the UTM should be copied to these variables.
        String organization        = null;
        String organizationUnit    = null;
        String country             = null;
        String state               = null;
        String locality            = null;
        String numOfDaysValid      = null;
        String eMailAddr           = null;
        
        SelfSignedServerCert partialCert = null;
        String action;
        CertPrincipal newPrinc;
        
        // Log the entry to this method.
        Trace.trace(TRACE_MASKT, "->panelAction(" + actionEvent_p + ")");
        
        // Sanity check for invalid input.
        if (actionEvent_p != null) {
            // Trace the details of the event.
            Trace.trace(TRACE_MASKF, "Bean Name     : " + getBeanName() +
                    "\n\tCurrentElement: " + actionEvent_p.getCurrentElement() +
                    "\n\tElementName   : " + actionEvent_p.getElementName() +
                    "\n\tActionCommand : " + actionEvent_p.getActionCommand());
                    
            // Get the current element's name.
            sElementName = actionEvent_p.getElementName();
            
            // Get the action command.
            sActionCommand = actionEvent_p.getActionCommand();
            
            // Access the User Task Manager.
            m_oUTM = getUserTaskManager();
            
            
            // Determine if the OK button was pressed.
            if (sActionCommand.equals("NewServerCertOKButton")) {
                // Synchronize the User Task Manager and panel bean.
                if (m_oUTM != null) {
                    // Pushes the values shown on the panel through this bean's setters before the
                    // getters below are read. Without it the getters return whatever load() or an
                    // earlier store left.
                    m_oUTM.storeAllElements();
                }
                
                // Retrieve the entry fields and the multiple select list value. These lines trim the entries.
                organization        = trimEntryField(getOrganization());
                organizationUnit    = trimEntryField(getOrganizationUnit());
                // Uses countryCode rather than getCountry(), because m_sCountry holds the
                // displayed line, for example "US - United States", while the request needs the
                // bare code "US".
                country             = trimEntryField(countryCode);
                state               = trimEntryField(getState());
                locality            = trimEntryField(getLocality());
                // Days valid may be null only when modifying. A new certificate needs it, as the
                // check below enforces.
                numOfDaysValid      = trimEntryField(getNumberOfDaysValid());
                eMailAddr           = trimEntryField(getEMailAddr());

                // Check for complete entry data. Note that if this panel is being executed in the context of
                // generating a self-signed certificate or a CA signed certificate, numOfDaysValid should be
                // non-null, and therefore is checked in that context. If originalCertificate != null, the
                // fields in this panel were prefilled with data from the original certificate, and numOfDaysValid
                // is not needed.

                if (organization != null && organizationUnit != null && country != null &&
                    state != null && locality != null &&
                    (originalCertificate != null || numOfDaysValid != null)) {
                    
                    // Sanity check, verify that 'country' is a valid ISO Code.
                    if (country.length() != 2) {
                        // Display a message box stating that the country is not valid.
                        if (m_oUTM != null) {
                            // Reached when countryCode is not two characters long. setCountry
                            // always leaves two, but setCountryListAndStateList keeps a
                            // certificate subject's country as-is when it is not in the list, so a
                            // code of any other length can arrive here.
                            try {
                                CommonMsgApp.showMessageBox(m_oUTM,
                                        new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0007"),
                                        new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0018"), MsgType.ERROR_MESSAGE);
                            } catch (HException e) {
                                new FrameworkLog(CertMgtConstants.LOG_INFO, CertMgtConstants.ERRID_0004, e).log();
                            }
                        }
                        
                    } else {
                        
                        // Determine if this is a new or modify request.
                        if (originalCertificate == null) {
                            // Store the values obtained to a new SelfSignedServerCert structure
                            // and pass it to the task so that it can be handled by the resource server.
                            partialCert = new SelfSignedServerCert(new Integer(numOfDaysValid).intValue(),
                                    country, state, locality, organization,
                                    organizationUnit, null, eMailAddr, null, null, false);                  
                            try {
                                // Send the request to the resource server for processing.
                                // Based on the value of selfSigned, either a self-signed certificate can be generated,
                                // or a CA-signed certificate.
                                if (selfSigned) {
                                    action = "finishSelfSignedServerCert";
                                } else {
                                    action = "finishCASignedServerCert";
                                }
                                // selfSigned picks the action sent for a new certificate. It is
                                // not consulted when modifying.
                                CertMgtPanelUtils.sendTaskletRequest(action, partialCert, null, null, this);
                                
                            } catch (NumberFormatException e) {
                                // Display a message box stating that the number of days for the certificate
                                // to be valid for is not valid.
                                if (m_oUTM != null) {
                                    try {
                                        CommonMsgApp.showMessageBox(m_oUTM,
                                                new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0007"),
                                                new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0019"), MsgType.ERROR_MESSAGE);
                                    } catch (HException e2) {
                                        new FrameworkLog(CertMgtConstants.LOG_INFO, CertMgtConstants.ERRID_0004, e2).log();
                                    }
                                }

                            }

                        } else {
                            // The host name is carried over from the original subject because the
                            // panel has no field for it.
                            newPrinc = new CertPrincipal(country, state, locality, organization,
                                    organizationUnit, (originalCertificate.getSubject() != null) ? originalCertificate.getSubject().getHostName() : null, eMailAddr);
                                
                            // Modify it and send it off.
                            CertMgtPanelUtils.sendTaskletRequest("finishSubject", newPrinc, null, originalCertificate, this);
                        }
                    } // else...
                    
                } else {
                    // The organization, etc. is blank. Show an error.
                    
                    // Display a message box stating that the entry field was empty.
                    if (m_oUTM != null) {
                        try {
                            // Shown when any required field is missing or blank after trimming,
                            // including country when the country list was empty and countryCode
                            // stayed "".
                            CommonMsgApp.showMessageBox(m_oUTM,
                                    new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0007"),
                                    new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0017"), MsgType.ERROR_MESSAGE);
                        } catch (HException e) {
                            new FrameworkLog(CertMgtConstants.LOG_INFO, CertMgtConstants.ERRID_0004, e).log();
                        }
                    }
                } // if organization && organizationUnit && country && state && locality && 
                  // (originalCertificate != null || numOfDaysValid...
                
            // The Cancel button was pressed.    
            } else if (sElementName.equals("CancelButton")) {
                // Cancel is recognized by element name, while OK is recognized by action command.
                CertMgtPanelUtils.sendCancelRequest(this);
                
            } else {
                // We shouldn't get here under normal execution. Write a log message.
                Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...).");
                // Logged, with no message shown, for any action other than OK or Cancel.
                new FrameworkLog(CertMgtConstants.LOG_INFO, CertMgtConstants.ERRID_0007).log();
            }
        } // if (actionEvent_p != null)
        
        Trace.trace(TRACE_MASKT, "<-panelAction(...)");
    } // panelAction(...)
    
    /**
     * If 's' is not null, this method returns s.trim() if after trimming the string that is passed in,
     * the length of the string so trimmed is non-zero. Otherwise, if s is null or after trimming 
     * s the length becomes zero, then this method returns null.
     */
    private String trimEntryField(String s) {
        // Blank input counts as missing. For example, "  " gives null and " Acme " gives "Acme".
        String result = null;
        
        if (s  != null) {
            result = s.trim();
            
            if (result.length() == 0) {
                result = null;
            }
        }
        
        return result;
        
    } // trimEntryField(...)
    
    /** 
     * This method returns a string of the form "ISO Code" + LIST SEPARATOR + "Country Name" if value is non-null,
     * or an empty string if value is null.
     */
    private String makeDisplayableLine(DisplayableCountry value) {
        if (value != null) {
            // Produces the form getCountryCode parses back, for example "US" and "United States"
            // give "US - United States".
            return value.getIsoCode() + LIST_SEPARATOR + value.getDescription();

        } else {
            return "";
        }
    }

    /**
     * This method returns a string of the form "value" + LIST SEPARATOR if value is non-null,
     * or an empty string if value is null.
     */
    private String makeDisplayableCountryLine(String value) {
        if (value != null) {
            return value + LIST_SEPARATOR;

        } else {
            return "";
        }
    }

    /**
     * This method returns a string of the form "Subdivision Name" if value is non-null,
     * or an empty string if value is null.
     */
    private String makeDisplayableLine(DisplayableSubdivision value) {
        if (value != null) {
            return value.getDescription();

        } else {
            return "";
        }
    }

    /**
     * If value is non-null, and value is at least 2 + LIST_SEPARATOR.length() characters long, and
     * if value starts with "xx" + LIST_SEPARATOR, where xx is something of length 2, then
     * this method returns xx. Otherwise, this method returns null.
     */
    private String getCountryCode(String value) {
        String result = null;
        
        // The line must hold at least a 2-character code plus the separator, 2 + 3 = 5 characters.
        // For example, "US - United States" gives "US", while "USA" or "US-X" give null.
        if (value != null && value.length() >= 2 + LIST_SEPARATOR.length()) {
            if (value.substring(2).startsWith(LIST_SEPARATOR)) {
                result = value.substring(0, 2);
            }
        }
        
        Trace.trace(TRACE_MASKT, "<->getCountryCode(" + value + ") returning " + result);
        return result;        
    }

    /**
     * This method is used to populate the ValueDescriptor array with all available
     * countries. In addition to that function, when the parameter 'preSelectedCountry' is not null or empty
     * the method also sets m_sCountry and countryCode to the first entry in the list that matches 'preSelectedCountry'.
     * If there was no match, this method inserts the string "preSelectedCountry" + LIST_SEPARATOR
     * at the front of the array and then sets the variables m_sCountry and countryCode to refer to that string.
     * If 'preSelectedCountry' is null or empty the first country in the list is selected.
     */
    private void setCountryListAndStateList(String preSelectedCountry, String preSelectedState) {
        List countries = null;
        DisplayableCountry country = null;
        String entry = null;
        boolean preSelectionDone = false;
        ValueDescriptor[] tempCountry = null;

        Trace.trace(TRACE_MASKT, "->setCountryListAndStateList(" + preSelectedCountry + ", " + preSelectedState +  ")");

        // Country names are localized to the server's default locale, not the user's.
        countries = ConnectionInfoManager.getConnectionInfoManager().getDisplayableCountries(Locale.getDefault());

        if (countries != null && countries.size() > 0) {
            // Sized to the list. It grows by one only when an unmatched country is added at the
            // front.
            m_vdCountry = new ValueDescriptor[countries.size()];

            // A null or empty request needs no lookup, so it is treated as already done and the
            // first country is picked after the loop.
            if (preSelectedCountry == null || preSelectedCountry.length() == 0) {
                preSelectionDone = true;
            } else {
                preSelectionDone = false;
            }

            for (int i = 0; i < countries.size(); i++) {
                country = (DisplayableCountry)(countries.get(i));
                entry = makeDisplayableLine(country);
                m_vdCountry[i] = CertMgtPanelUtils.createValueDescriptor("Country", entry);
                // Only the first list entry whose ISO code equals preSelectedCountry is selected.
                // preSelectionDone stops later entries from overriding it. The state list is built
                // without a UTM refresh, since refreshUTM is false on this path.
                if (!preSelectionDone && preSelectedCountry.equals(country.getIsoCode())) {
                    setCountryAndStateList(preSelectedCountry, entry, preSelectedState);
                    preSelectionDone = true;
                }

            }

            if (!preSelectionDone) {
                // The 0th item will be the pre-selected country, so shift things to the right
                // by 1 and store the string in position 0.
                tempCountry = new ValueDescriptor[countries.size()+1];
                // The entry ends with LIST_SEPARATOR, so a later setCountry with this same line
                // parses back to the code. "QQ - " is 5 characters, enough for getCountryCode.
                entry = makeDisplayableCountryLine(preSelectedCountry);
                tempCountry[0] = CertMgtPanelUtils.createValueDescriptor("Country", entry);
                // Shifts every listed country right by one so the unmatched code sits at index 0.
                // For example, 200 countries and a subject country "QQ" give 201 entries, with "QQ
                // - " first.
                System.arraycopy(m_vdCountry, 0, tempCountry, 1, countries.size());

                m_vdCountry = tempCountry;
                setCountryAndStateList(preSelectedCountry, entry, preSelectedState);
            } else {
                // If no country was pre-selected, make sure that a listed country is set as the
                // default for m_sCountry and countryCode by selecting the first entry.
                if (preSelectedCountry == null || preSelectedCountry.length() == 0) {
                    // Runs only when no country was requested. When a requested country matched,
                    // preSelectionDone is also true, but the selection was already made inside the
                    // loop and must not be replaced by the first entry.
                    country = (DisplayableCountry)(countries.get(0));
                    entry = makeDisplayableLine(country);
                    setCountryAndStateList(country.getIsoCode(), entry, preSelectedState);
                }

            }

        } else {
            // The list is empty
            m_vdCountry = new ValueDescriptor[0];
            // With no countries, the country and state lists are empty and all selections are "",
            // so OK reports the entry as incomplete.
            countryCode = "";
            m_sCountry = "";
            m_vdState = new ValueDescriptor[0];
            m_sState = "";
        }

        Trace.trace(TRACE_MASKT, "<-setCountryListAndStateList(...)");
    } // setCountryListAndStateList(...)

    /**
     * This method is used to populate the ValueDescriptor array with all available
     * subdivisions for a given ISO country code. In addition to that function, when
     * the parameter 'preSelectedState' is not null or empty,
     * the method also sets m_sState to the first entry in the list that matches 'preSelectedState'.
     * If there was no match, this method inserts 'preSelectedState' at the front of the array
     * and then sets the variable m_sState to that string.
     * If 'preSelectedState' is null or empty the first state in the list is selected.
     */
    private void setStateList(String preSelectedCountry, String preSelectedState, boolean refreshUTM) {
        Map subdivisions = null;
        List tempSubdivisions = null;
        String checkCountry = null;
        DisplayableSubdivision subdivision = null;
        String entry = null;
        UserTaskManager utm = null;
        boolean preSelectionDone = false;
        ValueDescriptor tempState[];

        Trace.trace(TRACE_MASKT, "->setStateList(" + preSelectedCountry + ", " + preSelectedState + ", " + refreshUTM +  ")");

        // Clears the list and the selection first, so a country with no subdivisions, or a null or
        // empty country, leaves an empty list and state "" rather than the previous country's
        // states.
        m_vdState = new ValueDescriptor[0];
        setState("");

        if (preSelectedCountry != null && preSelectedCountry.length() > 0) {
            subdivisions = ConnectionInfoManager.getConnectionInfoManager().getDisplayableSubdivisions(Locale.getDefault());

            if (subdivisions != null) {
                Iterator iter = subdivisions.keySet().iterator();

                while (iter.hasNext()) {
                    checkCountry = (String)iter.next();

                    // Compares every key with the code, so the whole subdivision map is scanned
                    // even after the match is found.
                    if (preSelectedCountry.equals(checkCountry)) {
                        tempSubdivisions = (List)subdivisions.get(checkCountry);

                        if (tempSubdivisions != null && tempSubdivisions.size() > 0) {
                            m_vdState = new ValueDescriptor[tempSubdivisions.size()];

                            // See if the null string was passed in or not.
                            if (preSelectedState == null || preSelectedState.length() == 0) {
                                preSelectionDone = true;
                            } else {
                                preSelectionDone = false;
                            }

                            for (int i = 0; i < tempSubdivisions.size(); i++) {
                                subdivision = (DisplayableSubdivision)(tempSubdivisions.get(i));
                                entry = makeDisplayableLine(subdivision);
                                m_vdState[i] = CertMgtPanelUtils.createValueDescriptor("State", entry);

                                // preSelectedState is matched against the displayed description,
                                // not a code. The subject's state must therefore equal the
                                // description text exactly to be found.
                                if (!preSelectionDone && preSelectedState.equals(entry)) {
                                    setState(entry);
                                    preSelectionDone = true;
                                }
                            }

                            if (!preSelectionDone) {
                                // The 0th item will be the pre-selected state, so shift things to the right
                                // by 1 and store the string in position 0.
                                tempState = new ValueDescriptor[tempSubdivisions.size()+1];
                                // An unmatched state is inserted as given, with no separator,
                                // unlike an unmatched country.
                                entry = preSelectedState;
                                tempState[0] = CertMgtPanelUtils.createValueDescriptor("State", entry);
                                System.arraycopy(m_vdState, 0, tempState, 1, tempSubdivisions.size());

                                m_vdState = tempState;
                                setState(entry);
                            } else {
                                // If no state was pre-selected, make sure that a listed state is set as the
                                // default for m_sState by selecting the first entry.
                                if (preSelectedState == null || preSelectedState.length() == 0) {
                                    subdivision = (DisplayableSubdivision)(tempSubdivisions.get(0));
                                    entry = makeDisplayableLine(subdivision);
                                    setState(entry);
                                }
                            }

                        } // if tempSubdivisions != null
                    } // if preSelectedCountry.equals(checkCountry)
                } // while (iter.hasNext())
            } // if subdivisions != null
        } // if (preSelectedCountry != null)

        // Only setCountry passes true. During load(), setCountryAndStateList passes false and no
        // element is refreshed.
        if (refreshUTM) {
            utm = getUserTaskManager();

            if (utm != null) {
                utm.refreshElement(getMountPrefix() + "State");
            }
        }

        Trace.trace(TRACE_MASKT, "<-setStateList(...)");
    } // setStateList(...)
    
    /**
     * Get the ISO 2-character code corresponding to the default system country.
     * If no valid code is found, then set to United States.
     */
    private String getDefaultCountryCode() {
        CustomerInfoManager custInfoMgr = null;    
        CustomerInfoData custInfo = null;
        String result = null;
        
        // Try to get from the Customer Info.
        custInfoMgr = CustomerInfoManager.getCustomerInfoManager();
        if (custInfoMgr != null) {
            custInfo = custInfoMgr.getCustomerInfo();
            if (custInfo != null) {
                result = custInfo.getSystemCountryCode();
                // Only a 2-character code from the customer info is used. Anything else falls
                // through to the locale.
                if (result != null && result.length() == 2) {
                    return result;
                }
            }
        }
        
        // If didn't get it from the customer info, use the default Locale.
        result = Locale.getDefault().getCountry();
        // Locale.getCountry() returns "" when the default locale has no country, and "US" is then
        // used.
        if (result.length() != 2) {
            result = "US";
        }
        
        return result;
        
    } // getDefaultCountryCode()
    
 } // class NewServerCertBean
