package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows one panel of a tasklet for its PanelTask: the panel's UserTaskManager over the panel
 * definition, with the tasklet's bean bound to it (the bean's panel, its task, load and prepare)
 * and told of the panel's actions and of its close. Panels the tasklet mounts into this one add
 * their beans to it.
 */
public class TaskletUserTaskManager extends PanelTask.DisplayUnit
{
    private static final String TRACE_MASKF = "XTSKTUTF";

    private final PanelTask task;
    private final DisplayAreaDescriptorData descriptor;
    private final UserTaskManager owner;
    private final List beans = new ArrayList();
    /** The beans of the panels mounted into this one, by the names of their constructs. */
    private final Map mountedBeans = new HashMap();
    /** The panels to mount into this one before it is shown. */
    private final List firstMounts = new ArrayList();
    private HMCUserTaskManager utm;
    private boolean disposed = false;

    TaskletUserTaskManager(PanelTask task, DisplayAreaDescriptorData descriptor, UserTaskManager owner)
    {
        this.task = task;
        this.descriptor = descriptor;
        this.owner = owner;
        beans.add(descriptor.getPanelBean());
    }

    /** The panel shown; null until it is built. */
    public UserTaskManager getUserTaskManager()
    {
        return utm;
    }

    /** The panel that owns this one (the panel a modal child opened from), or null. */
    UserTaskManager getOwner()
    {
        return owner;
    }

    /** The bean of the panel itself. */
    PanelBean getBean()
    {
        return descriptor.getPanelBean();
    }

    /** The beans of the panel and of the panels mounted into it. */
    synchronized List getBeans()
    {
        return new ArrayList(beans);
    }

    synchronized PanelBean getBean(String beanName)
    {
        for (Iterator i = beans.iterator(); i.hasNext();)
        {
            PanelBean bean = (PanelBean) i.next();
            if (beanName.equals(bean.getBeanName()))
            {
                return bean;
            }
        }
        return null;
    }

    /** The name of the panel: its instance name, else its bean's name, else its panel name. */
    String getName()
    {
        if (descriptor.getName() != null)
            return descriptor.getName();
        if (getBean().getBeanName() != null)
            return getBean().getBeanName();
        return descriptor.getPanelName();
    }

    void invoke() throws TaskManagerException
    {
        Trace.trace(TRACE_MASKF, "[TaskletUserTaskManager] invoke() " + descriptor);
        PanelBean bean = descriptor.getPanelBean();
        synchronized (this)
        {
            if (disposed)
            {
                setShown();
                return;
            }
            utm = new HMCUserTaskManager(descriptor.getPanelDefnName(), descriptor.getProperties(),
                                         descriptor.getPanelName(), new DataBean[] {bean}, null, owner);
            if (descriptor.getTitle() != null)
            {
                utm.setCaptionText(descriptor.getPanelName(), descriptor.getTitle().toString().replace('\n', ' '));
            }
            bind(bean, utm);
            utm.addCancelListener(bean);
            for (Iterator i = firstMounts.iterator(); i.hasNext();)
            {
                mount((DisplayAreaDescriptorData) i.next());
            }
        }
        setShown();
        utm.invoke();
        utm.waitForClose();
        Trace.trace(TRACE_MASKF, "[TaskletUserTaskManager] panel down " + descriptor);
        task.panelClosed(this);
    }

    private void bind(PanelBean bean, HMCUserTaskManager panel)
    {
        bean.setUserTaskManager(panel);
        bean.setPanelTask(task);
        bean.load();
        panel.addTaskActionListener(bean);
        bean.prepare();
    }

    /** A panel to mount into this one before it is shown. */
    synchronized void mountFirst(DisplayAreaDescriptorData data)
    {
        firstMounts.add(data);
    }

    /**
     * A panel the tasklet mounts into this one: its bean joins this panel's beans and shows in
     * the element of the mount point, as the construct named by the mount point and the bean
     * (the name the tasklet removes it by); the bean names its elements with that prefix.
     */
    void addPanel(DisplayAreaDescriptorData data)
    {
        mount(data);
        utm.refreshAllElements();
    }

    private synchronized void mount(DisplayAreaDescriptorData data)
    {
        PanelBean bean = data.getPanelBean();
        beans.add(bean);
        String construct = data.getMountPoint() + "." + (bean.getBeanName() != null ? bean.getBeanName() : data.getPanelName());
        HMCUserTaskManager mounted = utm.mount(data.getMountPoint(), construct, data.getPanelDefnName(), data.getPanelName(), bean);
        bean.setMountPrefix(construct + ".");
        mountedBeans.put(construct, bean);
        bind(bean, mounted);
        if (bean.getDisplayableBeanName() != null)
        {
            // the name the bean is shown by, such as the title of its notebook page
            try
            {
                mounted.parse();
                mounted.setTitle(bean.getDisplayableBeanName().toString());
            }
            catch (PanelModelException e)
            {
                Trace.trace(TRACE_MASKF, e);
            }
        }
    }

    /** Takes the mounted panels whose construct names begin with the prefix out of this panel. */
    synchronized List removePanels(String namePrefix)
    {
        List removed = new ArrayList();
        for (Iterator i = mountedBeans.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry construct = (Map.Entry) i.next();
            if (((String) construct.getKey()).startsWith(namePrefix))
            {
                try
                {
                    utm.removeNode((String) construct.getKey());
                }
                catch (PanelModelException e)
                {
                    Trace.trace(TRACE_MASKF, e);
                }
                removed.add(construct.getValue());
                i.remove();
            }
        }
        beans.removeAll(removed);
        return removed;
    }

    synchronized void dispose()
    {
        disposed = true;
        if (utm != null)
        {
            utm.dispose();
        }
    }

    public String toString()
    {
        return "TaskletUserTaskManager[" + descriptor + "]";
    }
}
