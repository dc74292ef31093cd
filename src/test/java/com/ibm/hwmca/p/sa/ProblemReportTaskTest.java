package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.rsf.CallHomeFixture;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;
import com.ibm.hwmca.p.pa.problem.PIProblem;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;

/**
 * Report a Problem: the problem the user describes is reported to the support
 * provider (the stand-in keeps the report and opens a PMH), the customer is told by e-mail, and
 * closing the problem here closes its PMH there.
 */
public class ProblemReportTaskTest
{
    /** The file of the stand-in's RETAIN entries that holds the text, waiting for it. */
    private static File received(String name, String text) throws Exception
    {
        for (int i = 0; i < 900; i++)
        {
            for (Iterator e = CallHomeFixture.received("retain").iterator(); e.hasNext();)
            {
                File f = new File((File) e.next(), name);
                if (f.isFile() && new String(Files.readAllBytes(f.toPath())).contains(text))
                    return f;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + name + " with " + text + " in " + CallHomeFixture.received("retain"));
    }

    @Test(timeout = 180000)
    public void reportedProblemReachesSupportAndItsCloseToo() throws Exception
    {
        // the machine is serviced by the support provider (else the problem goes to an OEM)
        File serviced = new File("/opt/hsc/data/ibmserviced.dat");
        serviced.getParentFile().mkdirs();
        if (serviced.createNewFile())
            serviced.deleteOnExit();
        CallHomeFixture.start();
        SmtpSink mail = new SmtpSink();
        ServiceAgentUtils.setEmailSetting(true);
        ServiceAgentUtils.setEmailSMTPServer("127.0.0.1");
        ServiceAgentUtils.setEmailPort(mail.port);
        ServiceAgentUtils.addEmailEntry("operator@example.com", "ESA.All");

        TaskView view = new TaskView();
        // reported on the console object selected
        SelectionTreeNode selected = new SelectionTreeNode("Root");
        selected.add(new SelectionTreeNode(true, HMC.getHMC().getObjectId()));
        String html = view.start("com.ibm.hwmca.base.rptprob.ReportProblemApp", selected);
        view.answer(html, new String[] {"Problem description", "The fan of the console is loud"}, "Request Service");
        File request = new File(received("pmh", "P").getParentFile(), "request");
        assertTrue(view.next().contains("XPA7020"));
        assertTrue(new String(Files.readAllBytes(request.toPath())).contains("The fan of the console is loud"));
        String pmh = new String(Files.readAllBytes(new File(request.getParentFile(), "pmh").toPath())).trim();
        PIProblem problem = (PIProblem) ProblemManager.getProblemManager().getAllProblems().get(0);
        for (int i = 0; i < 100 && problem.getPMH() == null; i++)
            Thread.sleep(100);
        assertEquals(pmh, problem.getPMH());
        assertTrue(mail.await("PMH number: " + pmh));
        assertTrue(mail.text(), mail.text().contains("RCPT TO:<operator@example.com>"));

        ProblemManager.getProblemManager().close(problem);
        received("closed", pmh);
    }
}
