package com.ibm.hwmca.base.settings.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Properties;

import org.junit.Test;

/**
 * The command line of SNMP Settings, on the console data that the base tower's start fills: addTrapHost
 * names a host for the trap keys of the console's traps configuration, and refuses the whole
 * line for an unknown key; removeTrapHost takes the host out.
 */
public class SnmpCommandLineTest
{
    private static int run(String... args) throws Exception
    {
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = SnmpCommandLine.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    @Test
    public void trapHostIsAddedForKnownKeysOnly() throws Exception
    {
        ConsoleFolder folder = new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        String dir = folder.root.toString();

        assertEquals(SnmpCommandLine.INVALID_KEY_ERROR, run("addTrapHost", dir, "127.0.0.1", "Trap3,Trap9"));
        assertEquals(0, run("addTrapHost", dir, "127.0.0.1", "Trap3"));

        Properties hosts = new Properties();
        hosts.load(new FileInputStream(folder.root.resolve("data/snmp.traps.properties").toFile()));
        assertEquals("Trap3", hosts.getProperty("127.0.0.1"));

        assertEquals(0, run("removeTrapHost", dir, "127.0.0.1"));
        hosts.clear();
        hosts.load(new FileInputStream(folder.root.resolve("data/snmp.traps.properties").toFile()));
        assertNull(hosts.getProperty("127.0.0.1"));
    }
}
