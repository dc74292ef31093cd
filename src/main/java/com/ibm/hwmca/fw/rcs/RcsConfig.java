package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.rcs.util.RcsProperties;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The configuration that the call-home program (rcsControl.pl, run by RcsControl) works from:
 * rcsConfiguration.xml in the console data's rcsconfig folder. The links and paths set the values
 * of the call they make (servers, accounts, remote service data); storeConfig writes them out
 * before the program runs.
 */
public class RcsConfig {

    private static final String TRACE_MASKF = "XRCSCFGF";

    private static final String CONFIG_FILE = "rcsConfiguration.xml";

    private static RcsConfig rcsConfig;

    private RcsProperties properties = new RcsProperties();

    private RcsConfig() {
        try {
            File file = getFile();
            if (file.exists()) {
                properties = new RcsProperties(new FileReader(file));
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "RcsConfig: " + e);
        }
    }

    public static synchronized RcsConfig getRcsConfig() {
        if (rcsConfig == null) {
            rcsConfig = new RcsConfig();
        }
        return rcsConfig;
    }

    private static File getFile() throws Exception {
        return new File(BaseFileControl.getFilePath("rcsconfig"), CONFIG_FILE);
    }

    /**
     * Sets a value for the calls that follow; it reaches the program with the next storeConfig.
     */
    public synchronized void setTemporaryConfigValue(String key, String value) {
        properties.put(key, value);
    }

    public synchronized void storeConfig() throws IOException {
        try {
            properties.writeXmlData(new FileWriter(getFile()));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }
}
