/*
 * Drives the retrieve-from-support-system path of the change task against the call-home fixture.
 * The fixture's server folder offers level 1, built by ChangeConsoleIntCodeTaskTest.mcl, and the
 * test walks the panels and presses Retrieve. It waits for the staged module, then checks which
 * package RETAIN sent and that install has become selectable.
 */
package com.ibm.hwmca.base.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.rsf.CallHomeFixture;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The retrieve from the support system: Change Console Internal Code asks RETAIN (the
 * support provider's stand-in) through the call-home server for the levels that follow the
 * console's, and RETAIN writes the packages it offers into the console's staging area.
 */
public class RetrieveFromSupportServerTest
{
    /**
     * Set in the test before choose uses it.
     */
    private TaskView view;

    /**
     * Posts the radio choice matched by its exact label together with the button, then waits for a
     * page containing expect.
     */
    private String choose(String html, String choice, String button, String expect) throws Exception
    {
        Map fields = new HashMap();
        if (choice != null)
            fields.put("Choice", PanelView.find("value=\"(w\\d+:0)\"[^>]*><label[^>]*>" + Pattern.quote(choice) + "<", html));
        fields.put(TaskView.button(html, button), button);
        view.post(html, fields);
        return view.next(expect);
    }

    @Test(timeout = 300000)
    public void changesRetrievedFromTheSupportServer() throws Exception
    {
        // Starts the call-home fixture, whose console folder the test then fills.
        CallHomeFixture.start();
        Path console = CallHomeFixture.console.root;
        Files.createDirectories(console.resolve("updates"));
        Files.copy(Paths.get("data/updates/H10001.ecd"), console.resolve("updates/H10001.ecd"));
        // Packages placed in the server's mcl folder are the ones RETAIN offers.
        Path offered = new File(CallHomeFixture.server.folder, "mcl").toPath();
        Files.createDirectories(offered);
        ChangeConsoleIntCodeTaskTest.mcl(offered, 1, "afile", "", "Hello from level 1\n");

        view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.updates.ChangeConsoleIntCodeTasklet");
        html = choose(html, "Retrieve internal code changes", "OK", "Retrieve internal code changes from the support system");
        html = choose(html, "Retrieve internal code changes from the support system", "OK", "All internal code changes");
        html = choose(html, "All internal code changes", "OK", "MCL0012");
        // Retrieve is posted without waiting for text, because the staged file is polled first.
        Map fields = new HashMap();
        fields.put(TaskView.button(html, "Retrieve"), "Retrieve");
        view.post(html, fields);
        // the console calls home and enrolls before it asks RETAIN
        Path staged = console.resolve("updates/staging/RH10001001_iqzmgreet.txt");
        // Up to 2400 polls at 100 ms, about four minutes, within the five-minute test timeout.
        for (int i = 0; i < 2400 && !Files.exists(staged); i++)
            Thread.sleep(100);
        html = view.next("were retrieved");
        html = choose(html, null, "OK", "Change management is enabled");
        assertTrue(Files.exists(staged));
        // The first request RETAIN received holds an mcls file listing the one package it sent.
        assertEquals("DH10001.001.zip\n", new String(Files.readAllBytes(new File((File) CallHomeFixture.received("retain").get(0), "mcls").toPath())));
        // The radio input just before the install label must not carry disabled.
        assertTrue(html, !PanelView.find("(<input[^>]*>)<label[^>]*>Install and activate internal code changes<", html).contains("disabled"));
    }
}
