/*
 * Writes four XML files into the console's paconfig folder, runs ProblemAnalysisManager.Init once,
 * and checks what the manager built from them. config_console.xml names a generator, an event and
 * a routine listening for it, all nested classes here, so constructing the Generator fires an
 * Event that the Routine records in the static analyzed list. config_broken.xml holds an unknown
 * element and rules.xml lacks the config_ prefix; the test expects only the refcodes B0001234 and
 * B0005678 of the two other files.
 */
package com.ibm.hwmca.fw.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.config.EventGeneratorData;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Problem analysis started from the configuration files of the console's paconfig folder. */
public class ProblemAnalysisManagerTest {

    /**
     * Static so the Routine instance the framework creates can report back; the test expects it to
     * hold only "g".
     */
    static final List analyzed = new ArrayList();

    /** An event generator that reports one event at once. */
    public static class Generator {
        public Generator(EventGeneratorData data, ProblemAnalysisEventManager eventManager) {
            // The event's source is the generator's configured name, which the Routine stores.
            eventManager.fireEvent(new Event(data.getName()));
        }
    }

    public static class Event extends ProblemAnalysisEvent {
        public Event(Object source) {
            super(source);
        }
    }

    public static class Routine implements ProblemAnalysisEventListener {
        public void analyze(ProblemAnalysisEvent event) {
            analyzed.add(event.getSource());
        }
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    @Test
    public void configuredGeneratorsEventsAndRoutinesRunAndBadFilesAreLeftOut() throws Exception {
        File data = Files.createTempDirectory("console").toFile();
        // CONSOLE_PATH is set before BaseFileControl is asked for paconfig's path, so the folder
        // lies in this run's temporary directory.
        System.setProperty("CONSOLE_PATH", data.getPath() + File.separator);
        File folder = new File(BaseFileControl.getFilePath("paconfig"));
        String test = ProblemAnalysisManagerTest.class.getName();
        write(new File(folder, "config_console.xml"), "<problem-analysis>"
                + "<special-refcodes><refcode>B0001234</refcode></special-refcodes>"
                + "<event-manager name=\"console\"><analysis-domains/>"
                + "<analysis-events><event name=\"test\"><class>" + test + "$Event</class></event></analysis-events>"
                + "<analysis-routines><routine name=\"r\"><class>" + test + "$Routine</class>"
                + "<listensfor>test</listensfor></routine></analysis-routines></event-manager>"
                + "<event-generators><generator name=\"g\"><class>" + test + "$Generator</class></generator>"
                + "</event-generators></problem-analysis>");
        write(new File(folder, "config_broken.xml"), "<problem-analysis><unknown/></problem-analysis>");
        write(new File(folder, "config_more.xml"), "<problem-analysis><special-refcodes><refcode>B0005678</refcode>"
                + "</special-refcodes></problem-analysis>");
        write(new File(folder, "rules.xml"), "<problem-analysis><special-refcodes><refcode>B0009999</refcode>"
                + "</special-refcodes></problem-analysis>");
        // No manager exists until Init runs.
        assertNull(ProblemAnalysisManager.getProblemAnalysisManager());

        // Init runs on this thread, so its work is finished when the checks below start.
        new ProblemAnalysisManager.Init().run();

        ProblemAnalysisManager manager = ProblemAnalysisManager.getProblemAnalysisManager();
        assertNotNull(manager);
        assertEquals(Arrays.asList("B0001234", "B0005678"), manager.getSpecialRefcodes());
        // The generator's event reached the routine: its source, the name g, is the only entry.
        assertEquals(Arrays.asList("g"), analyzed);
        // A later call returns the same instance.
        assertSame(manager, ProblemAnalysisManager.getProblemAnalysisManager());
    }
}
