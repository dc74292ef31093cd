package com.ibm.hwmca.fw.tasklet.xport.monad;

import com.ibm.hwmca.fw.tasklet.xport.stream.TaskletConnectionHandler;

/**
 * The "tasklet_LoopBack" handler of a connection server: a client of this same machine reaching a
 * tasklet through the connection server. Its conversation runs as on any tasklet connection.
 */
public class TaskletLoopbackConnectionHandler extends TaskletConnectionHandler
{
}
