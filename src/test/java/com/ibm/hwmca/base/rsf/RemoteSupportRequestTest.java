/*
 * Sends requests through the console's facility, then checks the result handed back and what the
 * support server received, read through CallHomeFixture.received. Setup starts the fixture once
 * for the class. The tests share its server folder, the local credentials and the outbound and
 * customer settings, so any test that changes a shared setting restores it, in a finally block or
 * through callHome. Results turns the asynchronous callback into a blocking wait: transmit submits
 * a request, then waits for the next result.
 */
package com.ibm.hwmca.base.rsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.rsf.sas.CredentialCompletionStatus;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.rsf.sas.LocalCredentialStore;
import com.ibm.hwmca.base.rsf.util.FtService;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.RbfManager;
import com.ibm.hwmca.fw.rbf.RbfRequestType;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.rsf.TransmitDataRequestBody;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A remote support request made through the facility of the console (fw.rsf) is handled by
 * the console as call-home server: it first enrolls with the system authentication server, then
 * calls home and hands the request to RETAIN's program access point, which reads its file; the
 * requester's result processor is told the outcome. The support provider is its stand-in.
 */
public class RemoteSupportRequestTest
{
    /**
     * The facility is given only this class's name, so the result is kept in a static field and
     * guarded by the class monitor rather than by an instance.
     */
    public static class Results implements RsfResultProcessor
    {
        /**
         * Holds one finished result until await takes it. A second completion before await runs
         * would overwrite the first.
         */
        static RsfResult last;

        public void rsfRequestCompleted(RsfRequest request, RsfResult result)
        {
            synchronized (Results.class)
            {
                last = result;
                // notifyAll wakes every waiter. Only one takes the result; the others find null
                // and wait again.
                Results.class.notifyAll();
            }
        }

        static RsfResult await() throws InterruptedException
        {
            synchronized (Results.class)
            {
                // The loop guards against spurious wakeups and against another waiter having taken
                // the result first.
                while (last == null)
                    Results.class.wait();
                RsfResult r = last;
                // Clearing the field makes each await wait for a fresh completion instead of
                // returning an earlier one.
                last = null;
                return r;
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception
    {
        CallHomeFixture.start();
    }

    private static RsfResult transmit(String data) throws Exception
    {
        File file = File.createTempFile("service", ".dat");
        Files.write(file.toPath(), data.getBytes());
        TransmitDataRequestBody body = new TransmitDataRequestBody();
        // The body describes this machine, is marked as a console request, and carries one
        // temporary file holding the data.
        body.initializeMachineInformation();
        body.setConsoleRequest(true);
        ArrayList files = new ArrayList();
        files.add(file);
        body.setFileList(files);
        RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
        RsfRequest request = rsf.newRequestInstance(body, Results.class.getName(), new LocalizableText("service data"));
        request.submit();
        // Blocks until the processor is called; if no completion comes, the test timeout ends the
        // wait.
        return Results.await();
    }

    private static String read(Object file) throws Exception
    {
        return new String(Files.readAllBytes(((File) file).toPath()));
    }

    @Test(timeout = 240000)
    public void requestIsHandledByRetainAfterEnrollment() throws Exception
    {
        RsfResult result = transmit("service data of the console");
        assertEquals(1, result.getStatusCode());
        List enrollments = CallHomeFixture.received("sas");
        // The oldest sas entry must be an enrollment, showing that enrollment happens before the
        // call home.
        assertTrue(enrollments.toString(), read(enrollments.get(0)).contains("<sas-request type=\"enroll\">"));
        SysInfo credentials = CredentialUtils.getLocalCredentials();
        assertNotNull(credentials);
        List requests = CallHomeFixture.received("retain");
        // The newest retain entry belongs to this request. Its login file must carry a token of
        // the stored machine id and password joined by a colon.
        File retain = (File) requests.get(requests.size() - 1);
        assertTrue(read(new File(retain, "login")).contains("<TOKEN>" + credentials.getMachineId() + ":" + credentials.getPassword() + "</TOKEN>"));
        // The file that was read must hold exactly the data that was sent.
        assertEquals("service data of the console", read(new File(retain, "files").listFiles()[0]));
    }

    @Test(timeout = 240000)
    public void refusedLoginFailsTheRequest() throws Exception
    {
        // This first transmit makes sure credentials exist before they are replaced.
        transmit("enrolled first");
        SysInfo credentials = CredentialUtils.getLocalCredentials();
        // The machine id is kept but the password is stored as UNKNOWN, so the login is refused.
        // The finally block puts back the real credentials for the later tests.
        LocalCredentialStore.getCredentialStore().storeCredential(null, new SysInfo(credentials.getMachineId(), "UNKNOWN"));
        try
        {
            RsfResult result = transmit("refused");
            assertEquals(2, result.getStatusCode());
            assertEquals(1, result.getReasonCode());
        }
        finally
        {
            LocalCredentialStore.getCredentialStore().storeCredential(null, credentials);
        }
    }

    /** A console whose Customer Information has no country is refused enrollment until it is saved. */
    @Test(timeout = 240000)
    public void enrollmentNeedsTheCustomersCountry() throws Exception
    {
        CustomerInfoData customer = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        // With an empty country code, enrollment must fail without sending anything, which the
        // unchanged sas count shows.
        customer.setSystemCountryCode("");
        CustomerInfoManager.getCustomerInfoManager().setCustomerInfo(customer);
        int sent = CallHomeFixture.received("sas").size();
        assertEquals(CredentialCompletionStatus.REQUEST_FAILURE, CredentialUtils.getNewLocalCredentialsSynchronous().getStatus());
        assertEquals(sent, CallHomeFixture.received("sas").size());
        // callHome sets the country back to US and the subdivision to NY, after which a fresh
        // enrollment succeeds.
        CallHomeFixture.callHome();
        assertEquals(CredentialCompletionStatus.SUCCESS, CredentialUtils.getNewLocalCredentialsSynchronous().getStatus());
    }

    /**
     * The file service hands the call-home server a file of the console data that a request names,
     * and no file outside the console data.
     */
    @Test(timeout = 60000)
    public void fileServiceSendsOnlyTheConsoleData() throws Exception
    {
        MachineId console = FcsServer.getFcsServer().getLocalMachineId();
        // The file under the console data folder may be handed out; the temporary file elsewhere
        // must be refused.
        File data = new File(CallHomeFixture.console.root.toFile(), "logs/service.log");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "service data of the console".getBytes());
        File other = File.createTempFile("service", ".dat");
        Files.write(other.toPath(), "not console data".getBytes());
        File copy = File.createTempFile("copy", ".dat");
        // The copy is checked so that the true result is backed by the content actually moving.
        assertTrue(FtService.getFile(console, data.getPath(), copy.getPath()));
        assertEquals("service data of the console", read(copy));
        assertFalse(FtService.getFile(console, other.getPath(), copy.getPath()));
    }

    /** The console handles the requests of the consoles (RBF) only while it calls home for them. */
    @Test(timeout = 60000)
    public void handlersFollowTheCallHomeServerChoice() throws Exception
    {
        // The request type is built from the implementing class name and zpap.
        RbfRequestType retain = new RbfRequestType("com.ibm.hwmca.base.rsf.BaseRsfImpl", "zpap", 0);
        assertNotNull(RbfManager.getRbfManager().getHandlerClass(retain));
        // A freshly made outbound configuration, without setCallHomeServer(true), must leave no
        // handler. The finally block restores the call-home settings whether or not the assertion
        // passes.
        OutboundConfigManager.getOutboundConfigManager().setOutboundConfig(new OutboundConfigData());
        try
        {
            assertNull(RbfManager.getRbfManager().getHandlerClass(retain));
        }
        finally
        {
            CallHomeFixture.callHome();
        }
        assertNotNull(RbfManager.getRbfManager().getHandlerClass(retain));
    }
}
