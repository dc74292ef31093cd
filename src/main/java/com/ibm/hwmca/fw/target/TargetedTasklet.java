package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 *
 * Base class for tasklets that act on targets selected by the user.
 * <P>
 *
 */
public abstract class TargetedTasklet extends PanelTasklet {

    // trace masks for this class
    private static final String TRACE_MASKT = "XCMTTGTT";  // trace masks
    private static final String TRACE_MASKF = "XCMTTGTF";  // trace masks
    private static final String TRACE_MASKD = "XCMTTGTD";  // trace masks


    /** parent tasklet */
    private CommonTargetingTasklet ctt = null;

    /** whether to redisplay this tasklet after completion of any subtasklet */
    protected boolean redisplay = true;
    
    /**
     * default constructor
     */
    public TargetedTasklet() {
        super();
        Trace.trace(TRACE_MASKT, "<> TargetedTasklet ctor");
    }

    public void init() throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> TargetedTasklet.init");
        // if it is a subtasklet set the ctt
        if(isSubtasklet()) {
            // A subtasklet's parent must be a CommonTargetingTasklet, or this cast throws
            // ClassCastException.
            ctt =(CommonTargetingTasklet) getParent();
            Trace.trace(TRACE_MASKT, "it is a subtasklet ctt is: "+  ctt);
        } else {
            ctt = null;
        }
        Trace.trace(TRACE_MASKT, "<- TargetedTasklet.init");
    }
    
    /**
     * get selected targets.  this should be called by subclasses to get a list
     * of the selected targets.
     * @return array of selected targets
     */
    public Target[] getSelectedTargets() {
        Target[] targets = null;
        Trace.trace(TRACE_MASKT, "-> TargetedTasklet.getSelectedTargets");
        // The listener must be a TaskletTargetActionListener, or the cast throws. Null when no
        // action was chosen.
        TaskletTargetActionListener action = 
            (TaskletTargetActionListener)getTargetActionListener();
        Trace.trace(TRACE_MASKF, "action is: "+ action);
        if(action != null) {
            targets = action.getSelectedTargets();
        }
        Trace.trace(TRACE_MASKF, "targets are: "+ targets);
        for(int i =0; targets != null && i <targets.length; i++) {
            Trace.trace(TRACE_MASKF, "targets["+i+"]="+  targets[i].getObjectId());
        }
        Trace.trace(TRACE_MASKT, "<- TargetedTasklet.getSelectedTargets");
        return targets;
    }
    
    /**
     * gets target action listener which was selected by user to get to SubTasklet
     * which can then be used to access targets selected by the user
     */
    public TargetActionListener getTargetActionListener() {
        Trace.trace(TRACE_MASKT, "-> TargetedTasklet.getTargetActionListener");
        TaskletTargetActionListener action = null;
        
        // A subtasklet gets the listener its parent stored in performAction. A redirected tasklet
        // gets the listener that was passed as redirect data.
        if(ctt != null) {
            Trace.trace(TRACE_MASKF, "ctt is not null, so getting action from it");
            action = ctt.getTaskletTargetActionListener();
        } else {
            Trace.trace(TRACE_MASKF, "ctt is null, so getting action from redirect data");
            action = (TaskletTargetActionListener)getRedirectData();
        }
        Trace.trace(TRACE_MASKF, "action is: "+ action);
        Trace.trace(TRACE_MASKT, "<- TargetedTasklet.getTargetActionListener");
        return action;
    }

    // JavaDoc Inherited
    public void destroy() {
        Trace.trace(TRACE_MASKF, "-> TargetedTasklet.destroy()");
        // Only subtasklets report completion. The parent is told whether to redisplay, which is
        // true unless setRedisplay(false) was called.
        if(ctt != null) {
            Trace.trace(TRACE_MASKF, "this is a subtasklet");
            ctt.setSubTaskletComplete(getRedisplay());
        }
        Trace.trace(TRACE_MASKF, "<- TargetedTasklet.destroy()");
    } // destroy()

    /**
     * get whether to redisplay the panel after subtasklets.
     * @return <code>true</code> to redisplay; <code>false</code> otherwise
     */
    protected boolean getRedisplay() {
        return redisplay;
    }

    /**
     * set whether to redisplay the panel after subtasklets.
     * @param redisplay <code>true</code> to redisplay; <code>false</code>
     *     otherwise
     */
    protected void setRedisplay(boolean redisplay) {
        this.redisplay = redisplay;
    }

} // end of class TargetedTasklet
