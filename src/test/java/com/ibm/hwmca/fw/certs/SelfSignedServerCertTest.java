/*
 * Runs SelfSignedServerCert and CertSignReq as command-line programs in separate JVMs against a
 * console folder, then reads what they wrote back with the JDK certificate API. The single test
 * chains the two tools. The self-signed certificate and its key from the first run become the
 * signing key and issuer for the second run's request, so the order of steps matters.
 */
package com.ibm.hwmca.fw.certs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Certificate tools run from the command line: SelfSignedServerCert writes a server key and a certificate
 * signed with it, for the host name and the other names and addresses given; CertSignReq makes a
 * certificate signing request and signs it with that key till the date given (UTC time).
 */
public class SelfSignedServerCertTest
{
    @Test(timeout = 120000)
    public void selfSignedCertificateNamesTheHost() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        Path cnf = Files.createDirectories(console.root.resolve("data/certs"));
        // The tool runs against this console folder, so each file under the project's data/certs
        // directory is first copied into the folder's data/certs. The try-with-resources closes
        // the directory listing.
        try (Stream<Path> files = Files.list(Paths.get("data", "certs")))
        {
            // The cast to Iterable turns the stream's iterator method into something a for-each
            // loop can walk.
            for (Path p : (Iterable<Path>)files::iterator)
                Files.copy(p, cnf.resolve(p.getFileName().toString()));
        }
        File cert = console.root.resolve("server.crt").toFile();
        File key = console.root.resolve("server.key").toFile();
        Process tool = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-DCONSOLE_PATH=" + System.getProperty("CONSOLE_PATH"),
            SelfSignedServerCert.class.getName(), "30", cert.getPath(), key.getPath(), "US", "New0x20York",
            "Poughkeepsie", "Example", "HMC", "hmc1.example.com", "NULL", "false", "true", "hmc1", "127.0.0.1")
            .redirectErrorStream(true).redirectOutput(console.root.resolve("tool.out").toFile()).start();
        assertEquals(new String(Files.readAllBytes(console.root.resolve("tool.out"))), 0, tool.waitFor());

        X509Certificate x509;
        try (FileInputStream in = new FileInputStream(cert))
        {
            x509 = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        String subject = x509.getSubjectX500Principal().getName();
        // The state argument was given as New0x20York, and the subject must read New York.
        assertTrue(subject, subject.contains("CN=hmc1.example.com") && subject.contains("ST=New York"));
        // Subject equal to issuer, together with verification against the certificate's own public
        // key, is what makes the certificate self-signed.
        assertEquals(x509.getSubjectX500Principal(), x509.getIssuerX500Principal());
        x509.verify(x509.getPublicKey());
        Collection alt = x509.getSubjectAlternativeNames();
        assertTrue(String.valueOf(alt), String.valueOf(alt).contains("hmc1") && String.valueOf(alt).contains("127.0.0.1"));
        String pem = new String(Files.readAllBytes(key.toPath()));
        // The key file must hold a PEM private key that is not encrypted.
        assertTrue(pem, pem.contains("PRIVATE KEY-----") && !pem.contains("ENCRYPTED"));

        File csr = console.root.resolve("hmc2.csr").toFile();
        assertEquals(0, tool(console, CertSignReq.class, "create", csr.getPath(), console.root.resolve("hmc2.key").toString(),
            "US", "NY", "Poughkeepsie", "Example", "HMC", "hmc2.example.com", "NULL", "true"));
        // An empty index and a serial file holding 01 are written fresh, and signTill is given
        // their paths.
        Files.write(console.root.resolve("index.txt"), new byte[0]);
        Files.write(console.root.resolve("serial"), "01\n".getBytes());
        File signed = console.root.resolve("hmc2.crt").toFile();
        assertEquals(0, tool(console, CertSignReq.class, "signTill", csr.getPath(), key.getPath(), cert.getPath(),
            console.root.resolve("index.txt").toString(), console.root.resolve("serial").toString(),
            "300101000000Z", "301231000000Z", signed.getPath()));
        try (FileInputStream in = new FileInputStream(signed))
        {
            x509 = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        assertTrue(x509.getSubjectX500Principal().getName().contains("CN=hmc2.example.com"));
        // The hmc2 certificate must verify with the public key of the first, self-signed
        // certificate. This shows it was signed with server.key.
        x509.verify(CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream(cert)).getPublicKey());
        // The not-before value must come from the start time passed to signTill.
        assertEquals(new java.util.Date(1893456000000L), x509.getNotBefore());
    }

    /** Runs the command-line tool in a JVM of its own; its exit value. */
    private static int tool(ConsoleFolder console, Class main, String... args) throws Exception
    {
        // Builds the same command as the first run, but for any main class. Output goes to
        // tool2.out, so only the exit value reaches the caller.
        java.util.List command = new java.util.ArrayList(java.util.Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-DCONSOLE_PATH=" + System.getProperty("CONSOLE_PATH"), main.getName()));
        command.addAll(java.util.Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(console.root.resolve("tool2.out").toFile())
            .start().waitFor();
    }
}
