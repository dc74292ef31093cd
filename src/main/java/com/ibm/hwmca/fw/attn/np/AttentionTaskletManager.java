package com.ibm.hwmca.fw.attn.np;

import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * This class manages the interaction between an <code>AttentionPanelTask</code> and its
 * associated <code>AttentionPanelTasklets</code>. The <em>singleton</em> instance maintains 
 * a map of <code>AttentionPanelTasklet</code> instances against unique <code>UserContext</code>
 * objects, so that one primary tasklet is kept per user context.
 */
final class AttentionTaskletManager {

   private static final String TRACE_MASKT = "XEMPATMT";          // Tracepoint Flow mask
   private static final String TRACE_MASKF = "XEMPATMF";          // Tracepoint Function mask
   private static final String TRACE_MASKD = "XEMPATMD";          // Tracepoint Data mask

   /**
    * The <em>singleton</em> instance of this class.
    */
   private static final AttentionTaskletManager instance = new AttentionTaskletManager();

   /**
    * A lock object used to synchronize on the map object.
    */
   private Object lock = new Object();

   /**
    * A map of instances of <code>AttentionPanelTasklet</code> class against instances of
    * <code>UserContext</code> class.
    */
   private HashMap map = new HashMap();

   /**
    * Creates the <em>singleton</em> instance of the <code>AttentionTaskletManager</code> class.
    */
   private AttentionTaskletManager() {}

   /**
    * Gets the <code>AttentionTaskletManager</code> <em>singleton</em> instance.
    * @return The <code>AttentionTaskletManager</code> instance.
    */
   public static AttentionTaskletManager getAttentionTaskletManager() {
      return instance;
   }

   /**
    * Adds an <code>AttentionPanelTasklet</code> which is to be designated as the primary tasklet on
    * the current user context. If the user context has an existing mapping, the parameters of the
    * specified tasklet are merged into the existing tasklet. If the user context is not mapped,
    * this tasklet is mapped as the primary tasklet.
    * @param tasklet The <code>AttentionPanelTasklet</code> instance which is to be designated as
    *    the primary tasklet.
    * @return <code>true</code> if the specified tasklet is mapped as the primary tasklet;
    *    <code>false</code> if the specified tasklet is not being used.
    */
   public boolean addAsPrimary(AttentionPanelTasklet tasklet) {

      Trace.trace(TRACE_MASKT, ">> addAsPrimary()");

      // The map is keyed by the current user context, so a call made under another context reads
      // or writes a different entry.
      UserContext uc = UserContext.getCurrentUserContext();
      boolean add = false;

      Trace.trace(TRACE_MASKF, "   Context = " + uc);
      Trace.trace(TRACE_MASKF, "   Tasklet = " + tasklet);

      // A null tasklet is ignored, the map is unchanged and false is returned.
      if (tasklet != null) {
         // The check and the put happen under one lock, so two tasklets arriving at once for one
         // context cannot both become primary.
         synchronized(lock) {
            if (!map.containsKey(uc)) {
               Trace.trace(TRACE_MASKF, "   Adding tasklet as primary...");
               add = true;
               map.put(uc, tasklet);
            }
            else {
               Trace.trace(TRACE_MASKF, "   Merging with primary tasklet...");
               AttentionPanelTasklet atl = (AttentionPanelTasklet) map.get(uc);
           // The later tasklet's parameters are merged into the existing primary. The caller gets
           // false, and the later tasklet is never stored in the map.
           atl.merge(tasklet.getPresentationTaskParms());
            }
         }
      }

      Trace.trace(TRACE_MASKT, "<< addAsPrimary() : RESULT=" + add);

      return add;
   }

   /**
    * Removes the mapping between the specified <code>AttentionPanelTasklet</code> and the
    * <code>UserContext</code>. The <code>AttentionPanelTasklet</code>must be currently mapped
    * to the corresponding <code>UserContext</code> object.
    * @param tasklet The <code>AttentionPanelTasklet</code> instance being removed from its
    *    corresponding <code>UserContext</code>.
    */
   public void removeAsPrimary(AttentionPanelTasklet tasklet) {

      Trace.trace(TRACE_MASKT, ">> removeAsPrimary()");

      UserContext uc = UserContext.getCurrentUserContext();

      Trace.trace(TRACE_MASKF, "   Context = " + uc);
      Trace.trace(TRACE_MASKF, "   Tasklet = " + tasklet);

      // A null tasklet or an unmapped context makes this a no-op.
      synchronized(lock) {
         if ((tasklet != null) && (map.containsKey(uc))) {

            Trace.trace(TRACE_MASKF, "   Context found...");

            AttentionPanelTasklet ref = (AttentionPanelTasklet) map.get(uc);

            // Only the tasklet that is currently mapped, by equals, may remove the mapping. Any
            // other tasklet gets an IllegalArgumentException and the map is left as it is.
            if (!tasklet.equals(ref)) {
               throw new IllegalArgumentException("Tasklet is not primary");
            }
            else {
               Trace.trace(TRACE_MASKF, "   Tasklet removed...");
               map.remove(uc);
            }
         }
      }

      Trace.trace(TRACE_MASKT, "<< removeAsPrimary()");
   }

   /**
    * Removes the mapping of the current user context, whatever tasklet it refers to.
    * This method is called when the <code>AttentionPanelTask.logException</code> method is
    * executed as part of the exception handling flow.
    */
   public void reset() {

      Trace.trace(TRACE_MASKT, ">> reset()");

      UserContext uc = UserContext.getCurrentUserContext();

      Trace.trace(TRACE_MASKF, "   Context = " + uc);

      Object atl = null;

      synchronized(lock) {
         // Unlike removeAsPrimary, this removes whatever tasklet is mapped. It does nothing if the
         // context has no mapping.
         atl = map.remove(uc);
      }

      Trace.trace(TRACE_MASKT, "<< reset() : " + atl);
   }
}
