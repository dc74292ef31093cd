/*
 * Writes a SIM definitions header into the console folder and opens SIM Field Debug as a SERVICE
 * user. It finds the DOMAIN_NAME field by part of its name, reads the field, and applies a new hex
 * value to it. The task updates its page in the background, so each step polls either the HTML or
 * the SIM server, up to 50 times at 100 ms.
 */
package com.ibm.hwmca.base.simdebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.util.HexString;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * SIM Field Debug finds a SIM field of the console's SIM definitions by
 * a part of its name, reads its value and writes the value changed.
 */
public class SimDebugTaskTest
{
    @Test(timeout = 120000)
    public void fieldIsFoundReadAndWritten() throws Exception
    {
        new ConsoleFolder();
        FileWriter sdf = new FileWriter(new File(BaseFileControl.getFilePath("iqzzsdf.h"), "iqzzsdf.h"));
        // Each #define gives a field name and number; the panel lists PLATFORM_TYPE 5 as option 0
        // and DOMAIN_NAME 18 as option 1.
        sdf.write("/* SIM fields */\n#define PLATFORM_TYPE 5\n#define DOMAIN_NAME   18\n");
        sdf.close();
        TaskView view = new TaskView("SERVICE");
        String html = view.start("com.ibm.hwmca.base.simdebug.SimDebugTasklet");
        assertTrue(html, html.contains("PLATFORM_TYPE 5"));

        Map fields = new HashMap();
        String field = PanelView.find("<label class=\"floatingLabel\">SIM field</label><select[^>]* name=\"(\\w+)\"", html);
        fields.put(field, "0");
        // Starting at option 0, the first field matching DOMAIN is DOMAIN_NAME, so option 1
        // becomes selected.
        fields.put(PanelView.find("<label class=\"floatingLabel\">Find</label><input[^>]* name=\"(\\w+)\"", html), "DOMAIN");
        fields.put(TaskView.button(html, "Find Next"), "Find Next");
        view.post(html, fields);
        html = view.html();
        for (int i = 0; i < 50 && !html.contains("selected=\"selected\" value=\"1\""); i++, html = view.html())
            Thread.sleep(100);
        assertTrue(html, html.contains("selected=\"selected\" value=\"1\""));
        fields.clear();
        fields.put(field, "1");
        fields.put(TaskView.button(html, "Read"), "Read");
        view.post(html, fields);
        for (int i = 0; i < 50 && !html.contains("0000000000000000"); i++, html = view.html())
            Thread.sleep(100);
        // The field has not been written yet, so its read value shows a run of hex zeros.
        assertTrue(html, html.contains("0000000000000000"));

        // Apply writes 41424344 at the start of field 18; the remaining bytes stay zero, so the
        // read gives nine bytes, 414243440000000000.
        view.answer(html, new String[] {"Value (hex)", "41424344"}, "Apply");
        for (int i = 0; i < 50 && !"414243440000000000".equals(HexString.toHex(SimServer.getSimServer().readSim(18))); i++)
            Thread.sleep(100);
        assertEquals("414243440000000000", HexString.toHex(SimServer.getSimServer().readSim(18)));
        // Cancel closes the task after the value has been applied.
        view.answer(view.html(), new String[0], "Cancel");
        assertTrue(view.ended());
    }
}
