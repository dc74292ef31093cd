package com.ibm.hwmca.base.cleanup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.task.UserContext;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Delete Temporary Files offers the kinds of temporary files that the
 * console data's basecleanupfiles.ini names, and deletes those of the kinds selected: the core
 * files, from their own folder, leave the heap dumps of dumps/ for the problem analysis.
 */
public class CleanupTaskTest
{
    @Test(timeout = 120000)
    public void selectedKindIsDeleted() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        Files.createDirectories(console.root.resolve("data"));
        Files.copy(Paths.get("data", "basecleanupfiles.ini"), console.root.resolve("data/basecleanupfiles.ini"));
        Path trace = Files.createDirectories(console.root.resolve("trace")).resolve("console.trc");
        Path core = Files.createDirectories(console.root.resolve("core")).resolve("core.1234");
        Path dump = Files.createDirectories(console.root.resolve("dumps")).resolve("heapdump.phd");
        Files.write(trace, "trace".getBytes());
        Files.write(core, "core".getBytes());
        Files.write(dump, "heap".getBytes());
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.cleanup.CleanupTasklet");
        assertTrue(html, html.contains("Trace files of the console"));
        assertTrue(html, html.contains("Core files of the console"));

        // nothing selected: the task says so and stays
        view.answer(html, new String[0], "OK");
        String box = view.next();
        assertTrue(box, box.contains("XCCL0002I"));
        view.answer(box, new String[0], "OK");

        // the core files chosen: deleted once the user confirms
        html = view.next();
        Map fields = new HashMap();
        String row = "type=\"checkbox\" value=\"(\\d)\"></div></td><td[^>]*><div[^>]*><span[^>]*>Core files";
        fields.put(PanelView.find("<input name=\"([\\w-]+)\"[^>]*" + row, html), PanelView.find(row, html));
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        box = view.next();
        assertTrue(box, box.contains("XCCL0001Q"));
        view.answer(box, new String[0], "Yes");
        assertTrue(view.ended());
        assertFalse(Files.exists(core));
        assertTrue(Files.exists(trace));
        assertTrue(Files.exists(dump));
    }
}
