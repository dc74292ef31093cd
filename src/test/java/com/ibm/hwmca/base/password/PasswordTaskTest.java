/*
 * Drives the Change Password panel as user OPERATOR through three submissions in one task, each
 * answered by a message box. The first two fail and leave the stored password PASSWORD in place;
 * the third changes it. Each box must be closed with OK before the panel comes back.
 */
package com.ibm.hwmca.base.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.User;

import org.junit.Test;

/**
 * Change Password changes the user's password once the current one is
 * given, and refuses a wrong current password or a new one that is not verified.
 */
public class PasswordTaskTest
{
    @Test(timeout = 120000)
    public void passwordIsChangedOnlyWithTheCurrentOne() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView("OPERATOR");
        String html = view.start("com.ibm.hwmca.base.password.PasswordApp");
        assertTrue(html, html.contains("Verify the new password"));

        // The new and verify fields agree here, so only the wrong current password can cause box
        // HPWD0001E.
        view.answer(html, new String[] {"Current password", "WRONG", "New password", "NEW1PW", "Verify the new password", "NEW1PW"}, "OK");
        String box = view.next();
        assertTrue(box, box.contains("HPWD0001E"));
        view.answer(box, new String[0], "OK");

        html = view.next();
        // The correct current password with NEW1PW and NEW2PW gives HPWD0003E. The check after the
        // box is closed shows the old password still holds.
        view.answer(html, new String[] {"Current password", "PASSWORD", "New password", "NEW1PW", "Verify the new password", "NEW2PW"}, "OK");
        box = view.next();
        assertTrue(box, box.contains("HPWD0003E"));
        view.answer(box, new String[0], "OK");
        assertTrue(User.getUser("OPERATOR").isPasswordValid("PASSWORD"));

        html = view.next();
        view.answer(html, new String[] {"Current password", "PASSWORD", "New password", "NEW1PW", "Verify the new password", "NEW1PW"}, "OK");
        box = view.next();
        // HPWD0004I reports the change. From here on only NEW1PW validates.
        assertTrue(box, box.contains("HPWD0004I"));
        assertTrue(User.getUser("OPERATOR").isPasswordValid("NEW1PW"));
        assertFalse(User.getUser("OPERATOR").isPasswordValid("PASSWORD"));
        view.answer(box, new String[0], "OK");
        assertTrue(view.ended());
    }
}
