/*
 * Drives the panel that sets up data replication through DataRepApp. On the first request
 * readSettings turns the stored settings into panel form, with data items given as row indices
 * into keys, and keeps them as the original settings. Later requests redraw the panel on enable or
 * disable, open the modal NewDataSourceBean panel, add a source whose address answers, or save and
 * end the task. keys and addresses are state shared across requests: save turns row indices back
 * into data keys through keys and looks up each source's addresses in addresses. So readSettings,
 * run on the initial request, must come before any save.
 */
package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Configures data replication (DataRepApp) through ConfigCustDataRepBean: whether this console
 * takes customizable data from other consoles, the consoles it takes them from (each with the
 * data taken from it), and the data whose local change is warned of.
 */
public class ConfigCustDataRepTasklet extends PanelTasklet
{
    private static final String TRACE_MASKT = "XCDRTSKT";

    private static final String RES = "com.ibm.hwmca.base.saverest.res.ConfigCustDataRepRes";
    private static final String BEAN_NAME = "ConfigCustDataRepBean";

    private static final FrameworkClassLogInfo logInfo =
        new FrameworkClassLogInfo((byte) 37, "ConfigDataRep");

    /** The keys of the customizable data, in the order of the rows of the panel's tables. */
    private String[] keys;
    /**
     * Caption of each data item, at the same index as keys; every bean gets it as the descriptor
     * rows of its tables.
     */
    private String[] titles;
    /** The addresses of each source console, by its name. */
    private Map addresses = new HashMap();
    /**
     * One-element selection, "EnableItem" or "DisableItem", as read on the first request.
     */
    private String[] origEnable;
    /**
     * Source name to int[] of row indices into keys for the data taken from it, as read on the
     * first request.
     */
    private TreeMap origSources;
    /**
     * Row indices into keys of the items for which isCustomDataEnabled was true on the first
     * request.
     */
    private int[] origWarnings;

    public void logException(Throwable exc)
    {
        new FrameworkLog(logInfo, (short) 3, exc).log();
    }

    /**
     * The order of the tests matters. Closing the NewDataSourceBean child must be caught before
     * the general dispose test, or closing it would end the whole task. The SourceAddress test
     * comes before the event handling because a request posted by the child carries only that
     * address.
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> ConfigCustDataRepTasklet.service()");
        DataRepApp app = DataRepApp.getDataRepApp();
        if (request.isInitialRequest())
        {
            // Fills keys, titles and the orig fields that newBean reads; the list of deleted
            // sources starts empty.
            readSettings(app);
            response.replace(RES, "ConfigCustDataRepPanel",
                             newBean(origEnable, origSources, new ArrayList(), origWarnings));
        }
        else if ((request.isDisposed() || request.isCanceled()) && "NewDataSourceBean".equals(request.getSource()))
        {
            // the new source's panel closed: the settings' panel stays
            response.noAction();
        }
        else if (request.isDisposed() || request.isCanceled())
        {
            response.terminate();
        }
        else if (request.getData("SourceAddress") != null)
        {
            // Request posted by NewDataSourceBean's OK with the address typed in.
            addSource((String) request.getData("SourceAddress"), app, response);
        }
        else if ("3".equals(request.getData("Panel")))
        {
            // enabled or disabled: the panel again, showing or hiding the settings
            response.replace(RES, "ConfigCustDataRepPanel",
                             newBean((String[]) request.getData("EnableDisable"),
                                     (TreeMap) request.getData("CustDataTypeTable"),
                                     (ArrayList) request.getData("DelSources"),
                                     (int[]) request.getData("LocalCustWarnTable")));
        }
        else
        {
            // The suffix of the element name picks the action; any element other than Save or New
            // ends the task without saving.
            String element = ((TaskActionEvent) request.getData("Event")).getElementName();
            if (element.endsWith("SaveButton"))
            {
                // Settings are stored before terminate, so the panel's data is read while the
                // request is still at hand.
                save(app, request);
                response.terminate();
            }
            else if (element.endsWith("NewButton"))
            {
                NewDataSourceBean bean = new NewDataSourceBean();
                bean.setBeanName("NewDataSourceBean");
                // Modal child; when it closes, its dispose or cancel comes back with source
                // NewDataSourceBean and is ignored above.
                response.openModalChild(RES, "NewDataSourcePanel", bean);
            }
            else
            {
                response.terminate();
            }
        }
        Trace.trace(TRACE_MASKT, "<- ConfigCustDataRepTasklet.service()");
    }

    /**
     * Reads the settings of data replication into the form of the panel: the data sources with
     * the rows of the data taken from each, and the rows of the data warned of.
     */
    private void readSettings(DataRepApp app)
    {
        // The TreeMap's sorted key order fixes the row order; with keys [a, b, c], row 1 is b.
        TreeMap tree = app.getTreeData();
        keys = (String[]) tree.keySet().toArray(new String[tree.size()]);
        titles = new String[keys.length];
        ArrayList warnings = new ArrayList();
        for (int i = 0; i < keys.length; i++)
        {
            titles[i] = app.getCustomDataName(keys[i]);
            if (app.isCustomDataEnabled(keys[i]))
            {
                warnings.add(new Integer(i));
            }
        }
        origWarnings = rows(warnings);
        // Selections are arrays of item names, so the single choice is wrapped in a one-element
        // array.
        origEnable = new String[] {app.isDataRepEnabled() ? "EnableItem" : "DisableItem"};
        origSources = new TreeMap();
        // Each value is an Object[]: [0] holds the source's addresses and [1] a String[] of data
        // keys.
        TreeMap sources = app.getHmcSources();
        for (Iterator it = sources.keySet().iterator(); it.hasNext();)
        {
            String name = (String) it.next();
            Object[] source = (Object[]) sources.get(name);
            addresses.put(name, source[0]);
            String[] data = (String[]) source[1];
            ArrayList selected = new ArrayList();
            // Maps each data key of the source to its row, in ascending row order; keys not in the
            // tree are dropped. With keys [a, b, c] and data [c, a], the rows are [0, 2].
            for (int i = 0; i < keys.length; i++)
            {
                for (int j = 0; j < data.length; j++)
                {
                    if (keys[i].equals(data[j]))
                    {
                        selected.add(new Integer(i));
                    }
                }
            }
            origSources.put(name, rows(selected));
        }
    }

    /**
     * Unboxes a list of Integer into an int[] in the same order; an empty list gives an empty
     * array.
     */
    private static int[] rows(ArrayList list)
    {
        int[] rows = new int[list.size()];
        for (int i = 0; i < rows.length; i++)
        {
            rows[i] = ((Integer) list.get(i)).intValue();
        }
        return rows;
    }

    /**
     * The original settings always come from the fields, whatever the current selections are; a
     * null warning selection becomes an empty array.
     */
    private ConfigCustDataRepBean newBean(String[] enable, TreeMap sources, ArrayList deleted, int[] warnings)
    {
        ConfigCustDataRepBean bean = new ConfigCustDataRepBean();
        bean.setBeanName(BEAN_NAME);
        bean.setItemWarnDescriptorInfo(titles);
        bean.setOrigSettings(origEnable, origSources, origWarnings);
        bean.setInitEnableDisableSelection(enable);
        bean.setInitDataSourceChoiceList(sources);
        bean.setInitDeletedSources(deleted);
        bean.setInitLocalCustWarnTableSelection(warnings == null ? new int[0] : warnings);
        return bean;
    }

    /**
     * Adds the console at the address as a data source of the panel, when it answers as a console
     * that replicates data.
     */
    private void addSource(String address, DataRepApp app, PanelTaskletResponse response)
        throws TaskletException
    {
        // A blank address is not checked and counts as not connectable; otherwise the trimmed
        // address is checked.
        MachineId machine = address.trim().length() == 0 ? null : app.isAddressConnectable(address.trim());
        if (machine == null)
        {
            showMessageBox(true, new BaseMessageTitle("DATAREP2.TITLE"),
                           new BaseMessageText("DATAREP2", new String[] {address}), MsgType.ERROR_MESSAGE,
                           new LocalizableText[] {new LocalizableText("com/ibm/hwmca/fw/res/common", "button.ok")});
            // Keeps the panel as it is after the error box.
            response.noAction();
            return;
        }
        // Keyed by the name the console answers with, so adding the same console again replaces
        // its address; the bean receives that name.
        addresses.put(machine.getName(), new String[] {address.trim()});
        response.update(BEAN_NAME, machine.getName());
    }

    /**
     * Keeps the settings of the panel: enabled or not, the sources deleted and the data taken from
     * each source, and the data warned of.
     */
    private void save(DataRepApp app, PanelTaskletRequest request)
    {
        // A deleted source is removed only if it is configured and is no longer in the panel's
        // table. With deleted [X, Y], X configured and Y back in the table, only X is removed.
        ArrayList deleted = (ArrayList) request.getData("DelSources");
        TreeMap sources = (TreeMap) request.getData("CustDataTypeTable");
        TreeMap kept = app.getHmcSources();
        ArrayList gone = new ArrayList();
        for (int i = 0; i < deleted.size(); i++)
        {
            if (kept.containsKey(deleted.get(i)) && !sources.containsKey(deleted.get(i)))
            {
                gone.add(deleted.get(i));
            }
        }
        app.delHmcSource((String[]) gone.toArray(new String[gone.size()]));
        // Each source left in the table is stored again with its addresses, taken from
        // readSettings or addSource, and its data keys.
        for (Iterator it = sources.keySet().iterator(); it.hasNext();)
        {
            String name = (String) it.next();
            int[] selected = (int[]) sources.get(name);
            String[] data = new String[selected.length];
            for (int i = 0; i < selected.length; i++)
            {
                // Row index back to key: with keys [a, b, c], rows [0, 2] give [a, c].
                data[i] = keys[selected[i]];
            }
            app.addHmcSource(name, (String[]) addresses.get(name), data);
        }
        int[] warnings = (int[]) request.getData("LocalCustWarnTable");
        // Defaults to false, so every row not selected is switched off; a null selection switches
        // all rows off.
        boolean[] warned = new boolean[keys.length];
        for (int i = 0; warnings != null && i < warnings.length; i++)
        {
            warned[warnings[i]] = true;
        }
        app.setCustomDataEnabled(keys, warned);
        // Replication counts as enabled unless the selection is exactly "DisableItem".
        app.setDataRepEnabled(!"DisableItem".equals(((String[]) request.getData("EnableDisable"))[0]));
        app.setCustomDataConfigured();
    }
}
