/*
 * Provides static helpers that the Certificate Management panel code calls to post tasklet
 * requests, build display tables and list-box values, show modal message boxes, check a
 * validity-period entry, and drive the creation of a certificate signing request. Requests are
 * built as PanelTaskletRequest objects named after the bean and posted through that bean. Every
 * message-box helper goes through PanelTasklet.showMessageBox with text from the CertMgtText
 * bundle. Each one logs a TaskletException and does not rethrow it, so callers get false or no box
 * rather than an error. createCSR ties the helpers together: it finds the named media device, asks
 * the user to confirm, builds a certificate, and writes server.csr onto the mounted media. It then
 * either hands the certificate to another panel or installs it and asks for an application
 * restart.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtil;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.shutdown.ShutdownInProcessException;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 *
 * Utility methods used within the Certificate Management panel's code base.
 *
 *
 */

class CertMgtPanelUtils implements CertMgtConstants {

/**
 * Masks passed as the first argument to Trace.trace. The T mask tags method-entry traces, and the
 * F mask tags caught failures and restart outcomes.
 */
private static final String TRACE_MASKD = "XCRTMPUD";
private static final String TRACE_MASKF = "XCRTMPUF";
private static final String TRACE_MASKT = "XCRTMPUT";

// This class is not meant to be instantiated.
private CertMgtPanelUtils() {}

public static void main(String[] args) {}

/**
 * The request command is the bean name, a dot and the action, so bean "CertPanel" with action
 * "Apply" gives "CertPanel.Apply". The payload is stored under the fixed keys Source, Action,
 * Data, Data2 and Cert, and the receiving tasklet must read it back by those same names.
 */
static void sendTaskletRequest(String actionCommand, Serializable data, 
  Serializable data2, ServerCert certificate, 
  PanelBean bean) {
  PanelTaskletRequest request = null;

  Trace.trace(TRACE_MASKT, "<->sendTaskletRequest(" + actionCommand + ", " + 
              data + ", " + data2 + ", " + certificate + ", " + bean + ")");

  request = new PanelTaskletRequest(bean.getBeanName() + '.' + actionCommand);
  request.setData("Source", bean.getBeanName());
  request.setData("Action", actionCommand);
  request.setData("Data", data);
  request.setData("Data2", data2);
  request.setData("Cert", certificate);
  bean.postTaskletRequest(request);
}
   
/**
 * Shorter form for actions that carry a single payload; the second payload and the certificate are
 * passed on as null.
 */
static void sendTaskletRequest(String actionCommand, Serializable data, 
  PanelBean bean) {
  CertMgtPanelUtils.sendTaskletRequest(actionCommand, data, null, null, bean);
}

/**
 * Unlike sendTaskletRequest, this names the request with the bean name alone, with no action
 * suffix. It marks the request canceled before posting it, so the receiver can tell it apart from
 * an action request.
 */
static void sendCancelRequest(PanelBean bean) {
  PanelTaskletRequest request = null;

  Trace.trace(TRACE_MASKT, "<->sendCancelRequest(" + bean + ")");

  request = new PanelTaskletRequest(bean.getBeanName());
  request.setCanceled();
  bean.postTaskletRequest(request);
}

/**
 * Replaces row i of a two-column property table. The cell names embed the row index, so row 3 gets
 * "3.ServerCertTable.Name" and "3.ServerCertTable.Value", which keeps every cell name unique. The
 * table must have more than i rows, or the array store throws.
 */
static void createItemDescriptor(ItemDescriptor[][] table, int i, 
  String property, String value) {
  ItemDescriptor[] row = null;

  Trace.trace(TRACE_MASKT, "<->createItemDescriptor(" + table + ", " + i + 
              ", " + property + ", " + value + ")");

  row = new ItemDescriptor[PROPERTY_AND_VALUE_DIMENSION];
  row[PROPERTY_COLUMN_INDEX] = new ItemDescriptor(i + ".ServerCertTable.Name", property);
  row[VALUE_COLUMN_INDEX] = new ItemDescriptor(i + ".ServerCertTable.Value", value);
  table[i] = row;
}

/**
 * Both the descriptor name and its title are built from the value, so list box "DNS" with value
 * "host1" gives the name "Name.DNS.host1" and the title "host1". Two equal values in one list box
 * therefore get the same name.
 */
static ValueDescriptor createValueDescriptor(String listBoxName, String value) {
  Trace.trace(TRACE_MASKT, "<->createValueDescriptor(" + listBoxName + 
              ", " + value + ")");

  return new ValueDescriptor("Name." + listBoxName + "." + value, value);
}

/**
 * Rebuilds the alternate names from list-box entries by reading each descriptor's title, which
 * createValueDescriptor sets to the raw value. A null array is skipped, so passing two nulls
 * yields an empty SubjectAltNames object, not null.
 */
static SubjectAltNames getSubjectAltNames
  (ValueDescriptor[] dnsListBox, ValueDescriptor[] ipAddrListBox) {

  SubjectAltNames result = null;

  // Add the user specified Alternate DNS Names.
  result = new SubjectAltNames();
  if (dnsListBox != null) {
    for (int i = 0; i < dnsListBox.length; i++) {
      result.addDNSName(dnsListBox[i].getTitle());
    }
  }

  // Add the user specified Alternate IP Addresses.
  if (ipAddrListBox != null) {
    for (int i = 0; i < ipAddrListBox.length; i++) {
      result.addIPAddrName(ipAddrListBox[i].getTitle());
    }
  }

  return result;
}

/**
 * Fills one row per displayed property at fixed row indices. A missing version (-1), serial number
 * or start date shows the "notAvailableYet" text when changesPending is true and "notAvailable"
 * otherwise. A missing issuer or subject always shows "notAvailable", and missing alternate names
 * show "none".
 */
static ItemDescriptor[][] createCertTable
  (ServerCert certificate, boolean changesPending) {
  ItemDescriptor[][] result = (ItemDescriptor[][]) null;
  int version = 0;
  BigInteger serialNumber = null;
  CertPrincipal issuer = null;
  CertPrincipal subject = null;
  SubjectAltNames subjectAltNames = null;
  Date notBeforeDate = null;
  Date notAfterDate = null;
  Integer days = null;

  if (certificate != null) {
    // The row count comes from NUM_CERT_DISPLAYED_PROPERTIES, so every row index constant used
    // below must be smaller than it. Each preallocated row is replaced by createItemDescriptor.
    result = new ItemDescriptor[NUM_CERT_DISPLAYED_PROPERTIES][PROPERTY_AND_VALUE_DIMENSION];
    version = certificate.getVersion();
    serialNumber = certificate.getSerialNumber();
    issuer = certificate.getIssuerX500Principal();
    subject = certificate.getSubject();
    subjectAltNames = certificate.getSubjectAltNames();
    notBeforeDate = certificate.getNotBefore();
    notAfterDate = certificate.getNotAfter();
    days = certificate.getNumOfDays();
    // getVersion reports -1 when there is no version, so -1 here selects the placeholder text.
    createItemDescriptor
      (result, VERSION_ROW_INDEX, 
       (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "versionProperty")).
       toString(), 
       (version != -1 ? String.valueOf(version) : 
        (changesPending ? 
         (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "notAvailableYet")).
         toString() : 
         (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "notAvailable")).
         toString())));
    createItemDescriptor
      (result, SERIAL_NUMBER_ROW_INDEX, 
       (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "serialNumberProperty")).
       toString(), 
       (serialNumber != null ? serialNumber.toString() : 
        (changesPending ? 
         (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                              "notAvailableYet")).toString() : 
         (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                              "notAvailable")).toString())));
    createItemDescriptor
      (result, ISSUER_ROW_INDEX, 
       (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "issuerProperty")).
       toString(), 
       (issuer != null ? issuer.toString() : 
        (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "notAvailable")).
        toString()));
    // A default SimpleDateFormat formats the date with the default locale's short pattern.
    createItemDescriptor
      (result, VALID_FROM_ROW_INDEX, 
       (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "validFromProperty")).
       toString(), 
       (notBeforeDate != null ? 
        ((new SimpleDateFormat()).format(notBeforeDate)) : 
        (changesPending ? 
         (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "notAvailableYet")).
         toString() : 
         (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "notAvailable")).
         toString())));
    // When there is no end date but a day count exists, the row shows the count followed by the
    // "fromTimeOfApply" text, so a count of 365 shows "365 " and that text. changesPending is not
    // consulted for this row.
    createItemDescriptor
      (result, VALID_TILL_ROW_INDEX, 
       (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "validUntilProperty")).
       toString(), 
       (notAfterDate != null ? 
        ((new SimpleDateFormat()).format(notAfterDate)) : 
        (days != null ? 
         (days.toString() + " " + 
          (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                               "fromTimeOfApply")).toString()) : 
         (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                              "notAvailable")).toString())));
    createItemDescriptor
      (result, SUBJECT_ROW_INDEX, 
       (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "subjectProperty")).
       toString(), 
       (subject != null ? subject.toString() : (new LocalizableText
        ("com/ibm/hwmca/fw/certs/res/CertMgtText", 
         "notAvailable")).toString()));
    createItemDescriptor
      (result, SUBJECT_ALT_NAMES_ROW_INDEX, 
       (new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "subjectAltNamesProperty")).
       toString(), 
       (subjectAltNames != null ? subjectAltNames.toString() : (new LocalizableText
        ("com/ibm/hwmca/fw/certs/res/CertMgtText", 
         "none")).toString()));
  } else {
    // A certificate of null gives an empty table instead of null, so callers can take its length
    // without a null check.
    result = new ItemDescriptor[0][0];
  }

  return result;
}
 
/**
 * Places the caller's prompt as the only substitution in message 0070. The title goes to the
 * one-argument LocalizableText constructor, unlike the other helpers, which name the CertMgtText
 * bundle. The result is true only when the user picks Yes.
 */
static boolean showLocalizedQuestionMessageBox
  (String title, String prompt, PanelTasklet tasklet) {
    LocalizableText answer = null;
    boolean result = false;
    Object[] subs = null;

    subs = new Object[1];
    subs[0] = prompt;
    try {
      answer = tasklet.showMessageBox
        (true, 
         new LocalizableText(title), 
         new MessageText
           ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0070", subs), 
         MsgType.QUESTION_MESSAGE,
         new LocalizableText[] {
           CommonMsgInterface.YES_BUTTON, 
           CommonMsgInterface.NO_BUTTON});
        // Calling equals on the constant means a null answer simply gives false.
        if (CommonMsgInterface.YES_BUTTON.equals(answer)) {
          result = true;
        }
    } catch (TaskletException e) {
        // The failure is logged at info level and swallowed, so the caller sees false, just as if
        // the user had answered No.
        Trace.trace(TRACE_MASKF,
          "TaskletException while showing message box: " + e);
        (new FrameworkLog(LOG_INFO, ERRID_0004, e)).log();
    }

    return result;

}

/**
 * Shows the caller's message under the fixed title key 0020 as an error. A display failure is only
 * logged.
 */
static void showErrorMessageBox(MessageText messageText, 
  PanelTaskletResponse response, PanelTasklet tasklet) {
  try {
    tasklet.showMessageBox
      (true, 
       new LocalizableText
         ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0020"), 
       messageText, 
       MsgType.ERROR_MESSAGE, 
       null);
  } catch (TaskletException e) {
    Trace.trace(TRACE_MASKF, 
                "TaskletException while showing message box: " + e);
    (new FrameworkLog(LOG_INFO, ERRID_0004, e)).log();
  }
}

/**
 * Same as showErrorMessageBox, but uses title key 0023 and the information message type.
 */
static void showInfoMessageBox(MessageText messageText, 
  PanelTaskletResponse response, PanelTasklet tasklet) {
  try {
    tasklet.showMessageBox
      (true, 
       new LocalizableText
         ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0023"), 
       messageText, 
       MsgType.INFORMATION_MESSAGE, 
       null);
  } catch (TaskletException e) {
    Trace.trace(TRACE_MASKF, 
                "TaskletException while showing message box: " + e);
    (new FrameworkLog(LOG_INFO, ERRID_0004, e)).log();
  }
}

/**
 * Both the title and the message are fixed keys from the CertMgtText bundle. Unlike the other show
 * helpers, this one also marks the response as taking no action.
 */
static void showNotSupportedMessageBox(PanelTaskletResponse response,
                                       PanelTasklet tasklet) {
  try {
    tasklet.showMessageBox
      (true, 
       new LocalizableText
         ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0001"), 
       new MessageText
         ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0002"),
       MsgType.INFORMATION_MESSAGE, 
       null);
  } catch (TaskletException e) {
    Trace.trace(TRACE_MASKF, 
                "TaskletException while showing message box: " + e);
    (new FrameworkLog(LOG_INFO, ERRID_0004, e)).log();
  }
  // This sits outside the try, so the response is marked no-action even when the box could not be
  // shown.
  response.noAction();
}

/**
 * Reports message 0028 through the error box, under the error title.
 */
static void showNoChangesMessageBox(PanelTaskletResponse response,
                                    PanelTasklet tasklet) {
  showErrorMessageBox
    (new MessageText
       ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0028"), response, tasklet);
}

/**
 * Same question box as the four-argument form, with no substitutions in the message.
 */
static boolean showQuestionMessageBox(String titleKey, String questionKey, 
                                      PanelTasklet tasklet) {
  return showQuestionMessageBox(titleKey, questionKey, null, tasklet);
}

/**
 * Both keys are looked up in the CertMgtText bundle, and subs fills the placeholders of the
 * question message. Returns true only for Yes; any other answer, or a display failure, gives
 * false.
 */
static boolean showQuestionMessageBox(String titleKey, String questionKey, 
                                      String[] subs,
                                      PanelTasklet tasklet) {
  boolean result = false;
  LocalizableText answer = null;

  try {
    answer = tasklet.showMessageBox
      (true, 
       new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", titleKey), 
       new MessageText
         ("com/ibm/hwmca/fw/certs/res/CertMgtText", questionKey, subs), 
       MsgType.QUESTION_MESSAGE,
       new LocalizableText[] {
         CommonMsgInterface.YES_BUTTON, 
         CommonMsgInterface.NO_BUTTON});
    if (CommonMsgInterface.YES_BUTTON.equals(answer)) {
      result = true;
    }
  } catch (TaskletException e) {
    Trace.trace(TRACE_MASKF, 
                "TaskletException while showing message box: " + e);
    (new FrameworkLog(LOG_INFO, ERRID_0004, e)).log();
  }

  return result;
}

/**
 * Offers OK and Cancel and returns true only for OK. createCSR uses this as the gate before it
 * touches any media.
 */
static boolean showReadyToWriteBox(PanelTasklet tasklet) {
  LocalizableText answer = null;
  boolean result = false;

  try {
    answer = tasklet.showMessageBox
      (true, 
       new LocalizableText
         ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0023"), 
       new MessageText
         ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0041"), 
       MsgType.INFORMATION_MESSAGE,
       new LocalizableText[] {
         CommonMsgInterface.OK_BUTTON, 
         CommonMsgInterface.CANCEL_BUTTON});
    if (CommonMsgInterface.OK_BUTTON.equals(answer)) {
      result = true;
    }
  } catch (TaskletException e) {
    Trace.trace(TRACE_MASKF, 
                "TaskletException while showing message box: " + e);
    (new FrameworkLog(LOG_INFO, ERRID_0004, e)).log();
  }

  return result;
}

/**
 * Accepts a day count from 1 up to maxDays, the whole days from now until a fixed cutoff date as
 * counted by CertUtils.wholeDaysGreater. If maxDays is 5000, then "0" and "5001" fail with 0074
 * naming 5000, and "abc" fails with 0058. If the cutoff count is zero or less, or cannot be
 * computed, every input fails with 0051.
 */
static int parseNumOfDays(String s) throws IllegalUserDataException {
  int temp = 0;
  String[] subs = null;

  int maxDays = 0;
  try {
    try {
      // The count is recomputed on every call because it depends on the current time.
      maxDays = CertUtils.wholeDaysGreater
                  (new GregorianCalendar(2037,11,31).getTime(),
                   (new GregorianCalendar()).getTime());
      if (maxDays <= 0) {
        throw new IllegalUserDataException
          ((new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                                "0051")).toString());
      }
    } catch (HException e) {
        throw new IllegalUserDataException
          ((new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                                "0051")).toString());
    }

    // Integer parsing does not trim, so input such as " 30" or "12.5" throws
    // NumberFormatException, which the outer catch turns into message 0058.
    temp = (new Integer(s)).intValue();
    if (temp < 1 || temp > maxDays) {
      subs = new String[1];
      subs[0] = String.valueOf(maxDays);
      throw new IllegalUserDataException
        ((new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                              "0074", subs)).toString());
    }
    return temp;
  } catch (NumberFormatException e) {
      throw new IllegalUserDataException
        ((new LocalizableText
           ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0058")).toString());
  }

}

/**
 * numOfDisposes is how many times the response disposes a panel on the success and cancel paths.
 * panelToUpdate, when non-null, receives the new certificate through response.update instead of
 * having it installed here. MediaDeviceException and MediaServicesUtilException from listing or
 * preparing media propagate to the caller.
 */
public static void createCSR(PanelTaskletResponse response, 
                             CertMgtPanelTaskletBase panelTasklet, 
                             String deviceName, ServerCert serverCert,
                             int numOfDisposes, String panelToUpdate) 
  throws MediaDeviceException, MediaServicesUtilException {
  String errorMessage = null;
  HashMap taskletData = null;
  MediaDevice mediaDevice = null;
  ServerCert tempCertificate = null;
  CertPrincipal tempSubject = null;
  MediaDeviceIdentifier chosenDevice = null;
  File mediaMountPointFile = null;
  String mediaMountPoint = null;
  String savedKeyFileName = null;
  CertSignReq certSignReq = null;
  MediaDeviceIdentifier[] devices = null;
  String question = null;
  boolean shutdownStarted = false;
  boolean errorWritingCSR = false;
  
  // Get the media devices currently available.
  devices = MediaServices.getMediaServices().getMediaDeviceIdentifiers();
  if (devices != null) {
    // Determine which one of them the user wanted.
    chosenDevice = getChosenDevice(devices, deviceName);
    if (chosenDevice != null) {
      if (showReadyToWriteBox(panelTasklet)) {
          // Create the ServerCert object that will be used in self-signing.
          errorMessage = null;
          try {
            // On UnknownHostException or HException, tempCertificate stays null and errorMessage
            // holds the key that the null-certificate branch below displays.
            tempCertificate = CertUtils.createCert(serverCert, true);
          } catch (UnknownHostException e) {
            errorMessage = "0063";
          } catch (HException e) {
            errorMessage = "0064";
          }

          // If all is still well...
          if (tempCertificate != null) {
            // If all is still well...
            if (errorMessage == null) {
              // Write out the server.csr file.
              tempSubject = tempCertificate.getSubject();
              // A null subject leaves every subject field of the request null. The alternate DNS
              // names and IP addresses always come from the certificate.
              certSignReq = new CertSignReq
                (tempSubject != null ? tempSubject.getCountry() : null, 
                 tempSubject != null ? tempSubject.getState() : null, 
                 tempSubject != null ? tempSubject.getLocality() : null, 
                 tempSubject != null ? tempSubject.getOrg() : null, 
                 tempSubject != null ? tempSubject.getOrgUnit() : null, 
                 tempSubject != null ? tempSubject.getHostName() : null, 
                 tempSubject != null ? tempSubject.getEMailAddr() : null, 
                 tempCertificate.getAlternateDNSNames(), 
                 tempCertificate.getIPAddresses());
              try {
                mediaDevice = null;
                // The flag is set before the media is prepared and cleared in the finally block,
                // so it is reset even when prepareMedia throws and the exception propagates.
                panelTasklet.setBeingWrittenTo(true);
                // prepareMedia returns the device ready for writing, and the finally block unlocks
                // it only if it was actually obtained.
                mediaDevice = (new MediaServicesUtil
                                 (panelTasklet)).prepareMedia
                                   (chosenDevice, 
                                    new LocalizableText
                                      ("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                                       "certMgtTasklet"), 
                                    true, 
                                    null);
                mediaMountPointFile = mediaDevice.getMountPoint();
                try {
                  errorWritingCSR = false;
                  // The request goes to server.csr at the root of the canonical mount path, and
                  // the configured saved-key file name is passed along with it.
                  mediaMountPoint = mediaMountPointFile.getCanonicalPath();
                  savedKeyFileName = CertUtils.getConfiguredSavedKeyFileName();
                  certSignReq.writeToFile
                    (mediaMountPoint + File.separator + "server.csr", 
                     savedKeyFileName, true, false);
                } catch (IOException e) {
                  // An IO or HException failure reports 0046 and marks no action. errorWritingCSR
                  // then stops the follow-up question from being asked.
                  errorWritingCSR = true;
                  showErrorMessageBox
                    (new MessageText
                      ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0046"), response, 
                       panelTasklet);
                  response.noAction();
                } catch (HException e) {
                  errorWritingCSR = true;
                  showErrorMessageBox
                    (new MessageText
                      ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0046"), response, 
                       panelTasklet);
                  response.noAction();
                }
              } finally {
                  if (mediaDevice != null) mediaDevice.unlock();
                  panelTasklet.setBeingWrittenTo(false);
              }
              // The question text depends on where the certificate goes: key 0043 when it is
              // returned to another panel, and 0071 when it is installed here. The title key is
              // always 0042.
              if (!errorWritingCSR) {
                // Ask the user if they want to self-sign the cert now.
                if (panelToUpdate != null) {
                  question = "0043";
                } else {
                  question = "0071";
                }
                if (showQuestionMessageBox("0042", question, panelTasklet)) {
                  if(panelToUpdate != null) {
                    // Just return the certificate to the panel that initiated
                    // the panel tasklet.
                    response.setMultipleResponseMode();
                    for (int i = 0; i < numOfDisposes; i++) {
                      response.dispose();
                    }
                    taskletData = new HashMap();
                    taskletData.put("NEW_CERTIFICATE", tempCertificate);
                    response.update(panelToUpdate, taskletData);
                  } else {
                    try {
                      // Order matters here: install first, then the confirmation box 0033, then
                      // the restart request, and last the panel disposal.
                      CertUtils.doInstallSelfSigned(tempCertificate);
                      showInfoMessageBox
                         (new MessageText
                           ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0033"), 
                          response, panelTasklet);
                      Trace.trace(TRACE_MASKF, "Replaced certificate" +
                                  " successfully.. restarting");
                      // Restart the application with the new certificate
                      // installed.
                      try {
                        shutdownStarted = ShutdownManager.restartApplication
                            (new LocalizableText
                               ("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                                panelTasklet.toString()), 
                             new LocalizableText
                               ("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                                "restartReason"), 
                             null);
                      } catch (ShutdownInProcessException e) {
                          // A ShutdownInProcessException means a shutdown is already running, so
                          // it counts as started.
                          shutdownStarted = true;
                      }
                      // A refused restart is only traced, and the panels are still disposed below.
                      if (!shutdownStarted) {
                        Trace.trace(TRACE_MASKF, 
                                    "Shutdown request rejected by local" +
                                    " user");
                      }
                      // Multiple-response mode is needed only when more than one action is queued.
                      // With numOfDisposes 1 there is a single dispose, and with 0 nothing is
                      // queued.
                      if (numOfDisposes > 1) {
                        response.setMultipleResponseMode();
                      }
                      for (int i = 0; i < numOfDisposes; i++) {
                        response.dispose();
                      }
                    } catch (HException e) {
                      // An install failure shows 0034, marks no action and skips the restart.
                      Trace.trace(TRACE_MASKF, e);
                      showErrorMessageBox
                        (new MessageText
                           ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0034"), response, 
                           panelTasklet);
                      response.noAction();
                    }
                  }
                } else {
                  // The user declined to continue, but server.csr has already been written, so
                  // only the panels are closed.
                  if (numOfDisposes > 1) {
                    response.setMultipleResponseMode();
                  }
                  for (int i = 0; i < numOfDisposes; i++) {
                    response.dispose();
                  }
                }
              }

            // If anything became hosed...
            } else {
              showErrorMessageBox
                (new MessageText
                   ("com/ibm/hwmca/fw/certs/res/CertMgtText", errorMessage), 
                 response, panelTasklet);
              response.noAction();
            }
          // If anything became hosed...
          } else {
            showErrorMessageBox
              (new MessageText
                 ("com/ibm/hwmca/fw/certs/res/CertMgtText", 
                  (errorMessage != null ? errorMessage : 
                   "0046")), response, panelTasklet);
            response.noAction();
          }
      } else {
        // If the user cancelled the operation...
        if (numOfDisposes > 1) {
          // The user cancelled at the ready-to-write prompt, so nothing was written and the panels
          // are simply closed.
          response.setMultipleResponseMode();
        }
        for (int i = 0; i < numOfDisposes; i++) {
          response.dispose();
        }
      }
    } else {
      // No available device matched the requested name.
      showErrorMessageBox
        (new MessageText
           ("com/ibm/hwmca/fw/certs/res/CertMgtText", "0044"), 
         response, panelTasklet);
        response.noAction();
    }
  }

}

/**
 * Scans the devices in order and returns the first one whose name equals deviceName. Null entries
 * and null names are skipped, and a null deviceName never matches. If nothing matches, the result
 * is null. The devices array itself must not be null.
 */
static MediaDeviceIdentifier getChosenDevice
  (MediaDeviceIdentifier[] devices, String deviceName) {
  MediaDeviceIdentifier currentDevice = null;
  MediaDeviceIdentifier result = null;
  String currentDeviceName = null;

  for (int i = 0; i < devices.length; i++) {
    currentDevice = devices[i];
    if (currentDevice != null) {
      currentDeviceName = currentDevice.getDeviceName();
      if (currentDeviceName != null && currentDeviceName.equals(deviceName)) {
          result = currentDevice;
          break;
      }
    }
  }

  return result;
}

}
