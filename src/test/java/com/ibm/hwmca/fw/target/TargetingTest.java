package com.ibm.hwmca.fw.target;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A task that needs a target and asks for one, started with none selected (Report a Problem,
 * whose tasklet is a TargetedTasklet), offers the objects on the targeting panel; the object the
 * user chooses is handed on to the task's tasklet, and the panel comes back when it ends.
 */
public class TargetingTest
{
    @Test(timeout = 120000)
    public void targetsAreOfferedWhenNoneIsSelected() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.rptprob.ReportProblemApp");
        assertTrue(html, html.contains("Select the objects"));

        Map fields = new HashMap();
        String table = PanelView.find("wclAct\\('\\w+','(\\w+)','select\\(0\\)'\\)", html);
        fields.put("wh", table);
        fields.put(table, "select(0)");
        view.post(html, fields);
        view.answer(view.html(), new String[0], "OK");
        html = view.next();
        assertTrue(html, html.contains("Problem description"));

        view.answer(html, new String[0], "Cancel");
        String box = view.next();
        view.answer(box, new String[0], "Yes");
        html = view.next();
        assertTrue(html, html.contains("Select the objects"));
        view.answer(html, new String[0], "Cancel");
        assertTrue(view.ended());
    }
}
