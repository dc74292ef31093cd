/*
 * Serves one tasklet session over a connection group of two socket connections, where connection 0
 * carries out-of-band control objects and connection 1 carries data requests and responses.
 * process() runs on the caller's thread and reads the data stream: it hands control requests
 * straight to the manager and pushes every other request onto a queue. A driver thread takes
 * requests from that queue one at a time, runs init() or request() against a TaskletManager that
 * the first initial request creates, and writes each result back on the data stream. A control
 * thread loops, reading a control response and writing the manager's next control request. All
 * three loops stop once the shared terminate flag is set, and terminate() wakes the waiters on all
 * three lock objects, stops the manager, drops the heartbeat listener and closes the connections.
 */
package com.ibm.hwmca.fw.tasklet.xport.stream;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.connmgr.ConnectionGroup;
import com.ibm.hwmca.fw.connmgr.HeartbeatEvent;
import com.ibm.hwmca.fw.connmgr.HeartbeatListener;
import com.ibm.hwmca.fw.connmgr.HeartbeatMonitor;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.tasklet.TaskletConnection;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletTerminatingException;
import com.ibm.hwmca.fw.tasklet.impl.Queue;
import com.ibm.hwmca.fw.tasklet.impl.TaskletInitialRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.NullControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.TerminateControlRequest;
import com.ibm.hwmca.fw.tasklet.xport.NewConnectionSource;
import com.ibm.hwmca.fw.tasklet.xport.TaskletController;
import com.ibm.hwmca.fw.tasklet.xport.TaskletManager;
import com.ibm.hwmca.fw.tasklet.xport.TaskletNewConnectionParms;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * init() hands this object to the manager as its NewConnectionSource, so the manager's accept()
 * calls are served from the per-name connection lists filled by newConnection().
 */
public class StreamPortalImpl implements NewConnectionSource {

    private static final String                   TRACE_MASKT                = "XTSKSSIT";			// Trace mask for trace points used for debug
    private static final String                   TRACE_MASKF                = "XTSKSSIF";			// Trace mask for trace points used for function trace
    private static final String                   TRACE_MASKD                = "XTSKSSID";			// Trace mask for trace points used for data trace
/**/private               Object                     lock                       = new Object ();                        // Used to synchronize 'puts-to'
/**/private               TaskletManager             manager;                                                           // Tasklet manager

/**/private               boolean                    terminate                  = false;                                // Flag indicating tasklet is terminating
          	/**
          	 * newConnection() and terminate() notify this lock to wake threads waiting in
          	 * accept().
          	 */
          	private               Object                     connectionsLock            = new Object ();                  // Used to synchronize connections list
/**/private               Map                        connections                = new HashMap ();                 // Used to hold connections via newConnection() for various named requests 
/**/private               boolean                    authenticated              = false;                                // Flag indicating tasklet has been authenticated
          	/**
          	 * process() reads connections[0] as control and connections[1] as data; terminate()
          	 * sets this field to null after closing the group.
          	 */
          	private               ConnectionGroup            connectionGroup            = null;                           // The connections that make up this tasklets communications
/**/private               Queue                      taskletRequestQueue        = new Queue ();                   // Used to asynchronously pass requests to the worker thread
/**/private               Object                     rrQueueLock                = new Object ();                  // Used to synchronize the request/response queue
/**/private               ObjectOutputStream         dataOut                    = null;                           // Output stream for data responses
/**/private               ObjectOutputStream         controlOut                 = null;                           // Output stream for out of band control requests 
/**/private               ObjectInputStream          controlIn                  = null;                           // Input stream for out of band control responses
/**/private               ObjectInputStream          dataIn                     = null;                           // Input stream for tasklet data requests
/**/private               TaskletHeartBeatMonitor    heartBeatMonitor           = null;                           // The heart beat monitor object for this tasklet
/**/private               int                        id                         = -1;                             // The tasklet id
/**/private               Thread                     cntrlThread                = null;                           // The control thread
/**/private               Thread                     driverThread               = null;                           // The driver thread
/**/private               Thread                     processThread              = null;                           // The process thread
/**/private      static final String                 LOGON_TASKLET_CLASSNAME    = "com.ibm.hwmca.base.logon.LogonTasklet";
/**/private      static final String                 STARTUP_TASKLET_CLASSNAME  = "com.ibm.hwmca.fw.system.StartupTasklet";
/**/private      static final String                 LOGGER_TASKLET_CLASSNAME    = "com.ibm.hwmca.fw.log.LoggerTasklet";
          	/**
          	 * init() loads only this class name or the panel manager name below; any other manager
          	 * name is refused with a TaskletException before any class is loaded.
          	 */
          	private static final String                     TASKLET_MANAGER_CLASSNAME       = "com.ibm.hwmca.fw.tasklet.xport.TaskletManager";             // The manager TaskletClient names
          	private static final String                     PANEL_TASKLET_MANAGER_CLASSNAME = "com.ibm.hwmca.fw.tasklet.xport.PanelTaskletManager";        // The manager TaskletPanelClient names
          	/**
          	 * 3*60000 = 180000 msec, which is three minutes; a heartbeat event whose last
          	 * heartbeat is at least this old ends the tasklet.
          	 */
          	private static final int                        HEARTBEAT_LIMIT      = 3*60000;	//Heartbeat recv period in msec
          	
//-----------------------------------------------------------------------------------------------

    static class UnauthorizedTaskletException extends RuntimeException {
    	/**
    	 * The message is the server tasklet class name. It is thrown on the driver thread, where
    	 * the general catch terminates the tasklet without sending a response.
    	 */
    	UnauthorizedTaskletException( String msg ) {
    		super( msg );
    	}
    }

//-----------------------------------------------------------------------------------------------

    class TaskletHeartBeatMonitor implements HeartbeatListener {

/**/    public void heartbeatEvent(HeartbeatEvent event) {
/**/        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id + "] heartbeatEvent(" + event + ")" );
            // Age of the last heartbeat: if it was 200000 msec ago, the period is 200000, which is
            // at least 180000, so noJoy() runs; at 120000 the event is only traced.
            long period = System.currentTimeMillis() - event.getLastHeartbeatTime();  
/**/        if (period >= HEARTBEAT_LIMIT) {
/**/            Trace.trace (TRACE_MASKF, "heart beat limit of " + HEARTBEAT_LIMIT + "msec exceeded (elapsed " + period + "msec), declaring noJoy.");
/**/            noJoy ();       
/**/        } else {
                Trace.trace (TRACE_MASKF, "heart beat elapsed " + period + "msec, no action taken.");
            }
        }

/**/    public void heartbeatException(HeartbeatEvent event, Exception exception) {
/**/        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id + "] heartbeatEvent(" + event + 
                                                                                                            ", " + exception + ")" );
/**/        Trace.trace( TRACE_MASKF, "Exception received on heart beat connection, declaring noJoy." );
/**/        noJoy ();
/**/    }
        
/**/    private void noJoy() {
/**/        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id + "] noJoy()" );
/**/        terminate();
/**/    }
    }

//-----------------------------------------------------------------------------------------------

    class ControlProcessor implements Runnable {
        private ObjectInputStream  controlIn  = null;
        private ObjectOutputStream controlOut = null;
        /**
         * Takes the control streams that process() has already built, so the thread never sees
         * them half constructed.
         */
        ControlProcessor( ObjectInputStream  controlIn
                        , ObjectOutputStream controlOut ) {
            this.controlIn  = controlIn;
            this.controlOut = controlOut;
        }
        /**
         * Works in read-then-write turns, answering each control response from the peer with the
         * manager's next control request, so the peer must speak first. Any exception from either
         * stream or from the manager ends the loop and terminates the tasklet.
         */
        public void run() {
            Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] <xtsk:cp-thread.begins>");
            try {
/**/            while (!StreamPortalImpl.this.terminate) {
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] controlIn.read()\'ing" );
                    ControlResponse
                    resp = (ControlResponse) controlIn.readObject();
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] controlIn.read() got: " + resp );
                    // A NullControlResponse stands for "no response" on the wire and reaches the
                    // manager as null.
                    if ( resp instanceof NullControlResponse) {
                        resp = null;
                    }
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] calling getControlRequest()" );
                    // Blocks until the driver thread's init() has created the manager; if
                    // termination comes first, a TerminateControlRequest is returned instead.
                    Object cntrlRequest = StreamPortalImpl.this.getControlRequest( resp );
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] controlOut.write()\'ing: " + cntrlRequest );
                    if ( cntrlRequest != null) {
                        // reset() clears the stream's table of objects already written, so an
                        // object sent again goes out in full with its current state rather than as
                        // a back-reference to the earlier copy.
                        controlOut.reset();
                        controlOut.writeObject( cntrlRequest );
                        controlOut.flush();
                        // The tasklet terminates only after the terminate request has been
                        // flushed, so the peer receives it before the connections close.
                        if ( cntrlRequest instanceof TerminateControlRequest ) {
                            StreamPortalImpl.this.terminate();
                        }
                    } else {
                        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] \'null\' control request?" );
                    }
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] controlOut.write() operation complete." );
                }
            } catch (Exception e) {
                Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] Exception, calling terminate() for processing." +
                                                                                              "  Probably benign, closed by other side first." );
                StreamPortalImpl.this.terminate();
            }
            Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":CP] <xtsk:cp-thread.ends>");
       }
    }
//-----------------------------------------------------------------------------------------------

    class TaskletDriverThread implements Runnable {
        /**
         * Handles one request at a time from taskletRequestQueue, so a slow manager call delays
         * later requests but not the reader in process(). Any exception, including a refused
         * authentication or a null response, ends the loop through terminate().
         */
        public void run() {
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] <xtsk:td-thread.begins>" );
            while ( !StreamPortalImpl.this.terminate ) {
                try {
                    Object theRequest = null;
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] predicate loop, waiting." );
                    // The pull and the wait both happen under rrQueueLock, the lock process()
                    // holds while it pushes and notifies, so a push made between the pull and
                    // wait() cannot be missed.
                    synchronized ( StreamPortalImpl.this.rrQueueLock  ) {
                        theRequest = StreamPortalImpl.this.taskletRequestQueue.pull();
                        // The condition is checked again after every wake-up because terminate()
                        // also notifies this lock; an interrupt is ignored and the wait resumes.
                        while ( !StreamPortalImpl.this.terminate && theRequest == null ) {
                            try {
                                StreamPortalImpl.this.rrQueueLock.wait();
                                theRequest = StreamPortalImpl.this.taskletRequestQueue.pull();
                            } catch ( InterruptedException ie ) {
                            }
                        }
                    }//synchronized()
                    // A request taken just as termination begins is dropped and gets no response.
                    if (!StreamPortalImpl.this.terminate) {
                        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] request being processed by portal : " + theRequest );
                        Object taskletResponse = null;
                        if ( theRequest instanceof TaskletInitialRequest ) {
                            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] Initial request seen." );
                            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] trace id bound from initial request." );
                            // When the session came in through unauthenticated(), a tasklet class
                            // that requires authentication is refused here before any manager call
                            // is made.
                            if ( !StreamPortalImpl.this.authenticated && TaskletController
                                                                            .requiresAuthentication( ((TaskletInitialRequest)theRequest)
                                                                                                         .getTaskletData()
                                                                                                             .getServerTaskletClass() ) ) {
                                Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] Specified tasklet (\'" +
                                                                                         ((TaskletInitialRequest)theRequest).getTaskletData().getServerTaskletClass() + 
                                                                                                                "\') requires authentication, throwing UnauthorizedTaskletException." );
                                throw new UnauthorizedTaskletException( ((TaskletInitialRequest)theRequest).getTaskletData().getServerTaskletClass() );
                            }  
                            // init() returns either the manager's result or an exception object;
                            // only a TaskletResponse carries the tasklet id used below to name the
                            // threads.
                            taskletResponse = StreamPortalImpl.this.init( (TaskletInitialRequest) theRequest );
                            if ( taskletResponse instanceof TaskletResponse ) {
                                // The trailing ")" closes the "(" that each thread name below
                                // appends, giving names of the form "Tasklet:7:driver (" followed
                                // by the class name and ")".
                                String taskletClassName = new StringBuffer().append( ((TaskletInitialRequest)theRequest).getTaskletData().getServerTaskletClass() ).append(")").toString();
                                // From here on, trace lines show this id instead of -1.
                                StreamPortalImpl.this.id        = ((TaskletResponse)taskletResponse).getTaskletId();
                                StreamPortalImpl.this.processThread.setName( new StringBuffer().append("Tasklet:") .append(StreamPortalImpl.this.id).append(":process (").append(taskletClassName).toString() );
                                StreamPortalImpl.this.cntrlThread.setName( new StringBuffer().append("Tasklet:") .append(StreamPortalImpl.this.id).append(":control (").append(taskletClassName).toString() );
                                StreamPortalImpl.this.driverThread.setName( new StringBuffer().append("Tasklet:").append(StreamPortalImpl.this.id).append(":driver (") .append(taskletClassName).toString() );
                            }
                        } else {
                            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] normal request seen." );
                            // request() may return a TaskletException object instead of throwing;
                            // that object is then written back like any other response.
                            taskletResponse = StreamPortalImpl.this.request( (TaskletRequest)theRequest );
                        }
                        // A null result cannot be written back meaningfully, so it is treated as
                        // fatal and the tasklet terminates.
                        if ( taskletResponse == null ) {
                            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] Unexpected \'null\' response from tasklet." );
                            throw new RuntimeException("Unexpected 'null' response from tasklet.");
                        }
                        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] dataOut.write(): " + taskletResponse);
                        // Reset before each write for the same reason as on the control stream, so
                        // repeated response objects are sent with their current state.
                        StreamPortalImpl.this.dataOut.reset();
                        StreamPortalImpl.this.dataOut.writeObject( taskletResponse );
                        StreamPortalImpl.this.dataOut.flush();
                    }//!terminate
                } catch (TaskletTerminatingException tte) {
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] TaskletTerminatingException servicing tasklet, done!" );
                    StreamPortalImpl.this.terminate();
                } catch (Exception e) {
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] Exception servicing tasklet, done!" );
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] ", e );        
                    StreamPortalImpl.this.terminate();
                }
            }
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + StreamPortalImpl.this.id  + ":TDT] <xtsk:td-thread.ends>" );
        }
    }
//-----------------------------------------------------------------------------------------------

    public StreamPortalImpl( ConnectionGroup connectionGroup ) 
                                                           throws IOException{
        // Only stores the group; streams, threads and heartbeat monitoring start when
        // authenticated() or unauthenticated() calls process().
        Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + id + "] <init> ");
        this.connectionGroup = connectionGroup;
    }
    
    /**
     * Removes the heartbeat listener if terminate() has not already done so; every exception is
     * ignored here.
     */
    protected void finalize() {
        try {
            if (heartBeatMonitor != null) {
                try {
                    HeartbeatMonitor.getHeartbeatMonitor().removeListenerForClient (connectionGroup.getClientID (),heartBeatMonitor);
                } catch (Exception e) {
                } finally {
                    heartBeatMonitor = null;
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Registers a listener under the group's client id unless the STANDALONE_TASK system property
     * is exactly "YES"; when the property is unset it defaults to "NO", so monitoring runs.
     */
    private void startHeartbeatMonitor () {
        Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + id + "] startHeartbeatMonitor()");
        // Determine whether to skip starting heartbeating
        String standalone = System.getProperty ("STANDALONE_TASK", "NO");
        if ("YES".equals (standalone)) {
            Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + id + "] skipping heartbeat monitoring for standalone tasks");
        } else {
            heartBeatMonitor = new TaskletHeartBeatMonitor ();
            HeartbeatMonitor.getHeartbeatMonitor().addListenerForClient(connectionGroup.getClientID (),heartBeatMonitor);
        }
    }

    /**
     * Runs on the caller's thread and returns only after termination or a failed read, so
     * authenticated() and unauthenticated() block for the whole life of the session.
     */
    private void process() {
        Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + this.id + "] <xtsk:process> entry");
        this.processThread = Thread.currentThread();
        this.processThread.setName("Embryonic Tasklet Process Thread");
        try {
            // Both output streams are created and flushed before either input stream is opened.
            // Building an ObjectInputStream blocks until the peer's stream header arrives, so
            // sending our headers first keeps the two sides from waiting on each other.
            this.dataOut     = new ObjectOutputStream( connectionGroup.getConnections()[1].getSocket().getOutputStream() );
            this.dataOut.flush();
            this.controlOut  = new ObjectOutputStream( connectionGroup.getConnections()[0].getSocket().getOutputStream() );
            this.controlOut.flush();
            // Control input comes from connection 0 and data input from connection 1, matching the
            // output side above.
            this.controlIn   = RbfChatlet.newObjectInputStream( connectionGroup.getConnections()[0].getSocket().getInputStream() );
            this.dataIn      = RbfChatlet.newObjectInputStream( connectionGroup.getConnections()[1].getSocket().getInputStream() );
            // The threads start only after all four streams exist, because the control thread
            // reads and writes its streams at once and the driver writes to dataOut.
            this.cntrlThread = new Thread( new ControlProcessor(controlIn, controlOut), "Embryonic Tasklet Control Thread" );
            this.driverThread = new Thread( new TaskletDriverThread(), "Embryonic Tasklet Driver Thread" );
            this.cntrlThread.start();
            this.driverThread.start();
            // Monitoring begins only after the worker threads are running; if setup fails earlier,
            // terminate() finds no listener to remove.
            startHeartbeatMonitor();
            while ( !this.terminate ) {
                Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + this.id + "] 'process' putting up read... " );
                // Blocks until the peer sends an object; the terminate flag is checked only
                // between reads.
                Object theRequest = this.dataIn.readObject();
                Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + this.id + "] 'process' receives request :"  +  theRequest );
                // Control requests skip the queue and are handled on this thread, so they are not
                // held up behind a data request the driver is still working on.
                if ( theRequest instanceof ControlRequest ) {
                    Trace.trace( TRACE_MASKD, "[StreamPortalImpl:" + this.id  + "] out of band data seen: " + theRequest );
                    if ( theRequest instanceof TerminateControlRequest ) {
                        Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + this.id + "] out of band TCR, we're out\'a here." );
                        ((TerminateControlRequest)theRequest).trace();
                        terminate();
                    } else {
                        Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + this.id + "] out of band CR, posting to manager." );
                        // postControlRequest() may block until the manager exists, and a
                        // TaskletException it throws ends this loop through the catch below.
                        this.postControlRequest( (ControlRequest) theRequest );
                    }
                } else {
                    Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + this.id + "] 'process' posting request to driver..." );
                    // Push and notify happen under the lock the driver waits on, so the waiting
                    // driver wakes and finds the new item.
                    synchronized ( this.rrQueueLock ) {
                        this.taskletRequestQueue.push( theRequest );
                        this.rrQueueLock.notifyAll();
                    }
                }
            }//terminate      
        } catch (Exception e) {
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] Exception in process(), done!" );
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] ", e);        
            this.terminate();
        }
        Trace.trace(TRACE_MASKF, "[StreamPortalImpl:" + this.id + "] <xtsk:process> returns to caller");
    }

//-----------------------------------------------------------------------------------------------

    public void authenticated() {
        // Marks the session as authenticated, which lets initial requests for tasklets that
        // require authentication through, then serves the session on this thread until it ends.
        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] authenticated()" );
        this.authenticated = true;
        process ();
    }
    
//-----------------------------------------------------------------------------------------------

    public void unauthenticated() {
        // Like authenticated(), except that the driver thread will refuse any initial request for
        // a tasklet that requires authentication.
        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] unauthenticated()" );
        this.authenticated = false;
        process ();
    }
    
//-----------------------------------------------------------------------------------------------

    public void newConnection( Connection connection, Serializable parm ) {
        // parm must be a TaskletNewConnectionParms or the cast throws ClassCastException. Each
        // connection is wrapped with its init data and appended to the list for its name, the list
        // being created on first use; several connections under one name simply queue up.
        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] newConnection( " + connection + ", " + parm + " )" );
        TaskletNewConnectionParms parms = (TaskletNewConnectionParms) parm;
        synchronized ( this.connectionsLock ) {
            List namedConnections = (List) this.connections.get( parms.getName() );
            if ( namedConnections == null ) {
                namedConnections = new ArrayList();
                this.connections.put( parms.getName(), namedConnections );
            }
            namedConnections.add( new TaskletConnection( connection, parms.getInitData() ) );
            // notifyAll wakes every accept() waiter, including those waiting on other names, and
            // each one checks its own name again.
            this.connectionsLock.notifyAll();
        }
    }
    
//-----------------------------------------------------------------------------------------------

    public TaskletConnection accept( String name ) {
        // Blocks until a connection under this name is queued or the tasklet terminates, then
        // removes and returns the oldest one. Once terminating it returns null, even if
        // connections are still queued.
        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] accept( " + name + " )" );
        TaskletConnection theConnection = null;
        synchronized ( this.connectionsLock ) {
            while ( !this.terminate && this.connections.get( name ) == null ) {
                try {
                    this.connectionsLock.wait();
                } catch ( InterruptedException ie ) {
                }
            }//next time round the loop.
            if (!this.terminate) {
                List namedConnections = (List) this.connections.get( name );
                TaskletConnection
                theNewConnection = (TaskletConnection) namedConnections.remove( 0 );
                // An empty list is removed so that a null map entry keeps meaning "nothing
                // queued"; a leftover empty list would let a later accept() skip the wait and fail
                // on remove(0).
                if ( namedConnections.isEmpty() ) {
                    this.connections.remove( name );
                }
                return theNewConnection;
            } else {
                return null; 
            }
        }//synchronized
    }

//-----------------------------------------------------------------------------------------------

    public Object init( TaskletInitialRequest request ) {
        // Creates the manager from the request's manager name on the first call, through its
        // no-argument constructor, then forwards the request; later calls reuse the existing
        // manager. Failures are returned as exception objects instead of thrown, so the driver
        // thread sends them back as the response.
        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] init(" + request + ")" );
        try {
            synchronized ( this.lock ) {
                if ( this.manager != null ) {
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] Warning: init() invocation while manager exists!" );
                } else {
                    // Only the two known manager classes may be instantiated; any other name
                    // becomes a TaskletException before Class.forName runs.
                    if ( !TASKLET_MANAGER_CLASSNAME.equals( request.getManagerName() ) && !PANEL_TASKLET_MANAGER_CLASSNAME.equals( request.getManagerName() ) ) {
                        throw new TaskletException( "Not a tasklet manager: " + request.getManagerName() );
                    }
                    this.manager = (TaskletManager) Class.forName( request.getManagerName() ).newInstance();
                    this.manager.setNewConnectionSource( this );
                }
                // Wakes threads blocked in waitForManagerCreation(), that is callers of request(),
                // getControlRequest() and postControlRequest().
                this.lock.notifyAll();
            }
            // The manager's init() runs outside the lock, so a long init does not hold up
            // terminate() or the other waiters.
            return this.manager.init( request );
        } catch ( TaskletTerminatingException tte ) {
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] Tasklet appears to be terminating during init(). Flowing TaskletTerminatingException." );
            return tte;
        } catch ( Exception e ) {
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] Error in tasklet communication layer (server side) on init(). " );
            return new TaskletException( e );
        }
    }
    
//-----------------------------------------------------------------------------------------------
    public synchronized void terminate() {
        // The flag check under the instance monitor means only the first call does the shutdown
        // work; later calls from any of the three threads return at once.
        if(!this.terminate){
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] terminate()" );
            synchronized ( this.lock ) {
                // Setting the flag and notifying under lock makes waitForManagerCreation() callers
                // wake and return false.
                this.terminate = true;
                this.lock.notifyAll();
                if ( this.manager != null ) {
                    this.manager.terminate();
                } else {
                   Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] Warning: terminate() with no manager!" );
                }
            }//synchronized
            // Each lock is notified separately so the driver thread and any accept() callers wake,
            // see the flag and leave their wait loops.
            synchronized ( this.rrQueueLock ) {
                this.rrQueueLock.notifyAll();
            }
            synchronized ( this.connectionsLock ) {
                this.connectionsLock.notifyAll();
            }
            // The listener is removed before the connections close, and heartBeatMonitor is set to
            // null even if removal fails, so finalize() does not try again.
            try {
                if (heartBeatMonitor != null) {
                    try {
                        HeartbeatMonitor.getHeartbeatMonitor().removeListenerForClient(connectionGroup.getClientID (),heartBeatMonitor);
                    } catch (Exception e) {
                    } finally {
                        heartBeatMonitor = null;
                    }
                }
                // connectionGroup is set to null in the finally block even if closing fails.
                this.connectionGroup.closeConnections();
            } catch (Exception e) {
            } finally {
                this.connectionGroup = null;
            }
        }
    }
    
//-----------------------------------------------------------------------------------------------

    public Object request( TaskletRequest request ) throws TaskletException {
      // Forwards to the manager once it exists; if termination comes first, a TaskletException is
      // returned rather than thrown. A TaskletTerminatingException is rethrown as it is so the
      // driver thread can tell it apart, while another TaskletException is wrapped in a new one.
      Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] request(" + request + ")" );
        try {
            if ( waitForManagerCreation() ) {
                return this.manager.request( request );                    
            } 
            else {
                return new TaskletException("Terminating");
            }
        } catch ( TaskletTerminatingException tte ) {
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] Tasklet appears to be terminating during request(). Flowing TaskletTerminatingException." );
            throw tte;
        } catch ( TaskletException e ) {
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] Error in tasklet communication layer (server side) on request()." );
            throw new TaskletException(e);        
        }
    }

//-----------------------------------------------------------------------------------------------

    public Object getControlRequest( ControlResponse response ) throws TaskletException {
        // Returns the manager's next control request for this response, or a new
        // TerminateControlRequest if the tasklet ends before a manager exists. The control thread
        // sends whatever comes back and terminates after sending a TerminateControlRequest.
        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] getControlRequest(" + response + ")" );
        Object cntrlRequest = null;
        if (waitForManagerCreation()) {
           cntrlRequest = this.manager.getControlRequest( response );
        } 
        else {
          cntrlRequest =  new TerminateControlRequest();
        }
        if ( cntrlRequest instanceof TerminateControlRequest) {
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] terminate control request returned, terminating once it is sent." );
        }
        return cntrlRequest; 
    }
    
//-----------------------------------------------------------------------------------------------

    public Object postControlRequest( ControlRequest request ) throws TaskletException {
        // Returns the request itself once the manager has accepted it, or a TaskletException
        // object during termination; any exception from the manager is wrapped and thrown.
        Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] postControlRequest(" + request + ")" );
        try {
            if (waitForManagerCreation()) {
                this.manager.postControlRequest( request );
                return request;
            }
            else {
                return new TaskletException("Terminating");
            }
        } catch ( Exception e ) {
            Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] Error in tasklet communication layer (server side) on postControlRequest()." );
            throw new TaskletException( e );
        }
    }

//-----------------------------------------------------------------------------------------------

    private boolean waitForManagerCreation() {
        // Returns true once a manager exists and false if termination came first. Both init() and
        // terminate() notify lock, so a waiter wakes for either event.
        synchronized ( this.lock ) {
            while ( this.manager == null && !this.terminate ) {
                try {
                    Trace.trace( TRACE_MASKF, "[StreamPortalImpl:" + this.id  + "] waitForManagerToExist(), waits for manager to be created." );
                    this.lock.wait();
                } catch ( InterruptedException ie ) {
                }
            }
        }
        // The flag is read after the lock is released; if termination starts after the manager
        // exists, the result is false even though a manager is present.
        return !this.terminate;
    }
    
//-----------------------------------------------------------------------------------------------

}
