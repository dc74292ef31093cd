package com.ibm.hwmca.fw.util.auimlcvt;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The converter, run as a tool, writes each data group of an AUIML resource as an HMCML file
 * the panel model reads.
 */
public class AUIMLParserTest {

    @Test
    public void toolWritesEachPanelAsHmcml() throws Exception {
        File out = new File("PmodHello$Greeting_en_US.hmcml");
        try {
            AUIMLParser.main(new String[] { "PmodHello" });
            String hmcml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
            assertTrue(hmcml, hmcml.contains("<title>Greeting</title>"));
            assertTrue(hmcml, hmcml.contains(">Enter your name:</label>"));
            assertTrue(hmcml, hmcml.matches("(?s).*<hmc:FloatingLabel [^>]*text=\"Name\".*"));
            assertTrue(hmcml, hmcml.matches("(?s).*<wcl:WTextEntry [^>]*hmc:property=\"name\".*"));
            assertTrue(hmcml, hmcml.matches("(?s).*<wcl:WButton [^>]*text=\"OK\".*"));
            assertTrue(hmcml, hmcml.matches("(?s).*<acvt:TableModel [^>]*read-only=\"FALSE\".*"));
        } finally {
            out.delete();
        }
    }
}
