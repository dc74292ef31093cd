package com.ibm.hwmca.base.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Job N6, its panel: the console's date, time and time zone shown for change.
 */
public class ConsoleTimePanelTest
{
    @Test
    public void panelShowsTheConsolesTimeAndZones() throws Exception
    {
        new ConsoleFolder();
        ConsoleTimeTasklet tasklet = new ConsoleTimeTasklet();
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        CustConDateTimeBean bean = new CustConDateTimeBean(new CustConDateTimeBeanData("Local", now,
            tasklet.getTimeZoneList(), TimeManager.getTimeManager().getSystemTimeZone()));

        PanelView view = new PanelView();
        String html = view.show("com.ibm.hwmca.base.time.res.CustDateTimeRes", "CustConDateTimePanel", bean);
        assertTrue(html, html.contains("Change Console Date and Time"));
        assertTrue(html, html.contains("Europe/Berlin"));
        assertTrue(html, html.contains("value=\"" + bean.getDateEdit() + "\""));
        assertEquals("UTC", bean.getTimeZoneChoice());
    }
}
