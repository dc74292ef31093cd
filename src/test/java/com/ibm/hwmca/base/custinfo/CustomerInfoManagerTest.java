/*
 * Opens the Customer Information task as ACSADMIN while a test listener records every change
 * event. The first entry has a one-letter country and is refused with no event. Re-entering only
 * the country saves everything in one change. The manager's SaveRestore data is then taken, the
 * country is changed, and a restore brings the saved value back.
 */
package com.ibm.hwmca.base.custinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Customer Information keeps the company and the system's location
 * (refusing a country that is no two-letter code), its listeners are told of each change, and it
 * is saved and restored with the console's customizable data.
 */
public class CustomerInfoManagerTest
{
    @Test(timeout = 120000)
    public void customerInfoIsKeptToldAndRestored() throws Exception
    {
        new ConsoleFolder();
        CustomerInfoManager manager = CustomerInfoManager.getCustomerInfoManager();
        // Final so the anonymous listener can add to it; the list holds the events in the order
        // they were delivered.
        final List events = new ArrayList();
        CustomerInfoListener listener = new CustomerInfoListener()
        {
            public void customerInfoChanged(CustomerInfoEvent event)
            {
                events.add(event);
            }
        };
        // The manager is shared, so the listener is removed in the finally block even if an
        // assertion fails.
        manager.addCustomerInfoListener(listener);
        try
        {
            TaskView view = new TaskView("ACSADMIN");
            String html = view.start("com.ibm.hwmca.base.custinfo.CustomerInfoTasklet");
            // The values are given as label and value pairs. "D" is not a two-letter code, so the
            // save is refused with CINF0001E, and the event check below shows that nothing
            // changed.
            view.answer(html, new String[] {"Company", "Acme", "Country (ISO code)", "D", "State or province (ISO code)", "by"}, "OK");
            String box = view.next();
            assertTrue(box, box.contains("CINF0001E"));
            assertEquals(0, events.size());
            view.answer(box, new String[0], "OK");
            html = view.next();
            // Only the country is filled in again; the company and the state from the first
            // attempt are still saved, as the checks of "Acme" and "BY" show.
            view.answer(html, new String[] {"Country (ISO code)", "de"}, "OK");
            assertTrue(view.ended());
            assertEquals(1, events.size());
            // The lower-case entries are stored in upper case: "de" is kept as "DE", and "by" is
            // kept as "BY".
            assertEquals("DE", ((CustomerInfoEvent)events.get(0)).getCustomerInfo().getSystemCountryCode());
            assertEquals("Acme", manager.getCustomerInfo().getAdminCompany());
            assertEquals("BY", manager.getCustomerInfo().getSystemSubdivisionCode());

            CustomerInfoManager.SaveRestore saveRestore = new CustomerInfoManager.SaveRestore();
            // A snapshot is taken while the country is DE. Changing it to US and then restoring
            // the snapshot must bring DE back.
            Serializable saved = saveRestore.getSaveableData();
            CustomerInfoData data = manager.getCustomerInfo();
            data.setSystemCountryCode("US");
            manager.setCustomerInfo(data);
            saveRestore.restoreData(saved);
            assertEquals("DE", manager.getCustomerInfo().getSystemCountryCode());
        }
        finally
        {
            manager.removeCustomerInfoListener(listener);
        }
    }
}
