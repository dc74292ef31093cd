package com.ibm.hwmca.fw.fcs.impl.disc.fsp;

import com.ibm.hwmca.base.util.BaseFileControl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Stand-in for the console's access to the service processors (FSPs) of its managed systems,
 * which know the consoles that manage each system. This machine has no managed systems: they are
 * the lines of the console data's sysroot/etc/fsphmcs.sys (beside the etc/lssyscfg.sys of
 * stubs/bin/lsSYSCFG), one per system, NAME=ADDRESS ADDRESS... with the addresses of the consoles
 * that system's service processor knows. A console without that file manages no system.
 */
public class FspUtil {

    /** @return the addresses of the consoles that the managed systems' service processors know */
    public static InetAddress[] findAllHmcs() {
        Set addresses = new LinkedHashSet();
        Properties systems = read();
        for (Object name : systems.keySet()) {
            StringTokenizer words = new StringTokenizer(systems.getProperty((String) name), " ,");
            while (words.hasMoreTokens()) {
                String address = words.nextToken();
                try {
                    addresses.add(InetAddress.getByName(address));
                } catch (Exception e) {
                    System.err.println("FspUtil: " + address + " is no address: " + e);
                }
            }
        }
        return (InetAddress[]) addresses.toArray(new InetAddress[addresses.size()]);
    }

    /** @return the names of the managed systems whose service processors answer */
    public static String[] listAllManagedCecs() {
        return read().keySet().toArray(new String[0]);
    }

    private static Properties read() {
        Properties systems = new Properties();
        try (InputStream in = new FileInputStream(BaseFileControl.getFilePath("sysroot") + "etc/fsphmcs.sys")) {
            systems.load(in);
        } catch (Exception e) {
            // no file: no managed systems
        }
        return systems;
    }
}
