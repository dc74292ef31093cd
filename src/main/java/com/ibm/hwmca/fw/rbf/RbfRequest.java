package com.ibm.hwmca.fw.rbf;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rbf.impl.RbfUtils;
import com.ibm.hwmca.fw.rbf.impl.RequestHandlingManager;
import com.ibm.hwmca.fw.rbf.impl.RequestManager;
import com.ibm.hwmca.fw.rbf.impl.RequestTrackingData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * RbfRequest represents a generic request using the RBF framework. 
 * The class is thread safe except for the get/setBody methods.
 * <p> 
 * Each request specifies its own request type, result processor, and
 * persistence. The responses are handled by the requester-provided result 
 * processor. Any other request-specific information is stored in the 
 * request body. 
 * <p>
 * <b>Request Scope</b>
 * <p>
 * {@link #setScope(int) setScope(int)} sets the scope of the request:
 * <ul>
 *    <li><b>SCOPE_LOCAL_ONLY</b>
 *    <li><b>SCOPE_ANY_AVAILABLE</b>, the default scope
 *    <li><b>SCOPE_SUBSET</b>, which requires a handler subset
 *    <li><b>SCOPE_PREFERRED</b>
 * </ul>
 * The handler subset is set with
 * {@link #setHandlerSubset(Set) setHandlerSubset(Set)}. Neither can be changed
 * after the request is submitted.
 * <p>
 * <b>Request State</b>
 * <p>
 * After a request is submitted, you can track its progress in the system by
 * using the method {@link #getState() getState()}. 
 * <p>
 * <code>toString()</code> returns the content of the fields.
 * The <code>toDebugString</code> method also includes the tracking data of
 * the request.
 * 
 */
public class RbfRequest implements Persistable
{
    private static final String TRACE_MASKT = "XRBFREQT";
    private static final String TRACE_MASKF = "XRBFREQF";
    private static final String TRACE_MASKD = "XRBFREQD";

    private RbfRequestId identifier = null;
    private RbfRequestType type = null;
    private LocalizableText shortDescription = null;
    private String resultProcessor = null;
    private Object body = null;
    private boolean persist = true;
    /**
     * The default 1 is SCOPE_ANY_AVAILABLE. Every public constructor overwrites it.
     */
    private int scope = 1;
    /**
     * This object is also the lock used by the setters, submit() and cancel(). The persistent-data
     * constructor replaces it before the request is published.
     */
    private RequestTrackingData trackingData = new RequestTrackingData();
    
    // These static fields are used by the constructors for validation
    private static final Class RBF_RESULT_PROCESSOR_CLASS = 
    	    classForName("com.ibm.hwmca.fw.rbf.RbfResultProcessor");
    /**
     * These are filled lazily by the constructors without synchronization. A race only stores the
     * same Class object twice.
     */
    private static Class serializableClass = null;
    private static Class persistableClass = null;
    private static Class persistentDataClass = null;

    /**
     * Request is handled only on the local machine.
     * You cannot change/specify a scope after the request is submitted.
     * 
     */
    public static final int SCOPE_LOCAL_ONLY = 0;
    
    /**
     * Request can be forwarded to remote machines that are considered to be
     * handlers for the request. This is the default scope.
     */
    public static final int SCOPE_ANY_AVAILABLE = 1;
    
    /**
     * Request can be forwarded to machines in the subset of machines 
     * specified by the requester.
     */
    public static final int SCOPE_SUBSET = 2;
    
    /**
     * Request can be forwarded to the preferred machines specified by the
     * requester.
     */
    public static final int SCOPE_PREFERRED = 3; 

    /**
     * Request has not entered the RBF system. That is, it has not been 
     * submitted.
     */
    public static final int STATE_NEW = 0;
    
    /**
     * Request was submitted to the RBF system.
     */
    public static final int STATE_SUBMITTED = 4;
    
    /**
     * Request is being aborted.
     */
    public static final int STATE_ABORTING = 6;
    
    /**
     * Request is being delivered to handlers.
     */
    public static final int STATE_HANDLING = 8;
    
    /**
     * Request was cancelled and the cancel is in progress.
     */
    public static final int STATE_CANCELING = 12;
    
    /**
     * The result is being reported.
     */
    public static final int STATE_REPORT_PENDING = 16;
    
    /**
     * Request was completed.
     */
    public static final int STATE_COMPLETE = 20;
    
    
    /**
     * Constructs a persistent request with scope SCOPE_ANY_AVAILABLE.
     * 
     * @param type type of request
     * @param shortDesc short description of this request instance
     * @param resultProcClassName the class name of a class implementing the
     *        <code>RbfResultProcessor</code> interface
     * @param body request body 
     * @exception IllegalArgumentException if the type or result processor is 
     *                                     <code>null</code>, or the result 
     *                                     processor does not implement 
     *                                     <code>RbfResultProcessor</code>, or the 
     *                                     request body does not implement 
     *                                     <code>Serializable</code>,
     *                                     <code>Persistable</code> or 
     *                                     <code>PersistentData</code>.
     */
    public RbfRequest(RbfRequestType type, 
                      LocalizableText shortDesc,
                      String resultProcClassName,
                      Object body) 
    {
    	// Delegates with persist true and SCOPE_ANY_AVAILABLE.
    	this(type, shortDesc, resultProcClassName, body, true, 
             SCOPE_ANY_AVAILABLE);	
    }
    
    /**
     * Constructs a request.
     * 
     * @param type type of request
     * @param shortDesc short description of this request instance
     * @param resultProcClassName the class name of a class implementing 
     *        <code>RbfResultProcessor</code>
     * @param body request body
     * @param persist whether the request is persistent
     * @param scope the scope of the request, defining whether or not the
     *        request may be forwarded to remote machines
     * @exception IllegalArgumentException if the type or result processor is 
     *                                     <code>null</code>, or the scope is
     *                                     invalid, or the result 
     *                                     processor does not implement 
     *                                     <code>RbfResultProcessor</code>, or the 
     *                                     request body does not implement 
     *                                     <code>Serializable</code>,
     *                                     <code>Persistable</code> or 
     *                                     <code>PersistentData</code>.
     */
    public RbfRequest(RbfRequestType type, 
                      LocalizableText shortDesc,
                      String resultProcClassName,
                      Object body,
                      boolean persist,
                      int scope)
    {
    	// Verify values for attributes
    	if (type == null) {
    		throw new IllegalArgumentException("Null request type");
    	}
    	if (resultProcClassName == null) {
    		throw new IllegalArgumentException(
    		         "Null result processor class name");
    	}
    	// Only 0 to 3 pass (see isScopeValid).
    	if (!isScopeValid(scope)) {
    		throw new IllegalArgumentException("Invalid scope");
    	}
    	if (body != null) {
	    	// A null body is accepted. A non-null body must implement at least one of
	    	// Serializable, Persistable or PersistentData; for example, a plain Object body is
	    	// rejected.
	    	if ( !(serializableClass == null ? 
	    		  (serializableClass = classForName("java.io.Serializable")) :
	    		   serializableClass).isAssignableFrom(body.getClass()) 
	    		  && 
	    		  !(persistableClass == null ?
	    		  (persistableClass = classForName("com.ibm.hwmca.fw.persist.Persistable")) :
	    		   persistableClass).isAssignableFrom(body.getClass()) 
	    		   &&
	    		  !(persistentDataClass == null ?
	       	      (persistentDataClass = classForName("com.ibm.hwmca.fw.persist.PersistentData")) :
	    		   persistentDataClass).isAssignableFrom(body.getClass()) )
	    	{
	    		String msg = 
	    		"The body does not implement either java.io.Serializable, " + 
	    		"com.ibm.hwmca.fw.persist.Persistable, or " + 
	    		"com.ibm.hwmca.fw.persist.PersistentData";
	    		
	    		throw new IllegalArgumentException(msg);
	    	}
    	}
    	
        // Class.forName also initializes the result processor class, so its static initializers
        // run at construction time, not when results arrive. A missing class becomes
        // IllegalArgumentException.
        try {
            // Class.forName throws a ClassNotFoundException if
    		// the class does not exist.
    		Class procClass = Class.forName(resultProcClassName);
    		
    		// Check that the class implements RbfResultProcessor
    		if (!RBF_RESULT_PROCESSOR_CLASS.isAssignableFrom(
                    			procClass)) {
    			String msg =  
    			  "The result processor class does not implement " +  
    			  RBF_RESULT_PROCESSOR_CLASS.getName();
    			
    			throw new IllegalArgumentException(msg);
    		}
        }
        catch (ClassNotFoundException e) {
        	String msg = "ClassNotFoundException: " + e.getMessage();
        	
            throw new IllegalArgumentException(msg);
        }
        
        // A null description is replaced, so requests built by these constructors never carry a
        // null short description.
        if (shortDesc == null) {
            shortDesc = new LocalizableText("Undescribed RBF request");
        }
        
        // Population of attributes.
        this.type = type;
        this.shortDescription = shortDesc;
        this.resultProcessor = resultProcClassName;         
        this.body = body;
        this.persist = persist;
        this.scope = scope;
        // The identifier is created only after every check has passed.
        this.identifier = new RbfRequestId();
        
        Trace.trace(TRACE_MASKT, "<> RbfRequest() " + identifier.toString());
    }
    
    /**
     * Constructs a request with a handler subset and scope SCOPE_SUBSET.
     * 
     * @param type type of request
     * @param shortDesc short description of this request instance
     * @param resultProcClassName the class name of a class implementing 
     *        <code>RbfResultProcessor</code>
     * @param body request body
     * @param persist whether the request is persistent
     * @param handlerSubset the subset of machines to notify
     * @exception IllegalArgumentException if the type or result processor 
     *                                     is <code>null</code>, or the handler
     *                                     subset is invalid, or the result
     *                                     processor does not implement 
     *                                     <code>RbfResultProcessor</code>, or 
     *                                     the request body does not implement 
     *                                     <code>Serializable</code>,
     *                                     <code>Persistable</code> or 
     *                                     <code>PersistentData</code>.
     */
    public RbfRequest(RbfRequestType type, 
                      LocalizableText shortDesc,
                      String resultProcClassName,
                      Object body,
                      boolean persist,
                      Set handlerSubset)
    {
    	// Delegates with the scope fixed at SCOPE_SUBSET.
    	this(type, shortDesc, resultProcClassName, body, persist, SCOPE_SUBSET,
    	     handlerSubset);
    }
    
    /**
     * Constructs a request with a handler subset for SCOPE_SUBSET or
     * SCOPE_PREFERRED.
     * 
     * @param type type of request
     * @param shortDesc short description of this request instance
     * @param resultProcClassName the class name of a class implementing the
     *        <code>RbfResultProcessor</code> interface
     * @param body request body (see <code>getBody</code>)
     * @param persist whether the request is persistent
     * @param scope SCOPE_SUBSET or SCOPE_PREFERRED
     * @param handlerSubset a non-empty set of machine IDs representing the
     *        machines to which this request should be sent
     * @exception IllegalArgumentException if the type or result processor 
     *                                     is <code>null</code>, or the scope
     *                                     or handler subset is invalid, or the
     *                                     result processor does not implement 
     *                                     <code>RbfResultProcessor</code>, or 
     *                                     the request body does not implement 
     *                                     <code>Serializable</code>,
     *                                     <code>Persistable</code> or 
     *                                     <code>PersistentData</code>.  
     */
    public RbfRequest(RbfRequestType type, 
                      LocalizableText shortDesc,
                      String resultProcClassName,
                      Object body,
                      boolean persist,
                      int scope,
                      Set handlerSubset)   
    {
		
        // Verify values for attributes
        if (type == null) {
        	throw new IllegalArgumentException("Null request type");
        }
        if (resultProcClassName == null) {
        	throw new IllegalArgumentException(
        				"Null result processor class name");
        }
        // Only SCOPE_SUBSET or SCOPE_PREFERRED are accepted; the other scopes must use the
        // six-argument constructor.
        if (scope != SCOPE_SUBSET && scope != SCOPE_PREFERRED ) {
        	throw new IllegalArgumentException(
                		"Invalid scope for handler subset");
        }
        // An empty set is rejected as well as null, so a subset request always names at least one
        // machine.
        if (handlerSubset == null || handlerSubset.isEmpty()) {
        	throw new IllegalArgumentException(
                        "Null or empty handler subset");
        }
        // This body and result processor validation repeats the six-argument constructor; keep the
        // two in step.
        if (body != null) {
	    	if ( !(serializableClass == null ? 
		    		  (serializableClass = classForName("java.io.Serializable")) :
		    		   serializableClass).isAssignableFrom(body.getClass()) 
		    		  && 
		    		  !(persistableClass == null ?
		    		  (persistableClass = classForName("com.ibm.hwmca.fw.persist.Persistable")) :
		    		   persistableClass).isAssignableFrom(body.getClass()) 
		    		   &&
		    		  !(persistentDataClass == null ?
		       	      (persistentDataClass = classForName("com.ibm.hwmca.fw.persist.PersistentData")) :
		    		   persistentDataClass).isAssignableFrom(body.getClass()) )
		    	{
		    		String msg = 
		    		"The body does not implement either java.io.Serializable, " + 
		    		"com.ibm.hwmca.fw.persist.Persistable, or " + 
		    		"com.ibm.hwmca.fw.persist.PersistentData";
		    		
		    		throw new IllegalArgumentException(msg);
		    	}
        	}
	    	
	        try {
		    		// Class.forName throws a ClassNotFoundException if
		    		// the class does not exist.
		    		Class procClass = Class.forName(resultProcClassName);
		    		
		    		// Check that the class implements RbfResultProcessor
		    		if (!RBF_RESULT_PROCESSOR_CLASS.isAssignableFrom(
		                    			procClass)) {
		    			String msg =  
		    			  "The result processor class does not implement " +  
		    			  RBF_RESULT_PROCESSOR_CLASS.getName();
		    			
		    			throw new IllegalArgumentException(msg);
		    		}
	        }
	        catch (ClassNotFoundException e) {
	        	String msg = "ClassNotFoundException: " + e.getMessage();
	        	
	            throw new IllegalArgumentException(msg);
	        }
	        
	        // Element in the subset must be a machine ID
	        Iterator iterator = handlerSubset.iterator();
	        
	        // Every element must be a non-null MachineId. For example, a set holding one String
	        // fails here, even though the set itself is not empty.
	        while (iterator.hasNext()) {
	        	Object element = iterator.next();
	        	
	        	if (element == null) {
	        		throw new IllegalArgumentException(
	        				"Null element in handler subset");	        	
	        	}
	        	if (!(element instanceof MachineId)) {
	        		throw new IllegalArgumentException(
	        		      "Non-MachineId element in handler subset");
	        	}
	        }
	        
	        if (shortDesc == null) {
	            shortDesc = new LocalizableText("Undescribed RBF request");
	        }
	        
	        // Population of attributes.
	        this.type = type;
	        this.shortDescription = shortDesc;
	        this.resultProcessor = resultProcClassName;         
	        this.body = body;
	        this.persist = persist;
	        this.scope = scope;
	        
	        // Add a copy of the handler subset to the tracking data.
	        this.trackingData.setHandlerSubset(new HashSet(handlerSubset));
	        // The subset stored just above is a copy, so later changes to the caller's set have no
	        // effect on this request.
	        this.identifier = new RbfRequestId();
	        
	        Trace.trace(TRACE_MASKT, "<> RbfRequest() " + identifier.toString());
    }
        
	/**
	 * Constructs a request from persistent data.
	 */
    protected RbfRequest(PersistentData data) throws PersistenceException
    {
		// Copy over all the attributes of the request.
		Persistent persistent = (Persistent)data;

		int rbfVersion = persistent.rbfVersion;

		this.identifier = persistent.identifier;
		this.type = persistent.type;
		this.shortDescription = persistent.shortDescription;
		this.resultProcessor = persistent.resultProcessor;
		// The body is never written by getPersistentData(), so a reloaded request starts with a
		// null body until setBody() is called.
		this.body = null;
		this.persist = persistent.persist;
		this.scope = persistent.scope;
		
		// The tracking data is rebuilt from its own persistent form, not shared with the stored
		// record.
		this.trackingData = new RequestTrackingData(persistent.trackingData);
    }

	/**
	 * <b>Internal method; do not call</b>
	 */
    public PersistentData getPersistentData()
    {
		Persistent persistent = new Persistent();

		// Every record written by this class carries version 2.
		persistent.rbfVersion = 2;
		persistent.identifier = this.identifier;
		persistent.type = type;
		persistent.shortDescription = shortDescription;
		persistent.resultProcessor = resultProcessor;
		persistent.persist = persist;
		persistent.scope = scope;
		persistent.trackingData = trackingData.getPersistentData();
		
		return persistent;
    }

	/**
	 * <b>Internal method; do not call</b>
	 */
    public boolean isUpgradeData()
    {
		return false;
    }

	/**
	 * Returns the full request instance, for the supplied ID, or
	 * <code>null</code> if the request manager reports an error.
	 * 
	 * @param identifier unique ID for the request 
	 * @return an instance of <code>RbfRequest</code> or <code>null</code>
	 */
    public static RbfRequest getRequest(RbfRequestId identifier)
    {
		// Any RbfException from the request manager becomes null, so a null result does not tell
		// the caller why no request was found.
		try {
			RequestManager requestMgr = RequestManager.getRequestManager();

			return requestMgr.getRequest(identifier);
		}
		catch (RbfException rbfe) {
			return null;
		}
	}
    
    /**
     * Returns the identifier for this request.
     * 
     * @return the identifier for this request
     */
    public final RbfRequestId getIdentifier()
    {
        return identifier;
    }
    
    /**
     * Sets the type of request.
     * 
     * @param type the type of request
     * @exception IllegalArgumentException if the type is <code>null</code>
     * @exception IllegalStateException if the request has already been 
     *                                  submitted
     */
    public final void setType(RbfRequestType type)
    {
		Trace.trace(TRACE_MASKT, "-> setType() " + identifier);
	
		// The check and the assignment run under the same lock as submit(), so the type cannot
		// change while the request is being submitted.
		synchronized (trackingData) {
	        // The null check comes first, so a null type on a submitted request raises
	        // IllegalArgumentException, not IllegalStateException.
	        if (type == null) {
	        	throw new IllegalArgumentException("Null request type");
	        }
	        if (trackingData.getState() != STATE_NEW) {
	            throw new IllegalStateException("Request already submitted");
	        }
	        
	        this.type = type;
		}
		
		Trace.trace(TRACE_MASKT, "<- setType()");
    }
    
    /**
     * Returns the type of request.
     * 
     * @return the type of request
     */
    public final RbfRequestType getType() 
    { 
        return type;
    }
    
    /**
     * Returns a short description of this request instance.
     * 
     * @return a short description of this request instance
     */
    public final LocalizableText getShortDescription()
    {
        return shortDescription;
    }
    
    /**
     * Returns the fully-qualified class name of the result processor for this 
     * request.
     * 
     * @return the fully-qualified class name of the result processor for this 
     *         request
     */
    public final String getResultProcessor()
    {
        return resultProcessor;
    }
    
    /**
     * Sets the body of this request. The body is a mechanism for encapsulating
     * the non-common information that a given request type needs to be
     * processed.
     * This request body has no relation to the handler subset specified by
     * setHandlerSubset().
     * 
     * @param body the new request body
     * 
     * @see #getBody
     */
    public final void setBody(Object body)
    {
        // Not synchronized and not checked against the state or against the body rules in the
        // constructors. The class is documented as not thread-safe for get/setBody.
        this.body = body;
    }
    
    /**
     * Retrieves the body of this request for the processor.
     * 
     * @return the body object for this request,
     *         or <code>null</code> if no body is bound to this
     *         request
     * 
     * @see #setBody
     */
    public final Object getBody()
    {
        return body;
    }
    
    /**
     * Indicates whether or not the request data should persist.
     * 
     * @return <code>true</code> if the request is persistent
     */
    public final boolean isPersistent()
    {
        return persist;
    }
    
	/**
     * Sets the scope for the request. 
     * 
     * @param scope one of the predefined scope constants
     * @exception IllegalArgumentException if the scope is invalid
     * @exception IllegalStateException if the request has already been 
     *                                  submitted
     * @see #getScope
     */
    public final void setScope(int scope)
    {
		Trace.trace(TRACE_MASKT, "-> setScope(" + scope + ") " + identifier);

		synchronized (trackingData) {
	        // The scope is validated before the state, so an invalid scope on a submitted request
	        // raises IllegalArgumentException.
	        if (!isScopeValid(scope)) {
	        	throw new IllegalArgumentException("Invalid scope");
	        }
	        if (trackingData.getState() != STATE_NEW) {
	            throw new IllegalStateException("Request already submitted");
	        }
	        
	        this.scope = scope;
		}
	        
		Trace.trace(TRACE_MASKT, "<- setScope()");	
    }
    
    /**
     * Returns the scope for the request.
     * 
     * @return one of the predefined scope constants
     * @see #setScope
     */
    public final int getScope()
    {
        return scope; 
    }
    
    /**
     * Does a sanity check on the scope for the request.
     * 
     * @param scope one of the predefined scope constants
     * @return <code>true</code> if valid scope, otherwise false
     */
    private boolean isScopeValid(int scope)
    {
    	// Valid scopes are exactly 0 to 3. For example, 4 returns false.
    	switch (scope) {
	    	case SCOPE_LOCAL_ONLY: 		return true;
	    	case SCOPE_ANY_AVAILABLE: 	return true;
	    	case SCOPE_SUBSET:      	return true;
	    	case SCOPE_PREFERRED:		return true;	
	    	default:					return false;
    	}
    }
    
    /**
     * Specifies the handler subset for this request.
     * 
     * @param handlerSubset a non-empty set of machine IDs representing the
     *        machines to which this request should be sent.
     * @exception IllegalStateException if the request has already been
     *        submitted
     * @exception IllegalArgumentException if the subset is null or empty or
     *        contains an element that is not a MachineId
     */
    public final void setHandlerSubset(Set handlerSubset)
    {
		Trace.trace(TRACE_MASKT, "-> setHandlerSubset() " + identifier);

		synchronized (trackingData) {
        	// Here the state is checked before the argument, the reverse of setScope(). A null
        	// subset on a submitted request raises IllegalStateException.
        	if (trackingData.getState() != STATE_NEW) {
            	throw new IllegalStateException("Request already submitted");
        	}
        
	        if (handlerSubset == null || handlerSubset.isEmpty()) {
	        	throw new IllegalArgumentException(
	                   "Null or empty handler subset");
	        }
        
	        Iterator iterator = handlerSubset.iterator();
        
	        while (iterator.hasNext()) {
	        	Object element = iterator.next();
        	
	        	if (element == null) {
	        		throw new IllegalArgumentException(
	        				  "Null element in handler subset");
	        	}
	        	if (!(element instanceof MachineId)) {
	        		throw new IllegalArgumentException(
	        		      "Non-MachineId element in handler subset");
	        	}
	        }

    		// Stores a copy, so later changes to the caller's set are not seen.
    		trackingData.setHandlerSubset(new HashSet(handlerSubset));
		}

		Trace.trace(TRACE_MASKT, "<- setHandlerSubset()");	
    }
    
    /**
     * Returns the subset of handlers to send this request to when using
     * scope SCOPE_SUBSET
     * 
     * @return a set of MachineId instances, or <code>null</code>
     */
    public final Set getHandlerSubset()
    {
        // This returns the set held by the tracking data; it is null when no subset was ever set.
        return trackingData.getHandlerSubset();
    }
    
    /**
     * Submits the request to the RBF system. A request can only be submitted
     * once.
     * 
     * @exception IllegalStateException if the request has already been 
     *                                  submitted
     * @exception RbfException if the submit fails
     */
    public final void submit() throws IllegalStateException, RbfException
    {
		Trace.trace(TRACE_MASKT, "-> submit()");
		
		// The lock is held across the call to the request manager, so the setters and cancel() on
		// this request wait until submit returns.
		synchronized (trackingData) {
			if (trackingData.getState() != STATE_NEW) {
	    		throw new IllegalStateException("Request already submitted");
			}
			
			RequestManager.getRequestManager().submit(this);
		}
		
		Trace.trace(TRACE_MASKT, "<- submit()");	
    }
        

    /**
     * Cancels an already-submitted request. The call is forwarded to either
     * the request handling manager or the request manager, depending on
     * whether this is a handler copy of the request. Errors from the cancel
     * are ignored.
     * 
     * @exception IllegalStateException if the request has not yet been 
     *                                  submitted
     */
    public final void cancel() throws IllegalStateException
    {
		Trace.trace(TRACE_MASKT, "-> cancel()");
		
		synchronized (trackingData) {
			// Only STATE_NEW is rejected. Cancelling a request in any later state, including
			// STATE_COMPLETE, is passed on.
			if (trackingData.getState() == STATE_NEW) {
				throw new IllegalStateException("Request not submitted");
			}
			
			// Handler copies are cancelled through the request handling manager, and originals
			// through the request manager. Failures from either are discarded.
			if (trackingData.isHandlerCopy()) {
				try {
					RequestHandlingManager.getRequestHandlingManager().cancel(this);
				}
				catch (RbfException rbfe) {
					// Ignored
				}
			}
			else {
				try {
					RequestManager.getRequestManager().cancel(this);
				}
				catch (RbfException rbfe) {
					// Ignored
				}
			}
		}
    	
		Trace.trace(TRACE_MASKT, "<- cancel()");
    }
    
    /**
     * Indicates whether a request should be considered for handling at the
     * local machine.
     * 
     * @return <code>true</code> if the request should be handled locally;
     *         <code>false</code> otherwise
     */
    public boolean shouldBeHandled()
    {
        // Default behavior is that all valid requests should be handled
        // in this machine.
        return true;
    }

	/**
	 * Returns the tracking data assembled for this request.
	 */
	public final RequestTrackingData getTrackingData()
	{
		return trackingData;
	}
	
	/**
     * Returns the state of the request.
     * 
     * @return returns one of the STATE constants at the time the state
     *         variable is read
     */
    public final int getState() 
    { 
		return trackingData.getState(); 
    }
    
    /**
     * Returns when the request was submitted by the originator.
     * 
     * @return a <code>Date</code> or <code>null</code> if the request was
     *         never submitted
     */
    public final Date getSubmitDate()
    {
		return trackingData.getSubmitDate();
    }
    
    /**
     * Returns the MachineId of the machine that submitted the request.
     * 
     * @return the submitting machine's MachineId
     */
    public final MachineId getOriginMachine()
    {
		return trackingData.getOrigin();
    }
    
    /**
     * Returns the MachineId of the machine that is handling the request.
     * 
     * @return the handling machine's MachineId
     */
    public final MachineId getHandlingMachine()
    {
		return trackingData.getHandler();
    }

	/**
	 * Overrides Object.equals to indicate that a specified object is equal
	 * to this one. Two requests are the same if they have the same 
	 * RbfRequestId.
	 */
    public final boolean equals(Object obj)
    {
		// A null argument fails instanceof and returns false. Subclass instances and handler
		// copies compare equal when their identifiers match.
		if (!(obj instanceof RbfRequest)) {
			return false;	
		}
		
		RbfRequest request = (RbfRequest)obj;
		
		return identifier.equals(request.identifier);
    }
    
	/**
	 * Overrides Object.hashCode() to return a hash code value for
	 * this object. The hash is based on the request identifier.
	 *
	 * @return a hash code value for this request object
	 */
    public final int hashCode()
    {
		// This uses the identifier only, matching equals(), so requests behave consistently as set
		// or map keys.
		return identifier.hashCode();
    }
    
	/**
     * Returns a String representation for this RbfRequest.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
	   	
		sb.append("[RbfRequest:\n");
		sb.append("class=" + getClass().getName() + "\n");
		sb.append("id=" + identifier + "\n");
		sb.append("type=" + type + "\n");
		sb.append("desc=" + shortDescription + "\n");
		sb.append("resultProc=" + resultProcessor + "\n");
        
        if (body == null) {
            sb.append("body=null\n");
        }
        else {
            // Only the body's class name is printed, never its contents.
            sb.append("body=" + body.getClass().getName() + "\n");
        }
        
		sb.append("persist=" + persist + "\n");
		sb.append("scope=" + scope + "\n");
		// The handler subset may be null; the result is whatever getMachineInfo gives for it.
		sb.append("handlerSubset=" + 
			RbfUtils.getMachineInfo(trackingData.getHandlerSubset()) + "\n");
		sb.append("state=" + trackingData.getState() + "\n");
		sb.append("submitDate=" + trackingData.getSubmitDate() + "\n");

		MachineId origin = trackingData.getOrigin();

		if (origin != null) {
			sb.append("origin=" +  RbfUtils.getMachineInfo(origin) + "\n");
		}
		else {
			sb.append("origin=null\n");
		}

		MachineId handling = trackingData.getHandler();

		if (handling != null) {
			sb.append("handling=" +  RbfUtils.getMachineInfo(handling));
		}
		else {
			sb.append("handling=null");
		}
		
		sb.append("]");
		
		return sb.toString();
	}

	/**
	 * Same fields as toString(), but the tracking data is printed through its own toString in
	 * place of the subset, state, date and machine lines.
	 */
	public final String toDebugString()
	{
		StringBuffer sb = new StringBuffer();
	   	
		sb.append("[RbfRequest:\n");
		sb.append("class=" + getClass().getName() + "\n");
		sb.append("id=" + identifier + "\n");
		sb.append("type=" + type + "\n");
		sb.append("desc=" + shortDescription + "\n");
		sb.append("resultProc=" + resultProcessor + "\n");
        
        if (body == null) {
            sb.append("body=null\n");
        }
        else {
            sb.append("body=" + body.getClass().getName() + "\n");
        }
        
		sb.append("persist=" + persist + "\n");
		sb.append("scope=" + scope + "\n");
		sb.append("tracking=" + trackingData);
		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * Returns the suppressed exception version of Class.forName()
	 */
    static Class classForName(String className)
    {
    	// Turns the checked exception into NoClassDefFoundError. The static
    	// RBF_RESULT_PROCESSOR_CLASS field uses this, so a missing class fails initialization of
    	// RbfRequest itself.
    	try { 
    		return Class.forName(className); 
    	} 
    	catch (ClassNotFoundException e) { 
    		throw new NoClassDefFoundError(e.getMessage()); 
    	}	
    }
    
	/**
	 * Persistent data structure holding the attributes 
	 * of this RbfRequest. 
	 */
    private static class Persistent implements PersistentData
    {
		private static final long serialVersionUID = -8498693642525595313L;
	
		/**
		 * Written as 2 by getPersistentData().
		 */
		int rbfVersion;
		RbfRequestId identifier;
		RbfRequestType type;
		LocalizableText shortDescription;
		String resultProcessor;
		boolean persist;
		int scope;
		/**
		 * Holds the tracking data's own persistent form; it is turned back into tracking data by
		 * the PersistentData constructor.
		 */
		PersistentData trackingData;
    }
    
}
