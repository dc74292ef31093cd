package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.impl.TaskletData;
import com.ibm.hwmca.fw.tasklet.xport.TaskletClient;

/**
 * The client of a tasklet that has no panels: init() starts the tasklet of the given class with
 * the given initialization data and returns its answer to the initial request; request() sends it
 * further requests; terminate() ends it.
 */
public class Client extends TaskletClient
{
    public Client(String taskletClassName, Object initializationData) throws TaskletException
    {
        super(taskletData(taskletClassName, initializationData));
    }

    public TaskletResponse init() throws TaskletException
    {
        return init(null);
    }

    public TaskletResponse request(TaskletRequest request) throws TaskletException
    {
        return super.request(request);
    }

    /**
     * The tasklet's data, with the locale of the user context on this thread if there is one.
     */
    private static TaskletData taskletData(String taskletClassName, Object initializationData)
    {
        TaskletData data = new TaskletData(taskletClassName);
        data.setInitializationData(initializationData);
        try
        {
            data.setLocale(ClientUserContext.staticGetLocale());
        }
        catch (NullContextException e)
        {
        }
        return data;
    }
}
