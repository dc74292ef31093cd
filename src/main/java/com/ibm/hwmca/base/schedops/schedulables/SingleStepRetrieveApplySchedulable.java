package com.ibm.hwmca.base.schedops.schedulables;

import com.ibm.hwmca.base.updates.ChangeMgmtInfo;
import com.ibm.hwmca.base.updates.UpdateUtilities;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.schedops.HMCSchedulable;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.SchedulableDescriptor;
import com.ibm.hwmca.fw.schedops.SchedulableException;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.schedops.SchedulerException;
import com.ibm.hwmca.fw.system.RestartManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This schedulable is the interface to the single step retrieve and apply operation,
 * and handles invoking the utility which accesses fix packs.
 *
 * If a shutdown is pending once the single step has run, the operation is marked
 * complete, the single step state is saved and a restart tasklet is queued to
 * finish the apply at the next startup before the shutdown is performed.
 */
public class SingleStepRetrieveApplySchedulable implements HMCSchedulable {

    private static final String CLASS_NAME =
        "[base/schedops/SingleStepRetrieveApplySchedulable] ";

    private static final String TRACE_MASKT = "XTIMACPT";
    private static final String TRACE_MASKF = "XTIMACPF";
    private static final String TRACE_MASKD = "XTIMACPD";

    /**
     * The restart tasklet we want to run on reboot
     */
    private static final String RESTART_CLASS =
        "com.ibm.hwmca.base.updates.ConsoleSingleStepMclRestartTasklet";

    private SchedulableDescriptor descriptor = null;

    /**
     * Constructor
     */
    public SingleStepRetrieveApplySchedulable() {
        Trace.trace(TRACE_MASKT, CLASS_NAME + "<> SingleStepRetrieveApplySchedulable()");
    }

    /**
     * Persistence constructor for <code>SingleStepRetrieveApplySchedulable</code>.
     *
     * @param data the object's persisted data.
     */
    protected SingleStepRetrieveApplySchedulable(PersistentData data) {
        // The persisted data is ignored because PersistedData holds no fields; the class alone is
        // enough to rebuild this object.
        Trace.trace(TRACE_MASKT, CLASS_NAME + "<> SingleStepRetrieveApplySchedulable( PersistentData )");
    }

    /**
     * Lazily builds one Descriptor and hands back that same instance on every call; synchronized
     * so two first callers cannot each create their own.
     */
    public synchronized SchedulableDescriptor getDescriptor() {
        if (descriptor == null)
            descriptor = new SingleStepRetrieveApplySchedulable.Descriptor();
        return descriptor;
    }

    public Object performScheduledOperation( ScheduledOperation schedop ) throws SchedulableException {

        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> performScheduledOperation()");

        Trace.trace(TRACE_MASKD, CLASS_NAME + "calling UpdateUtilities");
        UpdateUtilities utility = new UpdateUtilities();

        // Runs the single step first, because isShutdownPending is read afterwards from this same
        // utility instance.
        utility.singleStep(0, null, false, true);

        //If a shutdown is pending, finish the operation and restart the console.
        if( utility.isShutdownPending() ) {

            try {
                // The operation is marked complete before the console goes down. A
                // SchedulerException becomes a SchedulableException, so the state save, the
                // restart tasklet and the shutdown are all skipped.
                HMCScheduler.getHMCScheduler().markDisruptiveOperationComplete(schedop);
            } catch (SchedulerException se) {
                throw new SchedulableException(se);
            }

            /*
             * We need Change Management and some constants
             */
            ChangeMgmtInfo cmInfo = ChangeMgmtInfo.getChangeMgmtInfo();

            /*
              * Value to save in the ChangeManagementInfo upon shutdown for Single Step.
              */

            int saveOperation = 1;
            // The single step state is saved before performShutdown so the restart tasklet can use
            // it at the next startup.
            cmInfo.setSstepOperation(saveOperation);
            cmInfo.setMultiPass(utility.isApplyOrRejectMultiPass());

            /*
             * Attempt to queue the Restart Tasklet to finish the apply
             */
            RestartManager rm = RestartManager.getRestartManager();
            // The tasklet must be queued before performShutdown, or the apply is not finished at
            // the next startup.
            rm.addPostInit(RESTART_CLASS);

            utility.performShutdown();
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< performScheduledOperation()");
        // Always returns null, whether or not a shutdown was started.
        return null;
    }

    /**
     * No data besides the class needs to be persisted
     */
    private static class PersistedData implements PersistentData {};

    public PersistentData getPersistentData() {
        // Returns a new empty instance on each call; restoring this object needs only the class.
        return new PersistedData();
    }


    public boolean isUpgradeData() {
        return false;
    }

    /**
     * Describes a SingleStepRetrieveApplySchedulable.
     */
    public static class Descriptor implements SchedulableDescriptor {
        public LocalizableText getDescription() {
            return( new LocalizableText( "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                                         "XTIM.SS_RETAPP" ) );
        }

        public Schedulable createSchedulable(OperationTarget target) {
            // The target is ignored; every call returns a new schedulable.
            return ( new SingleStepRetrieveApplySchedulable() );
        }

        public boolean isDisplayableOnUI(OperationTarget target) {
            return ( true );
        }

        public boolean isSelectableOnUI(OperationTarget target) {
            return ( true );
        }

        public String getOperationParametersTasklet() {
            // Null means this operation has no parameters tasklet.
            return ( null );
        }
    }
}
