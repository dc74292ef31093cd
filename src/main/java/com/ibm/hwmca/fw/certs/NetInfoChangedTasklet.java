/*
 * Reconciles the configured SSL server certificate with the machine's current network settings. On
 * the initial request, service calls handleRedirect, which reads the certificate's subject host
 * name, alternate DNS names and IP addresses, along with the system's computer name, domain and
 * non-DHCP interface addresses, and passes both sides to handleNetworkInfoChange. That method
 * derives a set of correction flags and IP add and remove lists, applies them to the certificate
 * and builds a localized list of changes. It then asks the user either to install a regenerated
 * self-signed certificate and restart, or, for a certificate that is not self-signed, to write a
 * signing request to removable media. The chosen device comes back as a later request that service
 * matches by its action, with the certificate carried in a map under CA_SIGNED_SERVER_CERT.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;
import com.ibm.hwmca.fw.shutdown.ShutdownInProcessException;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class implements the NetInfoChangedTasklet.  This tasklet brings the
 * server certificate in line with the machine's current network settings.
 */
public class NetInfoChangedTasklet
    extends CertMgtPanelTaskletBase
    implements CertMgtConstants
{
    // trace string constants
    private static final String TRACE_MASKD = "XCRTNICD";  // debug
    private static final String TRACE_MASKF = "XCRTNICF";  // flow
    private static final String TRACE_MASKT = "XCRTNICT";  // entry/exit

    //default client locale
    private static final Locale LOCALE_EN_US =
      new Locale(Locale.ENGLISH.getLanguage(), Locale.US.getCountry());

    /**
     * Only traces; the instance holds no state of its own, since handleNetworkInfoChange is static
     * and receives the tasklet as an argument.
     */
    public NetInfoChangedTasklet()
    {
        Trace.trace(TRACE_MASKT, "<->NetInfoChangedTasklet()");
    }

    /**
     * Driver method for testing the handleNetworkInfoChange method that
     * handles the heavy-weight logic.
     * The method is invoked with various inputs.
     */
	public static void main(String[] args) {

        //extract arguments
        String                    curSysDomain                   = null;
        // The IP sets stay null through cases 1 to 10, and every variable carries over from one
        // case to the next. So cases 11 to 19 run with host1, a null domain and a null DNS list
        // left from case 10, and differ only in their IP sets.
        HashSet                   curSysStaticIPAddrs            = null;
        String                    curSysShortHostName            = null;
        String                    curCertSubjectDomain           = null;
        String                    curCertSubjectShortHostName    = null;
        HashSet                   curCertDNSList                 = null;
        HashSet                   curCertIPAddrs                 = null;

        ///////////////////////////////////////////////////////////////////////
        // case 1: change short host name only

        curSysShortHostName = "host2";
        // Traced: host2 is not in the DNS list and a domain is set, so host2 is added to the list.
        // The short names differ, so the subject becomes host2 in domain1, and host1, being
        // listed, is removed.
        curSysDomain = "domain1";
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "domain1";
        curCertDNSList = new HashSet();
        curCertDNSList.add("host1");

        // A null serverCert, response and tasklet select the print-only path, which reports the
        // derived flags, lists and messages without touching any certificate.
        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 2: no domain name

        curSysShortHostName = "host2";
        // Neither side has a domain, so only the subject short name changes. No DNS name is added,
        // because the second add check needs a domain on the certificate or one being added.
        curSysDomain = "";
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "";
        curCertDNSList = null;

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 3: add domain name to short host name

        curSysShortHostName = "host2";
        // Traced: the domain is added to the subject, host2 is added to the DNS list and the short
        // name is replaced; nothing is removed because the DNS list is null.
        curSysDomain = "domain1";
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "";
        curCertDNSList = null;

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 4: change short host name and remove domain name

        curSysShortHostName = "host2";
        // A null system domain counts like an empty one, so the certificate's domain is removed.
        // host2 is still added to the DNS list by the short-name check, because the certificate
        // had domain1, and host1 is removed from the list.
        curSysDomain = null;
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "domain1";
        curCertDNSList = new HashSet();
        curCertDNSList.add("host1");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 5: change domain name & short host name

        curSysShortHostName = "host2";
        // Traced: replaceDomainInSubject and replaceShortHostNameInSubject are set, host2 is added
        // to the DNS list and host1 is removed from it.
        curSysDomain = "domain2";
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "domain1";
        curCertDNSList = new HashSet();
        curCertDNSList.add("host1");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 6: no change to any network info settings

        curSysShortHostName = "host1";
        // Every value matches and host1 is already listed, so all flags stay false, both IP lists
        // are empty and changes stays empty.
        curSysDomain = "domain1";
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "domain1";
        curCertDNSList = new HashSet();
        curCertDNSList.add("host1");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 7: add domain name only

        curSysShortHostName = "host1";
        // Traced: the domain is added to the subject and host1, missing because the DNS list is
        // null, is added to it.
        curSysDomain = "domain1";
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "";
        curCertDNSList = null;

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 8: remove domain name only

        curSysShortHostName = "host1";
        // Traced: the certificate domain is removed and, since host1 is listed,
        // removeShortHostNameFromDNSList takes it out; the short names match, so nothing else
        // changes.
        curSysDomain = "";
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "domain1";
        curCertDNSList = new HashSet();
        curCertDNSList.add("host1");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 9: change domain name only

        curSysShortHostName = "host1";
        // host1 is already listed and the short names match, so only replaceDomainInSubject is
        // set.
        curSysDomain = "domain2";
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = "domain1";
        curCertDNSList = new HashSet();
        curCertDNSList.add("host1");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 10: no domain name, no ip addresses, no change

        curSysShortHostName = "host1";
        // Null domains on both sides set no domain flag, the short names match and both IP lists
        // come out empty, so there are no changes.
        curSysDomain = null;
        curCertSubjectShortHostName = "host1";
        curCertSubjectDomain = null;
        curCertDNSList = null;
        curSysStaticIPAddrs = null;
        curCertIPAddrs = null;

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 11: add static ip address

        curSysStaticIPAddrs = new HashSet();
        // With the names from case 10, the only change is addList holding 1.1.1.1.
        curSysStaticIPAddrs.add("1.1.1.1");
        curCertIPAddrs = new HashSet();

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 12: remove ip address

        curSysStaticIPAddrs = null;
        // A null system set puts every certificate address in removeList, here 1.1.1.1.
        curCertIPAddrs = new HashSet();
        curCertIPAddrs.add("1.1.1.1");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 13: no change in ip address

        curSysStaticIPAddrs = new HashSet();
        curSysStaticIPAddrs.add("1.1.1.1");
        curCertIPAddrs = new HashSet();
        curCertIPAddrs.add("1.1.1.1");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 14: remove ip addresses - more than one ip address

        curSysStaticIPAddrs = null;
        // Both addresses go to removeList; their printed order follows HashSet iteration, not the
        // order of the add calls.
        curCertIPAddrs = new HashSet();
        curCertIPAddrs.add("1.1.1.1");
        curCertIPAddrs.add("2.2.2.2");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 15: keep one ip address, remove the other - more than one ip address

        curSysStaticIPAddrs = new HashSet();
        curSysStaticIPAddrs.add("1.1.1.1");
        curCertIPAddrs = new HashSet();
        curCertIPAddrs.add("1.1.1.1");
        curCertIPAddrs.add("2.2.2.2");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 16: remove previous ip address, no new ip address

        curSysStaticIPAddrs = null;
        curCertIPAddrs = new HashSet();
        curCertIPAddrs.add("2.2.2.2");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 17: change ip address

        curSysStaticIPAddrs = new HashSet();
        curSysStaticIPAddrs.add("1.1.1.1");
        curCertIPAddrs = new HashSet();
        curCertIPAddrs.add("2.2.2.2");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 18: remove previous ip address, no new ip address - use TWO
        // entries in curCertIPAddrs

        curSysStaticIPAddrs = null;
        curCertIPAddrs = new HashSet();
        curCertIPAddrs.add("2.2.2.2");
        curCertIPAddrs.add("3.3.3.3");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

        ///////////////////////////////////////////////////////////////////////
        // case 19: change ip address - use TWO entries in curCertIPAddrs.

        curSysStaticIPAddrs = new HashSet();
        curSysStaticIPAddrs.add("1.1.1.1");
        curCertIPAddrs = new HashSet();
        curCertIPAddrs.add("2.2.2.2");
        curCertIPAddrs.add("3.3.3.3");

        handleNetworkInfoChange(
                                curSysDomain,
                                curSysStaticIPAddrs,
                                curSysShortHostName,
                                curCertSubjectDomain,
                                curCertSubjectShortHostName,
                                curCertDNSList,
                                curCertIPAddrs,
                                null,
                                null,
                                null);

	}

    /**
     * Nothing is set up here; all work starts from the initial request handled in service.
     */
    @Override
    public void init() throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "->init()");
        Trace.trace(TRACE_MASKT, "<-init()");
    }

    /**
     * Dispatches on the kind of request. An initial request starts the comparison, a cancel or
     * dispose ends the task, and any other request is treated as a panel event identified by its
     * Action value.
     */
    @Override
    public void service(
                         PanelTaskletRequest request,
                         PanelTaskletResponse response)
        throws TaskletException
    {
        //get redirect data
        HashMap redirectData                           = null;

        Trace.trace(TRACE_MASKT,
                    "->service" +
                    "(" + request + "," + response +")");

        //check for initial request
        if(request.isInitialRequest()){
            //get the redirect data
            redirectData = (HashMap) this.getRedirectData();
            // handleRedirect and the calls under it set the response on every path, through
            // noAction or a modal child panel, so nothing more is set here.
            handleRedirect(response);
        }
        
        else if(request.isCanceled() || request.isDisposed()){
            //terminate the task
            Trace.trace(TRACE_MASKF, "terminating the task");
            // Ends the task without any further response handling.
            response.terminate();
        }

        else {

            String source                = null;
            String actionCommand         = null;
            Serializable data            = null;
            Serializable data2           = null;
            ServerCert certificate       = null;
            String internalDeviceName    = null;
            ServerCert serverCert        = null;

            // Only Action, Data and Data2 drive the branch below; Source and Cert are read and
            // traced only.
            source =
                (String) request.getData("Source");
            Trace.trace(TRACE_MASKF, "source for the service() method is: " + source);

            actionCommand =
                (String) request.getData("Action");
            Trace.trace(TRACE_MASKF, "actionCommand for the service() method is: " + actionCommand);

            data =
                (Serializable) request.getData("Data");
            Trace.trace(TRACE_MASKF, "data for the service() method is: " + data);

            data2 =
                (Serializable) request.getData("Data2");
            Trace.trace(TRACE_MASKF, "data2 for the service() method is: " + data2);

            certificate =
                (ServerCert)request.getData("Cert");
            Trace.trace(TRACE_MASKF, "certificate for the service() method is: " + certificate);

            //check for RemovableMediaChoiceOKButton event
            if("RemovableMediaChoiceOKButton".equals(actionCommand)){

                // Data is taken as the internal name of the chosen device. Data2 is expected to be
                // a map holding the certificate under CA_SIGNED_SERVER_CERT, the key under which
                // handleNetworkInfoChange stores the edited certificate for the media choice
                // panel.
                internalDeviceName = (String)data;

                serverCert = (ServerCert)(((HashMap)data2).get("CA_SIGNED_SERVER_CERT"));

                //write the CSR to the removable media
                try {
                    // No response is set here on success; createCSR receives the response and this
                    // tasklet. Only the two failure paths below call noAction.
                    CertMgtPanelUtils.createCSR(
                                                response,
                                                this,
                                                internalDeviceName,
                                                serverCert,
                                                1,
                                                null);
                    
                }
                catch(MediaDeviceException e){
                    // A media device failure shows message 0036, the same text
                    // handleNetworkInfoChange shows when listing devices fails.
                    MessageText msg = new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                        "0036");

                    //show error message to the end-user
                    CertMgtPanelUtils.showErrorMessageBox(msg, response, this);
                    response.noAction();
                }
                catch (MediaServicesUtilException mse) {
                    // A cancel by the user inside media services closes quietly. Any other media
                    // services error shows message 0056. Either way noAction keeps the current
                    // panel.
                    if (mse.getErrorType() != MediaServicesUtilException.USER_CANCELED_MEDIA_SERVICES) {
	                    MessageText msg = new MessageText(
	                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
	                        "0056");
	                    //show error message to the end-user
	                    CertMgtPanelUtils.showErrorMessageBox(msg, response, this);
                    }
                    response.noAction();
                }
            }

            /////////////////////////////////////////////////////////////////////
            //unexpected action,  just log an error and do nothing:
            else {
                // Any action other than the media choice OK button is traced, logged with
                // ERRID_0002 and otherwise ignored.
                Trace.trace(TRACE_MASKF, "Unknown event received in service(...).");

                new FrameworkLog(LOG_INFO, ERRID_0002).log();
                response.noAction();
            }
        }
        Trace.trace(TRACE_MASKT, "<-service(...)");
    }

    @Override
    public void logException(Throwable throwable)
    {
        // Every exception reported to the tasklet is logged at info level under ERRID_0005.
        new FrameworkLog(LOG_INFO, ERRID_0005, throwable).log();
    }

    /**
     * Reads the current server certificate and the current network settings
     * and hands both to handleNetworkInfoChange.
     */
    private void handleRedirect(PanelTaskletResponse response)
    {
        //get ServerCert object corresponding to
        //    current SSL server certificate
        ServerCert serverCert = null;

        //attempt to create a serverCert object and retrieve the current SSL
        //    server certificate
        try {
            // A missing certificate file or an HException while reading it ends this step with
            // noAction. For the days value, if wholeDaysGreater returns 29 for the expiry date
            // against now, the request is given 30 days.
            serverCert = new ServerCert(CertUtils.getConfiguredServerCertFileName());
            // The file gives no number of days: a signing request made from it takes the days
            // left until the certificate expires, as ServerCert.writeToFile does.
            serverCert.setNumOfDays(Integer.valueOf(
                CertUtils.wholeDaysGreater(serverCert.getNotAfter(), new Date()) + 1));
        }
        catch(HException e){

            //The current server certificate could not be retrieved.
            //There is no point in continuing.

            //do nothing
            response.noAction();
            // Returning here skips the network comparison entirely, since there is no certificate
            // to compare against.
            return;
        }
        catch(FileNotFoundException e){
            //There is no server certificate

            //do nothing
            response.noAction();
            return;
        }

        // The following variables help to represent the current state
        // of the server certificate.
        String   curCertSubjectShortHostName  = null;
        String   curCertSubjectDomain         = null;
        HashSet  curCertIPAddrs               = null;
        HashSet  curCertDNSList               = null;

        CertPrincipal curCertSubject          = null;
        String curCertSubjectHostName         = null;
        // If the subject or its host name is null, both subject parts stay null.
        // handleNetworkInfoChange then sees no certificate short name, so any system short name
        // counts as a change and the subject is rewritten.
        curCertSubject                        = serverCert.getSubject();

        if (curCertSubject != null) {
            curCertSubjectHostName = curCertSubject.getHostName();
            if (curCertSubjectHostName != null) {
                curCertSubjectShortHostName =
                    CertUtils.getShortHostName(curCertSubjectHostName);

                curCertSubjectDomain =
                    CertUtils.getDomainName(curCertSubjectHostName);
            }
        }

        // Either collection may be null; handleNetworkInfoChange checks each for null before use.
        curCertDNSList = serverCert.getAlternateDNSNames();
        curCertIPAddrs = serverCert.getIPAddresses();

        ///////////////////////////////////////////////////////////////////////
        // Obtain the current network settings information.
        ///////////////////////////////////////////////////////////////////////

        // The following variables are representative of the current state
        // of the machine's static IP address, domain and Short Host name
        String  curSysShortHostName                   = null;
        String  curSysDomain                          = null;
        HashSet curSysStaticIPAddrs                   = null;

        NetworkSettings          networkSettings      = null;

        NetworkInfo              networkInfo          = null;
        NetworkInterfaceInformation curInterfaceInfo  = null;
        String curIPAddr                              = null;
        List networkInterfaceInfo                     = null;

        // The set starts empty rather than null. If no interface qualifies, an empty set is passed
        // on, and handleNetworkInfoChange then moves every certificate address to removeList, just
        // as it would for null.
        curSysStaticIPAddrs = new HashSet();
        // If NetworkSettings or its NetworkInfo is null, the short host name stays null and the
        // check below ends the step.
        networkSettings     = NetworkSettings.getNetworkSettings();

        if (networkSettings != null) {
            networkInfo = networkSettings.getNetworkInfo();
            if (networkInfo != null) {
                curSysShortHostName = networkInfo.getComputerName();
                curSysDomain = networkInfo.getDomainName();
            }

            networkInterfaceInfo = networkSettings.getNetworkInterfaceInfo();

            if (networkInterfaceInfo != null) {

                Iterator i = networkInterfaceInfo.iterator();
                while (i.hasNext()) {
                    curInterfaceInfo = (NetworkInterfaceInformation)i.next();
                    // A DHCP-client interface contributes nothing, so the certificate's IP list
                    // follows only statically configured, non-empty addresses. The same address on
                    // two interfaces collapses to one entry in the set.
                    if (    (curInterfaceInfo != null) &&
                            (!curInterfaceInfo.isDhcpClient()) ) {
                        curIPAddr = curInterfaceInfo.getIpAddr();
                        if ( (curIPAddr != null) &&
                                ( curIPAddr.length() > 0 ) ) {
                            curSysStaticIPAddrs.add(curIPAddr);
                        }
                    }
                }
            }
        }

        // Without the system short host name the certificate cannot be compared.
        if (curSysShortHostName == null) {
            // handleNetworkInfoChange calls equals on the system short host name, so it must be
            // non-null before the call.
            Trace.trace(TRACE_MASKF, "The system short host name is not available.");
            response.noAction();
            return;
        }

        // This tasklet is passed as the owner of the message boxes and of the modal panel that
        // handleNetworkInfoChange may open.
        handleNetworkInfoChange(
                        curSysDomain,
                        curSysStaticIPAddrs,
                        curSysShortHostName,
                        curCertSubjectDomain,
                        curCertSubjectShortHostName,
                        curCertDNSList,
                        curCertIPAddrs,
                        serverCert,
                        response,
                        this);
    }

    /**
     * Works out the differences between the machine's network state and the
     * server certificate, applies them to the certificate and lets the user
     * regenerate it or create a CSR. With a null response only the results
     * are printed.
     */
    private static void handleNetworkInfoChange(
                                           String  curSysDomain,
                                           HashSet curSysStaticIPAddrs,
                                           String  curSysShortHostName,
                                           String  curCertSubjectDomain,
                                           String  curCertSubjectShortHostName,
                                           HashSet curCertDNSList,
                                           HashSet curCertIPAddrs,
                                           ServerCert serverCert,
                                           PanelTaskletResponse response,
                                           NetInfoChangedTasklet tasklet)
    {
        // Each flag below marks one correction: the domain flags cover the subject's domain part,
        // the short name flag covers the subject's host part, and the DNS flags cover the
        // alternate DNS names. Several flags can be set together, as case 1 shows.
        boolean curSysShortHostNameExistsInDNSList = false;
        String curSysStaticIPAddr = null;
        String curCertIPAddr      = null;

        ArrayList addList         = null;
        ArrayList removeList      = null;

        boolean addDomainToSubject                  = false;
        boolean removeDomainFromSubject             = false;
        boolean replaceDomainInSubject              = false;

        boolean addShortHostNameToDNSList           = false;
        boolean removeShortHostNameFromDNSList      = false;
        boolean replaceShortHostNameInSubject       = false;

        boolean removeOldSubjectShortHostNameFromDNSList = false;

        //represents a set of changes between the various ways of representing
        //    a system network state. This object may be examined for non-zero
        //    length to determine if work needs to be done.
        StringBuffer changes               = null;

        //the current user context, or null
        UserContext userContext            = null;

        //the current client locale, or null
        Locale clientLocale                = null;

        //an array of substitution values
        String[] subs                      = null;

        //set to true if shutdown has started, false otherwise
        boolean shutdownStarted = false;

        //value set to true if serverCert is self signed, false otherwise
        boolean isSelfSigned = false;

        ///////////////////////////////////////////////////////////////////////
        /////////// DEBUGGING CODE GOES HERE //////////////////////////////////
        ///////////////////////////////////////////////////////////////////////

        /////////////////////////////////////////////////////////////////////
        //print current argument values if DEBUGGING.
        if (response == null) {
            // A null response marks the print-only run from main. The inputs are echoed here, the
            // flags and lists are printed at the end, and the certificate is never edited.
            System.out.println("Called handleNetworkInfoChange() with the following arguments:");
            System.out.println("    curSysDomain = " + curSysDomain);
            if (curSysStaticIPAddrs == null)
                System.out.println("    curSysStaticIPAddrs = null");
            else {
                System.out.println("    curSysStaticIPAddrs = the following elements:");
                Iterator iterator = curSysStaticIPAddrs.iterator();
                while (iterator.hasNext()) {
                    System.out.println("       " + iterator.next());
                }
            }
            System.out.println("    curSysShortHostName = " + curSysShortHostName);
            System.out.println("    curCertSubjectDomain = " + curCertSubjectDomain);
            System.out.println("    curCertSubjectShortHostName = " + curCertSubjectShortHostName);
            if (curCertDNSList == null)
                System.out.println("    curCertDNSList = null");
            else {
                System.out.println("    curCertDNSList = the following elements:");
                Iterator iterator = curCertDNSList.iterator();
                while (iterator.hasNext()) {
                    System.out.println("       " + iterator.next());
                }
            }
            if (curCertIPAddrs == null)
                System.out.println("    curCertIPAddrs = null");
            else {
                System.out.println("    curCertIPAddrs = the following elements:");
                Iterator iterator = curCertIPAddrs.iterator();
                while (iterator.hasNext()) {
                    System.out.println("       " + iterator.next());
                }
            }
            System.out.println("    serverCert = " + serverCert);
            System.out.println("    response = " + response);

            System.out.println("");
        }

        ///////////////////////////////////////////////////////////////////////
        /////////// END DEBUGGING CODE GOES HERE //////////////////////////////
        ///////////////////////////////////////////////////////////////////////


        //////////////////////////////////////////////////////////////////////
        //determine what actions need to be taken to make the server
        //    certificate's state consistent with the machine network state.

        if (curCertDNSList != null) {
            // Membership is an exact HashSet lookup with String equality, so a listed HOST1 does
            // not match host1.
            if (curCertDNSList.contains(curSysShortHostName)) {
                curSysShortHostNameExistsInDNSList = true;
            }
        }


        // A null or empty system domain counts as none. With a domain, the subject's domain is
        // added if the certificate has none or replaced if it differs. The system short name goes
        // into the DNS list when it is missing; case 7 adds host1 this way.
        if ( (curSysDomain != null) && (curSysDomain.length() > 0) ) {
            if ( (curCertSubjectDomain == null)||(curCertSubjectDomain.length() == 0) )
                addDomainToSubject = true;
            else if (!curCertSubjectDomain.equals(curSysDomain)) {
                replaceDomainInSubject = true;
            }
            if (!curSysShortHostNameExistsInDNSList) {
                addShortHostNameToDNSList = true;
            }
        }
        else {
            // Without a system domain, only a certificate domain matters. It is removed, and the
            // system short name is taken out of the DNS list if it is there, as in case 8. If
            // neither side has a domain, all of these flags stay false.
            if ( (curCertSubjectDomain != null)&&(curCertSubjectDomain.length() > 0) ) {
                removeDomainFromSubject = true;
                if (curSysShortHostNameExistsInDNSList) {
                    removeShortHostNameFromDNSList = true;
                }
            }
        }

        // A null certificate short name never equals the system name, so it also triggers a
        // replacement of the subject.
        if (!curSysShortHostName.equals(curCertSubjectShortHostName)) {
            replaceShortHostNameInSubject = true;
            // This second add check applies only when the domain branch did not already add the
            // name. It needs the name to be missing from the list and the certificate to have or
            // be getting a domain. In case 4 the system domain is null, the certificate has
            // domain1 and host2 is not listed, so host2 is added even as the domain is removed.
            if ( ( !addShortHostNameToDNSList ) &&
                 ( !curSysShortHostNameExistsInDNSList ) &&
                 ( addDomainToSubject ||
                       ((curCertSubjectDomain != null) &&
                            (curCertSubjectDomain.length() > 0) ) ) ) {
                addShortHostNameToDNSList = true;
            }
            // The old short name leaves the DNS list only if it appears there. In case 1 host1 is
            // listed and removed; in case 3 the list is null and nothing is removed.
            if (curCertDNSList != null) {
                if (curCertDNSList.contains(curCertSubjectShortHostName)) {
                    removeOldSubjectShortHostNameFromDNSList = true;
                }
            }
        }

        // loop through node's static IP addresses compiling a list of
        //   those IP addresses that need to be added to the server
        //   certificate
        addList = new ArrayList();
        if (curSysStaticIPAddrs != null) {
            Iterator iterator = curSysStaticIPAddrs.iterator();
            while (iterator.hasNext()) {
                curSysStaticIPAddr = (String)iterator.next();
                if (curCertIPAddrs != null && curCertIPAddrs.contains(curSysStaticIPAddr)) {
                    continue; //skip to the next static IP address
                }
                addList.add(curSysStaticIPAddr);
            }
        }

        // loop through certificate's IP addresses compiling a list of those
        // IP addresses that need to be removed from the server certificate
        removeList = new ArrayList();
        if (curCertIPAddrs != null) {
            Iterator iterator = curCertIPAddrs.iterator();
            while (iterator.hasNext()) {
                curCertIPAddr = (String)iterator.next();
                if (curSysStaticIPAddrs != null && curSysStaticIPAddrs.contains(curCertIPAddr)) {
                    continue; //skip to the next IP address
                }
                removeList.add(curCertIPAddr);
            }
        }

        ////////////////////////////////////////////////////////////////////////
        //      get the localized changes note in the user's language.
        ////////////////////////////////////////////////////////////////////////

        //get the current user context
        if (response != null) {
            userContext = UserContext.getCurrentUserContext();
        }

        //set the client locale
        if (clientLocale == null) {
            //use default language
            clientLocale = LOCALE_EN_US;
        }

        //get selfSigned status of certificate
        if (serverCert != null) {
            // Without a certificate this stays false; the print-only run never reaches the branch
            // that reads it.
            isSelfSigned = serverCert.isSelfSigned();
        }

        //construct the status change message
        changes = new StringBuffer();

        /////////////////////////////////////////////////////////////////
        //determine what kind of change message is appropriate based on
        //    the current status of the server certificate.

        if ( replaceShortHostNameInSubject ||
                replaceDomainInSubject ||
                addDomainToSubject ||
                removeDomainFromSubject ) {
            // Any of the four subject flags produces a single SubjectChanged entry naming the old
            // and new fully qualified names, in the form makeFQHostName builds. In a live run it
            // also rewrites the certificate host name, so in case 1 host1 with domain1 becomes
            // host2 with domain1.
            subs = new String[2];
            subs[0] = CertUtils.makeFQHostName(
                            curCertSubjectShortHostName,
                            curCertSubjectDomain);
            subs[1] = CertUtils.makeFQHostName(curSysShortHostName, curSysDomain);
            changes.append(
                new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "SubjectChanged", subs)
                    .toString(clientLocale));
            //if necessary, change the subject host name
            if (response != null) {
                serverCert.setHostName(
                                CertUtils.makeFQHostName(
                                    curSysShortHostName,
                                    curSysDomain));
            }
        }

        if (addShortHostNameToDNSList) {
            // Every certificate edit in this method is guarded by a non-null response, because the
            // print-only run passes a null serverCert.
            subs = new String[1];
            subs[0] = curSysShortHostName;
            changes.append(
                 new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "DNSEntryAdded", subs)
                    .toString(clientLocale));
            //if necessary, add the current short host name to the DNS list
            if (response != null) {
                serverCert.addDNSName(curSysShortHostName);
            }
        }

        // Drops the certificate's previous short name from the DNS list, because the subject no
        // longer uses that name after the replacement above.
        if (removeOldSubjectShortHostNameFromDNSList) {
            subs = new String[1];
            subs[0] = curCertSubjectShortHostName;
            changes.append(
                 new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "DNSEntryRemoved", subs)
                    .toString(clientLocale));
            //if necessary, remove the old short host name from the DNS list
            if (response != null) {
                serverCert.removeDNSName(curCertSubjectShortHostName);
            }
        }

        // Drops the system short name from the DNS list once the domain is removed from the
        // subject.
        if (removeShortHostNameFromDNSList) {
            subs = new String[1];
            subs[0] = curSysShortHostName;
            changes.append(
                 new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "DNSEntryRemoved", subs)
                    .toString(clientLocale));

            if (response != null) {
                //if necessary, remove the current short host name from the DNS list
                serverCert.removeDNSName(curSysShortHostName);
            }
        }

        // One array is reused for every IP message. Each LocalizableText is turned into a string
        // immediately, so later overwrites of subs[0] do not alter messages already appended.
        subs = new String[1];
        Iterator addIterator               = addList.iterator();
        while (addIterator.hasNext()) {
            subs[0] = (String)addIterator.next();
            changes.append(
                 new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "IPAddrEntryAdded", subs)
                    .toString(clientLocale));
            //if necessary, add the ip address to the serverCert

            if (response != null) {
                serverCert.addIPAddr(subs[0]);
            }
        }

        // Removals follow additions, so the message lists all added addresses before any removed
        // ones.
        Iterator removeIterator            = removeList.iterator();
        while (removeIterator.hasNext()) {
            subs[0] = (String)removeIterator.next();
            changes.append(
                 new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "IPAddrEntryRemoved", subs)
                    .toString(clientLocale));
            //if necessary, remove the ip address from the serverCert

            if (response != null) {
                serverCert.removeIPAddr(subs[0]);
            }
        }

        ////////////////////////////////////////////////////////////////////////
        // At this point, if you passed a serverCert object to this
        // method, it's been modified with the appropriate corrections to
        // reflect changes in the network settings on the machine.
        // All that remains to be done is to generate the new certificate.
        ///////////////////////////////////////////////////////////////////////

        if (response != null) {


            // Each correction appends a message, so a non-empty buffer means at least one
            // difference was found; cases 6 and 10 take the else branch.
            if (changes.length() > 0) {

                //regenerate the certificate only if this certificate is self-signed

                if (isSelfSigned) {

                    //ask the user if we should go ahead and regenerate the certificate
                    if (userWantsToRegenerateCert (clientLocale, changes.toString(), tasklet)) {
                        // For a self-signed certificate, the edited certificate is installed
                        // directly, then an application restart is requested. A
                        // ShutdownInProcessException means a shutdown is already running and
                        // counts as started; a false result is traced as rejected by the local
                        // user.
                        try {
                                //replace self-signed certificate
                                CertUtils.doInstallSelfSigned(serverCert);

                                //show info message to the end-user
                                CertMgtPanelUtils.showInfoMessageBox (
                                                                new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText","0033"),
                                                                response,
                                                                tasklet);

                                Trace.trace(TRACE_MASKF,"Replaced certificate successfully.. restarting");
                                // We must now trigger a restart.
                                try {
                                    shutdownStarted
                                        = ShutdownManager.restartApplication(
                                            new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                                                "netInfoChangedName"),
                                            new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                                                "restartReason"),
                                                null);
                                }

                                catch (ShutdownInProcessException e) {
                                    shutdownStarted = true;
                                }
                                if (!shutdownStarted) {
                                    // Shutdown attempt was rejected by the local user.
                                    // nothing to do.
                                    Trace.trace(TRACE_MASKF, "Shutdown request rejected by local user");
                                }
                        } //end try
                        catch(HException e){

                            // If the install fails, message 0034 is shown and no restart is
                            // requested, since the restart call comes after the install inside the
                            // same try.
                            Trace.trace(TRACE_MASKF,e);

                            CertMgtPanelUtils.showErrorMessageBox(
                                    new MessageText(
                                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
                                        "0034"
                                        ),
                                response,
                                tasklet);
                        }
                    }

                    //make no transition
                    response.noAction();
                 } //end if self-signed

                 else { //not self-signed
                        // For a certificate that is not self-signed, the edits are not installed
                        // here. Instead the user is offered a signing request written to removable
                        // media.
                        HashMap taskletData    = null;
                        ArrayList qualifiedDevices = null;

                        //ask whether a CSR should be created
                         if (userWantsCSRCreated (clientLocale, changes.toString(), tasklet)) {

                            // The map travels with the RemovableMediaChoiceBean. service later
                            // reads the certificate back from Data2 under the same
                            // CA_SIGNED_SERVER_CERT key, so the key must match in both places.
                            taskletData = new HashMap();
                            //cache the certificate that we obtained earlier
                            taskletData.put(
                                "CA_SIGNED_SERVER_CERT",
                                serverCert
                            );


                            try {
                                //get a Collection of qualified media devices
                                qualifiedDevices =
                                    CertUtils.getRemovableMediaDevices();


                                // With at least one device, the modal panel opens and noAction is
                                // not called, so the panel's OK event returns through service.
                                // With no devices, ERRID_000F is logged and message 0040 is shown.
                                if(qualifiedDevices.size() > 0){
                                     //open media device choice panel
                                    response.openModalChild(
                                    "com.ibm.hwmca.fw.certs.res.CertMgt",
                                    "RemovableMediaChoicePanel",
                                    new RemovableMediaChoiceBean(
                                        new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "RemovableMediaChoicePanelIntroLabel"),
                                        qualifiedDevices,
                                        taskletData,
                                        "RemovableMediaChoicePanel"
                                        )
                                    );
                                }
                                else {
                                    //log that there is no removable media
                                    Trace.trace(TRACE_MASKF, "There are no removable media devices to write the certificate signing request to.");
                                    new FrameworkLog(LOG_INFO, ERRID_000F).log();

                                    CertMgtPanelUtils.showErrorMessageBox(
                                        new MessageText(
                                            "com/ibm/hwmca/fw/certs/res/CertMgtText",
                                            "0040"
                                            ),
                                        response,
                                        tasklet);

                                    response.noAction();
                                }

                            } catch(MediaDeviceException e){
                                // A device lookup failure shows message 0036 and keeps the current
                                // panel.
                                Trace.trace(TRACE_MASKF, "MedisDeviceException caught",e);
                                CertMgtPanelUtils.showErrorMessageBox(
                                    new MessageText(
                                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
                                        "0036"
                                        ),
                                    response,
                                    tasklet);
                                response.noAction();
                            }catch (HException e) {
                                // Any other HException from the device lookup is only traced; no
                                // message box is shown.
                                Trace.trace(TRACE_MASKF, "HException caught",e);
                                response.noAction();
                            }
                        }
                        else {

                            // user said no.. make no transition
                            // that'll bring us back to the same frame we are in..
                            response.noAction();

                        }
                 }
            }
            //no changes... make no transition
            else {
                // Nothing differs, so the user sees no prompt and the panel stays as it is.
                Trace.trace(TRACE_MASKF, "There are no changes to be made.");
                response.noAction();
            }
        }

        else {
             ////////////////////////////////////////////////////////////////////
             //    Used for debugging
             ///////////////////////////////////////////////////////////////////

            //print the changes for debugging.
            System.out.println("replaceShortHostNameInSubject = "+
                                replaceShortHostNameInSubject);
            // The flags print in the order they were derived, so each case traced in main can be
            // checked against these lines.
            System.out.println("replaceDomainInSubject = "+
                                replaceDomainInSubject);
            System.out.println("addDomainToSubject = "+
                                addDomainToSubject);
            System.out.println("removeDomainFromSubject = "+
                                removeDomainFromSubject);

            System.out.println("addShortHostNameToDNSList = "+
                                addShortHostNameToDNSList);
            System.out.println("removeOldSubjectShortHostNameFromDNSList = "+
                                removeOldSubjectShortHostNameFromDNSList);
            System.out.println("removeShortHostNameFromDNSList = "+
                                removeShortHostNameFromDNSList);

            // The print order follows HashSet iteration of the inputs, so with two addresses it
            // may differ from the order they were added in main.
            System.out.println("The following IP addresses will be added to the certificate:");
            Iterator addListIterator = addList.iterator();
            while (addListIterator.hasNext()) {
                System.out.println("   " + addListIterator.next());
            }

            System.out.println("The following IP addresses will be removed from the certificate:");
            Iterator removeListIterator = removeList.iterator();
            while (removeListIterator.hasNext()) {
                System.out.println("   " + removeListIterator.next());
            }
            System.out.println("");

            System.out.println("The changes are as follows:");
            System.out.println(changes.toString());
            System.out.println("");
        }
    }


    /**
     * Shows a question box titled with message 0042, whose prompt is message 0068 followed
     * directly by the changes text, and returns the answer reported by
     * showLocalizedQuestionMessageBox.
     */
    private static boolean userWantsToRegenerateCert (Locale clientLocale, String changes, PanelTasklet tasklet) {
        boolean result = false;
        String title = null;
        String prompt = null;


        title = new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0042").toString(clientLocale);

        prompt = new StringBuffer(
                    new LocalizableText(
                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
                        "0068"
                        ).toString(clientLocale)
                        ).append(changes).toString();

        result = CertMgtPanelUtils.showLocalizedQuestionMessageBox (title, prompt, tasklet);

        return result;
    }

    /**
     * Same as userWantsToRegenerateCert, except that the prompt starts with message 0069; the
     * answer decides whether the media choice panel opens.
     */
    private static boolean userWantsCSRCreated (Locale clientLocale, String changes, PanelTasklet tasklet) {
        boolean result = false;
        String title = null;
        String prompt = null;


        title = new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0042").toString(clientLocale);

        prompt = new StringBuffer(
                    new LocalizableText(
                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
                        "0069"
                        ).toString(clientLocale)
                        ).append(changes).toString();

        result = CertMgtPanelUtils.showLocalizedQuestionMessageBox (title, prompt, tasklet);

        return result;
    }

}
