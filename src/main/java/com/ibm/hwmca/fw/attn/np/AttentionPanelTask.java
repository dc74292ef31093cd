package com.ibm.hwmca.fw.attn.np;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Special purpose <code>PanelTask</code> for the Attention panel. It runs the
 * <code>AttentionPanelTasklet</code> and, after initialising the parent class, acts on
 * exceptions generated during tasklet-based operations.
 */
public final class AttentionPanelTask extends PanelTask {

   private static final String TRACE_MASKT = "XEMP007T";        // Tracepoint Flow mask
   private static final String TRACE_MASKF = "XEMP007F";        // Tracepoint Function mask
   private static final String TRACE_MASKD = "XEMP007D";        // Tracepoint Data mask

   /**
    * Creates the <code>AttentionPanelTask</code>.
    * @param    parms The {@link PresentationTaskParms PresentationTaskParms} containing the task
    *    parameters.
    */
   public AttentionPanelTask(PresentationTaskParms parms) throws TaskletException {
      // The tasklet class is named by this string, so moving or renaming AttentionPanelTasklet
      // needs this literal changed too; the compiler will not flag it.
      super(parms,"com.ibm.hwmca.fw.attn.np.AttentionPanelTasklet");
      Trace.trace(TRACE_MASKT, "<> AttentionPanelTask()");
   }

   /**
    * Logs the specified exception. The primary tasklet mapping for the current user context
    *    is reset within this method so that a later tasklet can become primary again.
    * @param    throwable The exception to be logged.
    */
   public void logException(Throwable throwable) {

      Trace.trace(TRACE_MASKT, "<> logException()");

      // Need to clean up in the case of exceptions
      AttentionTaskletManager.getAttentionTaskletManager().reset();
      // The primary mapping is cleared before anything is traced or logged, so it is gone even if
      // logging throws, and a later tasklet on this user context can become primary again.
      Trace.trace(TRACE_MASKF, throwable);
      new FrameworkLog(AttentionConstants.LOGINFO, (short) 2, throwable).log(MicrocodeLogAttributes.INFO_LOG);
   }
}
