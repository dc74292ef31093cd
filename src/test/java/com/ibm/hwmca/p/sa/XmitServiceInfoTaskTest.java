package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.rsf.CallHomeFixture;
import com.ibm.hwmca.base.settings.TaskView;

import org.junit.Test;

/**
 * Job R5 through its task: Transmit Service Information, with the console calling home, shows
 * its pages (transmit, FTP server) and sends the service information now.
 */
public class XmitServiceInfoTaskTest
{
    @Test(timeout = 120000)
    public void serviceInformationIsSentNow() throws Exception
    {
        CallHomeFixture.start();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.sa.XmitServiceInfoTasklet");
        // the pages come into the notebook as their tasklets answer
        for (int i = 0; i < 100 && !(html.contains("Send now") && html.contains("FTP Server")); i++)
        {
            Thread.sleep(100);
            html = view.html();
        }
        assertTrue(html, html.contains("FTP Server"));
        view.answer(html, new String[0], "Send now");
        String box = view.next("ESA0000E");
        assertTrue(box, box.contains("ESA0000E"));
    }
}
