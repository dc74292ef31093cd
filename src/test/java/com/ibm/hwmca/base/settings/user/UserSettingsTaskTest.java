package com.ibm.hwmca.base.settings.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.settings.user.ConfirmationSettings;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * User Settings shows the user's settings on the pages of a notebook and
 * keeps what the user changes.
 */
public class UserSettingsTaskTest
{
    private static boolean checked(String html, String name)
    {
        return html.matches("(?s).*<input[^>]* checked=\"checked\"[^>]* name=\"" + name + "\".*");
    }

    @Test(timeout = 120000)
    public void changedSettingsAreKeptForTheUser() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.settings.user.UserSettingsTask");
        // the frame puts its pages in one by one; under load the first (HMCML) page comes last
        for (int i = 0; i < 100 && !html.contains(">Layout<"); i++)
        {
            Thread.sleep(200);
            html = view.html();
        }
        assertTrue(html, html.contains(">Layout<") && html.contains(">Confirmations<") && html.contains(">Controls<"));

        // the layout of the main window, a page of its own (HMCML)
        assertTrue(html, checked(html, TaskView.checkBox(html, "Show the banner")));

        view.turnPage(html, 1);
        html = view.html();
        String confirm = TaskView.checkBox(html, "Confirm before a task runs");
        assertTrue(html, checked(html, confirm));

        // the user turns confirmations off and takes the settings
        Map fields = new HashMap();
        fields.put(confirm, "");
        fields.put(view.button(html, "OK"), "OK");
        view.post(html, fields);
        assertTrue(view.ended());
        ConfirmationSettings kept = (ConfirmationSettings)User.getUser("SYSPROG").getUserSettings(ConfirmationSettings.CLASS_NAME);
        assertFalse(kept.showConfirmations());
    }
}
