/*
 * Sets up problem analysis and writes a file holding one PIProblem as XML inside a problems
 * element. It then runs the Load XML application twice through a TaskView for the SERVICE user.
 * The first run names a file this test never writes and must end with the message that no problem
 * could be read. The second run loads the written file, after which ProblemManager must return a
 * problem with the same unique key, refcode and symptom string.
 */
package com.ibm.hwmca.base.loadXML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.p.pa.problem.PIProblem;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;

/** The problems of an XML file are stored and become the console's problems; a file without any is refused. */
public class LoadXMLTaskTest {

    @Test(timeout = 120000)
    public void problemsOfTheFileAreLoaded() throws Exception {
        ConsoleFolder folder = new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new ProblemAnalysisManager.Init().run();
        PIProblem problem = new PIProblem();
        problem.setRefcode("B3031004");
        problem.setSymptomString("9100 SRCB3031004");
        StringBuffer xml = new StringBuffer("<problems>");
        // toXML appends the problem's element to the buffer, so the file ends up as that element
        // wrapped in a single problems root.
        problem.toXML(xml);
        File file = folder.root.resolve("problems.xml").toFile();
        Files.write(file.toPath(), xml.append("</problems>").toString().getBytes("UTF-8"));

        TaskView view = new TaskView("SERVICE");
        // a file without problems is refused
        String html = view.start("com.ibm.hwmca.base.loadXML.LoadXMLApp");
        // none.xml is not written by this test, so no problem can be read from that path.
        view.answer(html, new String[] {"Path and name of the XML file of problems", folder.root.resolve("none.xml").toString()}, "Load");
        html = view.next();
        assertTrue(html, html.contains("No problem could be read from the file."));
        view.answer(html, new String[0], "OK");
        assertTrue(view.ended());

        // A new TaskView is used because the first run has ended.
        view = new TaskView("SERVICE");
        html = view.start("com.ibm.hwmca.base.loadXML.LoadXMLApp");
        view.answer(html, new String[] {"Path and name of the XML file of problems", file.getPath()}, "Load");
        html = view.next();
        assertTrue(html, html.contains("The problems of the file were loaded."));
        // Looked up by the unique key of the problem built above, so the loaded copy is found only
        // if it keeps that key.
        PIProblem loaded = (PIProblem) ProblemManager.getProblemManager().getProblem(problem.getUniqueKey());
        assertNotNull(loaded);
        assertEquals("B3031004", loaded.getRefcode());
        assertEquals("9100 SRCB3031004", loaded.getSymptomString());
        view.answer(html, new String[0], "OK");
        assertTrue(view.ended());
    }
}
