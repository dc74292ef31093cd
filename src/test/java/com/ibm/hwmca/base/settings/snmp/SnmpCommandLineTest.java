package com.ibm.hwmca.base.settings.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Test;

/**
 * Job N2, its command line: addTrapHost names a host for the trap keys that the traps
 * configuration knows, and refuses the whole line for an unknown key.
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
        Path dir = Files.createTempDirectory("console");
        Files.createDirectories(dir.resolve("data"));
        Files.write(dir.resolve("data/snmp.trapsconfig.properties"), "Trap1=a\nTrap3=b\n".getBytes());

        assertEquals(SnmpCommandLine.INVALID_KEY_ERROR, run("addTrapHost", dir.toString(), "127.0.0.1", "Trap3,Trap9"));
        assertEquals(0, run("addTrapHost", dir.toString(), "127.0.0.1", "Trap1,Trap3"));

        Properties hosts = new Properties();
        hosts.load(new FileInputStream(new File(dir.toFile(), "data/snmp.traps.properties")));
        assertEquals("Trap1,Trap3", hosts.getProperty("127.0.0.1"));

        assertEquals(0, run("removeTrapHost", dir.toString(), "127.0.0.1"));
        hosts.clear();
        hosts.load(new FileInputStream(new File(dir.toFile(), "data/snmp.traps.properties")));
        assertNull(hosts.getProperty("127.0.0.1"));
    }
}
