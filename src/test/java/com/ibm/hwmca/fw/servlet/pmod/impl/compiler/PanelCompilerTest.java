/*
 * Copies a markup resource into a new temporary folder and compiles it. The compiler writes a
 * .hmcser file of the same base name beside the source. The test then reads the file back and
 * checks both the id index and the node tree.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.compiler;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WButtonNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WTextEntryNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * The panel compiler writes a panel's markup as a compiled panel (.hmcser) beside it, holding
 * the node tree and the index of its ids.
 */
public class PanelCompilerTest {

    @Test
    public void markupIsCompiledToASerializedPanel() throws Exception {
        File dir = Files.createTempDirectory("pmod").toFile();
        File source = new File(dir, "Greeting.hmcml");
        Files.copy(getClass().getResourceAsStream("/com/ibm/hwmca/fw/servlet/pmod/res/Greeting.hmcml"), source.toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        new PanelCompiler(source.getPath()).compile();
        // The compiled file is a zip. Its first entry holds the serialized SerializedPanel object.
        ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, "Greeting.hmcser")));
        zip.getNextEntry();
        SerializedPanel panel = (SerializedPanel) new ObjectInputStream(zip).readObject();
        zip.close();
        // Ids map to the node classes of their tags: "name" to a text entry and "OK" to a button.
        assertTrue(panel.getNamespaceIndex().get("name") instanceof Wcl_WTextEntryNode);
        assertTrue(panel.getNamespaceIndex().get("OK") instanceof Wcl_WButtonNode);
        // The node found through the index is the same object that sits in the tree.
        assertTrue(panel.getDocumentRootNode().descendents().contains(panel.getNamespaceIndex().get("OK")));
    }
}
