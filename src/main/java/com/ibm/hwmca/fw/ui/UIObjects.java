package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.io.IOException;

/**
 * The UI data of a session: the client of the session's UI tasklet and a reader of the UI objects
 * file.
 */
public class UIObjects
{
    private final UIClient uiClient;
    private final UIObjectsReader uiObjectsReader;

    public UIObjects(HMCSession hmcSession) throws TaskletException, UIException, HException
    {
        uiClient = new UIClient(hmcSession);
        uiClient.init();
        try
        {
            uiObjectsReader = new UIObjectsReader();
        }
        catch (IOException e)
        {
            throw new UIException(e);
        }
    }

    public UIClient getUIClient()
    {
        return uiClient;
    }

    public UIObjectsReader getUIObjectsReader()
    {
        return uiObjectsReader;
    }
}
