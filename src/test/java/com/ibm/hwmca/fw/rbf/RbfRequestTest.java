/*
 * Submits distributed requests through RbfManager and collects their outcome in the Results
 * processor. An echo handler is registered once for the class, so the local console, and a peer
 * that advertises the echo handler service, can take ECHO requests. A request aimed at the peer
 * comes back with the echoed body, while a type nobody handles ends unsuccessful. Results keeps
 * the last response under its class monitor and await clears it, so each test consumes one
 * response before submitting the next.
 */
package com.ibm.hwmca.fw.rbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.fcs.CommsFixture;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/** Distributed requests. */
public class RbfRequestTest {

    /**
     * The handler registration and the service name the peer advertises are both built from this
     * one type.
     */
    static final RbfRequestType ECHO = new RbfRequestType("test", "echo", 1);

    public static class EchoHandler extends RbfRequestHandler {
        public EchoHandler(RbfRequest request) {
            super(request);
        }
        public RbfPrepareResponse prepareToHandle() {
            return new RbfPrepareResponse(0);
        }
        public RbfHandleResponse handle() {
            RbfHandleResponse response = new RbfHandleResponse(getRequest());
            response.setSuccess(true);
            // The details read "echo <body>, copy <flag>", so the peer's handling of "hello" gives
            // "echo hello, copy true".
            response.setDetails("echo " + getRequest().getBody() + ", copy " + getRequest().getTrackingData().isHandlerCopy());
            return response;
        }
        public void terminate() {
        }
    }

    public static class Results implements RbfResultProcessor {
        /**
         * The last response delivered, guarded by the Results class monitor and cleared by await.
         */
        static RbfHandleResponse last;
        public void processResult(RbfRequest request, RbfHandleResponse response) {
            synchronized (Results.class) {
                last = response;
                // Wakes an await waiting in the loop below.
                Results.class.notifyAll();
            }
        }
        static RbfHandleResponse await() throws InterruptedException {
            synchronized (Results.class) {
                // Waits up to 20 seconds in 500 ms slices, rechecking after each wake; returns
                // null if nothing arrived, which the tests assert against.
                long end = System.currentTimeMillis() + 20000;
                while (last == null && System.currentTimeMillis() < end) {
                    Results.class.wait(500);
                }
                RbfHandleResponse r = last;
                // Cleared so the next await waits for a new response instead of returning this
                // one.
                last = null;
                return r;
            }
        }
    }

    /** The result is processed before the request is marked complete. */
    static void awaitComplete(RbfRequest request) throws InterruptedException {
        // Up to 100 checks 50 ms apart, about 5 seconds.
        for (int i = 0; i < 100 && request.getState() != RbfRequest.STATE_COMPLETE; i++) {
            Thread.sleep(50);
        }
        assertEquals(RbfRequest.STATE_COMPLETE, request.getState());
    }

    @BeforeClass
    public static void start() throws Exception {
        CommsFixture.start();
        // Registers only if absent, since a second registration throws
        // HandlerAlreadyRegisteredException, as a later test checks.
        if (RbfManager.getRbfManager().getHandlerClass(ECHO) == null) {
            RbfManager.getRbfManager().registerHandler(EchoHandler.class, ECHO);
        }
    }

    @Test
    public void requestForAPeerIsHandledThereAndItsResultProcessedHere() throws Exception {
        MachineId peer = CommsFixture.peer("rbfpeer", 21);
        Set services = new HashSet();
        services.add(new FcsServiceId("com.ibm.hwmca.fw.rbf", 2.0));
        services.add(new FcsServiceId("com.ibm.hwmca.fw.rbf.handler:" + ECHO, 1.0));
        services.add(new FcsServiceId("FcsChatletService", 1.0));
        // Tells the local console which three services the peer offers; after this exchange the
        // peer is among ECHO's potential handlers.
        CommsFixture.exchange(peer, services, new Date());
        assertTrue(RbfManager.getRbfManager().getPotentialHandlers(ECHO).contains(peer));

        // The result processor is given by class name, and the peer is the only target.
        RbfRequest request = new RbfRequest(ECHO, null, Results.class.getName(), "hello", true,
                Collections.singleton(peer));
        request.submit();
        RbfHandleResponse response = Results.await();
        assertNotNull(response);
        assertTrue(response.isSuccess());
        assertEquals("echo hello, copy true", response.getDetails());
        awaitComplete(request);
        assertNotNull(request.getHandlingMachine());
        // Once complete, the request is no longer found by its identifier.
        assertEquals(null, RbfRequest.getRequest(request.getIdentifier()));

        // A body with a time zone, as a console's enrollment carries its location's.
        request = new RbfRequest(ECHO, null, Results.class.getName(), TimeZone.getTimeZone("America/New_York"), true,
                Collections.singleton(peer));
        request.submit();
        response = Results.await();
        assertNotNull(response);
        assertTrue(response.isSuccess());
        awaitComplete(request);
    }

    @Test
    public void requestNobodyHandlesCompletesUnsuccessfully() throws Exception {
        RbfRequestType unhandled = new RbfRequestType("test", "unhandled", 1);
        // SCOPE_ANY_AVAILABLE with a type that has no registered handler; the result still
        // arrives, unsuccessful, rather than await timing out.
        RbfRequest request = new RbfRequest(unhandled, null, Results.class.getName(), "x", false,
                RbfRequest.SCOPE_ANY_AVAILABLE);
        request.submit();
        RbfHandleResponse response = Results.await();
        assertNotNull(response);
        assertFalse(response.isSuccess());
        awaitComplete(request);
        try {
            // A request already submitted cannot be submitted again and throws
            // IllegalStateException.
            request.submit();
            fail("a request was submitted twice");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void handlersRegisterOncePerTypeAndMustBeHandlers() throws Exception {
        try {
            RbfManager.getRbfManager().registerHandler(EchoHandler.class, ECHO);
            fail("a second handler was registered");
        } catch (HandlerAlreadyRegisteredException expected) {
        }
        try {
            // String is not an RbfRequestHandler, so registration fails with
            // IllegalArgumentException.
            RbfManager.getRbfManager().registerHandler(String.class, new RbfRequestType("test", "string", 1));
            fail("a class that is no handler was registered");
        } catch (IllegalArgumentException expected) {
        }
        // The local machine is a potential ECHO handler because the handler is registered here.
        assertTrue(RbfManager.getRbfManager().getPotentialHandlers(ECHO)
                .contains(FcsServer.getFcsServer().getLocalMachineId()));
    }

    /** The console's start sets up its remote support facility, which handles the consoles' requests once it calls home. */
    @Test
    public void callHomeServerHandlesTheRemoteSupportRequests() throws Exception {
        // Marks this console as call-home server with internet allowed; after this the local
        // machine is expected among the handlers of the BaseRsfImpl zpap type.
        OutboundConfigData out = new OutboundConfigData();
        out.setCallHomeServer(true);
        out.setAllowInternet(true);
        OutboundConfigManager.getOutboundConfigManager().setOutboundConfig(out);
        RbfRequestType retain = new RbfRequestType("com.ibm.hwmca.base.rsf.BaseRsfImpl", "zpap", 0);
        assertTrue(RbfManager.getRbfManager().getPotentialHandlers(retain)
                .contains(FcsServer.getFcsServer().getLocalMachineId()));
    }
}
