package com.ibm.hwmca.fw.service.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.task.ProgressChangeEvent;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;

import java.util.Locale;
import java.util.Map;

/**
 * The user interface a service action works through: its panels (replace shows a panel and
 * returns its bean once the user acted on it), busy dialogs, message boxes and progress. The
 * user data map of the service action is passed along with each call.
 */
public interface GenericGui
{
    public GenericGuiPanelBean replace(String resourceName, String dataGroup,
            GenericGuiPanelBean panelBean, Map userData) throws HException;

    public GenericGuiPanelBean update(GenericGuiPanelBean updatedPanelBean, Map userData)
            throws HException;

    public void showBusyDialog(LocalizableText title, LocalizableText text, Map userData)
            throws HException;

    public void destroyBusyDialog(Map userData) throws HException;

    public LocalizableText showMessageBox(boolean modal, LocalizableText title,
            MessageText[] message, String msgId, MsgType type, LocalizableText[] options,
            Map userData) throws HException;

    public LocalizableText showMessageBox(boolean modal, LocalizableText title,
            MessageText message, MsgType type, LocalizableText[] options, Map userData)
            throws HException;

    public void startProgress(ProgressStartEvent evt, Map userData) throws HException;

    public void changeProgress(ProgressChangeEvent evt, Map userData) throws HException;

    public void updateProgress(ProgressUpdateEvent evt, Map userData) throws HException;

    public void endProgress(ProgressEndEvent evt, Map userData) throws HException;

    public Locale getClientLocale(Map userData) throws HException;

    public String getClientUserid(Map userData) throws HException;
}
