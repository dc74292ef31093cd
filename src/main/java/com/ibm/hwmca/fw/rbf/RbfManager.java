package com.ibm.hwmca.fw.rbf;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.impl.CommManager;
import com.ibm.hwmca.fw.rbf.impl.HandlerManager;
import com.ibm.hwmca.fw.rbf.impl.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.rbf.impl.RbfUtils;
import com.ibm.hwmca.fw.rbf.impl.RequestManager;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Set;

/**
 * RbfManager is the main class for the request-broadcast framework.
 * RbfManager allows you to specify that a class will handle a specific request
 * type and provides methods to retrieve information about handlers. 
 * RbfManager does not provide methods to submit requests or any other method 
 * that is specific to a particular request.  
  */

public final class RbfManager
{
    private static final String TRACE_MASKT = "XRBFMGRT";
    private static final String TRACE_MASKF = "XRBFMGRF";
    private static final String TRACE_MASKD = "XRBFMGRD";
    
    // Singleton instance of this class
    private static RbfManager rbfManager = null;
    
    // Instance of the handler manager to call for handling the request
    private HandlerManager handlerMgr = HandlerManager.getHandlerManager();
    
    
    /**
     * Prevent instantiation
     */
    private RbfManager()
    {
		Trace.trace(TRACE_MASKT, "<> RbfManager()");
    }
    
    /**
     * Returns a singleton instance of this class.
     * 
     * @return a reference to the singleton RbfManager
     */
    public static synchronized RbfManager getRbfManager()
    {
        // The method is synchronized, so concurrent first callers still share one instance.
        if (rbfManager == null) {
        	rbfManager = new RbfManager();
        }
	
        return rbfManager;
    }

    /**
     * Registers a handler for requests of the type specified.
     * 
     * @param handlerClass the class that will handle requests of the type
     * @param reqType the type of request for which the class will be a handler
     * 
     * @throws HandlerAlreadyRegisteredException if a handler is already
     *         registered for this request type
     * @throws IllegalArgumentException if the handler class or request type
     *         is rejected by the handler manager
     */
     
    public void registerHandler(Class handlerClass, 
    							RbfRequestType reqType)
				throws HandlerAlreadyRegisteredException, 
                       IllegalArgumentException
    {
        // A second registration for the same request type fails with
        // HandlerAlreadyRegisteredException.
        handlerMgr.registerLocalHandler(handlerClass, reqType);
    }
    
    /**
     * Indicates that the instance is no longer a handler of the given request
     * type.
     * 
     * @param reqType the type of request for which the class is no longer 
     *                a handler
     */
    public void deregisterHandler(RbfRequestType reqType)
				throws HandlerNotRegisteredException
    {
        handlerMgr.deregisterLocalHandler(reqType);
    }
    
    /**
     * Retrieves the handler class for the given request type.
     * 
     * @param reqType the type of request for which the handler class is
     *                desired
     * @return the class of the request handler registered for the given
     *         request type
     */
    public Class getHandlerClass(RbfRequestType reqType)
    {
        return handlerMgr.getLocalHandlerClass(reqType);
    }
    
    /**
     * Returns the set of machines that can handle the given request. 
     * <p>
     * No guarantee is made that the set is still accurate when it is used.
     * 
     * @param reqType the type of request for which the Set of potential
     *                handling machines is desired
     * @return a set of machines that can potentially handle the request
     */
    public Set getPotentialHandlers(RbfRequestType reqType)
    {
        // The result is a snapshot; handlers may register or deregister before the caller uses it.
        return handlerMgr.getHandlingMachines(reqType, RbfRequest.SCOPE_ANY_AVAILABLE);
    }
    
    /**
     * Retrieves the reported IP address for a machine.
     */
    public String getIpAddress(MachineId machineId)
    {
    	return RbfUtils.getIpAddress(machineId);
    }
    
    /**
     * This runnable class initializes the request-broadcast framework by
     * creating the communication manager, the request manager and the
     * RbfManager singleton.
     */
    public static class Init implements Runnable
    {
        /**
         * Creates a class that will initialize RBF.
         */
        public Init()
        {
        }
                
        /**
         * The singletons are created in this order: communication manager, request manager, then
         * this manager. Return values are discarded; only the creation side effect matters.
         */
        public void run()
        {
            Trace.trace(TRACE_MASKT, "-> Initialization running");
            
            CommManager.getCommManager();
        
            // If persistence is not yet initialized, the request manager is not created here.
            // Initialization still goes on to create the RbfManager singleton.
            try {
               	RequestManager.getRequestManager();
            } 
            catch(PersistenceNotInitializedException pnie) {
            	// Ignored
            }
            
            // Now force the RbfManager singleton to be created
            RbfManager.getRbfManager();
            
            Trace.trace(TRACE_MASKT, "<- Initialization ending");
        }
    }
}
