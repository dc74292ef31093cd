/*
 * Keeps a group of radio button nodes consistent when the user picks one of them. A WCL
 * list-selection event names the model that changed. valueChanged walks every registered node and
 * queues a request on that node's own WclEventProxyManager, selecting the matching node and
 * deselecting the others. For the selected node it also queues a bean update that writes true to
 * its property. The pending-select flag is set at once, while setSelectedImpl runs only when the
 * queued request executes. The action-bound request variants are chosen whenever a node reports
 * isNotifySelect. add, setSelectedOtherButtons and valueChanged all synchronize on the group, so
 * registration and the selection loops never interleave.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_RadioButtonNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclActionBoundProxyRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclBeanPropertyUpdateRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Iterator;

/**
 * <BR><pre>
  *
  *  Module Name:
  *      RadioButtonGroup
  *
  *  Abstract:
  *      RadioButtonGroup is used to ensure state coherency between
  *          a group of radio buttons.  Both on the WCL side, and
  *          on the backing bean side.
  *
 * </pre><BR>
 * @see com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.Group
 */
public class RadioButtonGroup extends Group implements IExtendedListSelectionListener {

    private static final String TRACE_MASKT = "XPMNURBT";
    private static final String TRACE_MASKF = "XPMNURBF";
    private static final String TRACE_MASKD = "XPMNURBD";

    /**
     * Wraps a bean property update so the proxy manager can run it later. getBeanUpdateRequest
     * returns anonymous subclasses whose execute delegates to an inner request.
     */
    public abstract static class DriveBeanUpdate extends WclProxyRequest {
        public DriveBeanUpdate( Object source ) {
            super(source);
        }
        public abstract void execute();
    }
    /**
     * Same behaviour as DriveBeanUpdate. The extra WclActionBoundProxyRequest type is the only
     * difference, and it is used when the button notifies on select.
     */
    protected abstract static class DriveBeanActionUpdate
            extends DriveBeanUpdate
            implements WclActionBoundProxyRequest {
        public DriveBeanActionUpdate( Object source ) {
            super(source);
        }
    }
    /**
     * Carries the node, its WCL group and the target state. The node changes only when the proxy
     * manager calls execute, not when this object is built.
     */
    protected static class DriveSelectionImpl extends WclProxyRequest {
        Hmc_RadioButtonNode rbn = null;
        WRadioButtonGroup   button = null;
        boolean             value = false;
        DriveSelectionImpl( Object source,
                            Hmc_RadioButtonNode rbn,
                            WRadioButtonGroup button,
                            boolean value )
        {
            super(source);
            this.rbn = rbn;
            this.value = value;
            this.button = button;
        }
        /**
         * The trace reads element 0 of the WCL group's model as the button's label, so button must
         * be non-null. valueChanged only builds these with a located component.
         */
        public void execute() {
            Trace.trace(TRACE_MASKF,
                        "---> Change ("
                            +button.getModel().getElementAt(0)
                            +") to "+((value) ? "selected." : "unselected."));
            rbn.setSelectedImpl(value);
        }
    }
    /**
     * Adds only the action-bound marker type to DriveSelectionImpl. execute and the fields are
     * inherited unchanged.
     */
    protected static class DriveSelectionActionImpl
            extends DriveSelectionImpl
            implements WclActionBoundProxyRequest {
        DriveSelectionActionImpl( Object source,
                                  Hmc_RadioButtonNode rbn,
                                  WRadioButtonGroup button,
                                  boolean value )
        {
            super(source,rbn,button,value);
        }
    }
    /**
     * Appends under the group lock, so a node added during a valueChanged loop waits until the
     * loop finishes.
     */
    public synchronized void add( Hmc_RadioButtonNode element ) {
        Trace.trace(TRACE_MASKD,
                    "RadioButtonGroup: add(" + element + ")");
        elements.add(element);
    }
    /**
     * Applies the state directly rather than queuing it. Nodes are skipped by identity, not by
     * equals. Example: with A, B and C registered, thisButton = B and value = false clears A and C
     * and leaves B as it was.
     */
    public synchronized void setSelectedOtherButtons(
            Hmc_RadioButtonNode thisButton, boolean value ) {
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            Hmc_RadioButtonNode hrbn =
                (Hmc_RadioButtonNode) iterator.next();
            if (hrbn != thisButton) {
                hrbn.setSelectedImpl(value);
            }
        }
    }
    /**
     * The inner WclBeanPropertyUpdateRequest takes its panel model, formatter and property from
     * the node, with the group as source. Because the wrapper delegates execute, the proxy manager
     * sees the wrapper's type, action-bound or plain, rather than the inner request's.
     */
    public WclProxyRequest getBeanUpdateRequest(
            Hmc_RadioButtonNode button,
            WRadioButtonGroup wRadioButtonGroup,
            boolean value ) {
        Trace.trace(TRACE_MASKF,
                    "RadioButtonGroup.queueBeanUpdate()");
        // Must be final so the anonymous wrappers below can capture it.
        final WclProxyRequest theRequest =
             new WclBeanPropertyUpdateRequest(
                 this,
                 button.getPanelModel(),
                 button.getFormatter(),
                 button.getProperty(),
                 null,
                 (value) ?
                    Boolean.TRUE
                    : Boolean.FALSE );
        if (button.isNotifySelect()) {
            return new DriveBeanActionUpdate(this) {
                public void execute() { theRequest.execute(); }
            };
        }
        return new DriveBeanUpdate(this) {
            public void execute() { theRequest.execute(); }
        };
    }
    /**
     * Example: A, B and C are registered and the user picks B. A and C each get a queued deselect
     * with pending false. B gets a queued select, pending true, and a bean update to true, each on
     * its own node's proxy manager.
     */
    public synchronized void valueChanged(ExtendedListSelectionEvent event) {
        Trace.trace( TRACE_MASKF,
                     new StringBuffer().append("RadioButtonGroup.valueChanged(")
                        .append(event).append(")").toString());
        // An event with first index -1 carries no changed position, so nothing is queued.
        if (event.getFirstIndex() == -1) {
            Trace.trace(TRACE_MASKF, "Positive trigger only, returning.");
            return;
        }
        // The event source is the model of the button that changed. It is compared below, by
        // reference, with each node's WCL model.
        IExtendedListModel eventModel =
                (IExtendedListModel) event.getSource();
        // With an empty selection nothing is queued, so clearing one button never changes the
        // others.
        if (!eventModel.isSelectionEmpty()) {
            Iterator iterator = elements.iterator();
            while (iterator.hasNext()) {
                Hmc_RadioButtonNode hrbn =
                    (Hmc_RadioButtonNode) iterator.next();
                // The node's WCL component is looked up in its JSP page scope under its object
                // scope id. A null result means it is not present in that scope.
                ICustomScope wclScope = hrbn.getJSPPageScope();
                String osid = hrbn.getObjectScopeId();
                WclEventProxyManager proxy =
                    hrbn.getWclEventProxyManager();
                WRadioButtonGroup button =
                    (WRadioButtonGroup) wclScope.getAttribute(osid);
                if (button != null) {
                    Trace.trace(TRACE_MASKF,
                        "Processing: "+button.getModel().getElementAt(0));
                    // Reference comparison: only the node whose WCL model raised the event is
                    // treated as the one being selected.
                    if (eventModel == button.getModel()) {
                        /*
                         * Select this radio button; the other buttons
                         *  are de-selected as the loop reaches them.
                         */
                        Trace.trace(TRACE_MASKF, "Queuing request to select");
                        if (hrbn.isNotifySelect()) {
                            proxy.queueRequest(
                                new DriveSelectionActionImpl(
                                    this,hrbn,button,true));
                        } else {
                            proxy.queueRequest(
                                new DriveSelectionImpl(
                                    this,hrbn,button,true));
                        }
                        // Recorded now, ahead of the queued setSelectedImpl, so the node's pending
                        // state is already known before the proxy manager runs.
                        hrbn.setPendingSelect(true);
                        /*
                         * Update the backing bean property with
                         * this new state.
                         */
                        proxy.queueRequest(
                            getBeanUpdateRequest(hrbn,button,true));
                    } else {
                        /*
                         * De-select this current button
                         */
                        Trace.trace(TRACE_MASKF, "Queuing request to de-select");
                        if (hrbn.isNotifySelect()) {
                            proxy.queueRequest(
                                new DriveSelectionActionImpl(
                                    this,hrbn,button,false));
                        } else {
                                proxy.queueRequest(
                                    new DriveSelectionImpl(
                                        this,hrbn,button,false));
                        }
                        // Deselected nodes get no bean update queued. Only the newly selected
                        // node's property is written, with true.
                        hrbn.setPendingSelect(false);
                    }
                } else if (hrbn.isShown()) {
                    Trace.trace(TRACE_MASKT,
                                "Radio button "+hrbn+" appears to be 'shown'"
                                +" but was unable to locate"
                                +" the WCL object in the custom scope!");
                }
            }
        }
    }
}
