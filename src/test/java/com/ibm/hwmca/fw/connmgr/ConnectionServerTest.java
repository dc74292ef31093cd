/*
 * Starts the console once through CommsFixture, then connects over loopback with ConnectionFactory
 * to the user port and the console port. The tests check which credentials each port accepts, that
 * a user context sent by the client shows up on the server under the client's ID, and that an
 * unknown handler name or an unexpected parameter class ends the connection with an IOException.
 */
package com.ibm.hwmca.fw.connmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.fcs.CommsFixture;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/** The connection servers on ports 9940 (users) and 9920 (consoles). */
public class ConnectionServerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // CommsFixture.start only starts the console if no Manager exists yet, so test classes
        // that run later reuse the same console.
        CommsFixture.start();
    }

    private static ConnectionFactory factory(int port) {
        return new ConnectionFactory(InetAddress.getLoopbackAddress(), port);
    }

    @Test
    public void userPortAuthenticatesUserAndRefusesWrongPassword() throws Exception {
        ConnectionFactory cf = factory(9940);
        cf.setUserAndPassword(CommsFixture.USER, CommsFixture.PASSWORD);
        assertNotNull(cf.getClientID());
        // After logon the user server holds a context under the client ID that the factory was
        // given.
        assertNotNull(ConnectionManager.getManager().getUserConnectionServer().getContext(cf.getClientID()));
        try {
            // setUserAndPassword takes hashed bytes, so the wrong password is hashed the same way
            // CommsFixture.PASSWORD is.
            factory(9940).setUserAndPassword(CommsFixture.USER, CommonSystem.getCommonSystem().hashPassword("wrong"));
            fail("wrong password accepted");
        } catch (InvalidPasswordException expected) {
        }
    }

    @Test
    public void theUsersTimeZoneReachesItsContextOnTheServer() throws Exception {
        ConnectionFactory cf = factory(9940);
        cf.setUserAndPassword(CommsFixture.USER, CommsFixture.PASSWORD);
        ClientUserContext context = new ClientUserContext(cf);
        context.setLocales(new Locale[] {Locale.GERMANY, Locale.US});
        context.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        // updateUserContext sends the context to the server. The time zone is then read back from
        // the server's copy, not from the local object.
        cf.updateUserContext(context);
        assertEquals("Europe/Berlin",
                ConnectionManager.getManager().getUserConnectionServer().getContext(cf.getClientID()).getTimeZone().getID());
    }

    @Test
    public void consolePortTakesTheDomainCredentialsOnly() throws Exception {
        BaseTower tower = BaseTower.getBaseTower();
        ConnectionFactory cf = factory(9920);
        cf.setUserAndPassword(tower.getDomainName(), tower.getDomainPassword());
        // The console port takes the domain name and password from BaseTower, and then a heartbeat
        // request for one connection gets exactly one.
        assertEquals(1, cf.getConnections(ConnectionConstants.HEARTBEAT_HANDLER, 1, null).getConnections().length);
        try {
            factory(9920).setUserAndPassword(CommsFixture.USER, CommsFixture.PASSWORD);
            fail("a user logged on to the console port");
        } catch (InvalidPasswordException expected) {
        }
    }

    @Test(expected = IOException.class)
    public void unknownHandlerEndsTheConnection() throws Exception {
        ConnectionFactory cf = factory(9940);
        cf.setUserAndPassword(CommsFixture.USER, CommsFixture.PASSWORD);
        cf.getConnections("no such handler", 1, null);
    }

    @Test(expected = IOException.class)
    public void aParameterOfAClassNoClientSendsEndsTheConnection() throws Exception {
        ConnectionFactory cf = factory(9940);
        cf.setUserAndPassword(CommsFixture.USER, CommsFixture.PASSWORD);
        cf.getConnections(ConnectionConstants.HEARTBEAT_HANDLER, 1, new ArrayList());
    }
}
