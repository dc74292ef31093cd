package com.ibm.hwmca.fw.certs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/**
 * Certificate Management imports a server certificate that a certificate
 * authority signed, from the diskette (a test of its own, as the install restarts the console's
 * application).
 */
public class CertImportTaskTest
{
    /**
     * Advanced > Import: the server certificate a certificate authority signed for the key kept
     * since the signing request, chosen on the diskette with the authority's certificate, is
     * installed.
     */
    @Test(timeout = 120000)
    public void caSignedCertificateIsImported() throws Exception
    {
        ConsoleFolder console = CertMgtTaskTest.console();
        Path diskette = Files.createDirectories(console.system("media/fd0"));
        String ca = diskette.resolve("ca.crt").toString(), caKey = console.root.resolve("ca.key").toString();
        openssl("req -x509 -newkey rsa:2048 -nodes -subj /CN=CA -days 30 -keyout " + caKey + " -out " + ca);
        openssl("req -x509 -newkey rsa:2048 -nodes -subj /CN=hmc1.example.com -days 30 -CA " + ca + " -CAkey " + caKey
                + " -keyout " + console.root.resolve("data/pending.server.key") + " -out " + diskette.resolve("hmc1.crt"));
        TaskView view = new TaskView();
        CertMgtTaskTest.menu(view, view.start(CertMgtTasklet.class.getName()), "AdvancedMenu.ImportServerCertificateMenuItem");
        CertMgtTaskTest.choose(view, view.next("import the certificate from"), "Diskette drive");
        CertMgtTaskTest.choose(view, view.next("Select the server certificate"), "hmc1.crt");
        CertMgtTaskTest.choose(view, view.next("Select the signing certificates"), "ca.crt");
        view.answer(view.next("CRT0055I"), new String[0], "OK");
        assertTrue(Arrays.equals(Files.readAllBytes(diskette.resolve("hmc1.crt")), Files.readAllBytes(console.root.resolve("data/server.crt"))));
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get(ca)), Files.readAllBytes(console.root.resolve("data/signing_chain.crts"))));
    }

    static void openssl(String arguments) throws Exception
    {
        assertEquals(0, new ProcessBuilder(("openssl " + arguments).split(" ")).inheritIO().start().waitFor());
    }
}
