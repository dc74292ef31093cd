/*
 * Serves the Console Configuration panel in two steps. On the first request it reads the saved
 * system machine data from the persistence manager under PERSIST_KEY, or blank values if none was
 * saved. It fills an HmcConfigBean with that data and with the console's own type, model and
 * serial from HMC, then shows the panel. When the panel later posts its OK command, the edited
 * values are trimmed and written back under the same key; any other command ends the task without
 * saving. Every exception is wrapped in a TaskletException.
 */
package com.ibm.hwmca.base.hmcconfg;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Console Configuration: the machine type, model and serial number of the system that the
 * console belongs to, which the user edits (HmcConfigBean) and the console keeps, beside the
 * console's own, read from its vital product data.
 */
public class HmcConfigTasklet extends PanelTasklet implements HmcConfigErrorIds
{
   private static final String TRACE_MASKT = "HCONCGTT";
   private static final String TRACE_MASKF = "HCONCGTF";

   private static FrameworkClassLogInfo logInfo =
      new FrameworkClassLogInfo( ((byte) 97), "HmcConfgTklt");

   private static final String AUIML = "com.ibm.hwmca.base.hmcconfg.res.HmcConfigRes";
   private static final String PANEL = "HmcConfigPanel";

   // persistence key of the system's machine type, model and serial number
   private static final String PERSIST_KEY = "com.ibm.hwmca.base.hmcconfg.SystemMachine";

   public void service( PanelTaskletRequest request, PanelTaskletResponse response )
      throws TaskletException
   {
      Trace.trace(TRACE_MASKT, "-> HmcConfigTasklet.service(" + request + ")");
      try
      {
         PersistenceManager pm = PersistenceManager.getPersistenceManager();
         if ( request.isInitialRequest() )
         {
            // Until something has been saved the key is absent, so a new SystemMachine with empty
            // strings fills the fields.
            SystemMachine system = pm.contains(PERSIST_KEY) ? (SystemMachine)pm.read(PERSIST_KEY) : new SystemMachine();
            HmcConfigBean bean = new HmcConfigBean();
            bean.setBeanName("HmcConfigBean");
            bean.setSystemMachineTypeEdit(system.type);
            bean.setSystemModelEdit(system.model);
            bean.setSystemSerialEdit(system.serial);
            HMC hmc = HMC.getHMC();
            bean.setHmcMachineTypeOutput(hmc.getMachineType());
            bean.setHmcModelOutput(hmc.getMachineModel());
            bean.setHmcSerialOutput(hmc.getMachineSerial());
            response.replace(AUIML, PANEL, bean);
         }
         else if ( HmcConfigBean.OK_BUTTON.equals(request.getData(HmcConfigBean.COMMAND_DATA)) )
         {
            // Expects the panel to have posted its bean under BEAN_DATA; the three edits must not
            // be null, because trim is called on each.
            HmcConfigBean bean = (HmcConfigBean)request.getData(HmcConfigBean.BEAN_DATA);
            SystemMachine system = new SystemMachine();
            // Trimming keeps blanks typed around a value out of the stored data; for example, "
            // 2094 " is stored as "2094".
            system.type = bean.getSystemMachineTypeEdit().trim();
            system.model = bean.getSystemModelEdit().trim();
            system.serial = bean.getSystemSerialEdit().trim();
            Trace.trace(TRACE_MASKF, "system " + system.type + "-" + system.model + " " + system.serial);
            // A new object is written each time and replaces whatever was stored under the key.
            pm.write(PERSIST_KEY, system);
            response.terminate();
         }
         else
         {
            response.terminate();
         }
      }
      catch ( Exception exc )
      {
         // When this is thrown, the exit trace below is skipped.
         throw new TaskletException(exc);
      }
      Trace.trace(TRACE_MASKT, "<- HmcConfigTasklet.service()");
   }

   public void logException( Throwable throwable )
   {
      new FrameworkLog(logInfo, (short) 1, throwable).log();
   }

   /**
    * The system's machine type, model and serial number, as the console keeps them.
    */
   static class SystemMachine implements PersistentData
   {
      private static final long serialVersionUID = 1L;

      /**
       * The fields start empty so that an unsaved system shows blank edits instead of null.
       */
      String type = "";
      String model = "";
      String serial = "";
   }
}
