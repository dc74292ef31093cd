package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.rsf.CallHomeFixture;
import com.ibm.hwmca.base.settings.TaskView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job R5 through its task: Transmit Service Information, with the console calling home, shows
 * its pages (transmit, FTP server) and sends the service information of the managed systems
 * (lsSYSCFG's stand-in lists one) now, telling the user so: the system is enrolled with the
 * support provider's stand-in for it.
 */
public class XmitServiceInfoTaskTest
{
    /** Whether the stand-in enrolled the system of the serial number. */
    private static boolean enrolled(String serial) throws Exception
    {
        for (Object entry : CallHomeFixture.received("sas"))
            if (new String(Files.readAllBytes(((File) entry).toPath())).contains(serial))
                return true;
        return false;
    }

    @Test(timeout = 120000)
    public void serviceInformationIsSentNow() throws Exception
    {
        CallHomeFixture.start();
        File systems = CallHomeFixture.console.root.resolve("sysroot/etc/lssyscfg.sys").toFile();
        systems.getParentFile().mkdirs();
        Files.write(systems.toPath(), "name=Server-9119-595-SN0212345,type_model=9119-595,serial_num=0212345,state=Operating\n".getBytes());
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
        assertTrue(box, box.contains("ESA0000EI") && box.contains("info.gif"));
        // the system's service information is sent under its own credentials: it is enrolled first
        for (int i = 0; i < 450 && !enrolled("0212345"); i++)
            Thread.sleep(100);
        assertTrue(CallHomeFixture.received("sas").toString(), enrolled("0212345"));
    }
}
