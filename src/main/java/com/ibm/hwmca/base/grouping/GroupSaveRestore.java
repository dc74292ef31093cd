package com.ibm.hwmca.base.grouping;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.PatternMatchGroup;
import com.ibm.hwmca.fw.managed.UserDefinedManagedObjectGroup;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;

/**
 * The groups of the console as data of the data repository: the key its changes are recorded
 * under.
 */
public class GroupSaveRestore implements GroupingErrorIds
{
    private static final String TRACE_MASKT = "HGRPBSRT";

    public String getCustomDataKey()
    {
        return GroupSaveRestore.class.getName();
    }

    /**
     * Brings the groups that users made in Grouping, user-defined and pattern groups as they
     * were persisted, back into the inventory when the console starts (manager.ini).
     */
    public static final class Init implements Runnable
    {
        public void run()
        {
            Trace.trace(TRACE_MASKT, "-> GroupSaveRestore#Init.run()");
            ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
            PersistenceManager pm = PersistenceManager.getPersistenceManager();
            String[] nameSpaces = {UserDefinedManagedObjectGroup.class.getName(), PatternMatchGroup.class.getName()};
            for (int n = 0; n < nameSpaces.length; n++)
            {
                try
                {
                    for (Iterator i = pm.readChildrenNames(nameSpaces[n]).iterator(); i.hasNext();)
                    {
                        String key = (String) i.next();
                        try
                        {
                            mom.add((HwmcaObject) pm.read(key));
                        }
                        catch (Exception exc)
                        {
                            new FrameworkLog(LOGINFO, (short) 1109, exc).log();
                        }
                    }
                }
                catch (PersistenceException exc)
                {
                    new FrameworkLog(LOGINFO, (short) 1109, exc).log();
                }
            }
            Trace.trace(TRACE_MASKT, "<- GroupSaveRestore#Init.run()");
        }
    }
}
