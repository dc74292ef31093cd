package com.ibm.hwmca.fw.util.auimlcvt.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The help records are read from the help plugin book files of the console data; a
 * resource's help lives at the location of the most specific record naming it, none when that
 * record is EXCLUDED.
 */
public class HelpRecordUtilityTest {

    @Test
    public void pluginBooksGiveTheHelpLocation() throws Exception {
        File console = Files.createTempDirectory("pmod").toFile();
        Files.write(new File(console, "iqzddfc.trm").toPath(), "pluginbooks */help/ C\n* */data/ C\n".getBytes());
        new File(console, "help").mkdirs();
        Files.write(new File(console, "help/disk.book").toPath(),
            ("# disk help\nhelp/disk.toc INCLUDED\nhelp/disk/secret.toc EXCLUDED\nhelp/toc/index.toc INCLUDED\nnot a record line\n#location=books/disk/\n").getBytes());
        System.setProperty("CONSOLE_PATH", console.getPath() + File.separator);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            HelpRecordUtility.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("help.disk INCLUDED at books/disk/"));
        assertEquals("books/disk/", HelpRecordUtility.getHelpFileLocation("help.disk.view.Panel"));
        assertEquals("", HelpRecordUtility.getHelpFileLocation("help.disk.secret.Panel"));
        assertEquals("", HelpRecordUtility.getHelpFileLocation("other.Panel"));
        assertEquals("", HelpRecordUtility.getHelpFileLocation("help.other.Panel"));
    }
}
