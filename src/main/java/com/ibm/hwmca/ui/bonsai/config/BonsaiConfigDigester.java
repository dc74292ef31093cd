/*
 * Loads the Bonsai UI configuration into a WuiConfigBean through the static getConfigData. It
 * finds a configuration folder from a definition file under the CONSOLE_PATH system property. If
 * the folder lacks the config file or the digester rules file, it copies in the copy shipped
 * beside this class. It then parses the config XML with Commons Digester, driven by those rules.
 * Any failure is traced and rethrown wrapped in BonsaiConfigException.
 */
package com.ibm.hwmca.ui.bonsai.config;

import com.ibm.hwmca.fw.util.FileControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;

public class BonsaiConfigDigester {
    // trace masks
    private static final String TRACEMASK_T = "XBUIDIGT";
    private static final String TRACEMASK_F = "XBUIDIGF";
    private static final String TRACEMASK_D = "XBUIDIGD";

    // system constants
    private static final String DFC_FILE_NAME = "iqzddfc.trm";
    
    // digester constants
    private static final String DIGESTER_RULES_FILE_NAME =
    		"digester-rules-wui.xml";
    private static final String CONFIG_FILE_NAME = "wui-config.xml";
    
    /**
     * A private constructor, so the class is used only through its static method.
     */
    private BonsaiConfigDigester() {
    }

    /**
     * Retrieves the configuration data of Bonsai UI.
     *
     * @return configuration bean
     * @throws BonsaiConfigException if instantiation fails
     */
    public static WuiConfigBean getConfigData()
            throws BonsaiConfigException {
        Trace.trace(TRACEMASK_T,"--> BonsaiConfigDigester.getConfigData()");
        
        WuiConfigBean configBean = null;
        
        try {
            String configPath = getConfigPath();
            // Both files must be installed before either is opened below, because the digester
            // reads its rules and its input from this folder.
            installDefault(configPath, CONFIG_FILE_NAME);
            installDefault(configPath, DIGESTER_RULES_FILE_NAME);

            // The folder path is joined directly to file names, so it must end with a separator.
            File configXML = new File(configPath+CONFIG_FILE_NAME);
            URL rulesXML = (new File(configPath+DIGESTER_RULES_FILE_NAME)).
                toURL();
            
            // The rules file maps XML elements to the config beans, and parse returns the root
            // object built by those rules.
            Digester digester = DigesterLoader.createDigester(rulesXML);
            digester.setValidating(false);

            configBean =
            (WuiConfigBean)digester.parse(configXML);
        } catch(Throwable thr) {
            Trace.trace(TRACEMASK_D,"Exception caught! "+thr.toString());
            throw(new BonsaiConfigException(thr));
        }
        
        Trace.trace(TRACEMASK_T,"<-- BonsaiConfigDigester.getConfigData()");
        
        return(configBean);
    }

    /**
     * Retrieves the location of the configuration files.
     *
     * @return the location of the configuration files
     * @throws Throwable if retrieving fails
     */
    /**
     * Puts the file shipped beside this class into the configuration folder when it has none.
     */
    private static void installDefault(String configPath, String fileName)
            throws IOException {
        File file = new File(configPath+fileName);
        // The copy happens only when no file exists, so an edited copy in the folder is kept.
        if(!file.isFile()) {
            InputStream in = BonsaiConfigDigester.class.getResourceAsStream(fileName);
            try {
                Files.copy(in, file.toPath());
            } finally {
                // The stream is closed in finally, so it is released even when the copy throws.
                in.close();
            }
        }
    }

    private static String getConfigPath()
    		throws Throwable {
        Trace.trace(TRACEMASK_F,"> BonsaiConfigDigester.getConfigPath()");
        
        String dfcFile = System.getProperty("CONSOLE_PATH")+DFC_FILE_NAME;

        ArrayList dfcMask = new ArrayList();
        ArrayList dfcPath = new ArrayList();
        // The definition file fills dfcMask and dfcPath, and getFilePath then looks up the
        // "bonsai" entry in them.
        FileControl.readDefFile(dfcFile, dfcMask, dfcPath);
        
        String path = FileControl.
            getFilePath(dfcFile, "bonsai", dfcMask, dfcPath);

        Trace.trace(TRACEMASK_F,"< BonsaiConfigDigester.getConfigPath()"+
                    " (return: "+path+")");
        
        return(path);
    }
}
