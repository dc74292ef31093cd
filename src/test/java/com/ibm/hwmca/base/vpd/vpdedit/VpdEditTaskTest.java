/*
 * Seeds vital product data directly through the VpdManager singleton: a configuration record with
 * a machine type, then FRU records at named locations. It then drives the Edit Vital Product Data
 * application through a TaskView. Panels are answered by posting maps of field names to values,
 * and the generated field names are pulled out of the HTML by regular expressions. One test
 * changes a part number and reads it back with a location search. Another deletes the only record
 * and undoes the delete. A third cancels once on the panel for the CCIN value, then runs the
 * search.
 */
package com.ibm.hwmca.base.vpd.vpdedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.base.vpdmgr.VpdData;
import com.ibm.hwmca.base.vpdmgr.VpdFileRecord;
import com.ibm.hwmca.base.vpdmgr.VpdManager;
import com.ibm.hwmca.base.vpdmgr.VpdRequestValue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Edit Vital Product Data shows the FRU locations of the console's VPD,
 * one FRU record, and changes the record through the VPD manager.
 */
public class VpdEditTaskTest
{
    /** Posts the panel with the option of its choice chosen, the fields (caption, value, ...) and the button. */
    private static void choose(TaskView view, String html, String option, String[] values, String button) throws Exception
    {
        // Keys are the generated field names found in the HTML, and values are what gets posted
        // for them.
        Map fields = new HashMap();
        // Reads values in caption/value pairs. For {"Part number", "PN999"}, the input that
        // follows the Part number label has its name found, and PN999 is posted under that name.
        // An array of odd length fails on values[i + 1].
        for (int i = 0; i < values.length; i += 2)
            fields.put(PanelView.find("<label class=\"floatingLabel\">" + Pattern.quote(values[i]) + "</label><input[^>]* name=\"(\\w+)\"", html), values[i + 1]);
        // The same pattern finds both the radio group's name and the value of the option whose
        // label starts with the option text; only the captured part differs. Pattern.quote lets
        // characters such as parentheses in the text match literally.
        fields.put(PanelView.find("name=\"(\\w+)\" type=\"radio\" value=\"[^\"]+\"><label class=\"inp3\" for=\"\\w+\">" + Pattern.quote(option), html),
                   PanelView.find("name=\"\\w+\" type=\"radio\" value=\"([^\"]+)\"><label class=\"inp3\" for=\"\\w+\">" + Pattern.quote(option), html));
        // TaskView.button gives the button's field name, and posting the caption under it presses
        // that button.
        fields.put(TaskView.button(html, button), button);
        view.post(html, fields);
    }

    @Test(timeout = 120000)
    public void fruRecordIsShownAndChanged() throws Exception
    {
        new ConsoleFolder();
        VpdManager manager = VpdManager.getVpdManager();
        // The configuration record, carrying only a machine type, is written before any FRU
        // record.
        VpdData config = new VpdData(VpdRequestValue.CONFIG_ALTER_NULL);
        config.getVpdConfigurationNewData().setMachineType("2084");
        manager.callVpdManager(config);
        // Writes two records: A01B0 with PN100 and A01B1 with PN101.
        for (int i = 0; i < 2; i++)
        {
            VpdData fru = new VpdData(VpdRequestValue.ALTER_NULL);
            fru.getVpdInputData().setFruLocation("A01B" + i);
            fru.getVpdFruNewData().setPartNumber("PN10" + i);
            manager.callVpdManager(fru);
        }

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.vpd.vpdedit.VpdEditApp");
        choose(view, html, "Display or alter the FRU data", new String[0], "OK");
        html = view.next();
        // The location list shows the records in this order, with A01B1 as option value 1.
        assertTrue(html, html.contains(">A01B0</option><option value=\"1\">A01B1</option>"));
        Map fields = new HashMap();
        // Posting "1" picks A01B1, so the display below shows PN101.
        fields.put(PanelView.find("<label class=\"floatingLabel\">FRU location</label><select[^>]* name=\"(\\w+)\"", html), "1");
        fields.put(TaskView.button(html, "Display"), "Display");
        view.post(html, fields);

        html = view.next();
        assertTrue(html, html.contains("value=\"PN101\""));
        choose(view, html, "Update the FRU record", new String[] {"Part number", "PN999"}, "Perform");
        String box = view.next();
        // The message box is recognized by its message id.
        assertTrue(box, box.contains("XVPD0001I"));

        VpdData search = new VpdData(VpdRequestValue.SEARCH_LOCATION);
        search.getVpdInputData().setFruLocation("A01B1");
        // The search returns a list, and its first entry is cast to VpdFileRecord to read the
        // stored FRU data.
        VpdFileRecord record = (VpdFileRecord)manager.callVpdManager(search).getSearchData().get(0);
        assertEquals("PN999", record.getFruFileData().getPartNumber());
        search.getVpdInputData().setFruLocation("A01B0");
        record = (VpdFileRecord)manager.callVpdManager(search).getSearchData().get(0);
        // The record that was not displayed keeps its seeded part number.
        assertEquals("PN100", record.getFruFileData().getPartNumber());
    }

    /** The only FRU record deleted, the task stays on its panel, and the delete is undone there. */
    @Test(timeout = 120000)
    public void deleteOfTheOnlyRecordIsUndone() throws Exception
    {
        new ConsoleFolder();
        VpdManager manager = VpdManager.getVpdManager();
        VpdData config = new VpdData(VpdRequestValue.CONFIG_ALTER_NULL);
        config.getVpdConfigurationNewData().setMachineType("2084");
        manager.callVpdManager(config);
        VpdData fru = new VpdData(VpdRequestValue.ALTER_NULL);
        fru.getVpdInputData().setFruLocation("A01C0");
        fru.getVpdFruNewData().setPartNumber("PN200");
        manager.callVpdManager(fru);

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.vpd.vpdedit.VpdEditApp");
        choose(view, html, "Display or alter the FRU data", new String[0], "OK");
        html = view.next();
        Map fields = new HashMap();
        // "0" is the only entry, A01C0.
        fields.put(PanelView.find("<label class=\"floatingLabel\">FRU location</label><select[^>]* name=\"(\\w+)\"", html), "0");
        fields.put(TaskView.button(html, "Display"), "Display");
        view.post(html, fields);
        html = view.next();
        choose(view, html, "Delete the FRU record", new String[0], "Perform");
        String box = view.next();
        assertTrue(box, box.contains("XVPD0001I"));
        view.answer(box, new String[0], "OK");

        // After OK the test expects a panel that still shows the deleted record's part number,
        // PN200, and offers Undo.
        html = view.next("Undo the last update or delete");
        assertTrue(html, html != null && html.contains("value=\"PN200\""));
        choose(view, html, "Undo the last update or delete", new String[0], "Perform");
        box = view.next();
        assertTrue(box, box.contains("XVPD0001I"));
        VpdData search = new VpdData(VpdRequestValue.SEARCH_LOCATION);
        search.getVpdInputData().setFruLocation("A01C0");
        // Undo restores the record at A01C0 with PN200.
        assertEquals("PN200", ((VpdFileRecord)manager.callVpdManager(search).getSearchData().get(0)).getFruFileData().getPartNumber());
    }
    /** A search by CCIN, cancelled once on the panel of its value, then run, lists the matching record alone. */
    @Test(timeout = 120000)
    public void searchByCcinListsTheMatchingRecord() throws Exception
    {
        new ConsoleFolder();
        VpdManager manager = VpdManager.getVpdManager();
        VpdData config = new VpdData(VpdRequestValue.CONFIG_ALTER_NULL);
        config.getVpdConfigurationNewData().setMachineType("2084");
        manager.callVpdManager(config);
        // Writes CCINs 25C0 at A01D0 and 25C1 at A01D1.
        for (int i = 0; i < 2; i++)
        {
            VpdData fru = new VpdData(VpdRequestValue.ALTER_NULL);
            fru.getVpdInputData().setFruLocation("A01D" + i);
            fru.getVpdFruNewData().setCcin("25C" + i);
            manager.callVpdManager(fru);
        }

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.vpd.vpdedit.VpdEditApp");
        choose(view, html, "Search the FRU data", new String[0], "OK");
        html = view.next();
        choose(view, html, "CCIN", new String[0], "OK");
        String search = view.next();
        // Cancel on the value panel must lead back to the panel of search kinds, which the
        // assertion recognizes by its Machine type entry.
        view.answer(search, new String[0], "Cancel");
        html = view.next();
        assertTrue(html, html != null && html.contains("Machine type"));
        choose(view, html, "CCIN", new String[0], "OK");
        search = view.next();
        // The value is posted in lower case, and the assertion expects it to find the record with
        // CCIN 25C1 and no other.
        view.answer(search, new String[] {"Search for", "25c1"}, "OK");
        html = view.next();
        assertTrue(html, html.contains(">A01D1</option>") && !html.contains("A01D0"));
    }
}
