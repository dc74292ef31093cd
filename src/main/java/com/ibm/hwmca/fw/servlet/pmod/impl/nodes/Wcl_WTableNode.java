package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumn;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl.CustomCellFactory;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_TableModelNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclGlueTableModel;
import com.ibm.hwmca.fw.servlet.pmod.util.IntVector;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * {@link Node} implementation for <code>&lt;wcl:WTable&gt;</code> tags.
 * <p>
 */
public class Wcl_WTableNode extends Wcl_CommonActionEnabledNode
        implements IExtendedListSelectionListener {

    /**
     * Trace masks select which messages are emitted. TRACE_MASKT is used for malformed-usage
     * warnings, F for flow, D for per-row and refresh detail.
     */
    private static final String TRACE_MASKT = "XPMNWTNT";
    private static final String TRACE_MASKF = "XPMNWTNF";
    private static final String TRACE_MASKD = "XPMNWTND";

    /**
     * These fields are transient, so they come back null after deserialization until
     * registerWclObjects() and the post context action set them again.
     */
    private transient PmTableModel pmTableModel = null;
    private transient PmTableColumn pmTableColumn = null;
    private transient WclGlueTableModel wclGlueTableModel = null;
    private transient WTable wTable = null;

    /* Feature bits used when no or an unknown feature setting is given. */
    private static final int DEFAULT_TABLE_FEATURES = 76;

    /**
     * Construct a new node.
     *
     * @param parentNode       The parent node.
     * @param prefix           The tag prefix.
     * @param localName        The unqualified tag name.
     * @param attributes       The tag attributes.
     */
    public Wcl_WTableNode(Node parentNode,
                          String prefix,
                          String localName,
                          Properties attributes) {
        super(parentNode, prefix, localName, attributes);
    }

    /**
     * Has the specified visitor visit this Node.
     *
     * @see Visitor
     *
     * @param visitor Visitor working on the Panel Model.
     * @exception PanelModelException
     */
    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);    // Pass this object to the visitor for
                                //   processing.  Some visitor subclasses
                                //   invoke visitChildren().
    }

    /**
     * Recursively invoked to notify this Node that parsing has completed
     * and give a chance process other previously parsed Node types.
     * <p>
     * Called after the entire Panel Model has been parsed into memory.
     * <p>
     * <b>A word of warning: Panel Model DOM is not fully adjusted - namespaces
     *    may have been removed, tags truncated, etc.  Errors encountered
     *    during tree processing should be handled gracefully.  Code that looks
     *    for missing required attributes should be careful of how it reports
     *    exceptions and describes errors.</b>
     *
     * @param parseCompleteVisitor Specialized visitor invoking this method.
     *                Notifies Nodes that we are about to begin our 'processing
     *                start' pass or are in a special validation/confirmation
     *                pass of the tree.
     */
    public void parseComplete(ParseCompleteVisitor parseCompleteVisitor) {
        // The command read here is what processNotifySelect() and valueChanged() test, so this
        // pass must run before either of them.
        command = fetchAttribute("hmc", "command", false, true);
    }

    /**
     * Called by the parser to give a node the opportunity to adjust the
     * attributes.  Adjustments can be added and/or removed.
     * <p>
     * An example where this is used is to box (WBox) tags which take a BusPanel
     * as a child.  The BusPanel node will use attribute adjusting to notify a
     * WBox parent of the property used by the bus pattern that it should
     * synchronize context data.
     * <p>
     * If a node later performs a remove on an attribute added through this
     * process, this method will be called again so the changes can be adjusted
     * back again.
     * <p>
     * <b>A word of warning: It is <i>extremely</i> important that this method
     * can be called as many times as necessary without problems of duplication.
     * This is part of the node refresh process - all nodes involved with the
     * causing a parent node to refresh will get called and they should
     * refresh/regenerate any necessary attribute adjustments.</b>
     */
    public void adjustAttributes() {
        super.adjustAttributes();
        // Removing a key that is already gone is a no-op for Properties, which keeps this method
        // safe to call again.
        attributes.remove("hmc:model");
    }

    /**
     * Helper method used to process the <code>notifySelect</code> attribute.
     * Handle the parsing of the attribute and construction of the action
     * command.
     */
    protected void processNotifySelect() throws PanelModelException {
        Trace.trace(TRACE_MASKF, "processNotifySelect()");
        // Values outside VALID_NOTIFY_SELECT_SETTINGS are handled by fetchAttribute; anything else
        // that reaches here other than immediate or delayed is rejected below.
        notifySelect = fetchAttribute("hmc", "notifySelect", false, 
            VALID_NOTIFY_SELECT_SETTINGS);
        Trace.trace(TRACE_MASKF, "notifySelect='" + notifySelect + "'");
        if (notifySelect != null) {
            // Immediate without a command is allowed and only traced. Selection changes then fire
            // no command event in valueChanged().
            if ("immediate".equals(notifySelect)) {
                if (command == null) {
                    Trace.trace(TRACE_MASKT, "Pmod(" 
                        + getDocumentRoot().getPanelModel().getImplAccess().
                            getTraceId() + ") node(<" + fullName + ">)" 
                            + " notify=immediate specified without 'command' "
                            + "attribute.  Action commands will not be "
                            + "generated from this component.");
                }
            } else if ("delayed".equals(notifySelect)) {
                // Delayed and command cannot be combined and fail the parse. Immediate may come
                // with or without a command.
                if (command != null) {
                    throw new PanelModelException("<" + fullName 
                        + "> tag malformed, 'notifySelect=delayed'"
                        + " with 'command' attribute specified.  They are "
                        + "mutually exclusive attributes.  "
                        + errorLocationMessage());
                }
            } else {
                throw new PanelModelException("<" + fullName 
                    + "> tag malformed, 'notifySelect=" + notifySelect + "'" 
                    + " is not a valid value for this attribute.  "
                    + errorLocationMessage());
            }
        }
    }

    /**
     * Register appropriate objects from this node's portion of the DOM to the
     * appropriate WCL Page object.  This will automatically hook into the
     * event model of the component.
     *
     * @param proxy
     *            Registration point for the proxy stubs which catch and
     *            synchronize events between client/server communications.
     * @throws PanelModelException
     */
    public void registerWclObjects(WclEventProxyManager proxy)
            throws PanelModelException {

        super.registerWclObjects(proxy);

        /*
         * Create the the specified PmTableModel wrapper.
         */
        String modelName = fetchAttribute("hmc", "model", true);
        // The model can be absent, for example under conditional processing. Then no glue model,
        // features or column customizers are set up, but the post context action below is still
        // registered.
        pmTableModel = getPanelModel().getTableModel(modelName);
        if(pmTableModel != null) {

            /* We'll also need to store the reference in our page scope. */
            String osid = getDocumentRoot().getPanelModel().getImplAccess().
                getObjectScopeId();
            // The glue model is told whether selection notification is immediate. Delayed, absent
            // and any other value all pass false.
            wclGlueTableModel = new WclGlueTableModel(pmTableModel,
                getPanelModel(), "immediate".equals(notifySelect));
            // The glue model is stored under a fresh scope id. The id and scope name are then
            // published as tag attributes so the WCL table can locate it.
            wclScope.setAttribute(osid, wclGlueTableModel);
            setAttribute("wcl", "tableModelScopeId", osid);
            setAttribute("wcl", "tableModelScope", wclScope.getScopeName());

            /* Set our feature list and add in the selection features to match
               our selection features. */
            String features = fetchAttribute("wcl", "features", false);
            // Null or empty uses DEFAULT_TABLE_FEATURES, a plain integer string is used as given,
            // and a keyword below picks a preset. Any other text, including a number too large for
            // an int, falls back to the default.
            int featureVal = 0;
            if(features == null || features.equals("")) {
                featureVal = DEFAULT_TABLE_FEATURES;
            } else {
                try {
                    featureVal = Integer.parseInt(features);
                } catch (NumberFormatException e) {

                    /*
                     * Look for convenience settings.
                     */
                    if(features.equals("nofilter")) {
                        // turn everything ON except filtering
                        featureVal = 4093;
                    } else if(features.equals("nosort")){
                        // turn everything ON except sorting
                        featureVal = 4094;
                    } else if(features.equals("nosortandnofilter")) {
                        // turn everything ON except sorting and filtering
                        featureVal = 4092;
                    } else if(features.equals("nopaging")) {
                        // turn everything ON except paging
                        featureVal = 4091;
                    } else if(features.equals("serversideselectiononly")) {
                        // Turns OFF everything but ROW SELECTION
                        featureVal = WTable.FEATURE_SELECT_LINKS;
                    } else if(features.equals("clientsideselection")) {
                        // Turns ON everything but ROW SELECTION
                        featureVal = 4063;
                    } else if(features.equals("none")) {
                        // Turns OFF everything
                        featureVal = 0;
                    } else {
                        // Fall back to the default features
                        featureVal = DEFAULT_TABLE_FEATURES;
                    }
                }
            }
            // Any notifySelect other than null, empty or delayed forces bit 0x20 on. That is the
            // same bit "serversideselectiononly" sets alone. For example "none" (0) becomes 32 and
            // "clientsideselection" (4063) becomes 4095. Delayed leaves the parsed value
            // unchanged.
            if(notifySelect != null && !notifySelect.equals("") &&
                    !"delayed".equals(notifySelect)) {

                featureVal |= WTable.FEATURE_SELECT_LINKS;
            }
            // The merged value overwrites wcl:features as a decimal string. A later call reads it
            // back as a number, not as a keyword.
            setAttribute("wcl", "features", new Integer(featureVal).toString());

            /*
             * Let's create some column customizers and establish some attributes.
             */
            int viewColumnAdjustment =
                ("no".equalsIgnoreCase(fetchAttribute("wcl", "selectionMode",
                false)) ? 0 : 1);
            // The keys must be Integer column numbers or the cast below fails. The map may be null
            // when the model defines no columns.
            Map tableColumns = getPanelModel().getTableColumnMap(modelName);
            if(tableColumns != null) {
                Iterator iterator = tableColumns.keySet().iterator();
                while(iterator.hasNext()) {
                    Integer key = (Integer) iterator.next();
                    PmTableColumn ptc = (PmTableColumn) tableColumns.get(key);

                    /*
                     * Okay, let's now construct and attach the appropriate child.
                     */
                    String customCellOsid =
                        getPanelModel().getImplAccess().getObjectScopeId();
                    String rendererInfoOsid =
                        getPanelModel().getImplAccess().getObjectScopeId();

                    Properties properties = new Properties();

                    /*
                     * Remember to adjust the viewColumn number based on whether
                     * row selection is enabled or not - WCL auto-adds
                     * functional columns.
                     */
                    int viewColumn = key.intValue() + viewColumnAdjustment;
                    properties.setProperty("viewColumn", String.valueOf(
                        viewColumn));
                    Trace.trace(TRACE_MASKF, "MHB : " + key.intValue() + " : " +
                        viewColumnAdjustment);
                    properties.setProperty("cellScopeId", customCellOsid);
                    properties.setProperty("cellScope", wclScope.getScopeName());

                    wclScope.setAttribute(customCellOsid, CustomCellFactory.
                        createCustomCell(getPanelModel(), ptc));

                    properties.setProperty("rendererInfoScopeId",
                       rendererInfoOsid);
                    properties.setProperty("rendererInfoScope",
                        wclScope.getScopeName());
                    // Every column gets its own scope entry holding the same RendererInfo.HTML_ALL
                    // value.
                    wclScope.setAttribute(rendererInfoOsid, RendererInfo.HTML_ALL);

                    properties.setProperty("cellRendererClass", "com.ibm.hwmca." +
                        "fw.servlet.pmod.datamodel.table.impl.CustomCellRenderer");

                    // addChildFirst puts each customizer ahead of existing children. Customizers
                    // therefore end up in the reverse of the map's iteration order.
                    addChildFirst(new Wcl_ColumnCustomizerNode(this, "wcl",
                        "ColumnCustomizer", properties));
                }
            }
        } else {
            Trace.trace(TRACE_MASKF, "Warning: Pmod(" +
                getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
                + ") node(<" + fullName + ">)"
                + " registerWclObjects() was unable to find the specified "
                + "model, this *may* be ok if conditional processing is "
                + "occuring.");
        }

        /*
         * Attach a post context action to grab our WTable object.
         */
        getPanelModel().getImplAccess().addPostContextAction(
            new PostContextAction() {
                public boolean postContextAction(ICustomScope scope) {
                    Object obj = scope.getAttribute(objectScopeId);
                    if(obj != null) {
                        // The null check attaches the listener only once, even if this action runs
                        // again after the table was found. An object of another type stored under
                        // the id fails the cast.
                        if(wTable == null) {
                            wTable = (WTable) obj;

                            /*
                             * Attach a list selection listener for the row
                             * selection.
                             */
                            wTable.getModel().addListSelectionListener(
                                Wcl_WTableNode.this);
                        }
                        return true;
                    }

                    Trace.trace(TRACE_MASKF, "Pmod(" + getDocumentRoot().
                        getPanelModel().getImplAccess().getTraceId() + 
                        ") node(<" + fullName + ">)" +
                        " unable to find WCL object for osid=" + objectScopeId
                        + " in scope, ignoring for possible later processing.");
                    return false;
                }
            }
        );
    }

    /**
     * This method gets called immediately after the selection values in the
     * receiver have changed.
     *
     * @param event               the selection object containing information
     *                            on what indices have been affected, and what
     *                            the new selection state of those indices is
     */
    public void valueChanged(ExtendedListSelectionEvent event) {
        Trace.trace(TRACE_MASKT, "Pmod(" +
            getPanelModel().getImplAccess().getTraceId() + ") node(<" + 
            fullName + ">) receives ExtendedListSelectionEvent: " + event);

        // First and last index are inclusive, and the range can cover rows that are not selected.
        int start = event.getFirstIndex();
        int end = event.getLastIndex();

        /*
         * The index range may include unselected values.  Use the wTable
         * object to verify.
         */
        IntVector intVector = new IntVector();
        for(int i = start; i <= end; i++) {

            /*
             * Negative indices are skipped.
             */
            if(i >= 0) {
                if(wTable != null && wTable.isRowSelected(i)) {
                    Trace.trace(TRACE_MASKD, "Pmod(" +
                        getPanelModel().getImplAccess().getTraceId() + 
                        ") index: " + i + " appears to be selected.");
                    intVector.add(i);
                } else {
                    Trace.trace(TRACE_MASKD, "Pmod(" +
                        getPanelModel().getImplAccess().getTraceId() + 
                        ") index: " + i + " appears to NOT be selected.");
                }
            }
        }

        // The panel's selection listeners hear of the change under the table's id.
        getPanelModel().getImplAccess().fireSelectionEvent(id);

        // A command event is raised only for immediate notification with a command set. The event
        // source is this node.
        if("immediate".equals(notifySelect)) {
            if(command != null) {
                commandPerformed(new CommandEvent(this, null, command));
            }
        }
    }

    /**
     * Notify all TableModelNode members that the underlying values have
     * changed.
     */
    public void refresh() {
        Trace.trace(TRACE_MASKD, "Pmod(" +
            getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + 
            ") node(<" + fullName + ">) receives refresh()...");

        // Only Acvt_TableModelNode children are refreshed. A null child list is tolerated and
        // nothing happens.
        List children = getChildren();
        if(children != null) {
            Iterator iterator = children.iterator();
            while(iterator.hasNext()) {
                Object kid = iterator.next();
                if(kid != null && kid instanceof Acvt_TableModelNode) {
                    ((Acvt_TableModelNode) kid).refresh();
                }
            }
        }
    }
}
