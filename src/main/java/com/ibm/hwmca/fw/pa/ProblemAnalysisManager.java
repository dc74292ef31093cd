package com.ibm.hwmca.fw.pa;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.config.EventGeneratorData;
import com.ibm.hwmca.fw.pa.config.EventManagerData;
import com.ibm.hwmca.fw.pa.config.ProblemAnalysisData;
import com.ibm.hwmca.fw.pa.config.ProblemAnalysisXMLParser;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.Trace;

import com.ibm.hwmca.xfw.pa.problem.CommonProblemListener;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Problem analysis as the configuration files of the "paconfig" folder set it up: each file may
 * name the problem persistence, event managers (with their analysis routines and domains), the
 * event generators that feed the file's first event manager, and special reference codes. The
 * files shipped in paconfig beside this class are put into the folder when they are missing.
 */
public class ProblemAnalysisManager {

    private static final String TRACE_MASKT = "XPAPAMGT";
    private static final String TRACE_MASKF = "XPAPAMGF";

    /** the configuration and rule base files shipped in the resource folder paconfig */
    private static final String[] SHIPPED_FILES = {"config_console.xml", "IQYP3315.XML"};

    private static ProblemAnalysisManager problemAnalysisManager;

    private final List eventManagers = new ArrayList();
    private final List eventGenerators = new ArrayList();
    private final ArrayList specialRefcodes = new ArrayList();
    private boolean problemListenerAdded;

    /** @return the manager, or null while problem analysis has not been started */
    public static synchronized ProblemAnalysisManager getProblemAnalysisManager() {
        return problemAnalysisManager;
    }

    /** @return the reference codes that all configuration files name as special */
    public ArrayList getSpecialRefcodes() {
        return specialRefcodes;
    }

    private void configure(ProblemAnalysisData data) throws Exception {
        if (data.getPersistenceData() != null && data.getPersistenceData().getProblemManagerData() != null) {
            ProblemManager.setConfigData(data.getPersistenceData().getProblemManagerData());
            if (!problemListenerAdded) {
                ProblemManager.getProblemManager().addPropertyChangeListener(new CommonProblemListener());
                problemListenerAdded = true;
            }
        }
        ProblemAnalysisEventManager first = null;
        for (Iterator i = data.getEventManagers().iterator(); i.hasNext();) {
            ProblemAnalysisEventManager eventManager = new ProblemAnalysisEventManager((EventManagerData) i.next());
            eventManagers.add(eventManager);
            if (first == null) {
                first = eventManager;
            }
        }
        if (data.getSpecialRefcodes() != null) {
            specialRefcodes.addAll(data.getSpecialRefcodes());
        }
        if (data.getEventGeneratorsData() == null) {
            return;
        }
        for (Iterator i = data.getEventGeneratorsData().getEventGeneratorDataMap().values().iterator(); i.hasNext();) {
            EventGeneratorData generator = (EventGeneratorData) i.next();
            try {
                eventGenerators.add(Class.forName(generator.getClassName())
                        .getConstructor(EventGeneratorData.class, ProblemAnalysisEventManager.class)
                        .newInstance(generator, first));
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "Unable to start the event generator " + generator.getName(), e);
            }
        }
    }

    /**
     * Reads the configuration files of the "paconfig" folder in the order of their names and
     * makes the manager available; a file that cannot be read is left out.
     */
    public static final class Init implements Runnable {
        public void run() {
            Trace.trace(TRACE_MASKT, "-> ProblemAnalysisManager.Init.run");
            ProblemAnalysisManager manager = new ProblemAnalysisManager();
            File[] files = null;
            try {
                File folder = new File(BaseFileControl.getFilePath("paconfig"));
                for (int i = 0; i < SHIPPED_FILES.length; i++) {
                    File file = new File(folder, SHIPPED_FILES[i]);
                    if (!file.exists()) {
                        try (InputStream in = ProblemAnalysisManager.class.getResourceAsStream("paconfig/" + SHIPPED_FILES[i])) {
                            Files.copy(in, file.toPath());
                        } catch (Exception e) {
                            Trace.trace(TRACE_MASKF, "Unable to put the shipped file " + SHIPPED_FILES[i] + " into the configuration folder", e);
                        }
                    }
                }
                files = folder.listFiles(new ConfigFileFilter());
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "No problem analysis configuration folder", e);
            }
            if (files != null) {
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    try {
                        manager.configure(ProblemAnalysisXMLParser.parseXML(files[i]));
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, "Unable to use the configuration file " + files[i], e);
                    }
                }
            }
            synchronized (ProblemAnalysisManager.class) {
                problemAnalysisManager = manager;
            }
            Trace.trace(TRACE_MASKT, "<- ProblemAnalysisManager.Init.run");
        }
    }
}
