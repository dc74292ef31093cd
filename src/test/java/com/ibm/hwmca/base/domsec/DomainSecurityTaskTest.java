/*
 * Drives the Domain Security application through a TaskView and checks each result in two places:
 * the HTML of the panels and message boxes, and fields read back from the SimServer simulator
 * through sim. Each view.next follows the answer that leads to that panel or box, so the sequence
 * must be kept. An error box must be acknowledged before the panel comes back. The task must have
 * ended before it is started again to check what it shows.
 */
package com.ibm.hwmca.base.domsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.base.util.SimServer;

import org.junit.Test;

/**
 * Domain Security changes the console's domain name and password, and
 * refuses a password that breaks its rules; the name is changed again (all its 8 characters) and
 * the task reopened shows it.
 */
public class DomainSecurityTaskTest
{
    /**
     * Reads a simulator field as bytes and builds a String with the platform charset. It cuts the
     * text at the first NUL character, so "DOMAIN7\0\0" gives "DOMAIN7". When there is no NUL, the
     * whole text is returned.
     */
    private static String sim(int field) throws Exception
    {
        String text = new String(SimServer.getSimServer().readSim(field));
        int end = text.indexOf(0);
        return end < 0 ? text : text.substring(0, end);
    }

    @Test(timeout = 120000)
    public void domainNameAndPasswordAreChanged() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.domsec.DomainSecurityApp");
        assertTrue(html, html.contains("Current domain name:"));

        // a password without a digit is refused
        view.answer(html, new String[] {"Domain name", "DOMAIN7", "New password", "ABCDEF", "Verify the password", "ABCDEF"}, "OK");
        String box = view.next();
        assertTrue(box, box.contains("HACA0007E"));
        view.answer(box, new String[0], "OK");

        // After the error box is acknowledged, the panel comes back and is filled again, this time
        // with ABC1DEF, which holds a digit.
        html = view.next();
        view.answer(html, new String[] {"Domain name", "DOMAIN7", "New password", "ABC1DEF", "Verify the password", "ABC1DEF"}, "OK");
        box = view.next();
        assertTrue(box, box.contains("HACA000KI"));
        // The fields are read right after the confirmation box, so the test checks that the values
        // were stored, not only shown.
        assertEquals("DOMAIN7", sim(18));
        assertEquals("ABC1DEF", sim(17));
        view.answer(box, new String[0], "OK");

        html = view.next();
        assertTrue(html, html.contains("DOMAIN7"));
        // The name is entered in lower case, yet the reopened task is expected to show it upper
        // case. Only the name is given here, so the password is expected to stay ABC1DEF.
        view.answer(html, new String[] {"Domain name", "verifydo"}, "OK");
        box = view.next();
        assertTrue(box, box.contains("HACA000KI"));
        view.answer(box, new String[0], "OK");
        // Cancelling the panel that follows the confirmation ends the task, so the next start
        // opens it afresh.
        view.answer(view.next(), new String[0], "Cancel");
        assertTrue(view.ended());

        html = view.start("com.ibm.hwmca.base.domsec.DomainSecurityApp");
        assertTrue(html, html.contains("VERIFYDO"));
        assertEquals("ABC1DEF", sim(17));
        view.answer(html, new String[0], "Cancel");
        assertTrue(view.ended());
    }
}
