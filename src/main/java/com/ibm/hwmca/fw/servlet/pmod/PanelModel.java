package com.ibm.hwmca.fw.servlet.pmod;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.ExpressionEnabled;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumn;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumnModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionCancelEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionListener;
import com.ibm.hwmca.fw.servlet.pmod.impl.ModelResources;
import com.ibm.hwmca.fw.servlet.pmod.impl.NamespaceIndex;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelParserElementHandler;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelRegistryImpl;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParserConstants;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostSerializeAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostSerializedPanelReadVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLookupInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.StackedInputStream;
import com.ibm.hwmca.fw.servlet.pmod.impl.TerminateSerializationException;
import com.ibm.hwmca.fw.servlet.pmod.impl.WclSetupVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.compiler.SerializedPanel;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.DocumentRootNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Html_TitleNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.MalformedNodeException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.PanelModelNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.TextNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WNotebookPageNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.BoundActionListenerManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParser;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserFactory;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserSourceImpl;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclActionBoundProxyRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclFDAMeta;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyActionEventRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.pmod.task.TaskEndedException;
import com.ibm.hwmca.fw.servlet.pmod.util.MarkupNodeInterface;
import com.ibm.hwmca.fw.servlet.pmod.util.PanelModelRegistry;
import com.ibm.hwmca.fw.servlet.pmod.util.TracingHandler;
import com.ibm.hwmca.fw.servlet.pmod.util.TransactionLock;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.StringUtils;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;
import com.ibm.ui.framework.UserTaskManager;

import java.awt.Dimension;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.parsers.SAXParserFactory;

/**
 * Class public API to a panel server model object, which results from parsing
 * a panel server document.
 * <p>
 * @see com.ibm.hwmca.fw.servlet.pmod.PmDataBean
 */
public class PanelModel implements ModelConstants {

    private static final String TRACE_MASKT = "XPMODELT";
    private static final String TRACE_MASKF = "XPMODELF";
    private static final String TRACE_MASKD = "XPMODELD";
    private static final Class[] EMPTY_SIGNATURE = new Class[]{};
    private static final Object[] EMPTY_ARGUMENTS = new Object[]{};
    public final static int DEFAULT_WINDOW_SIZE_HEIGHT = 500;
    public final static int DEFAULT_WINDOW_SIZE_WIDTH = 500;
    /**
     * Inheritable, so threads started from a thread inherit its portal reference. The weak
     * reference does not keep the portal reachable.
     */
    private static InheritableThreadLocal trPortal = new InheritableThreadLocal();
    private final static ThreadLocal localTraceArgumentStringBuffer = new ThreadLocal();

    /**
     * Returns the same per-thread buffer each time, cleared to length 0. A caller must finish with
     * it before calling this again on the same thread, or its content is lost.
     */
    public static StringBuffer getTraceArgSB() {
        StringBuffer sb = (StringBuffer) localTraceArgumentStringBuffer.get();
        if (sb == null) {
            // The buffer is created once per thread with an initial capacity of 128 and reused
            // afterwards.
            sb = new StringBuffer(128);
            localTraceArgumentStringBuffer.set(sb);
        } else
            sb.setLength(0);
        return sb;
    }

    /**
     * Casts the task manager straight to PanelModel, so this succeeds only when the argument is in
     * fact a PanelModel.
     */
    public static PanelModel convertFromUTM(UserTaskManager utm) {
        return (PanelModel) (Object) utm;
    }

    /**
     * The counters are static and shared by all models. Synchronization keeps each id unique
     * across threads, for example "osid0", "osid1".
     */
    private static synchronized String getNextObjectScopeId() {
        return "osid".concat(Long.toString(osidCounter++));
    }

    private static synchronized String getNextScopeId() {
        return "sid".concat(Long.toString(sidCounter++));
    }

    private static synchronized long getNextModelScopeId() {
        return msidCounter++;
    }

    public static void setThreadLocalPanelModelTaskPortal(PanelModelTaskPortal portal) {
        // Must be called on the constructing thread before any PanelModel is created, or the
        // constructor throws.
        trPortal.set(new WeakReference(portal));
    }

    public static PanelModelTaskPortal getThreadLocalPanelModelTaskPortal() {
        WeakReference portalRef = (WeakReference) trPortal.get();
        if (portalRef == null) {
            return null;
        }
        // Returns null when nothing was set on this thread or its parent, and also once the portal
        // has been garbage collected.
        return (PanelModelTaskPortal) portalRef.get();
    }

    public static PanelModelRegistry getPanelModelRegistry() {
        return PanelModelRegistryImpl.getRegistry();
    }

    /**
     * This class encapsulates the implementation specific methods of the
     * panel model, keeping them apart from the public api of the main object.
     * Those methods requiring knowledge of the implementation or those that
     * may affect internal object integrity are defined in this class and an
     * instance is requested via the main api.
     * <p>
     */
    public class ImplAccess {

        /**
         * A class that encapsulates a caller waiting on a lock, allowing
         * <code>wait</code> to be invoked until the caller is released.
         * <p>
         */

        private class LockCaller {
            //      Set to true by whom ever does a release.
            boolean release = false;

            //      The thread class that is waiting for the lock.
            Thread holder = null;

            //      Used to keep track of lock count for repeaters.
            int holdCount = 0;

            //      Constructor
            LockCaller(Thread holder) {
                this.holder = holder;
            }

            //      Call to release from the wait method 
            void release() {
                synchronized (ImplAccess.this) {
                    // Both the flag change and notifyAll happen on the ImplAccess monitor, the
                    // same one block() waits on, so a waiting caller cannot miss the release.
                    release = true;
                    ImplAccess.this.notifyAll();
                }
            }

            //      Block the caller until the release method is called.
            void block() {
                // The release flag is checked again after every wake-up. Interrupts are ignored,
                // so block() returns only after release() has been called.
                synchronized (ImplAccess.this) {
                    while (!release) {
                        try {
                            ImplAccess.this.wait();
                        } catch (InterruptedException ie) {}
                    }
                }
            }

            //      String method for tracing purposes
            public String toString() {
                return new StringBuffer().append("'").append(holder.getName()).append("' count=").append(holdCount).toString();
            }
        }

        //      references to objects managed by a portal server.
        private Object portalMeta = null;

        //      Wcl meta data, created on first use.
        private WclFDAMeta wclFDAMeta = null;

        //      Post-serialization operations
        private List postSerializeActions = new ArrayList();

        //      Post-context operations
        private List postContextActions = new ArrayList();

        //      Manages bound action listeners.
        private BoundActionListenerManager boundActionListenerManager = new BoundActionListenerManager();

        // serialization of panels and transaction operations, 
        private TransactionLock transactionLock = new TransactionLock();

        public void addBoundActionListener(String className) {
            boundActionListenerManager.addBoundActionListener(className);
        }

        //      Called when the notebook page is activated.
        public void fireNotebookPageActivateEvent() {
            trace("fireNotebookPageActivateEvent()");
            if (notebookPageActivateCommand != null) {
                ModelActionEvent mae = new ModelActionEvent(PanelModel.this, name, notebookPageActivateCommand);
                // Bound action listeners get the event first. The event is queued on the proxy
                // only when fire() returns false.
                if (!boundActionListenerManager.fire(wclEventProxy, mae))
                    wclEventProxy.queueRequest(new WclProxyActionEventRequest(this, mae));
            } else
                trace("fireNotebookPageActivateEvent(), supressed, notebookPageActivateCommand is null.");
        }

        //      Called when the notebook page is deactivated.
        public void fireNotebookPageDeactivateEvent() {
            trace("fireNotebookPageDeactivateEvent()");
            if (notebookPageDeactivateCommand != null) {
                ModelActionEvent mae = new ModelActionEvent(PanelModel.this, name, notebookPageDeactivateCommand);
                if (!boundActionListenerManager.fire(wclEventProxy, mae))
                    wclEventProxy.queueRequest(new WclProxyActionEventRequest(this, mae));
            } else
                trace("fireNotebookPageDeactivateEvent(), supressed, notebookPageDeactivateCommand is null.");
        }

        //      Called when the user changes the selection of an element of the panel: its
        //      selection listeners are told after the page's values are in, before its actions.
        public void fireSelectionEvent(String elementName) {
            trace("fireSelectionEvent(" + elementName + ")");
            final ModelSelectionEvent mse = new ModelSelectionEvent(PanelModel.this, elementName);
            class SelectionEventRequest extends WclProxyRequest implements WclActionBoundProxyRequest {
                SelectionEventRequest() {
                    super(mse);
                }

                public void execute() {
                    fireEvent(mse);
                }
            }
            wclEventProxy.queueRequest(new SelectionEventRequest());
        }

        //      Returns the outermost panel model of the nesting chain.
        public PanelModel getOuterMostPanelModel() {
            // Only the top model of a chain has no parent. Each nested level adds one step of
            // recursion.
            if (parentPanelModel == null)
                return PanelModel.this;

            //      Dig recursively up to the top-master copy of the model.
            return parentPanelModel.getImplAccess().getOuterMostPanelModel();
        }

        //      whether or not the serialization is in progress.
        public boolean isSerializationInProgress() {
            return serializationInProgress;
        }

        //      Has this model been rendered?
        public boolean isRendered() {
            return rendered;
        }

        //      Records the page scope and runs the pending post-context actions.
        public void contextComplete(ICustomScope pageScope) {
            // The page scope is stored before the actions run, so actions that read getWclPage()
            // see the new scope.
            wclPage = pageScope;
            if (!postContextActions.isEmpty()) {
                // Iterates a copy so an action may add or remove actions while it runs. Actions
                // returning true are removed; the others stay for the next context.
                List cloned = (List) ((ArrayList) postContextActions).clone();
                Iterator iterator = cloned.iterator();
                while (iterator.hasNext()) {
                    PostContextAction pca = (PostContextAction) iterator.next();
                    if (pca.postContextAction(pageScope)) {
                        postContextActions.remove(pca);
                    }
                }
            }
        }

        //      Public method to add a post-serialization action.
        public void addPostSerializeAction(PostSerializeAction postSerializeAction) {
            // Adding an action that is already present does nothing, so each action runs at most
            // once per pass.
            if (!postSerializeActions.contains(postSerializeAction)) {
                postSerializeActions.add(postSerializeAction);
            }
        }

        //      Public method to remove a post-serialization action.
        public void removePostSerializeAction(PostSerializeAction postSerializeAction) {
            postSerializeActions.remove(postSerializeAction);
        }

        //      Public method to add a post-context action.
        public void addPostContextAction(PostContextAction postContextAction) {
            if (!postContextActions.contains(postContextAction)) {
                postContextActions.add(postContextAction);
            }
        }

        //      Public method to remove a post-context action.
        public void removePostContextAction(PostContextAction postContextAction) {
            postContextActions.remove(postContextAction);
        }

        //      References to object configurations loaded by the portal.
        public void setPortalMeta(Object portalMeta) {
            this.portalMeta = portalMeta;
        }

        //      Return the meta data
        public Object getPortalMeta() {
            return portalMeta;
        }

        //      Has this model been parsed
        public boolean isParsed() {
            return parsed;
        }

        //      Has this model been disposed.
        public boolean isDisposed() {
            return disposed;
        }

        //      Returns the wcl meta data, creating it on first use.
        public WclFDAMeta getWclFDAMeta() {
            if (wclFDAMeta == null)
                wclFDAMeta = new WclFDAMeta();
            return wclFDAMeta;
        }

        //      Base name of the format resource bundle.
        public String getFmtBundleBaseName() {
            return fmtBundleBaseName;
        }

        //      Get the index of the named nodes of this model.
        public NamespaceIndex getNamespaceIndex() {
            return namespaceIndex;
        }

        //      Parse if needed and return the root node describing the 
        //        panel's definition.
        public Node getDocumentRoot() throws PanelModelException {
            trace("getDocumentRoot()");
            if (!parsed) {
                parse();
            }
            return documentRoot;
        }

        //      Set the task portal for this panel model.
        public void setPanelModelTaskPortal(PanelModelTaskPortal panelModelTaskPortal) {
            trace(getTraceArgSB().append("setPanelModelTaskPortal(").append(panelModelTaskPortal).append(")"));
            PanelModel.this.panelModelTaskPortal = panelModelTaskPortal;
        }

        //      Get task portal.
        public PanelModelTaskPortal getPanelModelTaskPortal() {
            trace("getPanelModelTaskPortal()");
            return panelModelTaskPortal;
        }

        //      Register a list model with this particular panel model.
        public void registerListModel(String name, PmListModel model) {
            trace(getTraceArgSB().append("registerListModel(").append(name).append(",").append(model).append(")"));
            PanelModel.this.listModels.put(name, model);
            if (model instanceof ExpressionEnabled) {
                ((ExpressionEnabled) model).getExpressionNodes();
            }
        }

        //      Register a table model with this particular panel model.
        public void registerTableModel(String name, PmTableModel model) {
            trace(getTraceArgSB().append("registerTableModel(").append(name).append(",").append(model).append(")"));
            PanelModel.this.tableModels.put(name, model);
            if (model instanceof ExpressionEnabled) {
                ((ExpressionEnabled) model).getExpressionNodes();
            }
        }

        //      Register a column of the named table with this panel model.
        public void registerTableColumn(String name, int column, PmTableColumn model) {
            trace(getTraceArgSB().append("registerTableColumn(").append(name).append(", ").append(column).append(", ").append(model).append(")"));
            // One inner map per table name, created on the first column registered for it.
            // Registering the same column index again replaces the earlier column.
            Map theColumns = (Map) PanelModel.this.tableColumns.get(name);
            if (theColumns == null) {
                theColumns = new HashMap();
                PanelModel.this.tableColumns.put(name, theColumns);
            }
            theColumns.put(new Integer(column), model);
            if (model instanceof ExpressionEnabled) {
                ((ExpressionEnabled) model).getExpressionNodes();
            }
        }

        //      Register a tree model with this particular panel model.
        public void registerTreeModel(String name, PmTreeModel model) {
            trace(getTraceArgSB().append("registerTreeModel(").append(name).append(",").append(model).append(")"));
            PanelModel.this.treeModels.put(name, model);
        }

        //      Are we a nested panel model?
        public boolean isNested() {
            trace("isNested()");
            return nested;
        }

        //      This is what the model shall fire if requested to provide focus
        public void setFocusRequestCommand(String focusRequestCommand) {
            trace(getTraceArgSB().append("setFocusRequestCommand('").append(focusRequestCommand).append("')"));
            PanelModel.this.focusRequestCommand = focusRequestCommand;
        }

        //      Returns the focus request command
        public String getFocusRequestCommand() {
            return focusRequestCommand;
        }

        //      What to fire when a close condition is encountered
        public void setCloseCommand(String closeCommand) {
            trace(getTraceArgSB().append("setCloseCommand('").append(closeCommand).append("')"));
            PanelModel.this.closeCommand = closeCommand;
        }

        //      Sets the name of this panel model
        public void setName(String name) {
            trace(getTraceArgSB().append("setName('").append(name).append("')"));
            PanelModel.this.name = name;
        }

        //      Sets the command fired when the notebook page is activated
        public void setNotebookPageActivateCommand(String notebookPageActivateCommand) {
            trace(getTraceArgSB().append("setNotebookPageActivateCommand('").append(notebookPageActivateCommand).append("')"));
            PanelModel.this.notebookPageActivateCommand = notebookPageActivateCommand;
        }

        //      Sets the command fired when the notebook page is deactivated
        public void setNotebookPageDeactivateCommand(String notebookPageDeactivateCommand) {
            trace(getTraceArgSB().append("setNotebookPageDeactivateCommand('").append(notebookPageDeactivateCommand).append("')"));
            PanelModel.this.notebookPageDeactivateCommand = notebookPageDeactivateCommand;
        }

        //      Fires the cancel event and refreshes the portal
        public void windowClosed() {
            trace("windowClosed()");
            // The cancel event fires before the portal refresh.
            fireCancelEvent();
            panelModelTaskPortal.refresh();
        }

        //      Fires the focus request command, or refreshes if none is set.
        public void requestFocus() {
            trace("requestFocus()");
            if (focusRequestCommand != null) {
                try {
                    // The focus event fires while the transaction lock is held. Without a focus
                    // command the portal is refreshed instead.
                    obtainTransactionLock();
                    fireEvent(new ModelActionEvent(PanelModel.this, "", focusRequestCommand));
                } finally {
                    releaseTransactionLock();
                }
            } else {
                trace("requestFocus() fires no event; issuing refresh().");
                panelModelTaskPortal.refresh(true);
            }
        }

        //      Returns a new object scope id prefixed by this model's scope id.
        public String getObjectScopeId() {
            // Prefixes a fresh object id with this model's scope id. With model id 5 and counter
            // 12 this gives "msid5.osid12".
            return panelModelScopeId.concat(getNextObjectScopeId());
        }

        //      Returns this model's scope id.
        public String getPanelModelScopeId() {
            return panelModelScopeId;
        }

        //      Returns a unique identifier that identifies the object for debugging operations
        public String getTraceId() {
            return traceId;
        }

        //      Gets the custom scope associated with the model.
        public HMCCustomScope getScope() {
            trace("getScope()");
            return hmcCustomScope;
        }

        //      Gets the wcl page scope.
        public ICustomScope getWclPage() {
            trace("getWclPage()");
            return wclPage;
        }

        //      Gets the wcl event proxy manager for this model
        public WclEventProxyManager getWclEventProxyManager() {
            trace("getWclEventProxyManager()");
            return wclEventProxy;
        }

        //      Have the web component objects been registered yet?
        public boolean isWclObjectsRegistered() {
            return wclObjectsRegistered;
        }

        //      Sets whether the web component objects have been registered.
        public void setWclObjectsRegistered(boolean value) {
            wclObjectsRegistered = value;
        }

        /**
         * This call will yield until serialization has occurred.
         **/
        public void waitForSerializationStart() {
            // Returns only after some serialization has begun. Interrupts are swallowed, so the
            // wait cannot be cut short by interrupting the thread.
            synchronized (serializationNotificationLock) {
                while (!serializationOccured) {
                    try {
                        serializationNotificationLock.wait();
                    } catch (InterruptedException ie) {}
                }
            }
        }

        /**
         * This method will invoke the serialize() method on the nodes to which
         * this object points.
         **/
        public void serializeWithHistory(ModelContentHandler handler, FastStack history, FastStack tryCatch) throws PanelModelException {
            trace(getTraceArgSB().append("serializeWithHistory(").append(handler).append(")"));
            if (disposed)
                disposedAssertFailure();

            // Blocks until render() or another caller has set the serializable flag. Nothing is
            // written before that.
            waitForPermissionToSerialize();

            try {
                //      notify that serialization has occurred.
                synchronized (serializationNotificationLock) {
                    serializationOccured = true;
                    serializationNotificationLock.notifyAll();
                }

                serializationInProgress = true;

                //   Parse model if not done yet.    
                if (!parsed) {
                    parse();
                }

                //    Only top level models register their scope.
                if (!nested) {
                    trace("registers with scope.");
                    panelModelTaskPortal.getContentManager().registerNameInContext(hmcCustomScope.getScopeName(), hmcCustomScope);
                } else {
                    trace("appears to be a nested model.");
                }

                registerWclObjects();

                //      Notify the portal that the model has been realized.
                panelModelTaskPortal.realized();

                // Only a top level model opens and closes the document. A nested model's output
                // goes into the document its parent is already writing.
                if (!nested) {
                    handler.startDocument();
                }

                try {
                    documentRoot.serialize(handler, history, tryCatch);
                } catch (TerminateSerializationException tse) {} finally {
                    if (!nested) {
                        handler.endDocument();
                    }
                }

                //      Nested models hand their post-serialize actions to the parent.
                if (!postSerializeActions.isEmpty()) {
                    // A nested model does not run its post-serialize actions. It moves them to its
                    // parent, which removes duplicates on add, and then empties its own list.
                    if (nested && parentPanelModel != null) {
                        Iterator iterator = postSerializeActions.iterator();
                        while (iterator.hasNext())
                            parentPanelModel.getImplAccess().addPostSerializeAction((PostSerializeAction) iterator.next());
                        postSerializeActions.clear();
                    } else {
                        // The loop runs over a copy, so an action may add or remove actions while
                        // it runs. Actions returning true are dropped; the others stay and run
                        // again after the next serialization.
                        List cloned = (List) ((ArrayList) postSerializeActions).clone();
                        Iterator iterator = cloned.iterator();
                        while (iterator.hasNext()) {
                            PostSerializeAction psa = (PostSerializeAction) iterator.next();
                            if (psa.postSerializeAction()) {
                                postSerializeActions.remove(psa);
                            }
                        }
                    }
                }
            } finally {
                // The in-progress flag is cleared on every exit, including a wait or parse
                // failure.
                serializationInProgress = false;
            }
        }

        /**
         *        This will kick off a hierarchy-wide wcl setup operation.
         */
        public void registerWclObjects() throws PanelModelException {
            trace("registerWclObjects() entry.");
            try {
                trace("registerWclObjects() kicks off wcl setup visitor.");
                // The visitor is told whether registration already happened, so a second
                // serialization can skip work done the first time.
                Visitor.visit(documentRoot, new WclSetupVisitor(wclEventProxy, wclObjectsRegistered));
                trace("registerWclObjects() kicks off wcl setup visitor completes.");
            } finally {
                // The registered flag is set even if the visitor throws, so a failed first pass is
                // never repeated as a first pass.
                wclObjectsRegistered = true;
            }

        }

        //      Releases the transaction lock, deferring to the parent if nested.
        public void releaseTransactionLock() {
            trace("releaseTransactionLock()");
            // Every model in a nesting chain uses the outermost model's lock, so locking a nested
            // model locks the whole hierarchy.
            if (parentPanelModel != null) {
                trace("releaseTransactionLock() defers to parent");
                parentPanelModel.getImplAccess().releaseTransactionLock();
            } else
                transactionLock.releaseTransactionLock();
        }

        //      Yields the transaction lock, deferring to the parent if nested.
        public void yieldTransactionLock(Thread friend) {
            trace("yieldTransactionLock()");
            if (parentPanelModel != null) {
                trace("yieldTransactionLock() defers to parent");
                parentPanelModel.getImplAccess().yieldTransactionLock(friend);
            } else
                transactionLock.yieldTransactionLock(friend);
        }

        //      Revokes the transaction lock, deferring to the parent if nested.
        public void revokeTransactionLock() {
            trace("revokeTransactionLock()");
            if (parentPanelModel != null) {
                trace("revokeTransactionLock() defers to parent");
                parentPanelModel.getImplAccess().revokeTransactionLock();
            } else
                transactionLock.revokeTransactionLock();
        }

        //      Checks whether the thread holds the transaction lock, deferring to the parent if nested.
        public boolean isTransactionLockHolder(Thread thread) {
            trace(" isTransactionLockHolder()");
            if (parentPanelModel != null) {
                trace(" isTransactionLockHolder() defers to parent");
                return parentPanelModel.getImplAccess().isTransactionLockHolder(thread);
            } else
                return transactionLock.isTransactionLockHolder(thread);
        }

        //      Obtains the transaction lock, deferring to the parent if nested.
        public void obtainTransactionLock() {
            trace(" obtainTransactionLock()");
            if (parentPanelModel != null) {
                trace(" obtainTransactionLock() defers to parent");
                parentPanelModel.getImplAccess().obtainTransactionLock();
            } else
                transactionLock.obtainTransactionLock();
        }

        //      Returns the dimensions
        public Dimension getWindowSize() {
            // Returns the model's own Dimension, so changes made to the returned object change the
            // window size.
            return windowSize;
        }

        //      Sets the dimensions
        public void setWindowSize(int width, int height) {
            // Width and height are stored as given, without checking their range.
            windowSize.setSize(width, height);
        }

        //      Sets the dimensions
        public void setWindowSizeWidth(int width) {
            setWindowSize(width, windowSize.height);
        }

        //      Sets the dimensions
        public void setWindowSizeHeight(int height) {
            setWindowSize(windowSize.width, height);
        }

        //      Gets the dimensions
        public int getWindowSizeWidth() {
            return (int) windowSize.getWidth();
        }

        //      Gets the dimensions
        public int getWindowSizeHeight() {
            return (int) windowSize.getHeight();
        }

        //      Delegates to the model's trace
        public void trace(Object msg) {
            PanelModel.this.trace(msg);
        }

        //      Delegates to the model's trace with a custom mask
        public void trace(String mask, Object msg) {
            PanelModel.this.trace(mask, msg);
        }

    }

    private ImplAccess implAccess = new ImplAccess();

    /**
     * Reusable parser factory.
     * <p>
     */
    private static SAXParserFactory parserFactory;

    /** Document structural node stack during reading and parsing. */
    private FastStack nodeStack = new FastStack();

    /** Root document node. */
    protected DocumentRootNode documentRoot = null;

    /** Flag indicating whether or not parsing has occured. */
    protected boolean parsed = false;

    /**
     * Panel model data bean the view must provide for bound methods calls and
     * specification of panel model commands.
     */
    protected PmDataBean dataBean = null;

    /** Introspected representation of data bean. */
    protected BeanInfo dataBeanInfo = null;

    /**
     * Locales supplied for this model.
     * <p>
     */
    protected Locale[] locales = null;

    /**
     * Index to the named nodes associated with this panel model object.
     */
    protected NamespaceIndex namespaceIndex = new NamespaceIndex();

    /** Meta data related to the wrapped panel model. */
    private Object userMeta = null;

    /** view scope id associated with this model. */
    private String panelModelScopeId = null;

    /** View trace id for debugging view objects. */
    protected String traceId = null;

    /** Source for document byte stream. */
    protected PanelModelInputSource inputSource = null;

    /** Lock guarding the listener lists. */
    private Object listenerLock = new Object();

    /** Listeners to action events on this model. */
    private List actionListeners = new ArrayList();

    /** Listeners to selection events on this model. */
    private List selectionListeners = new ArrayList();

    /** Flag signalling if the model can serialize or not. */
    private boolean serializable = false;

    /** Flag indicating whether a model is being serialized. */
    private boolean serializationInProgress = false;

    /** Flag for serialization notification operation. */
    private boolean serializationOccured = false;

    /** Lock for serialization notification operation. */
    private Object serializationNotificationLock = new Object();

    /**
     * flag indicating whether a model has been rendered.
     */
    private boolean rendered = false;

    /**
     * flag indicating whether a model is a subModel belonging to a parent
     * model.
     */
    private boolean nested = false;

    /**
     * flag indicating whether the wcl objects have been registered.
     */
    private boolean wclObjectsRegistered = false;

    /**
     * flag indicating whether a model has been disposed. After a model is
     * disposed, most methods fail when used.
     */
    protected boolean disposed = false;

    /**
     * Interactions with the underlying
     * ui technology specific portal.
     */
    protected PanelModelTaskPortal panelModelTaskPortal = null;

    /**
     * Web component library proxy to event handling.
     **/
    protected WclEventProxyManager wclEventProxy = null;

    /**
     * What scope is used for the model's references.
     **/
    protected HMCCustomScope hmcCustomScope = null;

    /**
     * wcl page scope supplied when the context completes.
     **/
    protected ICustomScope wclPage = null;

    /**
     * Base name of the resource bundle used for formatting.
     **/

    protected String fmtBundleBaseName = null;

    /** User registered list models. */
    protected Map listModels = new HashMap();

    /** User registered table models. */
    protected Map tableModels = new HashMap();

    /** User registered tree models. */
    protected Map treeModels = new HashMap();

    /** Map of maps from table name to registered columns. */
    protected Map tableColumns = new HashMap();

    /**
     * What title will be displayed in the window (or tabsheet) when the model
     * is rendered.
     **/

    protected String title = null;

    /** Reserved main window size. */
    protected Dimension windowSize = new Dimension(DEFAULT_WINDOW_SIZE_WIDTH, DEFAULT_WINDOW_SIZE_HEIGHT);

    /** Immediate parent, if this instance is nested. */
    protected PanelModel parentPanelModel = null;

    /** Flag indicating panel banner for the model is enabled. */
    protected boolean panelBannerEnabled = true;

    /** Image to use for the panel banner icon. */
    protected String panelBannerIcon = null;

    /** Command to fire on <i>close</i> gesture of the model window. */
    protected String closeCommand = null;

    /** Command to fire on <i>request focus</i> gesture. */
    protected String focusRequestCommand = null;

    /** What command to fire when the page activate event occurs. */
    protected String notebookPageActivateCommand = null;

    /** What command to fire when the page deactivate event occurs. */
    protected String notebookPageDeactivateCommand = null;

    /** What is the key by which someone might refer to this panel model. */
    protected String name = null;

    /**
     * Content required in front of the document, read from the model resources.
     */
    public static byte[] obligatoryDocumentFrontContent = null;

    /** Object identifier counter for web component library stuff. */
    private static long osidCounter = 0L;

    /** Model identifier counter for unique implementation access. */
    private static long msidCounter = 0L;

    /** Scope identifier counter for contents and custom scope. */
    private static long sidCounter = 0L;

    /**
     * Static initialization block.
     * <p>
     * Set-up stuff:
     * <p>
     * <li> load the parser constants;</li>
     * <li> fetch the obligatory front content from the model resources;</li>
     * <li> create the parser factory.</li>
     */
    static {

        // Parser constants are loaded before the resources are read and before the parser factory
        // is created.
        ParserConstants.loadThyself();

        try {
            ResourceBundle rb = ModelResources.getModelResources();
            boolean done = false;

            //      Sniff the strings in the resource file.
            Enumeration e = rb.getKeys();
            // Scanning stops at the first "obligatory.front.content" key. If the key is absent the
            // front content stays null.
            while (e.hasMoreElements() && !done) {
                String key = (String) e.nextElement();
                if ("obligatory.front.content".equals(key)) {
                    // The bytes use the platform default charset.
                    obligatoryDocumentFrontContent = rb.getString(key).getBytes();
                    done = true;
                }
            }
        } catch (MissingResourceException mre) {
            // A missing bundle is only printed, so the class still loads, with no front content.
            mre.printStackTrace();
        }

        parserFactory = SAXParserFactory.newInstance();
    }

    /**
     * Constructs a panel model instance reading its document from the named
     * resource and formatting with the named resource bundle.
     * <p>
     */
    public PanelModel(String documentResourceName, String resourceName, PmDataBean dataBean, Locale[] locales) {
        // The chained constructor runs first, so the trace id, the custom scope and the event
        // proxy exist before this trace call.
        this(dataBean, locales);
        trace(getTraceArgSB().append("<ctor> (dres='").append(documentResourceName).append("', res='").append(resourceName).append("' bean='").append(dataBean).append("')"));
        fmtBundleBaseName = resourceName;
        // The document lookup uses the locales as stored in the field by the chained constructor.
        inputSource = new ResourceLookupInputSource(documentResourceName, this.locales);
    }

    /**
     * Convenience constructor that uses the same name for the document and
     * the format resources.
     * <p>
     */
    public PanelModel(String resourceName, PmDataBean dataBean, Locale[] locales) {
        this(resourceName, resourceName, dataBean, locales);
    }

    /**
     * Default constructor. Establishes the scope and trace ids and takes the
     * task portal from the thread local reference.
     */
    protected PanelModel() {
        // With model id 7 the trace id becomes "id=7" and the scope id "msid7.".
        long msid = getNextModelScopeId();
        traceId = "id=".concat(Long.toString(msid));
        trace("<ctor>");
        panelModelScopeId = new StringBuffer().append("msid").append(msid).append(".").toString();
        // The portal comes only from the thread local reference. Without one, construction fails
        // with a RuntimeException.
        if (panelModelTaskPortal == null) {
            panelModelTaskPortal = getThreadLocalPanelModelTaskPortal();
            if (panelModelTaskPortal == null) {
                String msg = "Unable to establish portal via thread local reference.";
                trace(msg);
                throw new RuntimeException(msg);
            }
        }
    }

    /**
     * Sets up the data bean, locales, custom scope and event proxy of the
     * panel model.
     */
    protected PanelModel(PmDataBean dataBean, Locale[] locales) {
        this();
        this.dataBean = dataBean;
        this.locales = locales;
        boolean fetchStatic = locales == null || locales.length == 0;
        if (!fetchStatic) {
            int i = 0;
            boolean allNull;
            for (allNull = true; allNull && i < locales.length; allNull = (locales[i++] == null))
                ;
            fetchStatic = allNull;
        }
        if (fetchStatic) {
            try {
                this.locales = new Locale[]{ClientUserContext.staticGetLocale()};
            } catch (NullContextException nce) {
                String msg = "Unable determine locale to use.";
                trace(msg);
                throw new RuntimeException(msg, nce);
            }
        }

        //      Create a custom scope manager.
        hmcCustomScope = new HMCCustomScope(this);

        //      Setup the manager for the web components.
        wclEventProxy = new WclEventProxyManager(this, dataBean, hmcCustomScope, traceId);
    }

    /**
     * Convert the panel model from un-nested to nested. Can only occur prior
     * rendering.
     */
    void makeNested(PanelModel superiorModel, HMCCustomScope parentsScope) throws PanelModelException {
        trace("makeNested()");
        // Nesting is allowed only before rendering. A rendered model is rejected with
        // ModelDefinitionException.
        if (rendered) {
            String msg = "Subordinate panel model instances can not have been rendered before being added to parent instance.";
            trace(msg);
            throw new ModelDefinitionException(msg);
        }
        hmcCustomScope = parentsScope;
        trace(" replacing our event proxy.");
        // The nested model gets a new proxy bound to the parent's scope. The proxy is linked to
        // the parent's proxy in both directions before the model is flagged nested.
        wclEventProxy = new WclEventProxyManager(this, dataBean, hmcCustomScope, traceId);
        wclEventProxy.setSuperiorProxy(superiorModel.getImplAccess().getWclEventProxyManager());
        superiorModel.getImplAccess().getWclEventProxyManager().addSubordinateProxy(wclEventProxy);
        setNested(true);
        // The parent is set last. From then on this model's transaction lock calls go to the
        // outermost model's lock.
        parentPanelModel = superiorModel;
    }

    /**
     * Raise run-time exception.
     */
    protected void disposedAssertFailure() {
        trace("disposeAssertFailure() !!");
        throw new RuntimeException("A method was used on a disposed panel model object.");
    }

    /**
     * Overide of basic finalize method. Enabled to provide an ultimate resort
     * to disposing of the model.
     */
    protected void finalize() {
        // The finalizer calls dispose(), which takes the transaction lock and, for a top level
        // model, talks to the portal. That work then runs on the finalizer thread.
        dispose();
    }

    /**
     * Set the state of nesting.
     *
     */
    void setNested(boolean b) {
        trace(new StringBuffer().append("setNested(").append(b).append(")").toString());
        nested = b;
    }

    /**
     * Utility method recursing through the descendents of a node.
     */
    protected void fetchChildren(Node child, List accumulator) {
        List children = child.getChildren();
        if (children == null) {
            return;
        }
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            Node node = (Node) iterator.next();
            accumulator.add(node);
            fetchChildren(node, accumulator);
        }
    }

    protected void releaseTransactionLock() {
        implAccess.releaseTransactionLock();
    }

    protected void obtainTransactionLock() {
        implAccess.obtainTransactionLock();
    }

    /**
     * Utility method blocking until serialization is permitted.
     */
    protected synchronized void waitForPermissionToSerialize() {
        trace("waitForPermissionToSerialize()");
        // Waits on this model's monitor, which setPermissionToSerialize() notifies. The loop
        // re-checks the flag after every wake-up, and any exception from wait() is ignored.
        while (!serializable) {
            try {
                trace(" waiting for permission to render.");
                wait();
            } catch (Exception forgetAboutIt) {}
        }
        trace("waitForPermissionToSerialize(), returns, permission granted.");
    }

    /**
     * Utility method to set state of serializable flag. 
     * <p>
     * @see #waitForPermissionToSerialize()
     */
    protected synchronized void setPermissionToSerialize(boolean value) {
        trace(new StringBuffer().append("setPermissionToSerialize(").append(value).append(")").toString());
        serializable = value;
        // Wakes every thread blocked in waitForPermissionToSerialize(). Setting the flag to false
        // makes later serializations wait again.
        notifyAll();
    }

    /**
     * Accessor to the implementation access object.
     * <p>
     */
    public ImplAccess getImplAccess() {
        return implAccess;
    }

    /**
     * Induce validation of updated fields by driving the pending non-action
     * events.
     */
    public void commitPanelChanges() throws ValidationException {
        trace("commitPanelChanges()");
        implAccess.getWclEventProxyManager().driveNonActionEvents();
    }

    /**
     * Induce validation of the updated field identified by the supplied
     * property name.
     * <p>
     */
    public void commitPanelChanges(String propertyName) throws ValidationException {
        trace("commitPanelChanges()");
        implAccess.getWclEventProxyManager().driveNonActionEvents(propertyName);
    }

    /**
     * Returns the panel title, or null if not specified.
     * <p>
     *
     * @return The model title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title, replacing the text of the document's title node.
     * <p>
     *
     * @param title The page's title
     */
    public void setTitle(String title) {
        trace(getTraceArgSB().append("setTitle(").append(title).append(")"));
        this.title = title;

        // Needs a parsed document, because documentRoot is read directly and is not parsed here.
        List decendents = documentRoot.descendents();
        Iterator iterator = decendents.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            // Only the first title node is rewritten. Its children are replaced by a single text
            // node. Without a title node only the field changes.
            if (o instanceof Html_TitleNode) {
                Html_TitleNode titleNode = (Html_TitleNode) o;
                titleNode.getChildren().clear();
                TextNode textNode = new TextNode(titleNode, "text", "node", new Properties());
                textNode.append(title);
                titleNode.addChild(textNode);
                return;
            }
        }
    }

    /**
     * Returns the list model registered under the specified name, or the one
     * supplied by a model enabled data bean; null if none.
     * <p>
     *
     */
    public PmListModel getListModel(String name) {
        trace(getTraceArgSB().append("getListModel(").append(name).append(")"));
        // containsKey is used instead of a null check, so a name registered with a null model
        // returns null and does not fall back to the data bean.
        if (listModels.containsKey(name)) {
            return (PmListModel) listModels.get(name);
        }
        if (dataBean instanceof ModelEnabledBean) {
            return ((ModelEnabledBean) dataBean).getListModel(name);
        }
        return null;
    }

    /**
     * Returns the table model registered under the specified name, or the one
     * supplied by a model enabled data bean; null if none.
     * <p>
     */
    public PmTableModel getTableModel(String name) {
        trace(getTraceArgSB().append("getTableModel(").append(name).append(")"));
        if (tableModels.containsKey(name)) {
            return (PmTableModel) tableModels.get(name);
        }
        if (dataBean instanceof ModelEnabledBean) {
            return ((ModelEnabledBean) dataBean).getTableModel(name);
        }
        return null;
    }

    /**
     * Returns the table column registered under the specified table
     * name and column, or one supplied by the data bean or table model;
     * null if none.
     * <p>
     */
    public PmTableColumn getTableColumn(String name, int column) {
        trace(getTraceArgSB().append("getTableColumn(").append(name).append(", ").append(column).append(")"));
        if (tableColumns.containsKey(name)) {
            Map theColumns = (Map) tableColumns.get(name);
            Integer key = new Integer(column);
            if (theColumns.containsKey(key)) {
                return (PmTableColumn) theColumns.get(key);
            }
        }

        //  No registered column, ask the data bean or the table model.
        PmTableModel model = getTableModel(name);
        if (dataBean instanceof PmTableColumnModel) {
            return ((PmTableColumnModel) dataBean).getColumn(name, column);
        }
        if (model instanceof PmTableColumnModel) {
            return ((PmTableColumnModel) model).getColumn(name, column);
        }
        return null;
    }

    /**
     * Get the registered columns for the specified table, or collect them
     * from its table model if none are registered.
     * <p>
     *
     * @param name The table model's name.
     *
     * @return The map of column index to column.
     */
    public Map getTableColumnMap(String name) {
        trace(getTraceArgSB().append("getTableColumnMap(").append(name).append(")"));
        // Registered columns win. Otherwise a map is built from the table model's column count and
        // left out of null columns. The built map is not stored, so each call builds it again.
        Map rawMap = (Map) tableColumns.get(name);
        if (rawMap == null) {
            rawMap = new HashMap();
            PmTableModel pmTableModel = getTableModel(name);
            if (pmTableModel == null) {
                // A table without registered columns and without a table model is reported as a
                // RuntimeException.
                throw new RuntimeException(new StringBuffer().append("Unable to locate table model named '").append(name).append("'").toString());
            }
            int columnCnt = pmTableModel.getColumnCount();
            for (int i = 0; i < columnCnt; i++) {
                Object col = getTableColumn(name, i);
                if (col != null) {
                    rawMap.put(new Integer(i), col);
                }
            }
        }
        return rawMap;
    }

    /**
     * Returns the tree model registered under the specified name, or the one
     * supplied by a model enabled data bean; null if none.
     * <p>
     */
    public PmTreeModel getTreeModel(String name) {
        trace(getTraceArgSB().append("getTreeModel(").append(name).append(")"));
        if (treeModels.containsKey(name)) {
            return (PmTreeModel) treeModels.get(name);
        }
        if (dataBean instanceof ModelEnabledBean) {
            return ((ModelEnabledBean) dataBean).getTreeModel(name);
        }
        return null;
    }

    /**
     * Returns a <code>BeanInfo</code> object for the bean class
     * backing this panel model, introspecting it on first use.
     * <p>
     */
    public synchronized BeanInfo getBeanInfo() {
        trace("getBeanInfo()");
        // Introspection happens once per model under the model's monitor, and the result is
        // cached. It uses the data bean's runtime class, so a data bean is required.
        if (dataBeanInfo == null) {
            try {
                dataBeanInfo = Introspector.getBeanInfo(dataBean.getClass());
            } catch (IntrospectionException ie) {
                String msg = "IntrospectionException while fetching bean info on databean";
                trace(msg);
                Trace.trace(TRACE_MASKT, ie);
                throw new RuntimeException(msg.concat(ie.getMessage()));
            }
        }
        return dataBeanInfo;
    }

    /**
     * Returns the user meta data attached to this model.
     * <p>
     */
    public Object getMetaData() {
        trace("getMetaData()");
        return userMeta;
    }

    /**
     * Set
     * the object's meta data to the value of the supplied Object.
     * <p>
     */
    public void setMetaData(Object userMeta) {
        trace(getTraceArgSB().append("setMetaData(").append(userMeta).append(")"));
        this.userMeta = userMeta;
    }

    /**
     * Accessor to document markup node object identified by supplied
     * id, parsing first if needed.
     * <p>
     *
     */
    public MarkupNodeInterface getMarkupNode(String id) throws PanelModelException {
        trace(getTraceArgSB().append("getMarkupNode(").append(id).append(")"));
        if (disposed) {
            disposedAssertFailure();
        }
        if (!parsed) {
            parse();
        }
        // An unknown id throws ModelDefinitionException rather than returning null.
        Node node = namespaceIndex.get(id);
        if (node == null) {
            String msg = new StringBuffer().append("Unable to locate specified id '").append(id).append("'").toString();
            trace(msg);
            throw new ModelDefinitionException(msg);
        }
        return node;
    }

    /**
     * Parses the model's document, either as a serialized panel or as markup,
     * if not already parsed.
     */
    public void parse() throws PanelModelException {
        trace("parse() entry");
        if (!parsed) {
            long then = 0L;
            try {
                // Parsing runs under the transaction lock. For a nested model this is the
                // outermost model's lock.
                implAccess.obtainTransactionLock();
                // Another thread (a page read while a panel is mounted) may have parsed the model
                // while this one waited for the lock: parsing again would drop what was added since.
                if (parsed) {
                    return;
                }
                trace("parse() beginning parse.");
                then = System.currentTimeMillis();

                InputStream documentInputStream = inputSource.getInputStream();

                trace(getTraceArgSB().append("parse() working with strata: ").append(inputSource.getStrata()));

                // A serialized panel arrives as one Java-serialized SerializedPanel, which brings
                // its own node tree and namespace index. Every other strata is treated as markup
                // and run through the SAX-based model parser.
                if ("Strata:serializedPanel".equals(inputSource.getStrata())) {

                    try {

                        trace("parse() attempting to read serialized object.");
                        ObjectInputStream ois = new ObjectInputStream(documentInputStream);

                        SerializedPanel serializedPanel = (SerializedPanel) ois.readObject();

                        // The index read from the stream replaces the one built at construction,
                        // so nodes registered in the old index before parsing are no longer
                        // reachable by id.
                        namespaceIndex = serializedPanel.getNamespaceIndex();

                        documentRoot = serializedPanel.getDocumentRootNode();

                        trace("parse() read completes... post processing.");
                        // The deserialized tree is not yet tied to this instance. It is bound to
                        // this model here, and the visitor below re-attaches it to this model's
                        // scope with a fresh scope id before any lookup uses it.
                        documentRoot.setPanelModel(this);

                        Visitor.visit(documentRoot, new PostSerializedPanelReadVisitor(nested, getNextScopeId(), this, hmcCustomScope));

                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKT, "Exception reading serialized panel");
                        Trace.trace(TRACE_MASKT, "rethrowing.", e);
                        throw e;
                    } finally {
                        documentInputStream.close();
                    }
                } else {

                    ModelParser parser = ModelParserFactory.getParser();

                    /* Form the parse stream from the model's front matter
                     * and the document stream.
                     */
                    StackedInputStream stackedInputStream = new StackedInputStream();
                    // The parse stream is the model's front matter stacked ahead of the document
                    // bytes. The count returned here is handed to the parser source together with
                    // the stream.
                    int modelAddedFrontMatter = ModelResources.formParseStream(nested, this, stackedInputStream, documentInputStream, hmcCustomScope.getScopeName(), getNextScopeId(), fmtBundleBaseName);
                    ModelParserSource source = new ModelParserSourceImpl(stackedInputStream, modelAddedFrontMatter);

                    PanelModelParserElementHandler handler = new PanelModelParserElementHandler(this, inputSource, source, nodeStack, namespaceIndex);

                    parser.setHandler(handler);

                    trace(" parse() invoking parse impl.");
                    parser.parse(source);
                    // Errors raised inside the parser callbacks are kept by the handler and only
                    // surface through this call, so it must run before the document root is taken.
                    handler.checkException();
                    documentRoot = handler.getDocumentRoot();
                }

                trace(" parse() enable namespace db for events.");
                // The index is told the root only after either strata has produced one.
                namespaceIndex.setDocumentRoot(documentRoot);

                // The flag is set before the parse-complete visitor runs. Any call reaching
                // parse() or getDocumentRoot() from that visitor then returns at once instead of
                // parsing again.
                parsed = true;
                trace(TRACE_MASKD, "parseComplete() visitor.");
                ParseCompleteVisitor pcv = new ParseCompleteVisitor();
                Visitor.visit(documentRoot, pcv);
                pcv.complete();
                trace(TRACE_MASKD, "parseComplete() visitor surfaces.");
            } catch (MalformedNodeException mne) {
                Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ").append("during parse() ").toString());
                Trace.trace(TRACE_MASKT, mne);
                throw new PanelModelException(mne);
            } catch (PanelModelException pme) {
                Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ").append("during parse() ").toString());
                Trace.trace(TRACE_MASKT, pme);
                throw pme;
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ").append("during parse() ").toString());
                Trace.trace(TRACE_MASKT, e);
                throw new PanelModelException(e);
            } catch (Error e) {
                Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") java.lang.Error during parse()!! ").toString());
                Trace.trace(TRACE_MASKT, e);
                throw e;
            } finally {
                trace(getTraceArgSB().append("parse() elapsed time: ").append(System.currentTimeMillis() - then));
                // The transaction lock taken at the start is given back on every exit, including
                // failures and Errors.
                implAccess.releaseTransactionLock();
            }
            trace("parse() returns, completes normally.");
            return;
        }
        trace("parse() returns, already parsed.");
    }

    /**
     * Accessor to the nested panel model identified by the supplied key;
     * '!' separates the levels of nesting.
     * <p>
     *
     */
    public PanelModel getPanelModel(String key) throws PanelModelException {
        trace(getTraceArgSB().append("getPanelModel(").append(key).append(")"));
        if (disposed) {
            disposedAssertFailure();
        }
        if (!parsed) {
            parse();
        }
        // '!' separates levels. For "a!b!c", "a" is resolved here and "b!c" is passed on to a's
        // nested model.
        int dotIndex = key.indexOf("!");
        if (dotIndex == -1) {
            Node target = namespaceIndex.get(key);
            // Without '!' the id must name a PanelModelNode in this model. Any other node type is
            // rejected like a missing id.
            if (target != null && target instanceof PanelModelNode) {
                return ((PanelModelNode) target).getSubordinateModel();
            }
            String msg = new StringBuffer().append("Named node, ").append(key).append(", is unlocateable.").toString();
            Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
            throw new ModelDefinitionException(msg);
        }
        Node target = namespaceIndex.get(key.substring(0, dotIndex));
        if (target != null && target instanceof PanelModelNode) {
            return ((PanelModelNode) target).getSubordinateModel().getPanelModel(key.substring(dotIndex + 1));
        }
        String msg = new StringBuffer().append("Named node, ").append(key).append(", is unlocateable or not of the correct type.").toString();
        Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
        throw new ModelDefinitionException(msg);
    }

    /**
     * Returns the data bean supplied for panel model construction.
     * <p>
     */
    public PmDataBean getDataBean() {
        trace("getDataBean()");
        if (disposed) {
            trace("getDataBean() WARNING: PM is disposed, tolerating call.");
        }
        return dataBean;
    }

    /**
     * Returns the data bean of this panel model followed by the data beans
     * of all nested panel model instances.
     * This call forces a parse operation.
     * <p>
     *
     * @return The data bean(s) connected with this model and any nested
     * model.
     *
     * @exception PanelModelException If problems during parsing.
     */
    public PmDataBean[] getDataBeans() throws PanelModelException {
        trace("getDataBeans()");
        if (disposed) {
            disposedAssertFailure();
        }
        if (!parsed) {
            parse();
        }
        List list = new ArrayList();
        documentRoot.getDataBeans(list);
        // Element 0 is always this model's bean, followed by the nested beans. With two nested
        // models the array has length 3.
        PmDataBean[] beans = new PmDataBean[list.size() + 1];
        beans[0] = dataBean;
        int i = 1;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            beans[i++] = (PmDataBean) iterator.next();
        }
        return beans;
    }

    /**
     * Returns the locales associated with this model.
     * <p>
     *
     * @return The locales
     */
    public Locale[] getLocales() {
        trace("getLocales()");
        if (disposed) {
            disposedAssertFailure();
        }
        return locales;
    }

    /**
     * Serializes the panel model to the supplied content handler.
     * <p>
     */
    public void serialize(ModelContentHandler handler) throws PanelModelException {

        long then = System.currentTimeMillis();
        trace("serialize() entry");

        // Pending refresh requests are acknowledged before output starts.
        implAccess.getPanelModelTaskPortal().acknowledgeRefreshes();

        // Each call starts with empty history and try/catch stacks and sends the output through a
        // tracing handler.
        implAccess.serializeWithHistory(new TracingHandler(handler), new FastStack(), new FastStack());
        trace(getTraceArgSB().append("serialize() elapsed time: ").append(System.currentTimeMillis() - then));
    }

    /**
     * Pushes a top level model onto its task portal the first time it is
     * rendered, then grants permission to serialize.
     * <p>
     *
     */
    public void render() {
        trace("render()");
        if (disposed) {
            disposedAssertFailure();
        }

        try {
            //      Acquire the transaction lock required to read and update the <rendered> variable.
            obtainTransactionLock();
            trace("render() transaction lock obtained.");

            //      Only top level model instances can be rendered.
            if (!rendered && !nested) {

                // rendered is set before the portal checks, so the model counts as rendered even
                // when one of those checks throws.
                rendered = true;

                if (panelModelTaskPortal == null) {
                    String msg = "PanelModel object unable to find PanelModelTask object to use.";
                    Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                    throw new RuntimeException(msg);
                }

                try {
                    // The same model may be pushed onto its portal only once. A second push is
                    // reported as a RuntimeException.
                    if (panelModelTaskPortal.isOnStack(this)) {
                        String msg = "PanelModel object already exists in PanelModelTask object.";
                        Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                        throw new RuntimeException(msg);
                    }

                    //  Notification of the task.
                    panelModelTaskPortal.pushModel(this);

                } catch (TaskEndedException te) {
                    String msg = "PanelModelTask object appears to have ended.";
                    Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                    throw new RuntimeException(msg);
                }
            }
        } finally {
            //    Giving up transactional locks no matter.
            trace("render() transaction lock being released.");
            releaseTransactionLock();
            trace("render() transaction lock released.");
        }
        trace("render() giving permission to serialize.");
        // Permission is granted after the lock is released and on every call, including calls on
        // nested or already rendered models. Any render() call therefore unblocks waiting
        // serializers.
        setPermissionToSerialize(true);
    }

    /**
     * Requests a view refresh if the model has been rendered.
     * <p>
     */
    public void refresh() {
        trace("refresh()");
        // Refresh requests on a model that has not been rendered are dropped. Nested models are
        // never marked rendered by render(): their parent, which shows them, is refreshed, from the
        // portal's timer (the caller may be the thread that a holder of the parent's lock waits on).
        if (rendered) {
            panelModelTaskPortal.refresh(this);
        } else if (parentPanelModel != null) {
            trace("refresh() defers to parent");
            parentPanelModel.refresh(0);
        } else {
            trace("model not rendered, refresh() is ignored.");
        }
    }

    /**
     * Requests a view refresh after the supplied delay if the model has been
     * rendered.
     */
    public void refresh(int delay) {
        trace(new StringBuffer().append("refresh(").append(delay).append(")").toString());
        if (rendered) {
            panelModelTaskPortal.refresh(this, delay);
        } else if (parentPanelModel != null) {
            trace("refresh() defers to parent");
            parentPanelModel.refresh(delay);
        } else {
            trace("model not rendered, refresh() is ignored.");
        }
    }

    /**
     * Enables or disables rendering of the panel banner. Enabled by default.
     * <p>
     *
     */
    public void setEnablePanelBanner(boolean panelBannerEnabled) {
        trace(new StringBuffer().append("setEnablePanelBanner(").append(panelBannerEnabled).append(")").toString());
        this.panelBannerEnabled = panelBannerEnabled;
    }

    /**
     * Sets the name of an icon for use on the panel banner 
     * by the model.
     * <p>
     * @param panelBannerIcon The icon name.
     */
    public void setPanelBannerIcon(String panelBannerIcon) {
        this.panelBannerIcon = panelBannerIcon;
    }

    /**
     * Gets the panel banner icon name.
     * <p>
     * @return the icon name declared.
     */
    public String getPanelBannerIcon() {
        return panelBannerIcon;
    }

    /**
     * Return whether or not a panel banner shall be displayed
     * on top of the view of this panel model.
     * <p>
     *
     */
    public boolean isPanelBannerEnabled() {
        return panelBannerEnabled;
    }

    /**
     * Disposes all objects associated with a model instance. A
     * <code>non-nested</code> model is removed from its portal and its scope
     * destroyed; a <code>nested</code> model disposes its nodes. Later calls
     * are ignored.
     * <p>
     *
     */
    public void dispose() {
        trace("dispose()");

        //     Acquire the transaction lock required to read and update the <disposed> variable.
        try {
            obtainTransactionLock();
            // disposed is tested and set under the transaction lock. A second call, including one
            // from finalize(), does nothing.
            if (!disposed) {
                disposed = true;
                if (!nested) {
                    trace("'non-nested' taking place dispose()");

                    //          the task may already have ended.
                    try {
                        // removeModel may report that the task already ended. Disposal goes on
                        // regardless.
                        panelModelTaskPortal.removeModel(this);
                    } catch (TaskEndedException tee) {}
                    // refresh(int) acts only when the model was rendered, so an unrendered model
                    // skips this request.
                    refresh(1000);
                    panelModelTaskPortal.getContentManager().deregisterNameInContext(hmcCustomScope.getScopeName());
                    hmcCustomScope.destroy();
                } else {
                    trace("'nested' taking place dispose()");
                    // Iterate through all the nodes, causing their 'dispose' methods to be called.
                    trace("dispose(): dispose gopher digging through nodes.");
                    // In a nested model each node is disposed in turn. A failure is only traced,
                    // so deregistration below still happens.
                    try {
                        Visitor.visit(documentRoot, new Visitor() {

                            public void common(Node node) throws PanelModelException {
                                node.dispose();
                            }
                        });
                        trace("dispose(): dispose gopher surfaces.");
                    } catch (Exception exc) {
                        Trace.trace(TRACE_MASKT, "Exception during node dispose operation.");
                        Trace.trace(TRACE_MASKT, exc);
                    }
                }
                trace("dispose(): deregistering this model from registry.");
                // Both branches end by leaving the registry and disposing the event proxy.
                PanelModelRegistryImpl.getRegistry().deregisterModel(this);
                wclEventProxy.dispose();
            } else {
                trace("dispose() model already considered 'disposed', ignoring invocation.");
            }
        } finally {
            releaseTransactionLock();
        }
        trace("dispose() completes.");
    }

    /**
     * Add a nested <code>unrendered</code> model as a child of an instance of
     * this panel model class.
     * <p>
     * The <code>address</code> names the node under which the nested model
     * is placed, with '!' separating the levels of nested models; <code>id
     * </code> names the new node and <code>insert</code>, if not null, names
     * the node before which it is inserted.
     * <p>
     *
     */
    public void addManagedModel(PanelModel panelModel, String address, String id, String insert) throws PanelModelException {
        trace(getTraceArgSB().append("addManagedModel( ").append(panelModel).append(", ").append(address).append(", ").append(id).append(", ").append(insert).append(" )"));
        trace(getTraceArgSB().append("inbound managed model's trace id is: ").append(panelModel.implAccess.getTraceId()));

        // The rendered check comes before the disposed check and before the lock is taken.
        if (panelModel.rendered) {
            String msg = "The passed model has been rendered.  Only unrendered models may be added to another panel model instance.";
            Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
            throw new ModelDefinitionException(msg);
        }
        if (disposed) {
            disposedAssertFailure();
        }

        try {
            obtainTransactionLock();
            if (!parsed) {
                parse();
            }

            //    Break address into (sub-addresses) in order to delegate to nested models in an address chain.
            String addrThis = address;
            String addrRemaining = null;
            // For "p!q", "p" is resolved in this model and "q" is handed to p's nested model.
            // Without '!' this model is the last level.
            int delimIndex = address.indexOf("!");
            if (delimIndex != -1) {
                addrThis = address.substring(0, delimIndex);
                addrRemaining = address.substring(delimIndex + 1);
            }
            //  we need to determine if this is the last node in the address chain.
            boolean lastAddress = (addrRemaining == null);
            trace(getTraceArgSB().append("Address decomposed: this='").append(addrThis).append("', remaining='").append(addrRemaining).append("', lastAddress=").append(lastAddress));

            Node parentNode = namespaceIndex.get(addrThis);
            if (parentNode == null) {
                String msg = "No node found, unable to proceed with traversal.";
                Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                throw new ModelDefinitionException(msg);
            }

            //  kick it off to the next nested model in the address chain if available.
            if (parentNode instanceof PanelModelNode) {
                if (lastAddress) {
                    String msg = "Final address names a nested panel model node, which can not hold another panel model.";
                    Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                    throw new ModelDefinitionException(msg);
                }
                trace(getTraceArgSB().append("passing remaining address to parent ('").append(addrThis).append("')."));
                ((PanelModelNode) parentNode).getSubordinateModel().addManagedModel(panelModel, addrRemaining, id, insert);
            } else
            // address combination did not point to a model. 
            if (!lastAddress) {
                String msg = "Unable to traverse to final nested panel model, encountered a node that is not instance of PanelModelNode.";
                Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                throw new ModelDefinitionException(msg);
            } else {

                //  the new id must not already be used in this model's namespace
                if (namespaceIndex.containsKey(id)) {
                    String msg = new StringBuffer().append("Local namespace already contains a node called '").append(id).append("'").toString();
                    Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                    throw new ModelDefinitionException(msg);
                }
                //  perform some verification to be sure that the 'insert' relationship is valid
                if (insert != null) {
                    Node insertNode = namespaceIndex.get(insert);
                    trace(getTraceArgSB().append("parentNode: ").append(parentNode));

                    //      A notebook page parent is skipped, so the insert node may sit in any notebook page.
                    Node insertNodeParent = insertNode == null ? null : insertNode.getParent();
                    if (insertNodeParent instanceof Wcl_WNotebookPageNode) {
                        insertNodeParent = insertNodeParent.getParent();
                    }

                    trace(getTraceArgSB().append("insertNodeParent: ").append(insertNodeParent));

                    // The insert node must be a child of the target node, or the child of a
                    // notebook page directly under it. Anything else is rejected.
                    if (insertNode == null || insertNodeParent != parentNode) {
                        String msg = "Unable to locate specified 'insert' relationship in this model.";
                        Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                        throw new ModelDefinitionException(msg);
                    }
                }

                //  Create a node holding onto this model and add it into the tree.
                trace(getTraceArgSB().append("constructing new PanelModelNode and inserting into the tree at: ").append(id));
                PanelModelNode newNode = new PanelModelNode(parentNode, id, panelModel);
                newNode.setPanelModel(this);

                // The node goes into the tree and the index before the model is made nested, and
                // the whole step runs under the transaction lock.
                parentNode.addChild(newNode, insert);
                namespaceIndex.put(id, newNode);

                //    Now that the model is in the tree, make it nested under this model.
                panelModel.makeNested(this, hmcCustomScope);
            }
        } finally {
            releaseTransactionLock();
        }

        //  Force a refresh.
        refresh();
    }

    /**
     * Removes the node identified from this model and disposes
     * of the removed nodes.
     * <p>
     *
     */
    public void removeNode(String id) throws PanelModelException {
        trace(getTraceArgSB().append("removeNode(").append(id).append(")"));

        if (disposed) {
            disposedAssertFailure();
        }

        //        Assure thread has transaction lock while we read and update the parsed attr.
        try {
            obtainTransactionLock();
            if (!parsed) {
                parse();
            }

            // The id leaves the index first. An unknown id throws without changing anything.
            Node target = namespaceIndex.remove(id);
            if (target == null) {
                String msg = new StringBuffer().append("Unable to locate specfied id '").append(id).append("' in model.").toString();
                Trace.trace(TRACE_MASKT, new StringBuffer().append("Pmod(").append(traceId).append(") ".concat(msg)).toString());
                throw new ModelDefinitionException(msg);

            }
            // Every node returned by removeChild() is disposed. A node without a parent disposes
            // only itself.
            if (target.getParent() != null) {
                //                    dispose of the nodes removed from the parent.
                Iterator i = target.getParent().removeChild(target).iterator();
                while (i.hasNext()) {
                    Node child = (Node) i.next();
                    trace(getTraceArgSB().append("calling dispose() on child: ").append(child));
                    child.dispose();
                }
            } else {
                trace(getTraceArgSB().append("calling dispose() on target: ").append(target));
                target.dispose();
            }

        } finally {
            releaseTransactionLock();
        }

        trace(getTraceArgSB().append("removeNode(").append(id).append(") completes."));
    }

    /**
     * Add a model action listener to this model. This will be informed of <i>action</i>
     * events.
     * <p>
     *
     */
    public void addModelActionListener(ModelActionListener listener) {
        trace(getTraceArgSB().append("addModelActionListener(").append(listener).append(")"));
        if (disposed) {
            disposedAssertFailure();
        }
        synchronized (listenerLock) {
            // A listener already present is not added again, so it receives each event once.
            if (!actionListeners.contains(listener)) {
                actionListeners.add(listener);
            }
        }

    }

    /**
     * Remove a model action listener from this model.
     * <p>
     *
     */
    public void removeModelActionListener(ModelActionListener listener) {
        trace(getTraceArgSB().append("removeModelActionListener(").append(listener).append(")"));
        if (disposed) {
            disposedAssertFailure();
        }
        synchronized (listenerLock) {
            if (actionListeners.contains(listener)) {
                actionListeners.remove(listener);
            }
        }
    }

    /**
     * Fires a cancel event carrying the close command, if one is set.
     * <p>
     *
     */
    protected void fireCancelEvent() {
        trace(getTraceArgSB().append("fireCanceEvent(), cmd='").append(closeCommand).append("'"));
        if (closeCommand != null) {
            fireEvent(new ModelActionCancelEvent(this, "", closeCommand));
        } else {
            trace("fireCanceEvent() fires no event, no closeCommand specified.");

        }
    }

    /**
     * Posts an event to this model. This method exists to enable programmable
     * posts to be generated into views based on the model. This is the
     * generic model <i>action</i> post-event operation.
     * <p>
     *
     */
    public void fireEvent(ModelActionEvent event) {
        // Unlike the selection variant, action events are dispatched without a disposed check, so
        // cancel events still reach listeners after disposal.
        trace(getTraceArgSB().append("fireEvent(").append(event).append(")"));
        List cloned;
        synchronized (listenerLock) {
            // Listeners are called on a copy made under the lock. They may add or remove listeners
            // during dispatch, and the lock is not held while they run.
            cloned = (List) ((ArrayList) actionListeners).clone();
        }
        Iterator iterator = cloned.iterator();
        while (iterator.hasNext()) {
            ((ModelActionListener) iterator.next()).actionPerformed(event);
        }
    }

    /**
     * Posts an event to this model. This method exists to enable programmable
     * posts to be generated into views based on the model. This is the
     * generic model <i>selection</i> post-event operation.
     * <p>
     *
     */
    protected void fireEvent(ModelSelectionEvent event) {
        trace(getTraceArgSB().append("fireEvent(").append(event).append(")"));
        // Selection events on a disposed model throw instead of dispatching.
        if (disposed) {
            disposedAssertFailure();
        }
        List cloned;
        synchronized (listenerLock) {
            cloned = (List) ((ArrayList) selectionListeners).clone();
        }
        Iterator iterator = cloned.iterator();
        while (iterator.hasNext()) {
            ((ModelSelectionListener) iterator.next()).selected(event);
        }
    }

    /**
     * Add a model selection listener to this model. This will be informed of <i>selection</i>
     * events.
     * <p>
     *
     */
    public void addModelSelectionListener(ModelSelectionListener listener) {
        trace(getTraceArgSB().append("addModelSelectionListener(").append(listener).append(")"));
        if (disposed) {
            disposedAssertFailure();
        }
        synchronized (listenerLock) {
            if (!selectionListeners.contains(listener)) {
                selectionListeners.add(listener);
            }
        }
    }

    /**
     * Remove a model selection listener from this model.
     * <p>
     *
     */
    public void removeModelSelectionListener(ModelSelectionListener listener) {
        trace(getTraceArgSB().append("removeModelSelectionListener(").append(listener).append(")"));
        if (disposed) {
            disposedAssertFailure();
        }
        synchronized (listenerLock) {
            if (selectionListeners.contains(listener)) {
                selectionListeners.remove(listener);
            }
        }
    }

    /**
     * Returns a string representation of this object; useful for debugging.
     *
     */
    public String toString() {
        return new StringBuffer().append("PanelModel(").append(traceId).append(")").toString();
    }

    /**
     * Internal trace utility method.
     * <p>
     */
    void trace(Object msg) {
        // Uses the StringUtils thread-local buffer, not the getTraceArgSB() buffer, so a message
        // built with getTraceArgSB() survives while it is appended. Output looks like "Pmod(id=7)
        // msg".
        StringBuffer buf = StringUtils.getThreadLocalStringBuffer();
        buf.append("Pmod(").append(traceId).append(") ").append(msg);
        Trace.trace(TRACE_MASKF, buf.toString());
    }

    /**
     * Internal trace utility method w/ custom mask.
     * <p>
     */
    void trace(String mask, Object msg) {
        StringBuffer buf = StringUtils.getThreadLocalStringBuffer();
        buf.append("Pmod(").append(traceId).append(") ").append(msg);
        // Same format as trace(Object), written under the given mask instead of the default one.
        Trace.trace(mask, buf.toString());
    }
}
