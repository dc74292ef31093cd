package com.ibm.hwmca.base.domsec;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * This class is the bean class for the panels that bind to the
 * domain security task.
 */
public class DomainSecurityBean extends PanelBean implements DomainSecurityIds {

   /** Trace masks for trace support. */
   private static final String TRACE_MASKT = "HACADSBT";
   private static final String TRACE_MASKF = "HACADSBF";
   private static final String TRACE_MASKD = "HACADSBD";

   /* The following field indicates the panels are bounded in a
      Support Element environment */
   private boolean bSE = false;

   /* The following field indicates the panels are bounded in a
      PHMC environment */
   private boolean bPHMC = false;
   
   /* This setting is whether the Reset to Defaults option
    * is shown
    */
   private boolean bResetDefaultsShown = false;

   /**
    * Called with the current domain name as update data.
    * <P>
    * If the update data is a String, it is set as the current domain name;
    * a name starting with a NUL character is shown as "NOT SET".
    * <P>
    * The edit fields are then reloaded and enabled.
    * <P>
    */
   public void update(Object updateData) {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.update("+updateData+")");
      String domNotSet;
      // A non-String update throws ClassCastException here. Null skips the name change, but the
      // fields are still reloaded and re-enabled below.
      String domName = (String)updateData;
      
        if (domName != null) {
            // A first character of NUL marks a domain reset to defaults, so the name shows as
            // DOMAIN_NOT_SET. An empty string is not treated this way and is shown as empty.
            if(((domName).length()>0) && (domName.charAt(0) == (char) 0))
            {
                // Domain has been reset to defaults so set out to NOT SET
                domNotSet = DOMAIN_NOT_SET;
                setCurrentDomainNameOutput(domNotSet);
            }
            else
            {
                setCurrentDomainNameOutput(domName);
            }
         } // updateData not null

      // Call load
      load();
      // Restore the field to enabled (user input)
      userTaskManager.setEnabled(getMountPrefix() + "DomainNameEdit", true);
      // load() has just reset the choice to HACA_CHANGE_LPW, so the three fields are enabled to
      // match it. This undoes the disabling done when the defaults choice was picked.
      userTaskManager.setEnabled(getMountPrefix() + "NewPasswordEdit", true);
      userTaskManager.setEnabled(getMountPrefix() + "VerifyPasswordEdit", true);
      userTaskManager.refreshAllElements();
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.update()");
   } //update()

   /**
    * Called by the toolkit for the next panel element read operation.
    * This method is used to populate the field "Current Domain Name",
    * not editable.
    *
    * @return    String representing the current domain name for display.
    */
   public String getCurrentDomainNameOutput() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.getCurrentDomainNameOutput()");
      return m_sCurrentDomainNameOutput;
   }

   /**
    * Called by the toolkit for the next panel element write operation.
    * Stores the domain name in upper case.
    *
    * @param domainName The domain name string
    * @exception IllegalUserDataException     Whenever the data entered 
    *                                         is determined to be invalid.
    */
   public void setCurrentDomainNameOutput(String domainName) throws IllegalUserDataException {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.setCurrentDomainNameOutput()");
      // A null name throws NullPointerException. DOMAIN_NOT_SET is already upper case and passes
      // through unchanged.
      m_sCurrentDomainNameOutput = domainName.toUpperCase();
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.setCurrentDomainNameOutput()");
   }

   /**
    * Called by the toolkit for the next panel element read operation.
    * This method is used to populate the domain name field, editable.
    *
    * @return    is the domain name field
    */
   public String getDomainNameEdit() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.getDomainNameEdit()");
      return m_sDomainNameEdit;

   }

   /**
    * Called by the toolkit for the next panel element write operation.
    * Stores the domain name in upper case, cut to at most 8 characters.
    *
    * @param domainName value of domain name
    * @exception IllegalUserDataException     Whenever the data entered 
    *                 is determined to be invalid.
    */
   public void setDomainNameEdit(String domainName) throws IllegalUserDataException {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.setDomainNameEdit()");
        // The cut counts characters before upper-casing; for example "domain123" becomes
        // "DOMAIN12". A null argument throws NullPointerException.
        if ((domainName).length() > 8) {
            m_sDomainNameEdit = domainName.substring(0, 8).toUpperCase();
        } else {
            m_sDomainNameEdit = domainName.toUpperCase();
        }
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.setDomainNameEdit()");
   }

   /**
    * Called by the toolkit for the next panel element read operation.
    * This method is used to populate the new password field, editable.
    *
    * @return    represents the "new password" for the Change Password panel.
    */
   public String getNewPasswordEdit() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.getNewPasswordEdit()");
      return m_sNewPasswordEdit;
   }

   /**
    * Called by the toolkit for the next panel element write operation.
    * Stores the new password in upper case.
    *
    * @param newPassword  is the password that will be stated
    * @exception IllegalUserDataException     Whenever the data entered
    *                 is determined to be invalid.
    */
   public void setNewPasswordEdit(String newPassword) throws IllegalUserDataException {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.setNewPasswordEdit()");
      // Upper-casing on store means lower-case letters typed by the user pass the A-Z checks; for
      // example "abc12d" is checked as "ABC12D".
      m_sNewPasswordEdit = newPassword.toUpperCase();
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.setNewPasswordEdit()");
   }

   /**
    * Called by the toolkit for the next panel element read operation.
    * This method is used to populate the verify password field, editable.
    *
    * @return    represents associated password for the Change Password panel.
    */
   public String getVerifyPasswordEdit() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.getVerifyPasswordEdit()");
      return m_sVerifyPasswordEdit;
   }

   /**
    * Called by the toolkit for the next panel element write operation.
    * Stores the verify password in upper case.
    *
    * @param verifyPassword  is the password that will be stated
    * @exception IllegalUserDataException     Whenever the data entered 
    *                 is determined to be invalid.
    */
   public void setVerifyPasswordEdit(String verifyPassword) throws IllegalUserDataException {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.setVerifyPasswordEdit()");
      m_sVerifyPasswordEdit = verifyPassword.toUpperCase();
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.setVerifyPasswordEdit()");
   }

   /**
    * Called by the toolkit for the next panel element read operation.
    * This method is used to populate the selection of the type of the
    * password change.
    *
    * @return the selected domain security choice.
    */
   public String[] getDomainSecurityChoiceSelection() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.getDomainSecurityChoiceSelection()");
      return m_sDomainSecurityChoiceSelection;
   }

   /**
    * Stores the selection array as given; only its first element is read. An empty array or a null
    * first element leaves the field states unchanged, and a null array throws
    * NullPointerException. Picking HACA_SET_DEFAULTS clears and disables the three entry fields;
    * any other value enables them.
    */
   public void setDomainSecurityChoiceSelection(String[] selection)
                       throws IllegalUserDataException  {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.setDomainSecurityChoiceSelection()");
      m_sDomainSecurityChoiceSelection = selection;

      if (selection.length != 0 && selection[0] != null) {
         if (selection[0].equals(HACA_SET_DEFAULTS)) {

            // If Reset Mfg Defaults is selected clear and disable the three row fields
            setDomainNameEdit(""); 
            setNewPasswordEdit("");
            setVerifyPasswordEdit("");
            // The three values were emptied just above, so the defaults choice finds them blank
            // when panelAction checks it.
            userTaskManager.setEnabled(getMountPrefix() + "DomainNameEdit", false);
            userTaskManager.setEnabled(getMountPrefix() + "NewPasswordEdit", false);
            userTaskManager.setEnabled(getMountPrefix() + "VerifyPasswordEdit", false);
            userTaskManager.refreshAllElements();
            }
         else  { 
            // If either Apply selection is selected enable the three row fields.
            userTaskManager.setEnabled(getMountPrefix() + "DomainNameEdit", true);
            userTaskManager.setEnabled(getMountPrefix() + "NewPasswordEdit", true);
            userTaskManager.setEnabled(getMountPrefix() + "VerifyPasswordEdit", true);
            userTaskManager.refreshAllElements();
            } 
        }
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.setDomainSecurityChoiceSelection()");
   } //setDomainSecurityChoiceSelection()

   /**
    * Set the Support Element on True/False value for this running
    * environment.
    * 
    * @param value boolean value representing whether or not running
    *              in Support Element
    */
   public void setSE(boolean value) {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.setSE("+value+")");
      bSE = value;
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.setSE()");
   }
   
   /**
    * Get the Support Element on True/False value for this running
    * environment.
    * 
    * @return boolean value representing whether or not running
    *              in Support Element
    */
   public boolean isSE() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.isSE()");
      return bSE;
   }

   /**
    * Set the PHMC on True/False value for this running
    * environment.
    * 
    * @param value boolean value representing whether or not running
    *              in phmc or not
    */
   public void setPHMC(boolean value) {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.setPHMC("+value+")");
      bPHMC = value;
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.setPHMC()");
   }
   
   /**
    * Get the PHMC on True/False value for this running
    * environment.
    * 
    * @return boolean value representing whether or not running
    *              in phmc or not
    */
   public boolean isPHMC() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.isPHMC()");
      return bPHMC;
   }

   /**
    * Set whether the Reset Manufacturer Defaults item is shown
    *
    * @param value boolean value representing whether or not the item is shown
    */
   public void setResetDefaultsShown(boolean value) {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.setResetDefaultsShown("+value+")");
      bResetDefaultsShown = value;
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.setResetDefaultsShown()");
   }
   
   /**
    * Get whether the Reset Manufacturer Defaults item is shown
    *
    * @return boolean value representing whether or not the item is shown
    */
   public boolean isResetDefaultsShown() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.isResetDefaultsShown()");
      return bResetDefaultsShown;
   }

   /**
    * Returns the capabilities of this bean.
    *
    * @return always null
    */
   public Capabilities getCapabilities() {
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.getCapabilities()");
      // The bean reports no capabilities.
      return null;
   }

   /**
    * Method called by the Toolkit for initial display operation.
    */
   public void prepare() {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.prepare()");
      
      if(isResetDefaultsShown() == true)
      {
         userTaskManager.setShown(getMountPrefix() +"ResetMfgDefaultItem", true);
      }
      else
      {
         userTaskManager.setShown(getMountPrefix() +"ResetMfgDefaultItem", false);
      }
      
      // SE is tested first, so if both SE and PHMC are set, only the SE branch runs.
      if (isSE()) {
         // SE: hide the defined objects item and use the SE caption
         userTaskManager.setShown(getMountPrefix() + "ApplyDefinedObjectsItem", false);
         LocalizableText text = new LocalizableText(BaseTextBundle.getBundleName(), "task.domsec.se.text");
         userTaskManager.setCaptionText(getMountPrefix() + "ApplyHMCItem", text.toString());
      }
      else if (isPHMC()) {
         // PHMC: hide the defined objects item
         userTaskManager.setShown(getMountPrefix() +"ApplyDefinedObjectsItem", false);         
      }

      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.prepare()");
   }  //prepare()

   /**
    * Method called by the Toolkit to verify changes. The changes are not
    * verified here but inside the panelAction() method.
    *
    * @exception IllegalUserDataException Whenever the change is determined to
    * be invalid.
    */
   public void verifyChanges() throws IllegalUserDataException {
      // No checks here; validation happens when the OK action arrives.
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.verifyChanges()");
   } //verifyChanges()

   /**
    * Required method for toolkit.
    */
   public void save() {
      // Nothing to save; data leaves the bean only through tasklet requests posted in panelAction.
      Trace.trace(TRACE_MASKT, "<> DomainSecurityBean.save()");
   } //save()

   /**
    * Required method for toolkit.
    */
   public void load() {
      Trace.trace(TRACE_MASKT, "-> DomainSecurityBean.load()");
   
      m_sDomainNameEdit = "";
      m_sNewPasswordEdit = "";
      m_sVerifyPasswordEdit = "";
      // Every load resets the choice to HACA_CHANGE_LPW and empties the edit fields. The current
      // domain name output is left as it was.
      m_sDomainSecurityChoiceSelection = new String[]{HACA_CHANGE_LPW};
      
      Trace.trace(TRACE_MASKT, "<- DomainSecurityBean.load()");
   } //load()

   /**
    * Method called by the Toolkit when the OK or the CANCEL pushbutton
    * is pressed.
    *
    * @param event returned from the action taken on the panel
    */
   public void panelAction(TaskActionEvent event) {
      Trace.trace(TRACE_MASKT,"-> DomainSecurityBean.panelAction("+event+")");

      String sEvent;
      // Stored first so the getters below see the panel's current values.
      userTaskManager.storeAllElements();

      sEvent = event.getActionCommand();
      Trace.trace(TRACE_MASKD, "DomainSecurityBean.panelAction(): command is = " +  sEvent);

      // CANCEL posts a request holding only EVENT. Commands other than CANCEL and OKAY are only
      // traced.
      if (sEvent.equals(DomainSecurityIds.CANCEL)) {
            PanelTaskletRequest cancelTaskletRequest =
              new PanelTaskletRequest();
            cancelTaskletRequest.setData(DomainSecurityIds.EVENT, sEvent);
            postTaskletRequest(cancelTaskletRequest);
      }
      else if (sEvent.equals(DomainSecurityIds.OKAY)) {
        PanelTaskletRequest okayTaskletRequest;
        // Validate the selections before sending the request off.
        if(getDomainSecurityChoiceSelection().length != 0 &&
                getDomainSecurityChoiceSelection()[0] != null)
        {
            // For the defaults choice, the domain and new password must both be blank. The verify
            // field is not checked.
            if(getDomainSecurityChoiceSelection()[0].equals(HACA_SET_DEFAULTS))
            {
                // Validate that both fields are blank on the screen
                if(((getDomainNameEdit().length())==0) && ((getNewPasswordEdit().length())==0))
                {
                    // Selection was made and data validates so send off for processing.
                    okayTaskletRequest = new PanelTaskletRequest();
                    // The defaults request carries only EVENT, with no domain or password data.
                    okayTaskletRequest.setData(DomainSecurityIds.EVENT, HACA_SET_DEFAULTS);
                    postTaskletRequest(okayTaskletRequest);
                }
                else
                {
                    displayMessage(DomainSecurityIds.MAKE_A_CHOICE_T, DomainSecurityIds.MAKE_A_CHOICE_M);
                }
            }
            else  // A data entry type radio button has been selected so assume data present
            {
                // At least one of domain or new password must be non-empty. With only a domain
                // entered, isPasswordValid skips every check, and the request goes out with an
                // empty password.
                if ((getDomainNameEdit() != null && getDomainNameEdit().length() > 0)
                        || (getNewPasswordEdit() != null && getNewPasswordEdit().length() > 0)) {
                    // Because of short-circuit evaluation, an invalid domain stops the password
                    // checks, so at most one message is shown. On failure nothing is posted; the
                    // validator has already shown its message.
                    if (isDomainValid() && isPasswordValid()) {
                        okayTaskletRequest = new PanelTaskletRequest();
                        // Any choice other than HACA_CHANGE_LPW or HACA_SET_DEFAULTS is sent as
                        // HACA_CHANGE_ALLPW.
                        if (getDomainSecurityChoiceSelection()[0].equals(HACA_CHANGE_LPW)) {
                            okayTaskletRequest.setData(DomainSecurityIds.EVENT,
                                                       HACA_CHANGE_LPW);
                        }
                        else {
                            okayTaskletRequest.setData(DomainSecurityIds.EVENT,
                                                       HACA_CHANGE_ALLPW);
                        }
                        okayTaskletRequest.setData(DomainSecurityIds.DOMAIN,
                                                   getDomainNameEdit());
                        okayTaskletRequest.setData(DomainSecurityIds.PASSWORD,
                                                   getNewPasswordEdit());
                        // Send data to the tasklet for processing
                        postTaskletRequest(okayTaskletRequest);

                    }

                }
                else {
                    // Data required but not found (two required fields)
                    displayMessage(DomainSecurityIds.DATA_REQUIRED_T, DomainSecurityIds.DATA_REQUIRED_M);
                }
            }
        }
        else
        {
            // Radio Button was not selected - Display and error message
            displayMessage(DomainSecurityIds.SELECT_A_CHOICE_T, DomainSecurityIds.SELECT_A_CHOICE_M);
        }
      }  // else
      else {
         Trace.trace(TRACE_MASKD, "DomainSecurityBean.panelAction(): Selection not supported.");
      }
      Trace.trace(TRACE_MASKT,"<- DomainSecurityBean.panelAction()");
   } //panelAction()

   /**
    * Checks for the Domain field is  valid
    * The domain may contain only upper case alphabetic characters and
    * numeric digits.
    * @return boolean value representing whether Domain field is valid
    */
   private boolean isDomainValid() {
      Trace.trace(TRACE_MASKF,"-> DomainSecurityBean.isDomainValid()");
      boolean bValid = true;
      
      // An empty or null domain is reported as valid.
      if (getDomainNameEdit() != null && getDomainNameEdit().length() > 0) {
        // Screen must be kept alphanumeric
        for (int iPosition=0; iPosition<getDomainNameEdit().length(); iPosition++) {
             // Once a character fails, the rest are skipped, so only one message appears. Only A-Z
             // and 0-9 are allowed; for example "DOM-1" fails at '-'.
             if(bValid == true)
             {
                if ((    (getDomainNameEdit().charAt(iPosition) < 'A'
                      || getDomainNameEdit().charAt(iPosition) > 'Z'))
                     && ((getDomainNameEdit().charAt(iPosition) < '0' 
                     || getDomainNameEdit().charAt(iPosition) > '9'))) {
                     // Not an alphanumeric field
                   bValid = false;
                   displayMessage(DomainSecurityIds.DOM_NOT_ALPHANUM_T, DomainSecurityIds.DOM_NOT_ALPHANUM_M);
                }
             }  // bValid is still true
        }   // for loop
       
      } // Domain not null
      

      Trace.trace(TRACE_MASKF,"<- DomainSecurityBean.isDomainValid(): returns "+bValid);

      return bValid;
   }

   /**
    * Checks when a new password is entered that its corresponding 'Verify'
    * field matches it.
    * Rules are specified as follows: 
    * Passwords must be between 6 and 8 characters in length, consist of alphanumeric
    * characters and start and end with a letter.
    * Alphabetic characters are limited to A-Z.
    * The password must have at least one numeric (0-9) and cannot have more than two
    * consecutive occurrences of the same character.
    * @return boolean value representing whether the new password is valid
    * or not.
    */
   private boolean isPasswordValid() {
      Trace.trace(TRACE_MASKF,"-> DomainSecurityBean.isPasswordValid()");
      boolean bValid = true;
      boolean bNumeric = false;
      // An empty or null new password counts as valid without further checks, even when the verify
      // field holds text.
      if (getNewPasswordEdit() != null && getNewPasswordEdit().length() > 0) {
         // The passwords must be identical.
         if (!getNewPasswordEdit().equals(getVerifyPasswordEdit())) {
            bValid = false;
            displayMessage(DomainSecurityIds.PW_NE_VPW_T, DomainSecurityIds.PW_NE_VPW_M);
         }
         // Else passwords match
         else  { if (getNewPasswordEdit().length() < 6 || getNewPasswordEdit().length() > 8 
                      || getVerifyPasswordEdit().length() < 6 || getVerifyPasswordEdit().length() >8) {
                      // Length must be 6 to 8 characters; for example "AB12C" (5 characters)
                      // fails.
                      bValid = false;
                      // Password length in error both fields must be 6-8 characters
                      displayMessage(DomainSecurityIds.LEN_ERROR_T, DomainSecurityIds.LEN_ERROR_M);
                    }
                    else if ((getNewPasswordEdit().charAt(0) >= '0' && getNewPasswordEdit().charAt(0) <= '9')
                                || ((getNewPasswordEdit().charAt(getNewPasswordEdit().length()-1) >= '0')
                                    && getNewPasswordEdit().charAt(getNewPasswordEdit().length()-1) <= '9'))  {
                               // A digit as the first or last character uses the same message as a
                               // password with no digit. Other non-letters in those positions are
                               // caught by the loop below.
                               bValid = false;
                               // first character is numeric or last character is numeric
                               displayMessage(DomainSecurityIds.NUMERIC_ERR_T, DomainSecurityIds.NUMERIC_ERR_M);
                    }
                    // if password and verify password same, and length is ok, then
                    // it has to be alpha-numeric (check uppercase first) else not alphanumeric
                    else  {for (int iPosition=0; iPosition<getNewPasswordEdit().length() && bValid; iPosition++) {
                              // The loop ends at the first failure, so only one message is shown.
                              if (!(   (getNewPasswordEdit().charAt(iPosition) >= 'A'
                                    && getNewPasswordEdit().charAt(iPosition) <= 'Z')
                                    || (getNewPasswordEdit().charAt(iPosition) >= '0'
                                     && getNewPasswordEdit().charAt(iPosition) <= '9'))) {
                                 bValid = false;
                                 displayMessage(DomainSecurityIds.NOT_ALPHANUM_T, DomainSecurityIds.NOT_ALPHANUM_M);
                              } // Not an alphanumeric field
                              else if (iPosition < (getNewPasswordEdit().length() - 2)
                                     && getNewPasswordEdit().charAt(iPosition) == getNewPasswordEdit().charAt(iPosition+1)
                                     && getNewPasswordEdit().charAt(iPosition+1) == getNewPasswordEdit().charAt(iPosition+2)) {
                                   // iPosition < length-2 keeps index i+2 in range. For example
                                   // "AAAB1C" fails at index 0, while "AAB1BC" passes.
                                   bValid = false;

                                   // Character repeats more than two times
                                   displayMessage(DomainSecurityIds.CHAR_REPEAT_T, DomainSecurityIds.CHAR_REPEAT_M);
                              } // consecutive occurance of same character
                              else if(getNewPasswordEdit().charAt(iPosition) >= '0' && getNewPasswordEdit().charAt(iPosition) <= '9'){
                                 // check or indicate (numeric true)
                                 bNumeric = true;                                 
                                
                              }  // valid password so far check next character
                           }  // for loop of password
              // Better be 1 numeric or bValid to false and error out
              if (bValid) {
                  // Since the first and last characters cannot be digits, the required digit must
                  // be in the middle; for example "ABCDEF" fails here.
                  if(bNumeric == false)
                  {
                      // Error here - no numeric in password
                      bValid = false;
                      displayMessage(DomainSecurityIds.NUMERIC_ERR_T, DomainSecurityIds.NUMERIC_ERR_M);
                  }
              }  // valid password so far check if at least 1 numeric present
            }  // if password is same then length is ok and check alphanumeric
         }  // if password and verify password same then continue with testing;
      } // password fields not null and password length > 0

      Trace.trace(TRACE_MASKF,"<- DomainSecurityBean.isPasswordValid(): returns "+bValid);

      return bValid;
   } // isPasswordValid()


   /**
    * Displays an information message according to a localized
    * parameter taken from the properties file. The message will have two
    * resources: The error message and the title string of the error.
    *
    * @param titleKey resource key for the title of the message
    * @param messageKey resource key for the message
    */
   private void displayMessage(String titleKey, String messageKey) {
      Trace.trace(TRACE_MASKF,"-> DomainSecurityBean.displayMessage("+ titleKey +", "+ messageKey +")");
      // Any exception while building or showing the message is only traced, so the caller still
      // gets its validation result.
      try {
         BaseMessageTitle title = new BaseMessageTitle(titleKey);
         BaseMessageText text = new BaseMessageText(messageKey);
         CommonMsgApp.showMessageBox(userTaskManager, title, text);
      }  // try
      catch (Exception e) {
         Trace.trace(TRACE_MASKF,e);
      }
      Trace.trace(TRACE_MASKF,"<- DomainSecurityBean.displayMessage()");
   }  // displayMessage()

   /** Current Domain Name Output (read-only). */
   private String m_sCurrentDomainNameOutput;

   /** Enter Domain Name Edit (editable). */
   private String m_sDomainNameEdit;

   /** New Password Edit (editable). */
   private String m_sNewPasswordEdit;

   /** Verify Password Edit (editable). */
   private String m_sVerifyPasswordEdit;

   /** Contain the selection made for the type of change password request. */
   private String[] m_sDomainSecurityChoiceSelection;

} //DomainSecurityBean
