package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * What a targeting panel of a task shows: its targets, actions, title, text, help and columns.
 */
public interface TargetRetriever
{
    Target[] getTargets(String taskid, Target[] targets);

    TargetActionListener[] getActions(String taskid);

    LocalizableText getPanelTitle(String taskid);

    LocalizableText getPanelText(String taskid);

    String getPanelHelpInfo(String taskid);

    LocalizableText[] getColumnHeaders(String taskid);
}
