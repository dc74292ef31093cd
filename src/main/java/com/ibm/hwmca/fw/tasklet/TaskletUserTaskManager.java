package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
            bind(bean);
            utm.addCancelListener(bean);
        }
        setShown();
        utm.invoke();
        utm.waitForClose();
        Trace.trace(TRACE_MASKF, "[TaskletUserTaskManager] panel down " + descriptor);
        task.panelClosed(this);
    }

    private void bind(PanelBean bean)
    {
        bean.setUserTaskManager(utm);
        bean.setPanelTask(task);
        bean.load();
        utm.addTaskActionListener(bean);
        bean.prepare();
    }

    /**
     * A panel the tasklet mounts into this one: its bean joins this panel's beans and shows in
     * the element of the mount point.
     */
    void addPanel(DisplayAreaDescriptorData data)
    {
        PanelBean bean = data.getPanelBean();
        synchronized (this)
        {
            beans.add(bean);
            HMCUserTaskManager mounted = utm.mount(data.getMountPoint(), data.getPanelDefnName(), data.getPanelName(), bean);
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
            bind(bean);
        }
        utm.refreshAllElements();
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
