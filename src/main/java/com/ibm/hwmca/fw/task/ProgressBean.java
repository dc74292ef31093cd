/*
 * Holds the data behind the progress dialog by wrapping a ProgressStartEvent, so setStartEvent
 * must precede load and the getters that read it. load formats the duration, records startTime on
 * the first load, and builds either a single HTML message (one entry with no object id) or
 * parallel name and status column lists. Elapsed time is recomputed on every read until ended is
 * set. The help topic path is parsed from the event's help info, with a fallback. The canceled and
 * ended flags are set from package code such as ProgressActionHandler.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProgressBean
    implements DataBean
{

    private static final String HELPSET_KEY = "HELPSET:";
    private static final String HELPID_KEY = "HELPID:";
    private static final String TOPIC_PREFIX = "/help/topic/";
    private static final String TOPIC_SUFFIX = ".html";
    private static final String DEFAULT_HELPSET = "base";
    private static final String DEFAULT_TARGET_HELPID = "com.ibm.hwmca.fw.task.res.ProgressRes.TargetProgressPanel";
    private static final String DEFAULT_NONTARGET_HELPID = "com.ibm.hwmca.fw.task.res.ProgressRes.NonTargetedProgressPanel";
    private ProgressStartEvent startEvent;
    private long startTime;
    private boolean ended;
    private boolean canceled;
    private String m_sDurationTimeOutput;
    private String m_sElapsedTimeOutput;
    private String m_sProgressMessageOutput;
    private String m_sObjectNamePCol[];
    /**
     * One item per ProgressData entry, with ids Object_0, Object_1 and so on; the matching
     * selection array holds only the first row's title.
     */
    private ItemDescriptor m_idObjectNamePCol[];
    private String m_sObjectStatusCol[];
    private ItemDescriptor m_idObjectStatusCol[];
    /**
     * Always set to an empty array by load, so the table offers no context actions.
     */
    private ActionDescriptor m_adContextMenu[];

    void setCanceled(boolean canceled)
    {
        this.canceled = canceled;
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    void setEnded(boolean ended)
    {
        this.ended = ended;
    }

    public boolean isEnded()
    {
        return ended;
    }

    public void setStartEvent(ProgressStartEvent startEvent)
    {
        this.startEvent = startEvent;
    }

    public ProgressStartEvent getStartEvent()
    {
        return startEvent;
    }

    /**
     * Returns the largest durationTime among the entries; for example, 5, 12 and 8 give 12. An
     * empty array gives 0, and startEvent and its data must be non-null.
     */
    public long getDuration()
    {
        ProgressData data[] = startEvent.getProgressData();
        long durationTime = 0L;
        for (int i = 0; i < data.length; i++)
            if (data[i].getDurationTime() > durationTime)
                durationTime = data[i].getDurationTime();

        return durationTime;
    }

    /**
     * Reads durationTime as seconds: it is multiplied by 1000 into the MILLISECOND field (14) of a
     * cleared Calendar and formatted as HH:mm:ss. For example, 3725 becomes 3,725,000 ms, which
     * prints as 01:02:05. The hour field wraps at 24.
     */
    public void setDuration()
    {
        startEvent.getProgressData();
        long durationTime = getDuration();
        SimpleDateFormat sdf;
        Calendar cal = null;
        try
        {
            ClientUserContext userContext = ClientUserContext.getUserContext();
            sdf = new SimpleDateFormat("HH:mm:ss", userContext.getLocale());
            sdf.setTimeZone(userContext.getTimeZone());
            cal = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
        }
        catch (NullContextException e)
        {
            sdf = new SimpleDateFormat("HH:mm:ss");
            cal = Calendar.getInstance();
        }
        cal.clear();
        cal.add(14, (int)durationTime * 1000);
        m_sDurationTimeOutput = (new StringBuffer()).append("").append(sdf.format(cal.getTime())).toString();
    }

    public void setElapsed()
    {
        // Once ended is set, the last elapsed text is kept unchanged.
        if (!ended)
        {
            long curTime = System.currentTimeMillis();
            SimpleDateFormat sdf;
            Calendar cal = null;
            try
            {
                ClientUserContext userContext = ClientUserContext.getUserContext();
                sdf = new SimpleDateFormat("HH:mm:ss", userContext.getLocale());
                sdf.setTimeZone(userContext.getTimeZone());
                cal = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
            }
            catch (NullContextException e)
            {
                sdf = new SimpleDateFormat("HH:mm:ss");
                cal = Calendar.getInstance();
            }
            cal.clear();
            // For example, 65,000 ms since startTime formats as 00:01:05, using the same
            // cleared-calendar method as setDuration.
            cal.add(14, (int)(curTime - startTime));
            m_sElapsedTimeOutput = (new StringBuffer()).append("").append(sdf.format(cal.getTime())).toString();
        }
    }

    public String getDurationTimeOutput()
    {
        return m_sDurationTimeOutput;
    }

    public String getElapsedTimeOutput()
    {
        // Recomputed on every read, so each poll of the dialog sees the current elapsed time.
        setElapsed();
        return m_sElapsedTimeOutput;
    }

    /**
     * Builds "/help/topic/" + helpset + "/" + id with dots turned into slashes + ".html". For
     * example, "HELPSET:xyzhelp.hs;HELPID:a.b" yields "/help/topic/xyz/a/b.html". The helpset is
     * the text between the HELPSET tag and "help.hs;", and the id runs to the end of the string.
     */
    public String getProgressHelpTopic()
    {
        String helpset = null;
        String name = null;
        try
        {
            String helpinfo = startEvent.getHelpInfo();
            if (helpinfo != null)
            {
                int pos1 = helpinfo.indexOf("HELPSET:");
                if (pos1 != -1)
                {
                    pos1 += "HELPSET:".length();
                    int pos2 = helpinfo.indexOf("help.hs;", pos1);
                    if (pos2 != -1)
                    {
                        helpset = helpinfo.substring(pos1, pos2);
                        pos1 = helpinfo.indexOf("HELPID:");
                        if (pos1 != -1)
                        {
                            pos1 += "HELPID:".length();
                            name = helpinfo.substring(pos1);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            name = null;
            helpset = null;
        }
        // If either part is missing or parsing threw, both are replaced by the base helpset and a
        // panel id chosen by the same untargeted test as load.
        if (helpset == null || name == null)
        {
            helpset = "base";
            ProgressData data[] = startEvent.getProgressData();
            if (data.length == 1 && data[0].getObjectId() == null)
                name = "com.ibm.hwmca.fw.task.res.ProgressRes.NonTargetedProgressPanel";
            else
                name = "com.ibm.hwmca.fw.task.res.ProgressRes.TargetProgressPanel";
        }
        return (new StringBuffer()).append("/help/topic/").append(helpset).append("/").append(name.replace('.', '/')).append(".html").toString();
    }

    public String getProgressMessageOutput()
    {
        return m_sProgressMessageOutput;
    }

    public void setProgressMessageOutput(String s)
    {
        m_sProgressMessageOutput = s;
    }

    public ItemDescriptor[] getObjectNamePColList()
    {
        return m_idObjectNamePCol;
    }

    public void setObjectNamePColList(ItemDescriptor items[])
    {
        m_idObjectNamePCol = items;
    }

    public String[] getObjectNamePColSelection()
    {
        return m_sObjectNamePCol;
    }

    public void setObjectNamePColSelection(String select[])
    {
        m_sObjectNamePCol = select;
    }

    public ItemDescriptor[] getObjectStatusColList()
    {
        return m_idObjectStatusCol;
    }

    public void setObjectStatusColList(ItemDescriptor items[])
    {
        m_idObjectStatusCol = items;
    }

    public String[] getObjectStatusColSelection()
    {
        return m_sObjectStatusCol;
    }

    public void setObjectStatusColSelection(String select[])
    {
        m_sObjectStatusCol = select;
    }

    public ActionDescriptor[] getContextMenuList()
    {
        return m_adContextMenu;
    }

    /**
     * The bean is display-only: there are no capabilities, and verifyChanges and save do nothing.
     */
    @Override
    public Capabilities getCapabilities()
    {
        return null;
    }

    @Override
    public void verifyChanges()
    {
    }

    @Override
    public void save()
    {
    }

    @Override
    public void load()
    {
        ProgressData data[] = startEvent.getProgressData();
        // The duration is formatted first. startTime is set just before the first setElapsed, so
        // elapsed starts near 00:00:00; a load for an update of the dialog keeps it.
        setDuration();
        if (startTime == 0)
            startTime = System.currentTimeMillis();
        setElapsed();
        // The untargeted layout uses empty column arrays and shows the single entry's text as HTML
        // in the message area.
        if (data.length == 1 && data[0].getObjectId() == null)
        {
            m_sObjectNamePCol = new String[0];
            m_idObjectNamePCol = new ItemDescriptor[0];
            m_sObjectStatusCol = new String[0];
            m_idObjectStatusCol = new ItemDescriptor[0];
            m_sProgressMessageOutput = (new StringBuffer()).append("<html>").append(data[0].getText().toString()).append("</html>").toString();
        } else
        {
            m_sProgressMessageOutput = "";
            m_sObjectNamePCol = new String[1];
            m_idObjectNamePCol = new ItemDescriptor[data.length];
            m_sObjectStatusCol = new String[1];
            m_idObjectStatusCol = new ItemDescriptor[data.length];
            for (int i = 0; i < data.length; i++)
            {
                m_idObjectNamePCol[i] = new ItemDescriptor((new StringBuffer()).append("Object_").append(String.valueOf(i)).toString(), data[i].getName().toString().replace('\n', ' '));
                m_idObjectStatusCol[i] = new ItemDescriptor((new StringBuffer()).append("Status_").append(String.valueOf(i)).toString(), (new StringBuffer()).append("<html>").append(data[i].getText().toString()).append("</html>").toString());
                // Only row 0's titles go into the selection arrays, so the first row starts out
                // selected.
                if (i == 0)
                {
                    m_sObjectNamePCol[i] = m_idObjectNamePCol[i].getTitle();
                    m_sObjectStatusCol[i] = m_idObjectStatusCol[i].getTitle();
                }
            }

        }
        m_adContextMenu = new ActionDescriptor[0];
    }

    public String getElapsedHours()
    {
        // Splits the HH:mm:ss text; index 0 is the hours, and the minute and second getters below
        // take indexes 1 and 2.
        String values[] = getElapsedTimeOutput().split(":");
        return values[0];
    }

    public String getElapsedMinutes()
    {
        String values[] = getElapsedTimeOutput().split(":");
        return values[1];
    }

    public String getElapsedSeconds()
    {
        String values[] = getElapsedTimeOutput().split(":");
        return values[2];
    }

    /**
     * Leaves startTime at 0, which tells the first load to record the start time.
     */
    public ProgressBean()
    {
        startEvent = null;
        ended = false;
        canceled = false;
    }
}
