package com.ibm.hwmca.base.rescrcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.system.StartupTask;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The start runs the shipped startup hooks; the first, when the upgrade
 * partition holds the request (iqybcrit.dat), offers the backups of the critical console data on
 * the backup DVD (ACTBKP), restores the one chosen into the console data, removes the request, and
 * the start asks for a restart of the console. With a DVD of another label the start goes on.
 */
public class RestoreStartupTest
{
    @Test(timeout = 120000)
    public void backupIsRestoredAtTheStart() throws Exception
    {
        TaskTestSupport.startConsole();
        ConsoleFolder console = new ConsoleFolder();
        Path saved = Files.createDirectories(console.root.resolve("saved/data"));
        Files.write(saved.resolve("restored.txt"), "backed up".getBytes());
        Path dvd = Files.createDirectories(console.system("media/cdrom"));
        Process tar = new ProcessBuilder("tar", "-cjf", dvd.resolve("hmcbkp.tar.bz2").toString(), "-C",
                                         console.root.resolve("saved").toString(), "data").inheritIO().start();
        assertEquals(0, tar.waitFor());
        Files.write(console.system("media/cdrom.label"), "OTHER".getBytes());
        Path request = console.system("media/hda2/iqybcrit.dat");
        Files.createDirectories(request.getParent());
        Files.write(request, new byte[0]);

        // a DVD of another label: the start goes on without a restore
        PresentationTask start = TaskLauncher.startTask(new PresentationTaskParms(), StartupTask.class.getName(),
                                                        TaskTestSupport.newSession(), false);
        for (int i = 0; i < 600 && !start.getPanelModelTaskPortal().isTaskEnded(); i++)
            Thread.sleep(100);
        assertTrue(start.getPanelModelTaskPortal().isTaskEnded());
        assertTrue(Files.exists(request));
        assertNull(ShutdownManager.getShutdownManager().queryPendingRequest());

        Files.write(console.system("media/cdrom.label"), "ACTBKP".getBytes());
        TaskView view = new TaskView();
        String html = view.start(StartupTask.class.getName());
        assertTrue(html, html.contains("hmcbkp.tar.bz2"));
        Map fields = new HashMap();
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"", html), PanelView.find("<option[^>]* value=\"([^\"]*)\"[^>]*>hmcbkp.tar.bz2<", html));
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        assertTrue(view.ended());
        assertEquals("backed up", new String(Files.readAllBytes(console.root.resolve("data/restored.txt"))));
        assertFalse(Files.exists(request));
        assertEquals(2, ShutdownManager.getShutdownManager().queryPendingRequest().getRequestType());
    }
}
