package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NetworkSettings implements PersistentData, Persistable
{
    private static String DIRECTORY =
        "/etc/sysconfig/network-scripts/";

    private static String NETWORK_FILE = "/etc/sysconfig/network";

    /**
     * Static, so every instance shares the last value written by getInstalledCards.
     */
    private static String ifconfigResults = "";

    private static String allFileContents = "";

    /**
     * Builds one "options" line for all adapters of one driver, or one ethtool line per adapter
     * for tg3.
     */
    public static String handleMultiple(String thisDriver, List eths,
        String e100Options, String eepro100Options, String e1000Options,
        String bcm5700Options, String[] mode, String[] duplex, String[] speed)
    {
        Trace.trace("XSETNETT", "-> handleMultiple(" + eths.size()
            + "): thisDriver = " + thisDriver);
        String returnString = "";
        int numEths = eths.size();
        int[] index = new int[numEths];
        int j;
        for (j = 0; j < eths.size(); j++)
        {
            String temp = (String)eths.get(j);
            // Each entry must be a decimal adapter number; anything else throws
            // NumberFormatException. The numbers index mode, duplex and speed, so every one must
            // be below those arrays' lengths.
            index[j] = Integer.valueOf(temp).intValue();
        }

        // An unknown driver matches no branch and returns "".
        if (thisDriver.equals("e100"))
        {
            returnString += "options e100";
            // Option strings are appended right after the driver name, so a non-empty value needs
            // its own leading space.
            returnString += e100Options;
            returnString += " e100_speed_duplex=";
            // An empty eths list fails here and in the other non-tg3 branches, because index[0]
            // does not exist. tg3 with an empty list returns "".
            returnString += mode[index[0]];
            // Values follow the order of eths. With eths ["0","2"] this gives "options e100<opts>
            // e100_speed_duplex=mode[0],mode[2]".
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += mode[index[j]];
            }
            returnString += "\n";
        }
        else if (thisDriver.equals("eepro100"))
        {
            returnString += "options eepro100";
            returnString += eepro100Options;
            returnString += " options=";
            returnString += mode[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += mode[index[j]];
            }
            returnString += "\n";
        }
        else if (thisDriver.equals("e1000"))
        {
            returnString += "options e1000";
            returnString += e1000Options;
            returnString += " Duplex=";
            returnString += duplex[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += duplex[index[j]];
            }
            returnString += " Speed=";
            returnString += speed[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += speed[index[j]];
            }
            returnString += "\n";
        }
        else if (thisDriver.equals("bcm5700"))
        {
            returnString += "options bcm5700";
            returnString += bcm5700Options;
            returnString += " line_speed=";
            returnString += speed[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += speed[index[j]];
            }
            returnString += " full_duplex=";
            returnString += duplex[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += duplex[index[j]];
            }
            returnString += "\n";
        }
        else if (thisDriver.equals("tg3"))
        { // one ethtool line per adapter

            for (j = 0; j < numEths; j++)
            {
                returnString += "#tg3 /usr/sbin/ethtool -s ";
                // Speed "0" selects autonegotiation. With index 1, speed "100" and duplex "full"
                // the line is "#tg3 /usr/sbin/ethtool -s eth1 autoneg off speed 100 duplex full".
                if (speed[index[j]].equals("0"))
                {
                    returnString += "eth" + index[j] + " autoneg on\n";
                }
                else
                {
                    returnString += "eth" + index[j] + " autoneg off speed ";
                    returnString += speed[index[j]];
                    returnString += " duplex ";
                    returnString += duplex[index[j]];
                    returnString += "\n";
                }
            }
        }
        Trace.trace("XSETNETT", "<- handleMultiple()");
        return returnString;
    }

    /**
     * Same output as handleMultiple for a single adapter.
     */
    public static String handleIndividual(String thisDriver, List eths,
        String e100Options, String eepro100Options, String e1000Options,
        String bcm5700Options, String[] mode, String[] duplex, String[] speed)
    {
        Trace.trace("XSETNETT", "-> handleIndividual(): thisDriver = "
            + thisDriver);
        String returnString = "";
        int j = 0;

        // Only the first entry is used; an empty list throws IndexOutOfBoundsException.
        String temp = (String)eths.get(j);
        int ethIndex = Integer.valueOf(temp).intValue();

        if (thisDriver.equals("e100"))
        {
            returnString += "options e100";
            returnString += e100Options;
            returnString += " e100_speed_duplex=";
            returnString += mode[ethIndex];
            returnString += "\n";
        } else if(thisDriver.equals("eepro100")) {
            returnString += "options eepro100";
            returnString += eepro100Options;
            returnString += " options=";
            returnString += mode[ethIndex];
            returnString += "\n";
        } else if(thisDriver.equals("e1000")) {
            returnString += "options e1000";
            returnString += e1000Options;
            returnString += " Duplex=";
            returnString += duplex[ethIndex];
            returnString += " Speed=";
            returnString += speed[ethIndex];
            returnString += "\n";
        } else if (thisDriver.equals("bcm5700")) {
            returnString += "options bcm5700";
            returnString += bcm5700Options;
            returnString += " line_speed=";
            returnString += speed[ethIndex];
            returnString += " full_duplex=";
            returnString += duplex[ethIndex];
            returnString += "\n";
        } else if(thisDriver.equals("tg3")) {
            returnString += "#tg3 /usr/sbin/ethtool -s ";
            if (speed[ethIndex].equals("0")) {
                returnString += "eth" + ethIndex + " autoneg on\n";
            } else {
                returnString += "eth" + ethIndex + " autoneg off speed ";
                returnString += speed[ethIndex];
                returnString += " duplex ";
                returnString += duplex[ethIndex];
                returnString += "\n";
            }
        }

        Trace.trace("XSETNETT", "<- handleIndividual()");
        return returnString;
    }
    
    private String getInstalledCards()
    {
        Trace.trace("XSETNETF", "->NetworkSettings.getInstalledCards()");
        String commandSeparator = "***RESULTS OF LS COMMAND***";

        // execute ifcfgs script that returns the list of
        // files in the network-scripts directory
        //
        String[] setIfcfgParms = {"runifcfgs", DIRECTORY};

        Trace.trace("XSETNETF", "setIfcfgParms: " + setIfcfgParms[1]);
        String commandResults = executeScript(setIfcfgParms);
        Trace.trace("XSETNETF", "commandResults = ["
            + commandResults + "]");

        //
        // split the script response into its two parts:
        // 1. ifconfig output (or nothing)
        // 2. output of "ls" command
        //
        int separatorIdx = commandResults.indexOf(commandSeparator);
        String lsResults = "";
        if (separatorIdx != -1)
        {
            // If the separator is missing, lsResults stays empty, only the network file is read,
            // and the static ifconfigResults keeps whatever an earlier call stored. The +1 skips
            // one character after the separator, the one that ends its line.
            ifconfigResults = commandResults.substring(0, separatorIdx);
            lsResults = commandResults.substring(separatorIdx
                    + commandSeparator.length() + 1);
        }
        Trace.trace("XSETNETF", "\nifconfigResults = "
            + ifconfigResults);
        Trace.trace("XSETNETF", "\nlsResults = " + lsResults);

        // define a file name filter that accepts ifcfg-eth and ifcfg-tr files
        // but rejects names containing a dot.
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                // Matches anywhere in the name, not only as a prefix; any name with a dot, such as
                // "ifcfg-eth0.bak", is rejected. The dir argument is ignored.
                return name.indexOf(".") == -1
                    && (name.indexOf("ifcfg-eth") != -1 || name
                        .indexOf("ifcfg-tr") != -1);
            }
        };
        File dir = new File(DIRECTORY);

        //
        // parse the list of files and add the file names to a list
        //
        StringTokenizer lsResultsTokenizer = new StringTokenizer(lsResults);
        ArrayList fileNames = new ArrayList();
        String next;
        while (lsResultsTokenizer.hasMoreTokens())
        {
            next = lsResultsTokenizer.nextToken();
            if (filter.accept(dir, next))
            {
                fileNames.add(next);
                Trace.trace("XSETNETF",
                             "Adding network adapter ifcfg-" + next
                                 + " to the list of files");
            }
        }

        // add network file to list of files
        fileNames.add(NETWORK_FILE);

        // read all file contents
        allFileContents = readMultipleFileContents(fileNames);
        Trace.trace("XSETNETF", "allFileContents = ["
            + allFileContents + "]");

        Trace.trace("XSETNETT", "<-NetworkSettings.getInstalledCards()");
        return allFileContents;
    }

}
