package com.ibm.hwmca.fw.certs;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * After a change of the console's name: with a server certificate that a certificate
 * authority signed, Customize Network Settings goes on to write a signing request with the new
 * names to the diskette, for the certificate read from its file.
 */
public class NetInfoChangedTaskTest
{
    static
    {
        // a signing request needs a host name with a domain: this machine's name gets one
        try
        {
            String host = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname"))).trim();
            Path hosts = Files.createTempFile("hosts", null);
            Files.write(hosts, ("127.0.0.1 " + host + ".example.com " + host + " localhost\n").getBytes());
            System.setProperty("jdk.net.hosts.file", hosts.toString());
        }
        catch (IOException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Test(timeout = 120000)
    public void signingRequestIsWrittenForTheCertificateFile() throws Exception
    {
        ConsoleFolder console = CertMgtTaskTest.console();
        console.write("etc/HOSTNAME", "hmc1.example.com\n");
        Path diskette = Files.createDirectories(console.system("media/fd0"));
        String ca = console.root.resolve("ca.crt").toString(), caKey = console.root.resolve("ca.key").toString();
        CertImportTaskTest.openssl("req -x509 -newkey rsa:2048 -nodes -subj /CN=CA -days 30 -keyout " + caKey + " -out " + ca);
        CertImportTaskTest.openssl("req -x509 -newkey rsa:2048 -nodes -subj /C=US/ST=NY/L=Poughkeepsie/O=Example/OU=HMC/CN=hmc1.example.com"
                + " -days 30 -CA " + ca + " -CAkey " + caKey + " -keyout " + console.root.resolve("data/server.key") + " -out " + console.root.resolve("data/server.crt"));
        TaskView view = new TaskView();
        view.answer(view.start("com.ibm.hwmca.p.settings.network.NetworkSettings_P_Task"), new String[] {"Console name", "console7"}, "OK");
        view.answer(view.next("SET00001I"), new String[0], "OK");
        view.answer(view.next("CRT0070Q"), new String[0], "Yes");
        CertMgtTaskTest.choose(view, view.next("signing request to"), "Diskette drive");
        view.answer(view.next("CRT0041I"), new String[0], "OK");
        String html = String.valueOf(view.next("CRT0"));
        assertTrue(html, html.contains("CRT0071Q") && Files.exists(diskette.resolve("server.csr")));
    }
}
