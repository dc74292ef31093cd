/*
 * Drives the Certificate Management tasklet through a TaskView on a started console whose data
 * holds the certificate configurations copied from data/certs in the working directory. Panels are
 * answered by posting fields whose generated names are found in the HTML, and menu items are
 * chosen through the wclAct calls in the page. The first test creates a self-signed certificate,
 * is refused once for an incomplete subject, completes and applies it, then checks the installed
 * files and the pending restart. The second loads a certificate made by openssl and edits its host
 * names. CertImportTaskTest reuses the static helpers.
 */
package com.ibm.hwmca.fw.certs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Certificate Management makes a new self-signed server certificate from
 * the subject entered (an incomplete subject is refused), shows it, and applies it: the web
 * server's certificate is installed (installCert) and the console's application restarts.
 */
public class CertMgtTaskTest
{
    private static String field(String html, String label)
    {
        // The label is put into the pattern unquoted, so any regular-expression characters in it
        // act as syntax.
        return PanelView.find("<label class=\"floatingLabel\">" + label + "</label><input[^>]* name=\"(\\w+)\"", html);
    }

    /** Chooses the menu item of the panel. */
    static void menu(TaskView view, String html, String item) throws Exception
    {
        Map fields = new HashMap();
        // A menu choice posts two fields: "wh" holds the element name from the wclAct call that
        // mentions the item.
        fields.put("wh", PanelView.find("wclAct\\('[^']*','(\\w+)','[^']*" + item + "'\\)", html));
        // That element name, read back from "wh", is then posted with the call's third argument,
        // the full item id ending in the item.
        fields.put(fields.get("wh"), PanelView.find("wclAct\\('[^']*','\\w+','([^']*" + item + ")'\\)", html));
        view.post(html, fields);
    }

    /** Selects the entry of the panel's list whose text ends with the text given, and OK. */
    static void choose(TaskView view, String html, String text) throws Exception
    {
        Map fields = new HashMap();
        // The text is used as a regular expression, so a dot in a file name such as hmc1.crt
        // matches any character.
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"", html), PanelView.find("<option[^>]* value=\"([^\"]*)\"[^>]*>[^<]*" + text + "<", html));
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
    }

    /** The console started, with the certificate configurations of data/certs in its data. */
    static ConsoleFolder console() throws Exception
    {
        // The console is started before the ConsoleFolder is made.
        TaskTestSupport.startConsole();
        ConsoleFolder console = new ConsoleFolder();
        Path cnf = Files.createDirectories(console.root.resolve("data/certs"));
        // The directory stream is closed by try-with-resources. Files.copy without options throws
        // if a target already exists.
        try (Stream<Path> files = Files.list(Paths.get("data", "certs")))
        {
            // The method reference, cast to Iterable, lets the stream be walked with a for-each
            // loop.
            for (Path p : (Iterable<Path>)files::iterator)
                Files.copy(p, cnf.resolve(p.getFileName().toString()));
        }
        return console;
    }

    @Test(timeout = 120000)
    public void selfSignedCertificateIsMadeShownAndApplied() throws Exception
    {
        ConsoleFolder console = console();
        TaskView view = new TaskView();
        String html = view.start(CertMgtTasklet.class.getName());
        assertTrue(html, html.contains("presents no certificate"));
        menu(view, html, "CreateMenu.NewServerCertificateMenuItem");
        // The map is reused, so fields from the first post are sent again with the second.
        Map fields = new HashMap();

        html = view.next("Self-signed");
        view.answer(html, new String[0], "OK");
        html = view.next("Organization");
        fields.put(field(html, "Organization"), "Example Corp");
        fields.put(field(html, "Locality"), "Poughkeepsie");
        // The pattern skips any text and tags other than input between the label and its input
        // field.
        fields.put(PanelView.find("Number of days valid</label>(?:[^<]|<(?!input)[^>]*>)*<input[^>]* name=\"(\\w+)\"", html), "365");
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        // The subject has no organization unit and no state, and the refusal box carries CRT0017E.
        String box = view.next("CRT0017E");
        view.answer(box, new String[0], "OK");

        html = view.next("Organization");
        // The map still holds the organization, locality, days and OK button from the first post,
        // so only the missing fields are added.
        fields.put(field(html, "Organization unit"), "HMC");
        // The select is the one whose options include New York, and the value posted is New York's
        // option value.
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"[^>]*>(?:<option[^>]*>[^<]*</option>)*<option[^>]*>New York<", html),
                   PanelView.find("<option[^>]* value=\"([^\"]*)\"[^>]*>New York<", html));
        view.post(html, fields);
        html = view.next();
        if (html.contains("CRT0066Q"))
        {
            // this machine's host name has no domain: made without it
            view.answer(html, new String[0], "Yes");
            html = view.next("Apply");
        }
        // The new certificate is shown with its organization but is not yet applied.
        assertTrue(html, html.contains("O=Example Corp") && html.contains("not yet applied"));

        view.answer(html, new String[0], "Apply");
        box = view.next("CRT0025Q");
        view.answer(box, new String[0], "Yes");
        box = view.next("CRT0031I");
        view.answer(box, new String[0], "OK");
        X509Certificate x509;
        try (FileInputStream in = new FileInputStream(console.root.resolve("data/server.crt").toFile()))
        {
            x509 = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        String subject = x509.getSubjectX500Principal().getName();
        assertTrue(subject, subject.contains("O=Example Corp") && subject.contains("ST=New York"));
        // Checking the signature with the certificate's own public key confirms it is self-signed.
        x509.verify(x509.getPublicKey());
        assertTrue(Files.exists(console.root.resolve("data/server.key")));
        // The restart request arrives without waiting on the task, so it is polled for up to five
        // seconds before its type, 1, is checked.
        for (int i = 0; i < 50 && ShutdownManager.getShutdownManager().queryPendingRequest() == null; i++)
            Thread.sleep(100);
        assertEquals(1, ShutdownManager.getShutdownManager().queryPendingRequest().getRequestType());
    }

    /**
     * The certificate of its file is shown with the comma of its organization, and of a host name
     * added twice to its names, Remove takes one.
     */
    @Test(timeout = 120000)
    public void namesOfTheCertificateFileAreModified() throws Exception
    {
        ConsoleFolder console = console();
        // The organization in the subject contains a comma.
        CertImportTaskTest.openssl("req -x509 -newkey rsa:2048 -nodes -subj /C=US/ST=NY/L=Poughkeepsie/O=Example,Inc/CN=hmc1.example.com"
                + " -days 30 -keyout " + console.root.resolve("data/server.key") + " -out " + console.root.resolve("data/server.crt"));
        TaskView view = new TaskView();
        String html = view.start(CertMgtTasklet.class.getName());
        // The subject is shown with the comma kept, in the order O then L.
        assertTrue(html, html.contains("O=Example,Inc, L=Poughkeepsie"));
        assertTrue(html, html.matches("(?s).*>Subject<.*O=Example,Inc, L=Poughkeepsie.*"));
        Map fields = new HashMap();
        // Selects row 6 of the list before choosing the Modify menu item.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), "6");
        fields.put("wh", PanelView.find("wclAct\\('[^']*','(\\w+)','[^']*SelectedMenu.ModifyMenuItem'\\)", html));
        fields.put(fields.get("wh"), PanelView.find("wclAct\\('[^']*','\\w+','([^']*SelectedMenu.ModifyMenuItem)'\\)", html));
        view.post(html, fields);

        html = view.next("Host names");
        // The host name entry is the text input of size 40.
        String entry = PanelView.find("<input[^>]* name=\"(\\w+)\" size=\"40\" type=\"text\"", html);
        // Adds hmc9 twice, re-reading the HTML after each post so the next post answers the
        // current panel.
        for (int i = 0; i < 2; i++)
        {
            fields.clear();
            fields.put(entry, "hmc9");
            fields.put(TaskView.button(html, "Add"), "Add");
            view.post(html, fields);
            html = view.html();
        }
        fields.clear();
        // Removes entry 1 of the list. The assertion then expects hmc9 still among the names, so
        // one of the two copies remains.
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"", html), "1");
        fields.put(TaskView.button(html, "Remove"), "Remove");
        view.post(html, fields);
        view.answer(view.html(), new String[0], "OK");
        html = view.next("Subject alternative names");
        assertTrue(html, html.contains("Host name: hmc9<"));
    }
}
