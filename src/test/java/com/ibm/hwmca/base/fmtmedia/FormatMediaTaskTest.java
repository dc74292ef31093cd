/*
 * Drives the Media Format application through a TaskView. It first chooses the USB drive while no
 * drive exists and expects an error box. It then creates a drive folder holding a file under the
 * console's system folder and makes the same choice again, this time formatting the drive with a
 * label. The result is checked on disk: a label file is written beside the drive folder and the
 * old file is gone.
 */
package com.ibm.hwmca.base.fmtmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Format Media formats the USB flash memory drive in the port with the
 * label given, and tells when there is none.
 */
public class FormatMediaTaskTest
{
    /** Chooses the radio button with the caption. */
    static void choose(Map fields, String html, String caption)
    {
        // Captures the name and value of the radio input that sits right before the label with
        // this caption. Pattern.quote keeps every character of the caption literal in the regular
        // expression.
        Matcher m = Pattern.compile("name=\"(\\w+)\" type=\"radio\" value=\"([^\"]+)\"><label[^>]*>" + Pattern.quote(caption) + "<").matcher(html);
        assertTrue(caption + " not in " + html, m.find());
        fields.put(m.group(1), m.group(2));
    }

    @Test(timeout = 120000)
    public void usbFlashDriveIsFormatted() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.fmtmedia.MediaFormatApp");
        Map fields = new HashMap();
        choose(fields, html, "USB flash memory drive");
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        // No media folder exists yet, so the USB choice leads to the DVD00012E box.
        String box = view.next();
        assertTrue(box, box.contains("DVD00012E"));
        view.answer(box, new String[0], "OK");

        // a drive with a file on it
        Files.createDirectories(console.system("media/sda1"));
        Files.write(console.system("media/sda1/old.txt"), "old".getBytes());
        // Once a panel containing this text is back, the fields, which still hold the USB choice
        // and OK, are posted again.
        html = view.next("Select the medium");
        view.post(html, fields);
        html = view.next("Label");
        // Cleared so that the radio choice and OK button of the previous panel are not posted with
        // the label form.
        fields.clear();
        fields.put(PanelView.find("<label class=\"floatingLabel\">Label</label><input[^>]* name=\"(\\w+)\"", html), "BACKUP1");
        fields.put(TaskView.button(html, "Format"), "Format");
        view.post(html, fields);
        box = view.next();
        assertTrue(box, box.contains("DVD00010I"));
        // The label is read from media/sda1.label, a file next to the drive folder; trim drops
        // surrounding whitespace such as a trailing newline.
        assertEquals("BACKUP1", new String(Files.readAllBytes(console.system("media/sda1.label"))).trim());
        assertFalse(Files.exists(console.system("media/sda1/old.txt")));
        view.answer(box, new String[0], "OK");
        assertTrue(view.ended());
    }
}
