package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This task action listener redirects to the specified tasklet or opens it
 * as a sub-tasklet.
 *
 */
public final class TaskletTargetActionListener implements TargetActionListener {

    /** 
     * Identifies trace which is to be enabled when trace of method and 
     * parameter trace is enabled on the system 
     */
    private final static String TRACE_MASKT = "XCMTTTAT";

    /** 
     * Identifies trace which is to be enabled when trace of flow is
     * enabled on the system 
     */
    private final static String TRACE_MASKF = "XCMTTTAF";

    /** 
     * Identifies trace which is to be enabled when trace of logic details 
     * is enabled on the system 
     */
    private final static String TRACE_MASKD = "XCMTTTAD";

    /** indicates that action should be a redirect */
    public final static int ACTION_REDIRECT = 1;

    /** indicates that action should be a sub-tasklet */
    public final static int ACTION_SUBTASKLET = 2;

    /** longer, localizable name of the action */
    private LocalizableText name = null;

    /** allowed classid types to perform this action on */
    private ClassId[] types = null;

    /** name of the tasklet to redirect to */
    private String taskletName = null;

    /** indicates action type */
    private int actionType = 1;
    
    /** Targets associated with the action */
    private Target[] targets = null;
    
    /**
     * constructor with arguments
     * @param taskletName name of tasklet
     * @param name display label for text
     * @param allowedTypes types to which the action applies
     * @param actionType type of action - either redirect or subtasklet
     */
    public TaskletTargetActionListener(String taskletName, LocalizableText name,
                                       ClassId[] allowedTypes, int actionType) {
        // These checks limit actionType to the two constants, so the default branch in
        // performAction cannot be reached through this constructor.
        if ( taskletName == null ) {
            throw new IllegalArgumentException("null tasklet classname specified");
        }
        if ( name==null ) {
            throw new IllegalArgumentException("null action name specified");
        }
        if ( actionType!=ACTION_REDIRECT && actionType!=ACTION_SUBTASKLET ) {
            throw new IllegalArgumentException("Invalid action type [" +
                                               actionType + "] specified");
        }
        this.name = name;
        // The array is copied, so later changes to the caller's array have no effect. Null stays
        // null, which TargetBean treats as an always-enabled general action.
        if ( allowedTypes!=null ) {
            types = new ClassId[allowedTypes.length];
            System.arraycopy(allowedTypes, 0, types, 0, types.length);
        }
        this.taskletName = taskletName;
        this.actionType = actionType;
    }
    
    /**
     * returns descriptive text to be used to name action
     * @return descriptive text to be used to name action
     */
    public LocalizableText getActionName() {
        return name;
    }

    /**
     * sub-actions of this action.  this listener has no sub-actions.
     * @return always null
     * @see #getAllowedTypes
     * @see #performAction
     */
    public TargetActionListener[] getSubActions() {
        return null;
    }
    
    /**
     * gets the list of allowed types
     * @return allowed types
     */
    public ClassId[] getAllowedTypes() {
        // Returns the internal array itself.
        return types;
    }

    /**
     * not supported by this listener; always throws UnsupportedOperationException.
     * @param targets list of targets to be acted upon
     * @throws HException on error performing action
     */
    public void performAction(Target[] targets) throws HException {
        // The package-level overload taking a response and a tasklet does the work.
        throw new UnsupportedOperationException("performAction is not supported");
    }
    
    /**
     * this redirects to or opens the tasklet, passing this listener along
     * so the new tasklet can get at the selected targets
     * @param targets list of targets to be acted upon
     * @param response response object of current tasklet used to take appropriate action
     * @param tasklet current tasklet
     */
    void performAction(Target[] targets, PanelTaskletResponse response,
                       PanelTasklet tasklet) {
        Trace.trace(TRACE_MASKF, "-> TaskletTargetActionListener.performAction");
        // Targets are stored before the redirect or child is opened, so the new tasklet can read
        // them through getSelectedTargets().
        this.targets = targets;
        Trace.trace(TRACE_MASKF, "targets are: "+ targets);
        for(int i =0; targets != null && i <targets.length; i++) {
            Trace.trace(TRACE_MASKF, "targets["+i+"]="+  targets[i].getObjectId());
        }
        switch ( actionType ) {
        case ACTION_REDIRECT:
            Trace.trace(TRACE_MASKF, "redirecting to: "+   taskletName);
            // The listener itself travels as redirect data, which TargetedTasklet reads back when
            // it has no parent.
            response.redirect(taskletName, this);
            break;
        case ACTION_SUBTASKLET:
            Trace.trace(TRACE_MASKF, "creating subtasklet of: "+  taskletName);
            // The listener is not passed along here. The child finds it through its
            // CommonTargetingTasklet parent, registered below.
            DisplayAreaDescriptorDelegate delegate = 
                new DisplayAreaDescriptorDelegate(taskletName, null);
            response.openModalChild(delegate);
            break;
        default:
            throw new IllegalStateException("Invalid action type [" +
                                            actionType + "] encountered");                
        }
        // Only a CommonTargetingTasklet keeps the listener, which its subtasklets later ask for.
        if ( tasklet instanceof CommonTargetingTasklet ) {
            CommonTargetingTasklet ctt = (CommonTargetingTasklet)tasklet;
            ctt.setTaskletTargetActionListener(this);
        }
        Trace.trace(TRACE_MASKF, "<- TaskletTargetActionListener.performAction");
    }
    
    /**
     * gets identifier of action for the performAction method
     * @return action type
     */
    public int getActionType() {
        return actionType;
    }
    
    /**
     * returns targets associated with action
     * @return targets associated with action
     */
    Target[] getSelectedTargets() {
        Trace.trace(TRACE_MASKF, "<- TaskletTargetActionListener.getSelectedTargets");
        Trace.trace(TRACE_MASKF, "targets are: "+ targets);
        for(int i =0; targets != null && i <targets.length; i++) {
            Trace.trace(TRACE_MASKF, "targets["+i+"]="+targets[i].getObjectId());
        }
        Trace.trace(TRACE_MASKF, "<- TaskletTargetActionListener.getSelectedTargets");
        return targets;
    }

} // end of class
