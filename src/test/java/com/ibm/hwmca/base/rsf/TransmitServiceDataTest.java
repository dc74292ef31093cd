package com.ibm.hwmca.base.rsf;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.TaskView;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job R8 through its task: Transmit Service Data sends the console's logs that the user selects
 * to the service provider through the call-home server, and RETAIN (its stand-in) reads them
 * (zipped).
 */
public class TransmitServiceDataTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        CallHomeFixture.start();
    }

    /** Whether RETAIN read a zip of the console log (trimmed through the native bridge). */
    private static boolean logsRead() throws Exception
    {
        for (Iterator i = CallHomeFixture.filesRead().iterator(); i.hasNext();)
        {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream((File) i.next())))
            {
                ZipEntry entry = zip.getNextEntry();
                if (entry != null && entry.getName().equals("iqystlg.log"))
                    return true;
            }
        }
        return false;
    }

    @Test(timeout = 240000)
    public void logsAreReadByRetain() throws Exception
    {
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.tsd.TsdTasklet");
        Map fields = new HashMap();
        fields.put(TaskView.checkBox(html, "Hardware Management Console logs"), "on");
        fields.put(TaskView.button(html, "Send"), "Send");
        view.post(html, fields);
        // the console calls home and enrolls before the data goes
        for (int i = 0; i < 2400 && !logsRead(); i++)
            Thread.sleep(100);
        assertTrue(logsRead());
        String box = view.next("TSDRSOK1");
        assertTrue(box, box.contains("TSDRSOK1"));
        view.answer(box, new String[0], "OK");
        assertTrue(view.ended());
    }
}
