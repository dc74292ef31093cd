package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionCancelEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionListener;
import com.ibm.hwmca.fw.servlet.pmod.impl.LegacyResourceLookupInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLookupInputSource;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_MenuItemNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_MenuNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_RadioButtonNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_TitledAreaNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.TextNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_CommonActionEnabledNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WButtonNode;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.TagUtils;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The console's UserTaskManager: a panel of an AUIML panel definition (loaded as
 * pkg/res/Name.auiml, data group = the panel name) shown as a panel model of its task, with the
 * data beans behind it. Actions of the panel go to the task action listeners and to the beans that
 * listen themselves; closing the panel goes to the cancel listeners, and the panel goes down
 * unless one of them throws IllegalUserDataException.
 */
public class HMCUserTaskManager extends UserTaskManager
    implements ModelActionListener, ModelSelectionListener
{
    private static final String TRACE_MASKF = "XFRMHUTF";

    /** The command of closing the panel (its window, or a cancel button). */
    private static final String CANCEL = "CANCEL";

    /** The attribute of setAttribute that names the selection mode of a table. */
    private static final int SELECTION_MODE_ATTRIBUTE = 16;

    private final String panelName;
    private final DataBean[] dataBeans;
    private final Object owner;
    private final List actionListeners = new ArrayList();
    private final List cancelListeners = new ArrayList();
    private final Map selectionListeners = new HashMap();
    private final Set notifySelection = new HashSet();
    private boolean closed = false;
    /** The panel this one is mounted in, and the prefix of its element names there; or null. */
    private HMCUserTaskManager mountedIn;
    private String mountPrefix = "";

    public HMCUserTaskManager(String panelDefnName, Properties properties, String panelName,
                              DataBean[] dataBeans, Locale locale, Object owner)
    {
        super(dataBeans.length == 0 ? null : dataBeans[0], locales(locale));
        this.panelName = panelName;
        this.dataBeans = dataBeans;
        this.owner = owner;
        // a definition without a panel name is an HMCML panel of its own
        inputSource = panelName == null ? (PanelModelInputSource) new ResourceLookupInputSource(panelDefnName, this.locales)
            : new LegacyResourceLookupInputSource(panelDefnName, this.locales, panelName, properties);
        fmtBundleBaseName = panelDefnName;
        addModelActionListener(this);
        addModelSelectionListener(this);
        getImplAccess().setCloseCommand(CANCEL);
        for (int i = 0; i < dataBeans.length; i++)
        {
            if (dataBeans[i] instanceof TaskActionListener)
            {
                actionListeners.add(dataBeans[i]);
            }
        }
        Trace.trace(TRACE_MASKF, "HMCUserTaskManager(" + panelDefnName + ", " + panelName + ") owner " + owner);
    }

    public HMCUserTaskManager(String panelDefnName, String panelName, DataBean[] dataBeans,
                              Locale locale, UserTaskManager owner)
    {
        this(panelDefnName, null, panelName, dataBeans, locale, owner);
    }

    private static Locale[] locales(Locale locale)
    {
        if (locale != null)
        {
            return new Locale[] {locale};
        }
        try
        {
            return new Locale[] {ClientUserContext.staticGetLocale()};
        }
        catch (NullContextException e)
        {
            return new Locale[] {Locale.getDefault()};
        }
    }

    //--------------------------------------------------------------------------
    // Showing and taking down
    //--------------------------------------------------------------------------

    /**
     * Shows the panel in its task. A panel opened over another one (it has an owner) is modal:
     * invoke returns when it is taken down; a panel of its own returns at once.
     */
    public void invoke() throws TaskManagerException
    {
        Trace.trace(TRACE_MASKF, "HMCUserTaskManager.invoke() " + panelName);
        try
        {
            render();
        }
        catch (RuntimeException e)
        {
            dispose();
            throw new TaskManagerException("Panel " + panelName + " could not be shown", e);
        }
        if (Thread.currentThread().getThreadGroup() == PanelModelTaskPortal.portalThreadGroup)
        {
            // shown while an action of the panel below is handled: the user's request returns
            // with this panel, whose answer comes in a request of its own (also for a message box
            // of its own, whose caller waits for that answer)
            getImplAccess().getPanelModelTaskPortal().releaseTriggerManagerThread();
        }
        if (owner != null)
        {
            waitForClose();
        }
    }

    /**
     * Waits until the panel is taken down.
     */
    public synchronized void waitForClose()
    {
        while (!closed)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    public void dispose()
    {
        Trace.trace(TRACE_MASKF, "HMCUserTaskManager.dispose() " + panelName);
        if (mountedIn != null && !mountedIn.closed)
        {
            // a mounted panel goes down with the window it is shown in
            mountedIn.dispose();
            return;
        }
        synchronized (this)
        {
            if (closed)
            {
                return;
            }
            closed = true;
            notifyAll();
        }
        super.dispose();
    }

    public DataBean[] getDataObjects()
    {
        return dataBeans;
    }

    //--------------------------------------------------------------------------
    // Events
    //--------------------------------------------------------------------------

    public synchronized void addCancelListener(TaskActionListener listener)
    {
        if (!cancelListeners.contains(listener))
            cancelListeners.add(listener);
    }

    public synchronized void addTaskActionListener(TaskActionListener listener)
    {
        if (!actionListeners.contains(listener))
            actionListeners.add(listener);
    }

    public synchronized void addTaskSelectionListener(TaskSelectionListener listener, String elementName)
    {
        List listeners = (List) selectionListeners.get(localName(elementName));
        if (listeners == null)
        {
            listeners = new ArrayList();
            selectionListeners.put(localName(elementName), listeners);
        }
        listeners.add(listener);
    }

    /**
     * A check box (an element with actions of its own) that notifies its selection posts its
     * change at once, as an action of its name, which the task action listeners hear.
     */
    public synchronized void setNotifySelection(String elementName, boolean notify)
    {
        if (notify)
            notifySelection.add(localName(elementName));
        else
            notifySelection.remove(localName(elementName));
        Node node = getNode(elementName);
        if (notify && node instanceof Wcl_CommonActionEnabledNode && !((Wcl_CommonActionEnabledNode) node).isNotifySelect())
        {
            // the node takes its command and notifies at once ("immediate")
            node.setAttribute("hmc", "command", localName(elementName));
            ((Wcl_CommonActionEnabledNode) node).setNotifySelect(true);
        }
    }

    /**
     * An action of the panel. Closing it asks the cancel listeners first; a listener that throws
     * IllegalUserDataException keeps it up.
     */
    public void actionPerformed(ModelActionEvent event)
    {
        String command = event.getActionCommand();
        Trace.trace(TRACE_MASKF, "HMCUserTaskManager.actionPerformed(" + event + ") " + panelName);
        boolean cancel = event instanceof ModelActionCancelEvent || CANCEL.equals(command);
        TaskActionEvent taskEvent = new TaskActionEvent(this, mountPrefix + event.getElementName(), cancel ? CANCEL : command);
        List listeners;
        synchronized (this)
        {
            listeners = new ArrayList(cancel ? cancelListeners : actionListeners);
        }
        for (Iterator i = listeners.iterator(); i.hasNext();)
        {
            ((TaskActionListener) i.next()).actionPerformed(taskEvent);
        }
        if (cancel)
        {
            dispose();
        }
    }

    public void selected(ModelSelectionEvent event)
    {
        String elementName = event.getElementName();
        List listeners;
        synchronized (this)
        {
            if (!notifySelection.contains(elementName) || !selectionListeners.containsKey(elementName))
            {
                return;
            }
            listeners = new ArrayList((List) selectionListeners.get(elementName));
        }
        TaskSelectionEvent taskEvent = new TaskSelectionEvent(this, mountPrefix + elementName);
        for (Iterator i = listeners.iterator(); i.hasNext();)
        {
            ((TaskSelectionListener) i.next()).selectionChanged(taskEvent);
        }
    }

    //--------------------------------------------------------------------------
    // Elements of the panel
    //--------------------------------------------------------------------------

    /** The name of the element in this panel: the name without the prefix of its mount. */
    private String localName(String elementName)
    {
        return elementName.startsWith(mountPrefix) ? elementName.substring(mountPrefix.length()) : elementName;
    }

    private Node getNode(String elementName)
    {
        try
        {
            return (Node) getMarkupNode(localName(elementName));
        }
        catch (PanelModelException e)
        {
            throw new IllegalArgumentException("Panel " + panelName + " has no element " + elementName + ": " + e.getMessage());
        }
    }

    /**
     * Calls a method of the element, if its kind of element has it; returns whether it did.
     */
    private static boolean callOn(Object target, String method, Class type, Object value)
    {
        try
        {
            Method m = target.getClass().getMethod(method, new Class[] {type});
            m.invoke(target, new Object[] {value});
            return true;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(method + " failed on " + target + ": " + e);
        }
    }

    /**
     * The text of an element (a button's text, a label's content); for the panel itself, its
     * title.
     */
    public void setCaptionText(String elementName, String text)
    {
        if (panelName != null && panelName.equals(elementName))
        {
            parseDocument();
            setTitle(text);
            return;
        }
        Node node = getNode(elementName);
        if (node instanceof Hmc_TitledAreaNode)
        {
            // a group with a caption: its area's title
            node.setAttribute("title", text);
            return;
        }
        try
        {
            // an element with a caption of its own: the caption's text
            ((Node) getMarkupNode(localName(elementName) + ".CAPTION")).setAttribute("text", text);
            return;
        }
        catch (PanelModelException noCaption)
        {
        }
        if (!callOn(node, "setText", String.class, text) && node.getAttribute("text") != null)
        {
            // a check box shows its text attribute
            node.setAttribute("text", text);
        }
        else if (!callOn(node, "setText", String.class, text))
        {
            node.getChildren().clear();
            TextNode textNode = new TextNode(node, "text", "node", new Properties());
            textNode.append(text);
            node.addChild(textNode);
        }
    }

    /**
     * The text of an element as the panel definition gives it; for the panel, its title.
     */
    public String getCaptionText(String elementName)
    {
        if (panelName != null && panelName.equals(elementName))
        {
            parseDocument();
            return getTitle();
        }
        StringBuffer text = new StringBuffer();
        for (Iterator i = getNode(elementName).descendents().iterator(); i.hasNext();)
        {
            Object node = i.next();
            if (node instanceof TextNode)
            {
                text.append(((TextNode) node).getText());
            }
        }
        return text.toString();
    }

    private void parseDocument()
    {
        try
        {
            parse();
        }
        catch (PanelModelException e)
        {
            throw new IllegalStateException("Panel " + panelName + " not read: " + e.getMessage());
        }
    }

    /**
     * The image of an element, named as the console names its images (such as
     * "com/ibm/hwmca/fw/images/info.gif"); the page shows it from its URL.
     */
    public void setCaptionImageSrc(String elementName, String imageSrc)
    {
        if (imageSrc != null)
        {
            imageSrc = TagUtils.adjustImageSrcPath(imageSrc);
        }
        Node node = getNode(elementName);
        if (!callOn(node, "setImageSrc", String.class, imageSrc))
        {
            // No image (null): the element shows none.
            if (imageSrc == null)
            {
                node.removeAttribute(null, "src");
            }
            else
            {
                node.setAttribute("src", imageSrc);
            }
        }
    }

    /**
     * An item of a table's rows (e.g. "Host0") is no element of the panel: the table shows its
     * cells as text, and the item is left as it is.
     */
    public void setEnabled(String elementName, boolean enabled)
    {
        try
        {
            getNode(elementName).setEnabled(enabled);
        }
        catch (IllegalArgumentException e)
        {
            Trace.trace(TRACE_MASKF, e.getMessage());
        }
    }

    public boolean isEnabled(String elementName)
    {
        return getNode(elementName).isEnabled();
    }

    public void setShown(String elementName, boolean shown)
    {
        getNode(elementName).setShown(shown);
    }

    public boolean isSelected(String elementName)
    {
        Node node = getNode(elementName);
        try
        {
            return ((Boolean) node.getClass().getMethod("isSelected", new Class[0]).invoke(node, new Object[0])).booleanValue();
        }
        catch (Exception e)
        {
            return "true".equalsIgnoreCase(node.getAttribute("checked"));
        }
    }

    public void setSelected(String elementName, boolean selected)
    {
        Node node = getNode(elementName);
        if (!callOn(node, "setSelected", boolean.class, Boolean.valueOf(selected)))
        {
            node.setAttribute("checked", Boolean.toString(selected));
        }
    }

    /**
     * The selection mode of a table (SINGLE, MULTIPLE) is the attribute the console sets.
     */
    public void setAttribute(String elementName, int attribute, String value)
    {
        if (attribute == SELECTION_MODE_ATTRIBUTE)
        {
            getNode(elementName).setAttribute("wcl", "selectionMode", value.toLowerCase());
        }
    }

    /**
     * The value the element shows (for a choice, the name of the element chosen; for an item of
     * a choice, whether it is chosen).
     */
    public String getValue(String elementName)
    {
        Node node = getNode(elementName);
        try
        {
            return String.valueOf(node.getClass().getMethod("getValue", new Class[0]).invoke(node, new Object[0]));
        }
        catch (Exception e)
        {
            if (node.getAttribute("value") == null && node instanceof Hmc_RadioButtonNode)
                return String.valueOf(isSelected(elementName));
            return node.getAttribute("value");
        }
    }

    /**
     * The names of the elements chosen in a choice or list.
     */
    public String[] getSelectedElementNames(String elementName)
    {
        List names = new ArrayList();
        for (Iterator i = getNode(elementName).descendents().iterator(); i.hasNext();)
        {
            Node child = (Node) i.next();
            if (child.getId() != null && isSelected(child.getId()))
            {
                names.add(child.getId());
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * A row of a table, as its bean gives it (get[Table]RowAt).
     */
    public ItemDescriptor[] getRow(String tableName, int row)
    {
        return (ItemDescriptor[]) callBean("get" + localName(tableName) + "RowAt", new Class[] {int.class}, new Object[] {Integer.valueOf(row)});
    }

    /**
     * Calls the method of the first bean that has it; null when none has.
     */
    private Object callBean(String method, Class[] types, Object[] args)
    {
        for (int i = 0; i < dataBeans.length; i++)
        {
            try
            {
                return dataBeans[i].getClass().getMethod(method, types).invoke(dataBeans[i], args);
            }
            catch (NoSuchMethodException e)
            {
                // another bean holds the element
            }
            catch (Exception e)
            {
                throw new IllegalStateException(method + " failed: " + e);
            }
        }
        return null;
    }

    /**
     * The rows selected in a table, as its bean holds them (get[Table]Selection) once the panel's
     * values are stored.
     */
    public int[] getSelectedRows(String elementName)
    {
        storeElement(elementName);
        Object rows = callBean("get" + localName(elementName) + "Selection", new Class[0], new Object[0]);
        return rows instanceof int[] ? (int[]) rows : new int[0];
    }

    /**
     * A menu item (a menu, when it has subactions) added to a menu of the panel, before the item
     * named before or at the end; its name is its command. Where the panel groups its actions
     * without a menu, each action (each subaction) is a button of that group.
     */
    public synchronized void addAction(String menuName, String before, ActionDescriptor action)
    {
        addMenuItem(getNode(menuName), before, action);
    }

    private void addMenuItem(Node menu, String before, ActionDescriptor action)
    {
        ActionDescriptor[] subactions = action.getSubactions();
        Properties attributes = new Properties();
        Node item;
        if (menu instanceof Hmc_MenuNode)
        {
            attributes.setProperty("id", action.getName());
            attributes.setProperty("command", action.getName());
            attributes.setProperty("text", action.getTitle());
            item = subactions == null ? (Node) new Hmc_MenuItemNode(null, "hmc", "MenuItem", attributes)
                                      : (Node) new Hmc_MenuNode(null, "hmc", "Menu", attributes);
        }
        else if (subactions != null)
        {
            for (int i = 0; i < subactions.length; i++)
            {
                addMenuItem(menu, before, subactions[i]);
            }
            return;
        }
        else
        {
            attributes.setProperty("hmc:id", action.getName());
            attributes.setProperty("hmc:command", action.getName());
            attributes.setProperty("text", action.getTitle());
            item = new Wcl_WButtonNode(null, "wcl", "WButton", attributes);
        }
        try
        {
            item.parseComplete(null);
        }
        catch (PanelModelException e)
        {
            throw new IllegalStateException("Menu item " + action.getName() + " not made: " + e.getMessage());
        }
        menu.addChild(item, before);
        for (int i = 0; item instanceof Hmc_MenuNode && i < subactions.length; i++)
        {
            addMenuItem(item, null, subactions[i]);
        }
    }

    public synchronized void removeAction(String actionName)
    {
        Node item = getNode(actionName);
        List removed = item.getParent().removeChild(item);
        for (Iterator i = removed.iterator(); i.hasNext();)
        {
            ((Node) i.next()).dispose();
        }
    }

    /** The construct name a mounted panel's choices are prefixed with; none for a panel of its own. */
    public String getNewName()
    {
        return mountPrefix.length() == 0 ? null : mountPrefix.substring(0, mountPrefix.length() - 1);
    }

    /**
     * Shows another panel, with its bean, inside the element of the mount point as the construct
     * of the name; the names of its elements, in its actions too, are the construct's name, a dot
     * and their own.
     */
    public HMCUserTaskManager mount(String mountPoint, String constructName, String panelDefnName, String mountedPanelName, DataBean bean)
    {
        HMCUserTaskManager mounted = new HMCUserTaskManager(panelDefnName, mountedPanelName, new DataBean[] {bean}, locales[0], this);
        mounted.mountedIn = this;
        mounted.mountPrefix = constructName + ".";
        try
        {
            addManagedModel(mounted, mountPoint, constructName, null);
        }
        catch (PanelModelException e)
        {
            throw new IllegalStateException("Panel " + mountedPanelName + " not mounted at " + mountPoint + ": " + e.getMessage());
        }
        return mounted;
    }

    //--------------------------------------------------------------------------
    // Values of the beans
    //--------------------------------------------------------------------------

    /** The panel shows the bean's value of the element anew. */
    /**
     * Brings the element in line with the bean (a table reads its rows again) and shows the
     * panel again.
     */
    public void refreshElement(String elementName)
    {
        try
        {
            getNode(elementName).refresh();
        }
        catch (IllegalArgumentException e)
        {
            Trace.trace(TRACE_MASKF, e.getMessage());
        }
        refresh();
    }

    public void refreshContainer(String elementName)
    {
        refresh();
    }

    /**
     * Every element shows the bean's data again.
     */
    public void refreshAllElements()
    {
        try
        {
            for (Iterator i = getImplAccess().getDocumentRoot().descendents().iterator(); i.hasNext();)
            {
                ((Node) i.next()).refresh();
            }
        }
        catch (PanelModelException e)
        {
            Trace.trace(TRACE_MASKF, e.getMessage());
        }
        refresh();
    }

    /**
     * The panel's value of the element goes into the bean; a value the bean refuses throws
     * IllegalUserDataException.
     */
    public void storeElement(String elementName)
    {
        try
        {
            commitPanelChanges(localName(elementName));
        }
        catch (Exception e)
        {
            IllegalUserDataException refused = new IllegalUserDataException(e.getMessage());
            refused.setFailingElement(elementName);
            throw refused;
        }
    }

    public void storeAllElements()
    {
        try
        {
            commitPanelChanges();
        }
        catch (Exception e)
        {
            throw new IllegalUserDataException(e.getMessage());
        }
    }

    public String toString()
    {
        return "HMCUserTaskManager[" + panelName + "," + super.toString() + "]";
    }
}
