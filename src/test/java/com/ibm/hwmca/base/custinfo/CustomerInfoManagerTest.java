package com.ibm.hwmca.base.custinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.hwmca.base.settings.ConsoleFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job N8: the customer information is kept in the console data, its listeners are told of each
 * change, and it is saved and restored with the console's customizable data.
 */
public class CustomerInfoManagerTest
{
    @Test
    public void customerInfoIsKeptToldAndRestored() throws Exception
    {
        new ConsoleFolder();
        CustomerInfoManager manager = CustomerInfoManager.getCustomerInfoManager();
        final List events = new ArrayList();
        CustomerInfoListener listener = new CustomerInfoListener()
        {
            public void customerInfoChanged(CustomerInfoEvent event)
            {
                events.add(event);
            }
        };
        manager.addCustomerInfoListener(listener);
        try
        {
            CustomerInfoData data = manager.getCustomerInfo();
            assertEquals("", data.getSystemCountryCode());
            data.setSystemCountryCode("DE");
            data.setSystemSubdivisionCode("BY");
            manager.setCustomerInfo(data);
            assertNotNull(data.getLastUpdated());
            assertEquals(1, events.size());
            assertEquals("DE", ((CustomerInfoEvent)events.get(0)).getCustomerInfo().getSystemCountryCode());
            assertEquals("BY", manager.getCustomerInfo().getSystemSubdivisionCode());

            CustomerInfoManager.SaveRestore saveRestore = new CustomerInfoManager.SaveRestore();
            Serializable saved = saveRestore.getSaveableData();
            data.setSystemCountryCode("US");
            manager.setCustomerInfo(data);
            assertEquals("US", manager.getCustomerInfo().getSystemCountryCode());
            saveRestore.restoreData(saved);
            assertEquals("DE", manager.getCustomerInfo().getSystemCountryCode());
        }
        finally
        {
            manager.removeCustomerInfoListener(listener);
        }
    }
}
