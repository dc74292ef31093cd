package com.ibm.hwmca.base.upgrddat;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.upgrddat.MigrateOS2Data;
import com.ibm.hwmca.fw.upgrddat.UpgradeDataException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * Restores the data saved by the console's earlier, OS/2-based level. The linos2 folder copied to
 * the upgrade partition holds save.lst, one line a saved item (its name, such as a SIM field's),
 * and beside it a file of that name with the item's data. Each item is handed to the towers'
 * MigrateOS2Data implementations.
 */
class UpgradeDataRestoreOS2
{
    private static final String TRACE_MASKF = "XSAVRTRF";

    private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 3, "UpgradeDataRestoreOS2");

    /**
     * @return 0 when all was restored, 14 when an item was missing or refused, 15 on a critical
     *         error (the codes of the tasklet's messages)
     */
    int restoreOS2UpgradeData()
    {
        int status = 0;
        try
        {
            String dir = BaseFileControl.getFilePath("save.lst");
            BufferedReader in = new BufferedReader(new FileReader(dir + "save.lst"));
            try
            {
                for (String name; (name = in.readLine()) != null;)
                {
                    name = name.trim();
                    if (name.length() == 0)
                        continue;
                    File item = new File(dir, name);
                    if (!item.isFile())
                    {
                        Trace.trace(TRACE_MASKF, "OS/2 item " + name + " has no data");
                        status = Math.max(status, 14);
                        continue;
                    }
                    byte[] data = Files.readAllBytes(item.toPath());
                    Iterator towers = ManagedObjectManager.getManagedObjectManager()
                        .getInventory(new ClassId("com.ibm.hwmca.fw.managed", "Tower")).iterator();
                    while (towers.hasNext())
                    {
                        Object impl = ((Tower) towers.next()).getInterfaceImpl(MigrateOS2Data.class);
                        if (impl == null)
                            continue;
                        try
                        {
                            ((MigrateOS2Data) impl).restoreOS2Data(data, name);
                        }
                        catch (UpgradeDataException e)
                        {
                            Trace.trace(TRACE_MASKF, e);
                            status = Math.max(status, e.isCriticalDataError() ? 15 : 14);
                        }
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, e);
            new FrameworkLog(_logInfo, (short) 16489, e).log();
            status = 15;
        }
        return status;
    }
}
