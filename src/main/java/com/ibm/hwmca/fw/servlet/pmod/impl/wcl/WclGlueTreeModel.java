/*
 * Adapts a PmTreeModel to the WCL extended tree model. Structural queries (root, children, counts,
 * leaves, value edits) go straight to the wrapped model, while the expansion state is kept here as
 * a set of TreePaths that starts with the root path. Selection is read from the model's
 * getSelected() on every call. Each selection change builds the new path array plus a parallel
 * areNew flag array, then hands them to setSelectionOnModel. That method queues a request on the
 * panel model's WCL event proxy manager instead of touching the model at once. When that request
 * executes, it sets the model's selection, records the lead path and notifies the registered
 * selection listeners.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.tree.ExtendedTreeSelectionEvent;
import com.ibm.psw.wcl.components.tree.IExtendedTreeExpansionListener;
import com.ibm.psw.wcl.components.tree.IExtendedTreeModel;
import com.ibm.psw.wcl.components.tree.IExtendedTreeSelectionListener;
import com.ibm.psw.wcl.components.tree.IExtendedTreeWillExpandListener;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.ui.framework.NodeDescriptor;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 *  Adapts a PmTreeModel to IExtendedTreeModel, keeping track of the expanded paths and
 *  routing selection changes to the model through the WCL event proxy manager.
 */
public class WclGlueTreeModel implements IExtendedTreeModel {

	public static final String TRACE_MASKT = "XPMWGLET";  // tracing / tracing api method
	public static final String TRACE_MASKF = "XPMWGLEF";  // tracing / tracing info
	public static final String TRACE_MASKD = "XPMWGLED";  // tracing / detail
    
	/**
	 * setSelectionMode clears the selection when this becomes 0, trims it to one path when it
	 * becomes 1, and only stores any other value.
	 */
	private int selectionMode = 1;

	/**
	 * Shared by every instance. The synchronized getter hands out 0, 1, 2… in construction order,
	 * so two threads never receive the same value.
	 */
	private static int wclGlueTreeModelId = 0;
	private static synchronized int getWclGlueTreeModelId() {
		return wclGlueTreeModelId++;
	}

	private PmTreeModel model = null;
	/**
	 * Built as the counter value followed by a hyphen; for example, the third instance created
	 * gets "2-".
	 */
	private String id = new StringBuffer( Integer.toString( getWclGlueTreeModelId() ) ).append("-").toString();

	/**
	 * This is the "lead selection path".
	 */
	private TreePath lastSelectedPath = null;

	/**
	 * The listener lists are plain ArrayLists. The add methods drop null but not duplicates, so a
	 * listener added twice is notified twice, and one remove takes out only one copy.
	 */
	private List treeModelListeners;
	private List treeExpansionListeners;
	private List treeWillExpandListeners;
	private List treeSelectionListeners;
	private List propertyChangeListeners;

	/** the paths currently expanded in the tree */
	private Set expandedPaths;

	private PanelModel panelModel;

	/**
	 * Chooses whether queued selection requests also carry the action-bound marker interface.
	 */
	private boolean notifyImmediate;

	/**
	 * The model must be non-null because its root is read here. Seeding the set with the root path
	 * makes isExpanded report the root as expanded until collapsePath or collapseAllPaths removes
	 * it.
	 */
	public WclGlueTreeModel( PmTreeModel model, boolean notifyImmediate, PanelModel panelModel ) {
		this.model = model;
		this.notifyImmediate = notifyImmediate;
		this.panelModel = panelModel;

		treeModelListeners = new ArrayList();
		treeExpansionListeners = new ArrayList();
		treeWillExpandListeners = new ArrayList();
		treeSelectionListeners = new ArrayList();
		propertyChangeListeners = new ArrayList();

		expandedPaths = new HashSet();

		// control the expanded-ness of the top node.
		expandedPaths.add( new TreePath( model.getRoot() ) );
	}

	/**
	 * All arguments are final because the local classes below capture them. They are read only
	 * when the proxy manager executes the request, which can be after this method returns, so
	 * callers must not reuse the arrays.
	 */
	private void setSelectionOnModel( final TreePath[] selPaths, final boolean[] areNew, final TreePath oldLeadSelectionPath, final TreePath newLeadSelectionPath, final AContext ctx ) {
		Trace.trace(TRACE_MASKT, "setSelectionOnModel()" );

		// Passed the wrapped model as its requester. getSelected exposes the pending paths before
		// the request has run.
		class NonActionBoundUpdate extends WclProxyRequest implements WclPendingModelSelection {

			NonActionBoundUpdate( Object requester ) {
				super(requester);
			}

			public Object getSelected() {
				return selPaths;
			}

			public void execute() {
				Trace.trace( TRACE_MASKF, "updating model selection" );
				// The model is updated before events fire, so listeners that call
				// getSelectionPaths already see the new selection.
				model.setSelected( selPaths );
				fireEvents();
			}

			protected void fireEvents() {
				Trace.trace( TRACE_MASKF, "about to fire events" );
				ExtendedTreeSelectionEvent event = new ExtendedTreeSelectionEvent( WclGlueTreeModel.this, selPaths, areNew, oldLeadSelectionPath, newLeadSelectionPath, ctx );
				// The lead path is stored before listeners run, so getLeadSelectionPath inside a
				// listener returns the new lead. A null lead here makes getLeadSelectionPath fall
				// back to the last selected path.
				lastSelectedPath = newLeadSelectionPath;
				fireTreeSelectionChangedEvent( event );
				Trace.trace( TRACE_MASKF, "fired events" );
			}
		}

		if( notifyImmediate ) {
			Trace.trace( TRACE_MASKT, "notifyImmediate, queueing action bound" );

			// Differs from the base request only by implementing the action-bound marker; execute
			// and the events are the same.
			class ActionBoundUpdate extends NonActionBoundUpdate implements WclActionBoundProxyRequest {

				ActionBoundUpdate( Object requester ) {
					super(requester);
				}
			}

			panelModel.getImplAccess().getWclEventProxyManager().queueRequest( new ActionBoundUpdate( model ) );
		} else {
			Trace.trace( TRACE_MASKT, "!notifyImmediate, queueing non action bound" );
			panelModel.getImplAccess().getWclEventProxyManager().queueRequest( new NonActionBoundUpdate( model ) );
		}
	}

	public PmTreeModel getRawModel() {
		return model;
	}

	public Object getRoot() {
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "getRoot(): ").append( model.getRoot() ).toString() );
		return model.getRoot();
	}

	public int getIndexOfChild(Object parent, Object child) {
		int index = model.getIndexOfChild( parent, child );
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "getIndexOfChild(" ).append( parent ).append( "," ).append( child ).append( "): " ).append( index ).toString() );
		return index;
	}

	public Object getChild(Object parent, int index) {
		Object child = model.getChild( parent, index );
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "getChild(" ).append( parent ).append( "," ).append( index ).append( "): " ).append( child ).toString() );
		return child;
	}

	public int getChildCount(Object parent) {
		int count = model.getChildCount( parent );
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "getChildCount(" ).append( parent ).append( "): " ).append( count ).toString() );
		return count;
	}

	public boolean isLeaf(Object node) {
		boolean leaf = model.isLeaf( node );
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "isLeaf(" ).append( node ).append( "): " ).append( leaf ).toString() );
		return leaf;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "valueForPathChanged(" ).append( path ).append( "," ).append( newValue ).append( ")" ).toString() );
		model.valueForPathChanged( path, newValue );
	}

	public void addTreeModelListener(TreeModelListener l) {
		if( l != null ) {
			treeModelListeners.add(l);
		}
	}

	public void removeTreeModelListener(TreeModelListener l) {
		if( l != null ) {
			treeModelListeners.remove(l);
		}
	}

	/**
	 * Clears the root path too, so afterwards even the root reports collapsed. The
	 * setExpandRequested flags on NodeDescriptors are left as they were.
	 */
	public void collapseAllPaths() {
		Trace.trace( TRACE_MASKT, "collapseAllPaths()" );
		expandedPaths.clear();
	}

	/**
	 * expands every node in the path
	 */
	public void expandPath(TreePath path, AContext ctx) {
		// Marks the path and every ancestor prefix as expanded, then sets setExpandRequested(true)
		// on each NodeDescriptor component. An exception from one node is traced and the loop goes
		// on to the next node.
		if( path == null ) {
			return;
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "expandPath(" ).append( path ).append( ")" ).toString() );
		expandedPaths.add( path );
		// For [r,a,b] this loop adds [r,a] and then [r], stopping when the parent path is null.
		for( TreePath tmpPath = path; tmpPath.getParentPath() != null ; tmpPath = tmpPath.getParentPath() ) {
			expandedPaths.add( tmpPath.getParentPath() );
		}
		for( int i = 0; i < path.getPathCount(); ++i ) {
			Object o = path.getPathComponent( i );
			if( o != null && o instanceof NodeDescriptor ) {
				Trace.trace( TRACE_MASKT, new StringBuffer().append( "expanding NodeDescriptor: " ).append( o ).toString() );
				try {
					( (NodeDescriptor)o ).setExpandRequested( true );
				} catch( Exception e ) {
					Trace.trace( TRACE_MASKF, e );		
				}
			}
		}

		Trace.trace( TRACE_MASKT, new StringBuffer().append( "<- expandPath(" ).append( path ).append( ")" ).toString() );
	}

	public int getSelectionMode() { 
		return selectionMode; 
	}

	/**
	 * Each element is expanded with a null context. Null elements are skipped by expandPath's own
	 * guard.
	 */
	public void expandPaths(TreePath[] path) {
		if( path == null ) {
			return;
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "expandPaths([" ).append( path.length ).append( "])" ).toString() );
		for( int i = 0; i < path.length; ++i ) {
			expandPath(path[i], null);
		}
	}

	public void setSelectionPath(TreePath path, AContext ctx) {
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "setSelectionPath(" ).append( path ).append( ")" ).toString() );
		if( path == null ) {
			clearSelection( ctx );
		} else {
			setSelectionPaths( new TreePath[]{path}, ctx );
		}
	}

	/**
	 * Anything not in the expanded set counts as collapsed, including leaves and paths never seen.
	 * Membership uses TreePath equality, which compares the components in order.
	 */
	public boolean isCollapsed(TreePath path) {
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "isCollapsed(" ).append( path ).append( "): " ).append( ! expandedPaths.contains( path ) ).toString() );
		return ! expandedPaths.contains( path );
	}

	public boolean isExpanded(TreePath path) {
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "isExpanded(" ).append( path ).append( "): " ).append( expandedPaths.contains( path ) ).toString() );
		return expandedPaths.contains( path );
	}

	public void setSelectionMode(int mode) { 
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "setSelectionMode(" ).append( mode ).append( ")" ).toString() );
		// Setting the same mode again returns here, so it neither clears nor trims the current
		// selection.
		if( selectionMode == mode ) {
			return;
		}
		selectionMode = mode; 

		if( mode == 0 ) {
			// Goes through setSelectionPaths with a null context. A request is queued only if
			// something is currently selected, because an equal, empty array is skipped there.
			setSelectionPaths( new TreePath[]{}, null );
		} else if( mode == 1 ) {
			TreePath[] currentSelection = getSelectionPaths();
			if( currentSelection == null ) {
				currentSelection = new TreePath[]{};
			}
			// Keeps only the first path. For example, [A,B,C] becomes [A], and A becomes the new
			// lead.
			if( currentSelection.length > 1 ) {
				setSelectionPaths( new TreePath[]{currentSelection[0]}, null );
			}
		}
	}

	/**
	 * A null argument clears the selection. An array equal element by element and in the same
	 * order does nothing, while the same paths in another order count as a change.
	 */
	public void setSelectionPaths(TreePath[] paths, AContext ctx) {
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "setSelectionPaths(" ).append( paths ).append( ")" ).toString() );
		TreePath[] currentSelection = getSelectionPaths();
		if( paths == null ) {
			clearSelection( ctx );
		} else if( ! Arrays.equals( paths, getSelectionPaths() ) ) {

			// calculate which new paths are not currently selected
			boolean[] areNew = new boolean[paths.length];
			// Marks each requested path that is missing from the current selection. For current
			// [A,B] and paths [B,C], areNew is [false,true]. Setting j to the length ends the
			// inner loop on the first match.
			for( int i = 0; i < paths.length; ++i ) {
				areNew[i] = true;
				for( int j = 0; j < currentSelection.length; ++j ) {
					if( paths[i].equals( currentSelection[j] ) ) {
						areNew[i] = false;
						j = currentSelection.length;
					}
				}
			}

			// The new lead is the last requested path, or null for an empty array. The old lead is
			// whatever lastSelectedPath holds now.
			setSelectionOnModel( paths, areNew, lastSelectedPath, paths.length > 0 ? paths[paths.length-1] : null, ctx );
		}

	}

	public void addTreeExpansionListener(IExtendedTreeExpansionListener tel) {
		if( tel != null ) {
			treeExpansionListeners.add(tel);
		}
	}

	// is the same as all expanded paths, plus their immediate children
	public Vector getVisiblePaths() {
		// Every expanded path contributes itself and one path per child of its last node. Paths
		// stay in the set even when an ancestor is collapsed, so they are still listed. The
		// HashSet removes repeats, and the Vector's order is unspecified. For example, expanded
		// {[r]} with r having two children yields 3 paths.
		Trace.trace( TRACE_MASKT, "getVisiblePaths()" );
		Set visiblePaths = new HashSet();

		for( Iterator iterator = expandedPaths.iterator(); iterator.hasNext(); ) {
			TreePath treePath = (TreePath)iterator.next();
			visiblePaths.add( treePath );

			Object lastPathComponent = treePath.getLastPathComponent();
			int childCount = model.getChildCount( lastPathComponent );
			for( int i = 0; i < childCount; ++i ) {

				// Builds the child path by copying the parent's components and appending the i-th
				// child from the model.
				Object[] oldPathArgs = treePath.getPath();
				Object[] newPathArgs = new Object[oldPathArgs.length + 1];
				for( int j  = 0; j < newPathArgs.length - 1; ++j ) {
					newPathArgs[j] = oldPathArgs[j];
				}
				newPathArgs[oldPathArgs.length] = model.getChild( lastPathComponent, i );

				visiblePaths.add( new TreePath( newPathArgs ) );
			}
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "getVisiblePaths(): " ).append( visiblePaths.size() ).toString() );
		return new Vector( visiblePaths );
	}

	public void addTreeWillExpandListener(IExtendedTreeWillExpandListener tel) {
		if( tel != null ) {
			treeWillExpandListeners.add(tel);
		}
	}

	/**
	 * Removes only this exact path, so expanded descendants stay in the set and reappear when it
	 * is expanded again. Only the last component's NodeDescriptor is told that expansion is no
	 * longer requested.
	 */
	public void collapsePath(TreePath path, AContext ctx) {
		if( path == null ) {
			return;
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "collapsePath(" ).append( path ).append( ")" ).toString() );
		expandedPaths.remove( path );
		Object o = path.getLastPathComponent();
		if( o instanceof NodeDescriptor ) {
			Trace.trace( TRACE_MASKT, new StringBuffer().append( "collapsing NodeDescriptor: " ).append( o ).toString() );
			((NodeDescriptor)o).setExpandRequested( false );
		}
	}

	public void removeTreeExpansionListener(IExtendedTreeExpansionListener tel) {
		if( tel != null ) {
			treeExpansionListeners.remove(tel);
		}
	}

	public void removeTreeWillExpandListener(IExtendedTreeWillExpandListener tel) {
		if( tel != null ) {
			treeWillExpandListeners.remove(tel);
		}
	}

	/**
	 * Appends the path at the end of the current selection. Only that last slot of areNew is true;
	 * the rest keep Java's default of false.
	 */
	public void addSelectionPath(TreePath path, AContext ctx) {
		if( path == null ) {
			return;
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "addSelectionPath(" ).append( path ).append( ")" ).toString() );
		TreePath[] currentSelection = getSelectionPaths();

		// skip out if already selected
		for( int j = 0; j < currentSelection.length; ++j ) {
			if( currentSelection[j].equals( path ) ) {
				return;
			}
		}

		TreePath[] newSelection = new TreePath[currentSelection.length + 1];
		System.arraycopy( currentSelection, 0, newSelection, 0, currentSelection.length );
		newSelection[currentSelection.length] = path;

		boolean[] areNew = new boolean[newSelection.length];
		areNew[currentSelection.length] = true;

		setSelectionOnModel( newSelection, areNew, lastSelectedPath, path, ctx );
		// Set at once so getLeadSelectionPath reflects the new lead before the queued request
		// runs. The model's selection itself stays unchanged until then.
		lastSelectedPath = path;
	}

	public TreePath[] getSelectionPaths() {
		TreePath[] selected = model.getSelected();
		if( selected == null ) {
			selected = new TreePath[]{};
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "getSelectionPaths(): [" ).append( selected.length ).append( "]" ).toString() );
		return selected;
	}

	/**
	 * Null entries and entries already present are skipped. Because contains checks the growing
	 * list, a path repeated within the batch is added only once. The lead is the last path
	 * actually added.
	 */
	public void addSelectionPaths(TreePath[] treePaths, AContext ctx) {
		if( treePaths == null ) {
			return;
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "addSelectionPaths(): [" ).append( treePaths.length ).append( "]" ).toString() );
		TreePath[] currentSelection = getSelectionPaths();
		List newSelection = new ArrayList( Arrays.asList( currentSelection ) );
		TreePath lead = null;
		for( int i = 0; i < treePaths.length; ++i ) {
			if( treePaths[i] != null && ! newSelection.contains( treePaths[i] ) ) {
				newSelection.add( treePaths[i] );
				lead = treePaths[i];
			}
		}
		// Nothing is queued when no path was added. Otherwise the flags from the old length onward
		// are set. For example, current [A] plus [A,B,C] gives [A,B,C], flags [false,true,true]
		// and lead C.
		if( lead != null ) {
			boolean[] areNew = new boolean[newSelection.size()];
			Arrays.fill( areNew, currentSelection.length, areNew.length, true );
			setSelectionOnModel( (TreePath[])newSelection.toArray( new TreePath[newSelection.size()] ), areNew, lastSelectedPath, lead, ctx );
			lastSelectedPath = lead;
		}
	}

	public int getSelectionCount() {
		TreePath[] rc = getSelectionPaths();
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "getSelectionCount(): " ).append( rc.length ).toString() );
		return rc.length;
	}

	public void removeSelectionPath(TreePath path, AContext ctx) {
		if( path == null ) {
			return;
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "removeSelectionPath(" ).append( path ).append( ")" ).toString() );

		// get the elements in the selection
		TreePath[] currentSelection = getSelectionPaths();

		// and figure out if it's in the current selection
		int j;
		// This empty-bodied loop leaves j at the first match, or at the length when the path is
		// not selected.
		for( j = 0; j < currentSelection.length && !currentSelection[j].equals( path ); ++j ) {
		}
		if( j < currentSelection.length ) {

			// create a new selection without the old item
			TreePath[] newSelection = new TreePath[currentSelection.length - 1];
			// The two copies close the gap. Removing B from [A,B,C] copies [A], then moves C into
			// index 1.
			System.arraycopy( currentSelection, 0, newSelection, 0, j );
			System.arraycopy( currentSelection, j + 1, newSelection, j, currentSelection.length - j - 1 );

			// Both leads are null, so once the request runs, lastSelectedPath is null and the lead
			// falls back to the last remaining path. None of the remaining paths is flagged as
			// new.
			setSelectionOnModel( newSelection, new boolean[newSelection.length], null, null, ctx );
		}
	}

	public void removeSelectionPaths(TreePath[] treePaths, AContext ctx) {
		if( treePaths == null ) {
			return;
		}
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "removeSelectionPaths([" ).append( treePaths.length ).append( "])" ).toString() );
		List newSelection = new ArrayList( Arrays.asList( getSelectionPaths() ) );
		boolean changed = false;
		for( int i = 0; i < treePaths.length; ++i ) {
			// Each entry removes only the first equal path. The change flag makes a request that
			// removes nothing queue no request.
			if( treePaths[i] != null && newSelection.remove( treePaths[i] ) ) {
				changed = true;
			}
		}
		if( changed ) {
			setSelectionOnModel( (TreePath[])newSelection.toArray( new TreePath[newSelection.size()] ), new boolean[newSelection.size()], null, null, ctx );
		}
	}

	/**
	 * Returns the first selected path, whereas getLeadSelectionPath falls back to the last one.
	 */
	public TreePath getSelectionPath() {
		TreePath rc;

		TreePath[] selected = model.getSelected();
		if( selected == null || selected.length == 0 ) {
			rc = null;
			Trace.trace( TRACE_MASKT, "getSelectionPath(): null" );
		} else {
			rc = selected[0];
			Trace.trace( TRACE_MASKT, new StringBuffer().append( "getSelectionPath(): " ).append( rc ).toString() );
		}

		return rc;
	}

	/**
	 * Queues a request only when the model reports a non-empty selection, so clearing an empty
	 * selection fires no event.
	 */
	public void clearSelection(AContext ctx) {
		Trace.trace( TRACE_MASKT, "clearSelection()" );
		TreePath[] currentSelection = getSelectionPaths();
		if( currentSelection.length != 0 ) {
			TreePath[] newSelection = new TreePath[]{};

			setSelectionOnModel( newSelection, new boolean[]{}, null, null, ctx );
		}
	}

	/**
	 * Prefers the lead recorded by the selection methods. Only when that is null does it use the
	 * last path the model reports as selected.
	 */
	public TreePath getLeadSelectionPath() {
		TreePath rc = null;
		if( lastSelectedPath != null ) {
			rc = lastSelectedPath;
			Trace.trace( TRACE_MASKT, new StringBuffer().append( "getLeadSelectionPath(): " ).append( rc ).toString() );
		} else {
			TreePath[] currentSelection = getSelectionPaths();
			if( currentSelection.length > 0 ) {
				rc = currentSelection[currentSelection.length - 1];
				Trace.trace( TRACE_MASKT, new StringBuffer().append( "getLeadSelectionPath(): " ).append( rc ).toString() );
			} else {
				Trace.trace( TRACE_MASKT, "getLeadSelectionPath(): null" );
			}
		}
		return rc;
	}

	public boolean isPathSelected(TreePath path) {
		// find it, return true
		TreePath[] currentSelection = getSelectionPaths();
		for( int j = 0; j < currentSelection.length; ++j ) {
			// Null entries are skipped. A null argument is never found, because TreePath equality
			// with null is false.
			if( currentSelection[j] != null && currentSelection[j].equals( path ) ) {
				Trace.trace( TRACE_MASKT, new StringBuffer().append( "isPathSelected(" ).append( path ).append( "): true" ).toString() );
				return true;
			}
		}
		// not found, return false
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "isPathSelected(" ).append( path ).append( "): false" ).toString() );
		return false;
	}

	public boolean isSelectionEmpty() {
		boolean rc = getSelectionCount() == 0;
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "isSelectionEmpty(): " ).append( rc ).toString() );
		return rc;
	}

	public void removeTreeSelectionListener(IExtendedTreeSelectionListener tel) {
		if( tel != null ) {
			treeSelectionListeners.remove(tel);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if( l != null ) {
			propertyChangeListeners.add(l);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		if( l != null ) {
			propertyChangeListeners.remove(l);
		}
	}

	public void addTreeSelectionListener(IExtendedTreeSelectionListener tel) {
		if( tel != null ) {
			treeSelectionListeners.add(tel);
		}
	}

	/**
	 * Listeners are called in registration order on the calling thread; an exception from one
	 * stops the rest.
	 */
	public void fireTreeStructureChangedEvent( TreeModelEvent event ) {
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "fireTreeStructureChangedEvent(" ).append( event ).append( ")" ).toString() );
		Iterator iterator = treeModelListeners.iterator();
		while( iterator.hasNext() ) {
			TreeModelListener listener = (TreeModelListener)iterator.next();
			listener.treeStructureChanged( event );
		}
	}

	/**
	 * Reached from the queued request's fireEvents after the model and the lead have been updated.
	 */
	public void fireTreeSelectionChangedEvent( ExtendedTreeSelectionEvent event ) {
		Trace.trace( TRACE_MASKT, new StringBuffer().append( "fireTreeSelectionChangedEvent(" ).append( event ).append( ")" ).toString() );
		Iterator iterator = treeSelectionListeners.iterator();
		while( iterator.hasNext() ) {
			IExtendedTreeSelectionListener listener = (IExtendedTreeSelectionListener)iterator.next();
			listener.valueChanged( event );
		}
	}
}
