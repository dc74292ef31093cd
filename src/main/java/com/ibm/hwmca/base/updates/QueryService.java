package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** ***********************************************************************
 * A service class that is called by the Service Framework to answer
 * a query for the staged update levels.
 ***********************************************************************    */
public class QueryService implements FcsService, MCLErrorIds
{
  /**
   * The trace mask for debug messages this class generates.
   */
  private static final String TRACE_MASKD = "XMCLQRYD";

  /**
   * The trace mask for flow messages this class generates.
   */
  private static final String TRACE_MASKF = "XMCLQRYF";

  /**
   * The trace mask for trace messages this class generates.
   */
  private static final String TRACE_MASKT = "XMCLQRYT";
  
  /**
   * The service name that identifies this service.
   */
  public static final String QUERY_SERVICE_NAME = "com.ibm.hwmca.base.updates.QueryServiceToken";
  
  /**
   * The service version that QueryService implements.
   */
  public static final double QUERY_SERVICE_VERSION = 1.0;

  private FcsConnection connection;
  private static final FrameworkClassLogInfo logInfo =
      new FrameworkClassLogInfo(
          (byte) 2,
          "XMCL");

  
  /**
   * The service framework will call this method when it has a 
   * connection that needs the QueryService fed. The QueryService
   * will build and send a list of the staged UpdateLevels for every
   * tower updateable component.
   *
   * @param connection the FcsConnection object over which the service
   * should conduct its operations
   */
  public void processConnection(FcsConnection connection)
  {
    Trace.trace(TRACE_MASKT, "-> QueryService.processConnection()" );
    // The connection is kept in a field because process() reads the socket from it.
    this.connection = connection;
    process();
    Trace.trace(TRACE_MASKT, "<- QueryService.processConnection()" );
  }

  private void process()
  {
    Trace.trace(TRACE_MASKT, "-> QueryService.process()" );
    ObjectOutputStream out = null;
    try
    {
      // The output is buffered, so the flush after writing is needed to push the serialized list
      // to the peer.
      out = new ObjectOutputStream(new BufferedOutputStream(
          connection.getSocket().getOutputStream()));
      UpdateManager manager = UpdateManager.getUpdateManager();
      // One UpdateLevel is built per tower component, in the manager's order. With no components,
      // an empty list is still sent.
      List streams = manager.getTowerUpdateableComponents();
      List stagedUpdateLevels = new ArrayList();
      for (Iterator counterOfStreams = streams.iterator(); counterOfStreams.hasNext();) 
      {
        UpdateableComponent nextUpdateableComponent = ( UpdateableComponent) counterOfStreams.next();
        int stagedLevel = nextUpdateableComponent.getStagedLevel();
        Trace.trace( TRACE_MASKD, "Component ["+nextUpdateableComponent.getECNumber()+"] stagedLevel="+stagedLevel);
        UpdateLevel nextUpdateLevel = new UpdateLevel( nextUpdateableComponent.getECNumber(), stagedLevel);
        stagedUpdateLevels.add(nextUpdateLevel);
      }
      // The whole result goes out as one serialized List of UpdateLevel objects, so the reader
      // must read exactly one object.
      out.writeObject(stagedUpdateLevels);
      out.flush();
    }
    catch (IOException ioe)
    {
      // Only I/O errors are handled here. Anything else propagates to the framework after the
      // stream is closed in the finally block.
      logError("I/O error while processing query of update collections = " + ioe,
          (short) -3872, ioe);  
    }
    finally
    {
      try
      {
        // out is null if the socket stream could not be opened, so there is nothing to close.
        if(out != null)
        {
          // Closing the object stream also closes the socket's output stream, which closes the
          // socket.
          out.close();
        }
      }
      catch(IOException ioe)
      {
        // do nothing here...
      }      
    }
    Trace.trace(TRACE_MASKT, "<- QueryService.process()" );
  }
  
  /**
   * A common method to handle errors.
   * 
   * @param errorString the literal error string
   * @param errorId the error id associated
   * @param hexc the exception
   */
  protected void logError( String errorString, short errorId, Exception hexc )
  {
    Trace.trace(TRACE_MASKD, "-> logError()" );

    Trace.trace(TRACE_MASKF, errorString );
    new FrameworkLog(logInfo, errorId,  hexc).log();

    Trace.trace(TRACE_MASKD, "<- logError()" );
  }
}
