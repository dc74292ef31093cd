/*
 * Checks three shared rules. BaseFileControl maps logical file names onto folders of the console
 * data named by the CONSOLE_PATH property, and fails without it. Message texts yield their id and
 * type from the text itself. LocalizableText fills in bundle texts or falls back to the key or the
 * plain text.
 */
package com.ibm.hwmca.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/**
 * The rules that the console's parts share: where the files of a logical name live in the
 * console data, and how texts and messages are read from their bundles.
 */
public class ConsoleDataAndTextsTest
{
    @Test
    public void logicalNamesMapToFoldersOfTheConsoleData() throws Exception
    {
        File dir = Files.createTempDirectory("console").toFile();
        // The property value ends with the separator; the expected paths are then built with '/'.
        System.setProperty("CONSOLE_PATH", dir.getPath() + File.separator);
        // tmp maps to a tmp folder under the console data, returned with a trailing slash.
        assertEquals(dir.getPath() + "/tmp/", BaseFileControl.getFilePath("tmp"));
        assertTrue("folders marked C are created", new File(dir, "tmp").isDirectory());
        // Log files map to logs, and properties files map to data.
        assertEquals(dir.getPath() + "/logs/", BaseFileControl.getFilePath("iqystlg.log"));
        assertEquals(dir.getPath() + "/data/", BaseFileControl.getFilePath("media.properties"));
        // After these calls, iqzddfc.trm exists as a file at the console data root.
        assertTrue(new File(dir, "iqzddfc.trm").isFile());

        // Without the property, getFilePath must throw HException.
        System.clearProperty("CONSOLE_PATH");
        try
        {
            BaseFileControl.getFilePath("tmp");
            fail("no console data without CONSOLE_PATH");
        }
        catch (HException expected)
        {
        }
    }

    @Test
    public void messagesTellTheirIdAndTypeByTheirText()
    {
        // Looked up by the bare id: the full id gains the Q suffix, and the type is a question.
        MessageText question = new BaseMessageText("TSK0013");
        assertEquals("TSK0013Q", question.getMsgId());
        assertEquals("TSK0013", question.getMsgIdMinusType());
        assertEquals(MsgType.QUESTION_MESSAGE, question.getMsgType());
        assertEquals("The task is still running. Do you want to end it?", question.getMsgText());

        // A text without a leading id gives the id " ", an empty id without type, and the
        // information type.
        MessageText plain = new MessageText(null, "          Changes are lost.");
        assertEquals(" ", plain.getMsgId());
        assertEquals("", plain.getMsgIdMinusType());
        assertEquals(MsgType.INFORMATION_MESSAGE, plain.getMsgType());
    }

    @Test
    public void textsAreFilledInOrShownByTheirKey()
    {
        // The two arguments fill the text's placeholders in order.
        LocalizableText text = new LocalizableText("com/ibm/hwmca/fw/res/common", "task.confirm", new String[] {"Logoff", "HMC1"});
        assertEquals("Do you want to run Logoff on HMC1?", text.toString(Locale.US));
        // A key missing from the bundle is returned as the text.
        assertEquals("no.such.key", new LocalizableText("com/ibm/hwmca/fw/res/common", "no.such.key").toString(Locale.US));
        // Built from a plain string, the text is returned unchanged.
        assertEquals("plain text", new LocalizableText("plain text").toString());
    }
}
