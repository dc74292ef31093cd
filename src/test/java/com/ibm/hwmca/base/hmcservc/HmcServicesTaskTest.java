package com.ibm.hwmca.base.hmcservc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Customize Console Services keeps the services the user enables or
 * disables (remote operation once told that it is not secure) and shows them again; Console
 * Configuration keeps the system's machine type, model and serial number.
 */
public class HmcServicesTaskTest
{
    @Test(timeout = 120000)
    public void servicesChosenAreKept() throws Exception
    {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.hmcservc.HmcServicesTasklet");
        assertTrue(html, html.contains("Remote operation"));
        assertFalse(HmcServicesData.getHmcServicesData().isOpticalEnabled());
        Map fields = new HashMap();
        // the choices shown, as the browser posts them: licensed internal code changes disabled, the others enabled
        String[] shown = {"RemoteOperationChoice", "OpticalChoice", "LICChangeChoice", "CIMManagementChoice"};
        for (int i = 0; i < shown.length; i++)
            fields.put(shown[i], PanelView.find("name=\"" + shown[i] + "\" type=\"radio\" value=\"([^\"]+)\"><label class=\"inp3\" for=\"\\w+\">" + (i == 2 ? "Disabled" : "Enabled"), html));
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        view.answer(view.next("Insecure"), new String[0], "OK");
        assertTrue(view.ended());
        assertTrue(HmcServicesData.getHmcServicesData().isOpticalEnabled());
        assertTrue(HmcServicesData.getHmcServicesData().isRemoteOperationEnabled());
        assertTrue(BaseTower.getBaseTower().isCimEnabled());

        // reopened, the task shows the services kept
        html = view.start("com.ibm.hwmca.base.hmcservc.HmcServicesTasklet");
        assertTrue(html, html.matches("(?s).*<input checked=\"checked\"[^>]* name=\"CIMManagementChoice\"[^>]*><label class=\"inp3\" for=\"\\w+\">Enabled<.*"));
        view.answer(html, new String[0], "Cancel");
    }

    /** Console Configuration keeps the system's machine type, model and serial number. */
    @Test(timeout = 120000)
    public void systemMachineIsKept() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView("ACSADMIN");
        String html = view.start("com.ibm.hwmca.base.hmcconfg.HmcConfigTasklet");
        view.answer(html, new String[] {"Machine type", "2098", "Model", "E10", "Serial number", "0000000ABCDE"}, "OK");
        assertTrue(view.ended());
        html = view.start("com.ibm.hwmca.base.hmcconfg.HmcConfigTasklet");
        assertTrue(html, html.contains("value=\"2098\"") && html.contains("value=\"E10\"") && html.contains("value=\"0000000ABCDE\""));
        view.answer(html, new String[0], "Cancel");
        assertTrue(view.ended());
    }
}
