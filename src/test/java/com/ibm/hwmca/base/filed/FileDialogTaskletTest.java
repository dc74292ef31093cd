/*
 * Runs a small PanelTasklet inside a TaskView. On its first request it opens the FileDialogTasklet
 * Open subtasklet, and on the next request it keeps the list the dialog hands back in a static
 * field. The test creates a dumps folder holding one file under CONSOLE_PATH. It posts a change to
 * that folder, polls the HTML until the file is listed, then posts Open for the first file.
 * Finally it reads the static list, which is the only channel from the tasklet to the test.
 */
package com.ibm.hwmca.base.filed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A tasklet asks for a file through the Open dialog of FileDialogTasklet, which starts in
 * the console data folder; the user changes to a folder below it and opens one of its files, whose
 * path the tasklet gets.
 */
public class FileDialogTaskletTest
{
    /** The task of a tasklet that asks for a file. */
    public static class AskingTask extends PanelTask
    {
        public AskingTask(PresentationTaskParms parms) throws TaskletException
        {
            // The task is bound to its tasklet by class name, so the framework creates the
            // AskingTasklet itself.
            super(parms, AskingTasklet.class.getName());
        }
    }

    public static class AskingTasklet extends PanelTasklet
    {
        /**
         * Set by service only when the command returned is COMMAND_GOTDATA; otherwise it keeps its
         * earlier value, null at first.
         */
        static List files;

        public void logException(Throwable e)
        {
        }

        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
            // The first request only launches the dialog. Every later request ends the tasklet,
            // whether or not it carried a file list.
            if (request.isInitialRequest())
                FileDialogTasklet.launchOpenSubtasklet(response, "AskingBean", false, true);
            else
            {
                if (FileDialogTasklet.COMMAND_GOTDATA.equals(request.getData("command")))
                    files = (List)request.getData(FileDialogTasklet.KEY_DATA);
                response.terminate();
            }
        }
    }

    @Test(timeout = 120000)
    public void fileChosenInAFolderIsHandedToTheTasklet() throws Exception
    {
        new ConsoleFolder();
        String consolePath = System.getProperty("CONSOLE_PATH");
        // The return values of mkdirs and createNewFile are not checked, so a folder or file that
        // already exists is accepted.
        new File(consolePath, "dumps").mkdirs();
        new File(consolePath, "dumps/a.dmp").createNewFile();
        TaskView view = new TaskView();
        String html = view.start(AskingTask.class.getName());
        // The dialog starts at the console path itself, and its listing names the dumps folder
        // below it. Because consolePath is joined to "dumps" without a separator, the property is
        // expected to end with one.
        assertTrue(html, html.contains(consolePath + "dumps"));

        Map fields = new HashMap();
        // Maps the name of the Folders select to the option value whose text is the dumps folder,
        // so the post picks that folder by its index.
        fields.put(PanelView.find("<label class=\"floatingLabel\">Folders</label><select[^>]* name=\"(\\w+)\"", html),
                   PanelView.find("<option[^>]* value=\"(\\d+)\">" + consolePath + "dumps<", html));
        fields.put(TaskView.button(html, "Change Folder"), "Change Folder");
        view.post(html, fields);
        // The file may not be listed at once, so the HTML is read again every 100 ms, up to 50
        // times (about five seconds), until a.dmp appears.
        for (int i = 0; i < 50 && !html.contains(">a.dmp<"); i++, html = view.html())
            Thread.sleep(100);
        assertTrue(html, html.contains(">a.dmp<"));

        fields.clear();
        // Value 0 picks the first entry of the Files list, which is a.dmp, the only file created.
        fields.put(PanelView.find("<label class=\"floatingLabel\">Files</label><select[^>]* name=\"(\\w+)\"", html), "0");
        fields.put(TaskView.button(html, "Open"), "Open");
        view.post(html, fields);
        assertTrue(view.ended());
        // String.valueOf prints the List in brackets, so one file gives "[path]". A null list
        // prints "null" and fails.
        assertEquals("[" + consolePath + "dumps/a.dmp]", String.valueOf(AskingTasklet.files));
    }
}
