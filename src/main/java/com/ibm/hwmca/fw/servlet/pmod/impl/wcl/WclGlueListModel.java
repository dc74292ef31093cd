/*
 * Adapts a PmListModel to the WCL IExtendedListModel interface, so a WCL list component reads its
 * elements and selection from the panel model. Selection changes are not written straight into the
 * model. The interval methods and clearSelection build a sorted index array and queue an update
 * request on the panel model's WclEventProxyManager. When that request's execute runs, it stores
 * the array in the model and then notifies the registered selection listeners. Add and remove
 * first look for a request still queued for the same model and amend the last one, so several
 * calls made before execution add up into one update.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.impl.MutableListModelTreeImpl;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.Option;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;

public class WclGlueListModel
    implements IExtendedListModel
{
    /**
     * Masks passed to Trace.trace: the T mask tags method-entry traces and the F mask tags detail
     * traces.
     */
    private static final String TRACE_MASKT = "XPMWGLLT";
    private static final String TRACE_MASKF = "XPMWGLLF";
    private static final String TRACE_MASKD = "XPMWGLLD";
    
    /**
     * Shared zero-length array. addSelectionInterval tests a pending request's newSel against it
     * by identity, so clearSelection must pass this exact instance for that test to match.
     */
    private static final int[] EMPTY_SELECTION = new int[0];
    
    private static int wclGlueListModelId = 0;
    
    /**
     * Synchronized so instances built at the same time still get distinct numbers; each number
     * becomes the prefix of that instance's Option values.
     */
    private static synchronized int getWclGlueListModelId() {
	return wclGlueListModelId++;
    }
    
    /**
     * Queued request holding a computed selection plus the interval and context for the event. Its
     * fields are not final because add and remove overwrite them while the request is still
     * queued.
     */
    class NonActionBoundUpdate
	extends WclProxyRequest
	implements WclPendingModelSelection 
    {
	int[] newSel;
	int index0;
	int index1;
	
	AContext ac;
	
	WclGlueValidator wclGlueValidator;
	
	NonActionBoundUpdate(Object src, int[] newSel, int index0, int index1, AContext ac, WclGlueValidator wclGlueValidator)
	{
	    super(src);
	    
	    this.newSel = newSel;
	    this.index0 = index0;
	    this.index1 = index1;
	    this.ac = ac;
	    this.wclGlueValidator = wclGlueValidator;
	}
	
	NonActionBoundUpdate(Object source)
	{
	    // Leaves newSel null, both indexes 0 and no context or validator.
	    super(source);
	}
	
	/**
	 * Returns the request's own array, not a copy; add and remove use it as the base when they
	 * amend a pending request.
	 */
	public Object getSelected () {
	    return newSel;
	}
	
	public void execute() {
	    Trace.trace(TRACE_MASKF, "updating model selection");
	    model.setSelected(newSel);
	    
	    fireEvents();
	}
	
	/**
	 * The event's source is the enclosing glue model, not the request, and it carries the interval
	 * and context recorded when the request was queued or last amended.
	 */
	protected void fireEvents() {
	    Trace.trace(TRACE_MASKF, "about to fire events");
	    ExtendedListSelectionEvent e = new ExtendedListSelectionEvent(WclGlueListModel.this, index0, index1, ac);
	    // Iterates over a clone, so a listener that adds or removes listeners inside valueChanged
	    // does not disturb the loop.
	    Iterator iterator = ((List)((ArrayList)listSelectionListeners).clone()).iterator();
	    while (iterator.hasNext()) {
		IExtendedListSelectionListener listener = (IExtendedListSelectionListener)iterator.next();
		listener.valueChanged(e);
	    }
	    Trace.trace(TRACE_MASKF, "fired events");
	}
	
	/**
	 * Acts only when the validator's component is an AWInputComponent. It sets error status, shows
	 * the localized message (empty text if null), marks the component dirty and then passes the
	 * exception to the validator. In every other case the exception is traced and nothing else
	 * happens.
	 */
	void handleException(Exception exception) 
	{
	    Trace.trace(TRACE_MASKT, "<-> handleException()");
	    
	    Trace.trace(TRACE_MASKF, "glueValidator: "+(wclGlueValidator!=null));
	    if (wclGlueValidator!=null) {
		Trace.trace(TRACE_MASKF, "component: "+(wclGlueValidator.component!=null));
		if (wclGlueValidator.component!=null) {
		    Trace.trace(TRACE_MASKF, "component instance: "+(wclGlueValidator.component instanceof AWInputComponent));
		}
	    }
	    
	    if ((wclGlueValidator!=null) && (wclGlueValidator.component!=null) && (wclGlueValidator.component instanceof AWInputComponent)) {
		AWInputComponent component = (AWInputComponent)wclGlueValidator.component;
		
		component.setStatus(AWInputComponent.STATUS_ERROR, true);
		String msg = exception.getLocalizedMessage();
		component.setStatusText((msg!=null)?msg:"", AWInputComponent.STATUS_ERROR);
		component.setDirty(true);
		
		wclGlueValidator.handleValidationException(exception);
	    }
	}
    }
    
    /**
     * Same data and behaviour as NonActionBoundUpdate; only the added WclActionBoundProxyRequest
     * interface sets it apart. It is queued when notifyImmediate is true.
     */
    class ActionBoundUpdate
	extends NonActionBoundUpdate
	implements WclActionBoundProxyRequest
    {
	ActionBoundUpdate(Object src, int[] newSel, int index0, int index1, AContext ac, WclGlueValidator wclGlueValidator)
	{
	    super(src, newSel, index0, index1, ac, wclGlueValidator);
	}
	
	ActionBoundUpdate(Object source)
	{
	    super(source);
	}
    }
    
    /**
     * When true, getElementAt returns Option objects instead of the raw model elements.
     */
    private boolean wrapWithOptionObjects = false;
    
    private PmListModel model = null;
    /**
     * Per-instance prefix for Option values. For example, the instance that got number 2 has id
     * "2-", so element 5 is wrapped with value "2-5".
     */
    private String id =
	Integer.toString(getWclGlueListModelId()) + "-";
    
    private List listSelectionListeners;
    private List listDataListeners;
    
    /**
     * Stored and returned only; it has no effect on how selection updates are queued.
     */
    private boolean valueIsAdjusting;
    private int selectionMode = ListSelectionModel.SINGLE_SELECTION;
    private int anchorIndex;
    /**
     * Anchor and lead are kept here, not in the model. They are set whenever an interval method
     * queues or amends a change.
     */
    private int leadIndex;
    
    private boolean notifyImmediate;
    private PanelModel panelModel;
    
    public WclGlueListModel(PmListModel model, boolean notifyImmediate, PanelModel panelModel)
    {
	this.panelModel = panelModel;
	
	this.model = model;
	this.notifyImmediate = notifyImmediate;
	
	listSelectionListeners = new ArrayList();
	listDataListeners = new ArrayList();
    }
    
    public void setWrapWithOptionObjects(boolean wrapWithOptionObjects)
    {
	this.wrapWithOptionObjects = wrapWithOptionObjects;
    }
    
    public PmListModel getRawModel() 
    {
	return model;
    }
    
    public int getSize()
    {
	return model.getSize();
    }

    /**
     * Builds a new Option on every call, so callers never get the same wrapper instance twice.
     */
    public Object getElementAt(int index)
    {
	if (wrapWithOptionObjects) {
	    return new Option(id + (index), model.getElementAt(index));
	} 
	return model.getElementAt(index);
    }

    /**
     * Passed into each request when it is queued. Replacing it later does not change requests
     * already in the queue.
     */
    private WclGlueValidator wclGlueValidator;
    
    /**
     * The only path that queues a new request. notifyImmediate picks the action-bound subclass or
     * the plain one.
     */
    private void setSelectionOnModel(int[] newSel, int index0, int index1, AContext ac) 
    {
	Trace.trace(TRACE_MASKT, "setSelectionOnModel( "+newSel+","+index0+","+index1+", "+ac+")");
	
	if (notifyImmediate) {
	    Trace.trace(TRACE_MASKT, "notifySelect = Immediate, queueing action bound");
	    
	    panelModel.getImplAccess().getWclEventProxyManager().queueRequest(new ActionBoundUpdate(model, newSel, index0, index1, ac, wclGlueValidator));
	} else {
	    Trace.trace(TRACE_MASKT, "notifySelect != Immediate, queueing non action bound");
	    
	    panelModel.getImplAccess().getWclEventProxyManager().queueRequest(new NonActionBoundUpdate(model, newSel, index0, index1, ac, wclGlueValidator));
	}
    }
    
    /**
     * Replaces the whole selection with the interval between index0 and index1, in either order.
     * For example, index0=5 and index1=3 in a multiple mode gives {3,4,5}. In single mode index1
     * is forced to index0. If either index is negative, the new selection is empty.
     */
    public void setSelectionInterval(int index0, int index1, AContext ac)
    {
	Trace.trace(TRACE_MASKT, "setSelectionInterval("+index0+","+index1+")");
	
	if (selectionMode==ListSelectionModel.SINGLE_SELECTION) {	
	    index1 = index0;
	}
	
	// Compared against the model's stored selection only; requests still pending are not consulted
	// here.
	int[] currentSel = model.getSelected();
	if (currentSel==null) {
	    currentSel = EMPTY_SELECTION;	
	}
	
	// Interval length is |index0-index1|+1, so 5 and 3 give 3 entries.
	int newSelIntervalSize = index0-index1;
	if (newSelIntervalSize<0) { newSelIntervalSize *= -1; }
	newSelIntervalSize++;
	
	int[] newSel;
	if ((index0<0) || (index1<0)) {
	    newSel = new int[0];
	} else {
	    newSel = new int[newSelIntervalSize];
	    for (int i=0; i<newSel.length; i++) {
		if (index0==index1) {
		    newSel[i] = index0; 
		} else if (index0<index1) {
		    newSel[i] = index0+i; 
		} else {
		    newSel[i] = index1+i; 
		}	
	    }
	}
	
	// A request is queued, and anchor and lead are moved, only when the computed selection differs
	// from the stored one.
	if (!Arrays.equals(currentSel, newSel)) {
	    anchorIndex = index0;
	    leadIndex = index1;
	    
	    setSelectionOnModel(newSel, index0, index1, ac);
	} 
    }
    
    public int getMaxSelectionIndex()
    {
	int[] sel = model.getSelected();
	if ((sel==null) || (sel.length==0)) {
	    return -1;
	}
	// The last element is the largest for the sorted arrays this class produces.
	return sel[sel.length-1];
    }
    
    public void addSelectionInterval(int index0, int index1, AContext ac)
    {
	Trace.trace(TRACE_MASKT, "addSelectionInterval("+index0+","+index1+")");
	
	// a still queued update for this model is amended instead of queueing another one
	ArrayList accumulator = new ArrayList();
	panelModel.getImplAccess().getWclEventProxyManager().findRequests(model, accumulator);
	
	NonActionBoundUpdate lastUpdate = (accumulator.isEmpty()) ? null : (NonActionBoundUpdate) accumulator.get(accumulator.size()-1);
	
	// Goes on when both indexes are non-negative, or when the pending request is a clear.
	// Otherwise the call becomes a clearSelection.
	if (((lastUpdate != null) && (lastUpdate.newSel == EMPTY_SELECTION)) ||
	    ((index0>=0) && (index1>=0)))
	{
	    
	    int[] currentSel;
	    if (lastUpdate==null) {
		currentSel = model.getSelected();
		if (currentSel==null) {
		    currentSel = EMPTY_SELECTION;	
		}
		
		// In single mode with nothing pending, a clear is queued first. The one new index then
		// goes out as a separate request.
		if (selectionMode==ListSelectionModel.SINGLE_SELECTION) {
		    index1 = index0;
		    
		    clearSelection(ac);
		    currentSel = EMPTY_SELECTION;
		}
	    } else {
		currentSel = (int[]) lastUpdate.getSelected();
		// In single mode with a pending request, its contents are thrown away and replaced by the
		// one index.
		if (selectionMode==ListSelectionModel.SINGLE_SELECTION) {
		    index1 = index0;
		    currentSel = EMPTY_SELECTION;
		}
	    }
	    
	    int newSelIntervalSize = index0-index1;
	    if (newSelIntervalSize<0) { newSelIntervalSize *= -1; }
	    newSelIntervalSize++;
	    
	    int[] newSelAddition = new int[newSelIntervalSize];
	    for (int i=0; i<newSelAddition.length; i++) {
		if (index0==index1) {
		    newSelAddition[i] = index0; 
		} else if (index0>index1) {
		    newSelAddition[i] = index1 + i;
		} else {
		    newSelAddition[i] = index0 + i; 
		}
	    }
	    
	    // The first pass counts the additions not already selected, to size the result. The second
	    // pass fills them in. For example, current {1,4} plus 3..5 gives the additions {3,4,5}; 4
	    // is already present, so the result has 4 entries, sorted as {1,3,4,5}.
	    int uniqueEntries = currentSel.length;
	    for (int i=0; i<newSelAddition.length; i++) {
		boolean found = false;
		
		for (int j=0; j<currentSel.length; j++) {
		    if (currentSel[j] == newSelAddition[i]) {
			found = true;
			j = currentSel.length;
		    }
		}
		
		if (!found) {
		    uniqueEntries++;
		}
	    }
	    
	    int[] newSelection = new int[uniqueEntries];
	    
	    System.arraycopy(currentSel, 0, newSelection, 0, currentSel.length);
	    
	    uniqueEntries = currentSel.length;
	    for (int i=0; i<newSelAddition.length; i++) {
		boolean found = false;
		
		for (int j=0; j<currentSel.length; j++) {
		    if (currentSel[j] == newSelAddition[i]) {
			found = true;
			j = currentSel.length;
		    }
		}
		
		if (!found) {
		    newSelection[uniqueEntries++] = newSelAddition[i];
		}
	    }
	    
	    Arrays.sort(newSelection);
	    
	    anchorIndex = index0;
	    leadIndex = index1;
	    
	    // A change is detected by a change in length alone. An existing pending request is updated
	    // in place, so only one request per model stays queued.
	    if (newSelection.length != currentSel.length) {
		if (lastUpdate==null) {
		    setSelectionOnModel(newSelection, index0, index1, ac);
		} else {
		    lastUpdate.newSel = newSelection;
		    lastUpdate.index0 = index0;
		    lastUpdate.index1 = index1;
		}
	    }
	} else {
	    clearSelection(ac);
	}
    }
    
    /**
     * Checks only the model's stored selection, so changes still queued are not seen.
     */
    public boolean isSelectedIndex(int index)
    {
	int[] sel = model.getSelected();
	if (sel==null) {
	    return false;
	}
	for (int i=0; i<sel.length; i++) {
	    if (sel[i]==index) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Removes the interval from the pending selection if there is one, otherwise from the model's.
     * For example, current {1,3,4,5} with 4..3 removed gives {1,5}.
     */
    public void removeSelectionInterval(int index0, int index1, AContext ac)
    {
	Trace.trace(TRACE_MASKT, "removeSelectionInterval("+index0+","+index1+")");
	
	ArrayList accumulator = new ArrayList();
	panelModel.getImplAccess().getWclEventProxyManager().findRequests(model, accumulator);
	
	NonActionBoundUpdate lastUpdate = (accumulator.isEmpty()) ? null : (NonActionBoundUpdate) accumulator.get(accumulator.size()-1);
	if (selectionMode==ListSelectionModel.SINGLE_SELECTION) {	
	    index1 = index0;
	}
	
	int[] currentSel;
	if (lastUpdate==null) {
	    currentSel = model.getSelected();
	    if (currentSel==null) {
		currentSel = EMPTY_SELECTION;	
	    }
	} else {
	    currentSel = (int[]) lastUpdate.getSelected();
	}
	
	int remSelIntervalSize = index0-index1;
	if (remSelIntervalSize<0) { remSelIntervalSize *= -1; }
	remSelIntervalSize++;
	
	int[] selSubtraction = new int[remSelIntervalSize];
	for (int i=0; i<selSubtraction.length; i++) {
	    if (index0==index1) {
		selSubtraction[i] = index0; 
	    } else if (index0>index1) {
		selSubtraction[i] = index1 + i;
	    } else {
		selSubtraction[i] = index0 + i; 
	    }
	}
	
	// Counts the current entries that fall inside the removed interval, to size the result array.
	int uniqueEntries = currentSel.length;
	for (int i=0; i<selSubtraction.length; i++) {
	    boolean found = false;
	    
	    for (int j=0; j<currentSel.length; j++) {
		if (currentSel[j] == selSubtraction[i]) {
		    found = true;
		    j = currentSel.length;
		}
	    }
	    
	    if (found) {
		uniqueEntries--;
	    }
	}
	
	int[] newSelection = new int[uniqueEntries];
	
	uniqueEntries = 0;
	for (int i=0; i<currentSel.length; i++) {
	    boolean found = false;
	    
	    for (int j=0; j<selSubtraction.length; j++) {
		if (currentSel[i] == selSubtraction[j]) {
		    found = true;
		    j = selSubtraction.length;
		}
	    }
	    
	    if (!found) {
		newSelection[uniqueEntries++] = currentSel[i];
	    }
	}
	
	Arrays.sort(newSelection);

	anchorIndex = index0;
	leadIndex = index1;
	
	if (newSelection.length != currentSel.length) {
	    if (lastUpdate==null) {
		setSelectionOnModel(newSelection, index0, index1, ac);
	    } else {
		lastUpdate.newSel = newSelection;
		lastUpdate.index0 = index0;
		lastUpdate.index1 = index1;
	    }
	}
    }
    
    public int getMinSelectionIndex()
    {
	int[] sel = model.getSelected();
	if ((sel==null) || (sel.length==0)) {
	    return -1;
	}
	return sel[0];
    }
    
    public int getLeadSelectionIndex()
    {
	return leadIndex;
    }

    /**
     * Only records the index; the model's selection is not changed.
     */
    public void setLeadSelectionIndex(int index, AContext ac)
    {
	leadIndex = index;
    }
    
    public int getAnchorSelectionIndex()
    {
	return anchorIndex;
    }

    public void setAnchorSelectionIndex(int index, AContext ac)
    {
	anchorIndex = index;
    }
    
    /**
     * Only traces the call; the selection is not shifted for inserted rows.
     */
    public void insertIndexInterval(int index, int length, AContext ac, boolean before)
    {
	Trace.trace(TRACE_MASKT, "insertIndexInterval("+index+","+length+","+before+")");
	Trace.trace(TRACE_MASKF, "WclGlueListModel -- Not implemented!! --");
    }
    
    /**
     * Only moves anchor and lead; the model's selection is left as it is.
     */
    public void removeIndexInterval(int index0, int index1, AContext ac)
    {
	Trace.trace(TRACE_MASKT, "removeIndexInterval("+index0+","+index1+")");
	Trace.trace(TRACE_MASKF, "WclGlueListModel -- Not implemented!! --");
	
	anchorIndex = index0;
	leadIndex = index1;
    }

    /**
     * Queues an empty selection with -1 as both event indexes, and only when the model's stored
     * selection is not already empty.
     */
    public void clearSelection(AContext ac)
    {
	Trace.trace(TRACE_MASKT, "clearSelection()");
	
	int[] currentSel = model.getSelected();
	if (currentSel==null) {
	    currentSel = EMPTY_SELECTION;	    
	}
	
	if (!Arrays.equals(currentSel, EMPTY_SELECTION)) {
	    setSelectionOnModel(EMPTY_SELECTION, -1, -1, ac);
	}
    }
    
    public boolean isSelectionEmpty()
    {
	int[] currentSel = model.getSelected();
	if (currentSel==null) {
	    return true;
	}
	return (currentSel.length==0);
    }
    
    /**
     * Each of the three ListSelectionModel modes is also pushed to a MutableListModelTreeImpl
     * model as its selection policy. Any other value throws before anything is changed.
     */
    public void setSelectionMode(int selectionMode)
    {
	switch (selectionMode) {
	    case ListSelectionModel.SINGLE_SELECTION:
	    case ListSelectionModel.SINGLE_INTERVAL_SELECTION:
	    case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:
		this.selectionMode = selectionMode;
		if(model instanceof MutableListModelTreeImpl) {
		    ((MutableListModelTreeImpl)model).setSelectionPolicy(selectionMode);
		}
		break;
	    default:
		throw new IllegalArgumentException("invalid selectionMode");
	}
    }
    
    public int getSelectionMode()
    {
	return selectionMode;
    }

    public void setValueIsAdjusting(boolean valueIsAdjusting, AContext ac)
    {
	this.valueIsAdjusting = valueIsAdjusting;
    }

    public boolean getValueIsAdjusting()
    {
	return valueIsAdjusting;
    }
    
    /**
     * Null is ignored. The same listener may be added twice and is then notified twice per event.
     */
    public void addListSelectionListener(IExtendedListSelectionListener x)
    {
	if (x != null) {
	    listSelectionListeners.add(x);
	}
    }

    public void removeListSelectionListener(IExtendedListSelectionListener x) 
    {
	if (x != null) {
	    listSelectionListeners.remove(x);
	}
    }

    /**
     * Null is ignored; this class itself fires no data events to these listeners.
     */
    public void addListDataListener(ListDataListener l)
    {
	if (l != null) {
	    listDataListeners.add(l);
	}
    }

    public void removeListDataListener(ListDataListener l)
    {
	if (l != null) {
	    listDataListeners.remove(l);
	}
    }
    
    public void setWclGlueValidator(WclGlueValidator wclGlueValidator) {
	this.wclGlueValidator = wclGlueValidator;
    }
    
    public WclGlueValidator getWclGlueValidator() {
	return wclGlueValidator;
    }
}
