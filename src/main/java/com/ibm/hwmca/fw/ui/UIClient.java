package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>UIClient is the tasklet client class that UI instances use to communicate with 
 * the framework. Each instance of the class represents a unique UI that
 * is currently communicating with the framework in order to display information 
 * about managed objects.  Each instance is also associated with a particular framework 
 * user context.
 * </p>
*/

public class UIClient extends Client implements UITaskletRequests, UITaskletResponses, UILog, UIObjectsConstants {
	
	/**
	 * <p>
	 * Message for if no UIClient is found in session.
	 * </p>
	 */
	private static final String MSG_NOT_INIT = 
		"UIClient is not initialized, call UIClient.init() before using this method.";
	
	/**
	 * <p>
	 * The fully qualified class name of the UI event tasklet class.
	 * </p>
	 */
	private static final String EVENT_TASKLET_CLASS_NAME = 
		"com.ibm.hwmca.fw.ui.UIEventTasklet";
	
	/**
	 * <p>
	 * The HMCSession instance that represents the client HTTP session 
	 * of the UI.
	 * </p>
	 */
	private HMCSession hmcSession;
	
	/**
	 * Set from the init response and changed later by StateProperty events; isAcceptable and
	 * isUnacceptable read it.
	 */
	private boolean acceptableState;
	
	/**
	 * <p>
	 * The framework treats IDs of managed objects as security objects. If a
	 * managed object is not visible in the current user context then its 
	 * ObjectID is not visible in that same user context. This Client maintains
	 * a Set of the ObjectIDs that are visible in the user context. Changes to
	 * which ObjectIDs are visible in the user context will be communicated 
	 * by setting a property change event in what is known as the Allowed ObjectIDs 
	 * property.
	 * </p>
	 */
	private Set allowedShortIds;
	
	// Direct copy of the UIActions property
	// Map has shortIds as keys
	// values are Collections of actions for the key shortID
	private Map uiActions;
	
	private ObjectBackground objectBackground;
	
	private ArrayList userSettingsListeners;
	private ArrayList uiListeners;
	
	private UIPropertyChangeSupport propertyChangeSupport;
	
	/**
	 * Holds the ID from the init response, not the null given to the constructor.
	 */
	private Integer taskletId;
	
	/**
	* Lock for managing synchronous access to the UIClientListener ArrayList.
	 */
	private Object uiListenersLock = new Object();
	/**
	* Lock for managing data access to the UserSettingsListeners list.
	*/
	private Object userSettingsListenersLock = new Object();
	/**
	* Lock for managing data access for RM properties.
	*/
	private Object lock = new Object();
	
	private EventClient eventThread;
	
	private String backgroundImageName;
	
	/*************************************************************************/
	/* Trace Masks                                                           */
	/*************************************************************************/
	private static final String TRACE_MASKT = "HUICLI T";
	private static final String TRACE_MASKF = "HUICLI F";
	private static final String TRACE_MASKD = "HUICLI D";
	
 	/*************************************************************************/
	/* Constructors and Initializers                                         */
	/*************************************************************************/
    
	/**
	* Do not call directly - implementation intended for use by the framework.
	 * <p>
	 * Creates a UIClient tasklet (Client) with the UIEventTasklet class name and taskletId of the 
	 * value <i>null</i>.
	 * </p>
	 * @param hmcSession a HMCSession instance that represents the client HTTP session
	 * @throws TaskletException error creating new UIClient 

	 */
	UIClient(HMCSession hmcSession) throws TaskletException {
		// The taskletId is null until init() reads the one the framework assigns.
		super(EVENT_TASKLET_CLASS_NAME, null);
		this.hmcSession = hmcSession; 		
		
		Trace.trace(TRACE_MASKT, "<> UIClient.UIClient()");
	}
	
	/*************************************************************************/
	/* Public Methods                                                        */
	/*************************************************************************/
	
	/**
	 * <p>
	 * Initializes the UIClient.  This method must first be called by the UI 
	 * before performing any operations using the UIClient Methods.
	 * <p>
	 * When init() is called the UIClient obtains information from the framework 
	 * about the current user context. If the UI wishes to have such details as 
	 * the available actions or the status images etc in the user context it 
	 * should do so AFTER calling init()
	 * @throws TaskletException error with tasklets

	 */
	public TaskletResponse init() throws TaskletException
	{
		Trace.trace(TRACE_MASKF, "-> UIClient.init()");

		/* Super Class Client returns a response containing this UIClient's
		 * taskletId and the initial data for the user context */
		TaskletResponse tResp = super.init();
		
		taskletId = (Integer)tResp.getData("TaskletId");
		backgroundImageName = (String)tResp.getData("BackgroundImageName");
		allowedShortIds = (Set)tResp.getData("AllowedShortIds");
		
 		// The UserSettings attribute holds the settings Map from the response; getUserSettings and
 		// userSettingsChanged use this same attribute.
 		hmcSession.setSessionAttribute(UserSettings.class.getName(), 
				tResp.getData("UserSettings"));
 		// Storing this client in the session lets later code in the same HTTP session find the
 		// initialised instance.
 		hmcSession.setSessionAttribute(UIClient.class.getName(), this);
		
		// ObjectBackground is built from the settings map first; the status and image maps below
		// are then set on it.
		objectBackground = new ObjectBackground(
			(Map)tResp.getData("UserSettings"));
		
		objectBackground.setShortIdToStatusImageName((Map)tResp.getData("StatusImageNames"));
		objectBackground.setShortIdToAttnImageName((Map)tResp.getData("AttnTaskImageNames"));
		objectBackground.setShortIdToStatus((Map)tResp.getData("ShortIdToStatus"));
		objectBackground.setStatusToShortId((Map)tResp.getData("StatusToShortId"));
		
		// The init response must carry an "UnacceptableState" Boolean; a missing value fails the
		// unboxing. The stored flag is its inverse.
		acceptableState = !((Boolean)
			tResp.getData("UnacceptableState")).booleanValue();
		uiActions = (Map)tResp.getData("UIActions");
		
		// The event thread starts last because its handlers write allowedShortIds, uiActions and
		// objectBackground, which must already hold the init data.
		this.getEvents();

		// uiActions must be non-null here, so the response must carry a "UIActions" map.
		Trace.trace(TRACE_MASKF, "   number of actions is "+uiActions.size());
		Trace.trace(TRACE_MASKF, "<- UIClient.init()");
		
		return tResp;
	}

	/**
	 * Both keys and values must be Strings; any other value fails the cast while tracing.
	 */
	private void traceAttentionTaskImageNames(Map attentionTaskImageNames) {

		Iterator iterator;
		Trace.trace(TRACE_MASKF, "   attentionTaskImageNames Map is:");
		iterator = attentionTaskImageNames.keySet().iterator();
		
		while(iterator.hasNext())
    	{
       		String key = (String)iterator.next();
       		String val = (String)attentionTaskImageNames.get(key);
       		
       		Trace.trace(TRACE_MASKF, "   key ["+key+"], value ["+val+"]");
    	}
 	}
	
	private void traceStatusImageNames(Map statusImageNames) {

		Iterator iterator;
		Trace.trace(TRACE_MASKF, "   statusImageNames Map is:");
		iterator = statusImageNames.keySet().iterator();
		
		while(iterator.hasNext())
    	{
       		String key = (String)iterator.next();
       		String val = (String)statusImageNames.get(key);
       		
       		Trace.trace(TRACE_MASKF, "   key ["+key+"], value ["+val+"]");
    	}
 	}

	/**
	* Do not call directly - implementation intended for use by the framework.
	 * <p>
	 * Sends a request to the framework. This method is required to be public because 
	 * it is inherited from the super class, Client.  
	 * </p>
	 * @param tRequest contains this taskletId and a set of data which provides information about the 
	 * <i> ID </i> for which information is to be returned.
 	 * @throws TaskletException error with request operation
	 */
	public synchronized TaskletResponse request(TaskletRequest tRequest) throws TaskletException
	{
		return(super.request(tRequest));
	}
	
	/**
	 * <p>
	 * Returns the <i>userSettings</i> Map associated with this UIClient.
	 * </p>
	 * @return The map of current user settings. The map may be modified by a 
	 * framework extension with unique values. It is not recommended to modify
	 * the map elements unless required by the framework extension.
	 * @throws IllegalStateException if session is invalidated while accessing 
	 * user settings
	 */
	public Map getUserSettings() throws IllegalStateException {

		Trace.trace(TRACE_MASKF, "<> UIClient.getUserSettings()");		
		return (Map)hmcSession.getSessionAttribute(UserSettings.class.getName());
	}
	
	/**
   	 * <p>
   	 * Adds a UserSettingsListener.
   	 * </p>
   	 * @param uSListener is an instance of UserSettingsListener
   	 */
  	public void addUserSettingsListener(UserSettingsListener uSListener)
  	{
  		Trace.trace(TRACE_MASKF, "-> UIClient.addUserSettingsListener()");
  		
     	synchronized(userSettingsListenersLock)
     	{
       		// The list is created on first use, so it stays null until a listener is added.
       		if (userSettingsListeners == null) {
 				userSettingsListeners = new ArrayList();
 			}
 			userSettingsListeners.add(uSListener);
     	}
     	
     	Trace.trace(TRACE_MASKF, "<- UIClient.addUserSettingsListener()");
  	}

  	/**
     * <p>
     * Removes a UserSettingsListener.
     * </p>
     * @param uSListener an instance of UserSettingsListener
     */
	public void removeUserSettingsListener(UserSettingsListener uSListener)
  	{
  		Trace.trace(TRACE_MASKF, "-> UIClient.removeUserSettingsListener()");
  		
  		synchronized(userSettingsListenersLock)
     	{
       		if (userSettingsListeners != null) {
				userSettingsListeners.remove(uSListener);  
			}
     	}
     	
     	Trace.trace(TRACE_MASKF, "<- UIClient.removeUserSettingsListener()");
  	}
	  
	/**
 	 * <p>
	 * Adds a UIClientListener
	 * </p>
	 * @param uiListener an instance of UIClientListener
 	 * @throws TaskletException error with add operation
	 */
	public void addUIClientListener(UIClientListener uiListener) throws TaskletException
	{		
		Trace.trace(TRACE_MASKF, "-> UIClient.addUIClientListener()");
				
		synchronized(uiListenersLock)
		{
			// Created on first use, under the same lock that getUIClientListeners and removal
			// take.
			if (uiListeners == null) {
				uiListeners = new ArrayList();
			}
			uiListeners.add(uiListener);
		}
		
		Trace.trace(TRACE_MASKF, "<- UIClient.addUIClientListener()");
	}
 	 
 	/**
 	 * <p>
 	 * Removes a UIListener
 	 * </p>
 	 * @param uiListener an instance of UIListener
 	 * @throws TaskletException error with remove operation
 	 */
	public void removeUIClientListener(UIListener uiListener) throws TaskletException
	{
		Trace.trace(TRACE_MASKF, "-> UIClient.removeUIClientListener()");

		synchronized(uiListenersLock)
		{
			if (uiListeners != null) {
				uiListeners.remove(uiListener);
			}
		}
		this.stopEventLoop();
		
		Trace.trace(TRACE_MASKF, "<- UIClient.removeUIClientListener()");
	}
 
	/**
	 * <p>Returns the UIPropertyChangeSupport instance for this UIClient. 
	 * </p>
	 * @return the UIPropertyChangeSupport associated with this UIClient
	 */
	public synchronized UIPropertyChangeSupport getUIPropertyChangeSupport()
	{
		Trace.trace(TRACE_MASKF, "<> UIClient.getUIPropertyChangeSupport()");

		// Created on first request; changeEvent forwards events to it only once it exists.
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new UIPropertyChangeSupport();
		}
		return(propertyChangeSupport);
	}
 
	/**
	 * Returns the list of registered listeners providing notifications for UIClient events.
	 * @return a list of UIClientListeners
	 */
	List getUIClientListeners()
	{
		List list = null;
		synchronized(uiListenersLock)
		{
			// Returns null, not an empty list, when nothing is registered, and callers check for
			// null. The clone lets callers iterate outside the lock while listeners are added or
			// removed.
			if(uiListeners!=null && uiListeners.size()>0) {
				list = (List)uiListeners.clone();
			}
		}
		return(list);
	}
 
	/**
	 * <p>Returns all the UserSettingsListeners
	 * </p>
	 * @return a list of UserSettingsListener
	 */
	List getUserSettingsListeners()
	{
		List list = null;
		synchronized(userSettingsListenersLock)
		{
			// Same contract as getUIClientListeners: null when empty, otherwise a copy taken under
			// the lock.
			if(userSettingsListeners!=null && userSettingsListeners.size()>0) {
				list = (ArrayList)userSettingsListeners.clone();
			}
		}
		return(list);
	}
 	 
  	/**
 	 * <p>Returns a Map of SHORT_IDs to STATUS_IMAGES.
 	 * </p>
 	 * @return a map of status images keyed by a SHORT_ID.
 	 */
	public Map getStatusImageNames()
 	{
		Map map = null;
		synchronized(lock)
		{
		    map = objectBackground.getShortIdToStatusImageName();
		}
		
    	return(map);
 	}
	
  	/**
 	 * <p>Returns the Status for a SHORT_ID
 	 * </p>
	 * @param shortId is a SHORT_ID for which a status is required.
 	 * @return (@see com.ibm.hwmca.fw.managed.Status) the status for 
 	 * this SHORT_ID
 	 */
	public Status getStatusForShortId(String shortId)
 	{
		Status status = null;
		synchronized(lock)
		{
		    // Returns null for a shortId with no status entry.
		    status = (Status)objectBackground.getShortIdToStatus().get(shortId);
		}
		
    	return(status);
 	}
	
  	/**
 	 * <p>Returns the Map of Status to SHORT_ID
 	 * </p>
 	 * @return a map of SHORT_ID keyed by a Status.
 	 */
	public Map getStatusToShortId()
 	{
		Map map = null;
		synchronized(lock)
		{
		    map = objectBackground.getStatusToShortId();
		}
		
    	return(map);
 	}
	
	/**
 	 * <p>Returns the SHORT_ID  for a Status
 	 * </p>
	 * @param status (@see com.ibm.hwmca.fw.managed.Status) is the status
 	 * for which a SHORT_ID is required.
 	 * @return the SHORT_ID for this Status.
 	 */
	public String getShortIdForStatus(Status status)
 	{
		String shortId = null;
		synchronized(lock)
		{
		    shortId = (String)objectBackground.getStatusToShortId().get(status);
		}
		
    	return(shortId);
 	}

	/**
	 * <p>Returns a Map of SHORT_ID to images for attention tasks.
	 * </p>
	 * @return a map of SHORT_IDs and images.  Note that the image name
 	 * returned by this method is for a static image.  The animated image
 	 * name is the static name with a suffix of <i>animated.gif</i>, see
 	 * getAnimatedImageForImage.
 	 */
	public Map getAttentionTaskImageNames()
	{
		Map map = null;
		synchronized(lock)
		{
		    map = objectBackground.getShortIdToAttnImageName();
		}
		
    	return(map);
 	}

	/**
	 * <p>Returns all the available actions for the SHORT_ID indicated by
 	 * shortId.
 	 * </p>
 	 * @param shortId the SHORT_ID for which the framework returns all 
 	 * the available actions.
 	 * @return Collection of UIAction objects. 
 	 * @see UIAction
 	 */
	public Collection getUIActionsForShortId(String shortId)
	{
		Trace.trace(TRACE_MASKF, 
			"-> UIClient.getUIActionsForShortId(), shortId is "+shortId);
		
		Collection uiActionSet = null;
		synchronized(lock)
		{
			// The result may be null or empty, and callers must allow for both.
			uiActionSet = (Collection) uiActions.get(shortId);
			if (uiActionSet == null || uiActionSet.size() == 0)
			{
				Trace.trace(TRACE_MASKF, 
					"   there are no actions for this shortId");   	
			}
			else
				Trace.trace(TRACE_MASKF, 
					"   number of actions is "+uiActionSet.size());
		}
		
		Trace.trace(TRACE_MASKF, "<- UIClient.getUIActionsForShortId()");

		return uiActionSet;	
 	}
	
	/**
	 * <p>Converts an image name to its dynamic (animated gif) image name.
 	 * </p>
 	 * @param imageName the name of the static image.
 	 * @return the name of the animated image.  The image name 
 	 * will be the static name with a suffix of <i>animated.gif</i>.  For example, 
 	 * a name of <i>challengewin.gif</i> will give <i>challengewinanimated.gif</i>.
 	 */
	public String getAnimatedImageForImage(String imageName)
	{
		Trace.trace(TRACE_MASKF, "<> UIClient.getAnimatedImageForImage()");    

    	// Construct animated image name by replacing .gif with animated.gif
		// and return
		return(imageName.substring(0, imageName.lastIndexOf(".gif"))+"animated.gif");
 	}

 	/*
 	 * <p>Obtains the animation image name for an attention task.
 	 * </p>
 	 * 
 	 * @param taskShortId [In] SHORT_ID for the task for which an action is to be taken
 	 * @return the name of the animated image
 	 */
 	
	public String getAnimatedImageForTask(String taskShortId)
	{
		Trace.trace(TRACE_MASKF, "-> UIClient.getAnimatedImageForTask()");
    
		// A null taskShortId is rejected here rather than being looked up.
		if(taskShortId==null) {
			throw new IllegalArgumentException("Argument 'taskShortId' passed to UIClient.getAnimatedImageForTask()"
				+" is null.");
		}
    
		String imageName = null;

		// First obtain an image name for the taskShortId
  		Map map = getAttentionTaskImageNames();
  		String name = (String)map.get(taskShortId);
		// With no attention image for the task the method returns null.
		if(name!=null)
 		{
			// Set image name to the name of its animated image
		    imageName = getAnimatedImageForImage(name);
		}
		else
		{
			Trace.trace(TRACE_MASKF, "   could not find image for "+taskShortId);
		}  
    
		Trace.trace(TRACE_MASKF, "<- UIClient.getAnimatedImageForTask(), result is "+imageName);
    
		return(imageName); 
	}
  
 	/**
	 * <p>Obtains a  collection of the UIBook objects. These books are enabled
 	 * for this user context.
 	 * </p>
 	 * @return a Collection of UIBook objects 
 	 * @throws TaskletException error getting books
 	 */
	public List getUIBooks() throws TaskletException
	{
		Client uiClient;
		TaskletRequest tRequest;
		TaskletResponse tResponse;
		List books;

		Trace.trace(TRACE_MASKF, "-> UIClient.getUIBooks()");
	
		// Each query uses its own short-lived Client on UIQueryTasklet, initialised before the
		// request and terminated after it, separate from this client's event tasklet.
		uiClient = new Client("com.ibm.hwmca.fw.ui.UIQueryTasklet", null);
	
		try {
			uiClient.init();
	
			tRequest = new TaskletRequest();
			tRequest.setData("request", "GetUIBooks");
			tResponse = uiClient.request(tRequest);
	
			books = (List)tResponse.getData("UIBooks");
		} catch (TaskletException e) {
			uiClient.terminate();
			throw e;
		}
	
		uiClient.terminate();
	
		Trace.trace(TRACE_MASKF, "<- UIClient.getUIBooks()");

		return(books);	
	}

	private void setAcceptableState(boolean state)
	{
		Trace.trace(TRACE_MASKF, 
			"<> UIClient.setAcceptableState(), acceptable is "+state);
			
		acceptableState = state;		
	}
	
  	/**
 	 * <p>Checks whether the HMC state is acceptable for interruptions due to
 	 * the the display of warnings and operation progress indicators that might
 	 * have modal dialogs. Failure to use these methods can prevent a reboot 
 	 * from occurring in a timely fashion.
 	 * </p>
 	 * 
 	 * @return {@code true} if the state of the HMC is one that allows for dialogs
 	 * that might interrupt a reboot.
 	 */
	public boolean isAcceptable()
	{
		return(acceptableState);
	}
 
  	/**
 	 * <p>Checks whether the HMC state is unacceptable for interruptions due to
 	 * the the display of warnings and operation progress indicators that might
 	 * have modal dialogs. Failure to use these methods can prevent a reboot 
 	 * from occurring in a timely fashion.
 	 * </p>
 	 * 
 	 * @return {@code true} if the state of the HMC is one that does not allows for dialogs
 	 * or progress indicator that might interrupt a reboot.
 	 */
	public boolean isUnacceptable()
	{
		return(!acceptableState);
	}
 
  	/**
 	 * <p>Toggles the locked state of a RM.
 	 * </p>
 	 * @param shortIds [In] is a  SHORT_ID of a RM that is to 
 	 * have its locked state toggled
 	 * @throws TaskletException error with toggle operation
 	 */
	public void toggleLock(String shortIds) throws TaskletException
	{
		Client client;
		TaskletRequest tRequest;

		Trace.trace(TRACE_MASKF, 
			"-> UIClient.toggleLock(), shortIds is "+shortIds);
	
		client = new Client("com.ibm.hwmca.fw.ui.UIQueryTasklet", null);
	
		try {
			client.init();
		
			tRequest = new TaskletRequest();
			tRequest.setData("request", "ToggleLock");
			// Only one short ID is sent, under the "ShortId" key.
			tRequest.setData("ShortId", shortIds);
			client.request(tRequest);
		} catch (TaskletException e) {
			client.terminate();
			throw e;
		}
	
		client.terminate();

		Trace.trace(TRACE_MASKF, "<- UIClient.toggleLock()");
	}
   
	/**
    * <p>Obtains the name of the image used for the background of a page.
    * </p>
    * @return returns the name of the background image for the UI.
    */
   public String getBackgroundImageName()
   {
   	return(backgroundImageName);
   }
  
   /**
    * <p>Returns the map of allowed task short IDs for this user context,
      as provided by the UIQueryTasklet.
    * </p>
    * @return returns a map of task ShortIds, or an empty map if the
      request fails.
   */
   
   
   public Map getAllowedTasksMap()
   {
  	  Trace.trace(TRACE_MASKF, "-> UIClient.getAllowedTasksMap()");
  
 	  Map map = null;
 
  	  try
  	  {
  		  Client client = new Client("com.ibm.hwmca.fw.ui.UIQueryTasklet", null);
  		  try
  		  {
  			  client.init();
  		  
  		  TaskletRequest tRequest = new TaskletRequest();
  		  tRequest.setData("request", "GetAllowedTasksMap");
		  TaskletResponse tResponse =  client.request(tRequest);
		  
		  // On success the map is whatever the response holds under "TaskShortIdsMap", which may
		  // be null.
		  map = (Map)tResponse.getData("TaskShortIdsMap");
  		  }
  		  catch(TaskletException e)
  		  {
  			  client.terminate();
  			  throw e;
  		  }
  		  
  		  client.terminate();	
  	  }
  	  catch(TaskletException e)
  	  {
  		// On a tasklet failure, message 1821 is logged and an empty map is returned instead of an
  		// exception.
  		new FrameworkLog(logInfo, (short) 1821, e).log();
  		map = new HashMap();
  	  }
  	  	  
  	  Trace.trace(TRACE_MASKF, "<- UIClient.getAllowedTasksMap()");
  	  
  	  return(map);
   }
   
   // Sets up the event loop
   synchronized void getEvents() throws TaskletException {
   	
   		// The loop runs on its own named thread and ends on its own when a poll reports logoff.
   		eventThread = new EventClient(this);
   		Thread t = new Thread(eventThread, "UIClient.EventClient");
   		t.start();
   }
   
   // The event loop ends when the user logs off.
   void stopEventLoop() throws TaskletException {
   }   
   
	/**
	 * <p>Returns the set of all Allowed ObjectIDs for the user context in this instance of the UIClient. 
	 * When the UIClient first initializes, it sends an initialization request on the tasklet infrastructure, 
	 * and the framework returns the list of the ObjectIDs that are currently allowed in the user context. 
	 * </p>
	 * @return Set a list of the Allowed ObjectIDs
	 */
    public Set getAllowedShortIds() {
		return allowedShortIds;
	}
	    
    /**
     * <p>Provides the event loop for the UIClient. 
     * </p>
	 */
    class EventClient implements Runnable {
    
    	/**
    	 * Always the enclosing UIClient, because getEvents constructs this with this.
    	 */
    	UIClient uiClient;
    
    	EventClient(UIClient uiClient) {
    		this.uiClient = uiClient;
    	}
    
		public void run() {
		
			List events;
			
			int size;
			
			UIPropertyChangeEvent event;
		
			boolean logged = false;
			
			boolean getNextEvent = true;
			
			while (getNextEvent) {
				try {
					// Build a new request for the UIClient.
					TaskletRequest tRequest = new TaskletRequest();
					tRequest.setData("UIRequestKey",
									 "GetEvents");
									 
					TaskletResponse tResponse = uiClient.request(tRequest);
					
					// Stop the loop when the user has logged off.
					if (tResponse.getData("Logoff") != null) {
						Trace.trace(TRACE_MASKF, "   user logged off, end UIClient");
						getNextEvent = false;
						continue;
					}
					
					//We treat an null response as a empty response so size=0.
					events = (List) tResponse.getData("Events");
					
					size = 0;
					if (events != null)
						size = events.size();
					
					Trace.trace(TRACE_MASKF,
					   "   UIClient received "+size+" events");
				   
					for (int i = 0; i < size; i++) {
						event = (UIPropertyChangeEvent) events.get(i);
						
						String eventPropertyName = event.getPropertyName();
						// Known property names update cached state. Names not listed, including
						// StateProperty and UIInfo, go to changeEvent, which forwards them to
						// listeners.
						if (eventPropertyName.equals("AllowedShortIds")) {
							updateAllowedShortIds(event);
						} else if (eventPropertyName.equals("StatusImages")) {
							setStatusImageNames((Map) event.getNewValue());
						} else if (eventPropertyName.equals("ShortIdToStatus")) {
							setShortIdToStatus((Map) event.getNewValue());
						} else if (eventPropertyName.equals("AttnTaskImages")) {
							setAttentionTaskImageNames((Map) event.getNewValue());
						} else if (eventPropertyName.equals("UIActions")) {
							updateUIActions((Map) event.getNewValue());
						} else if (eventPropertyName.equals("InventoryProperty")) {
							// inventory events are not filtered on shortId
							inventoryChange(event);
						} else if (eventPropertyName.equals("UserSettings")) {
							userSettingsChanged(event);
						} else {
							changeEvent(event);
						}
					}	
				}
				catch (Throwable thr) {
					// ThreadDeath is rethrown so a stopped thread really ends. Every other
					// Throwable, including other Errors, is swallowed and the loop polls again.
					if (thr instanceof ThreadDeath) { 
					   // Rethrow so the thread can terminate
					   throw (ThreadDeath)thr; 
					}
					Trace.trace(TRACE_MASKF, thr);
					// only log this exception once
					if (!logged) {
						new FrameworkLog(logInfo, (short) 1795, thr).log();
						logged = true;
					}
				}
			}
			
			// Reached only after a Logoff response; a rethrown ThreadDeath leaves the loop without
			// terminating the client.
			uiClient.terminate();
		}
		
		void setStatusImageNames(Map map)
		{
			objectBackground.setShortIdToStatusImageName(map);
		}

		void setAttentionTaskImageNames(Map map)
		{
			objectBackground.setShortIdToAttnImageName(map);
			traceAttentionTaskImageNames(map);
		}
		
		void setShortIdToStatus(Map map)
		{
			objectBackground.setShortIdToStatus(map);
		}

		/* 
		 * Each set event is treated as either an add or a remove of an
		 * ALLOWED SHORT ID.  The eventNewValue list will be equals to null if the ShortId is removed.
		 */
		void updateAllowedShortIds(UIPropertyChangeEvent event)
		{
			Object eventNewValue = event.getNewValue();
			Object eventOldValue = event.getOldValue();
			
			synchronized(lock)
    		{
				// This is the same Set handed out at init and by getAllowedShortIds, so it is
				// changed in place and holders of that Set see the updates.
				Set allowedIdList = getAllowedShortIds();
				String[] modifiedAllowedIdList;

				// A null new value means removal, and the removed IDs are then in the old value.
				// Either value is a String[] of short IDs.
				if (eventNewValue == null) {
					modifiedAllowedIdList = (String[]) eventOldValue;
				} else {
					modifiedAllowedIdList = (String[]) eventNewValue;
				}
				//  We walk through the whole set of changed allowed ShortIds
				//  and update the set of allowed ShortIds
				for(int j=0;j<modifiedAllowedIdList.length;j++)
		 		{
				   	if (eventNewValue == null)
					{
						Trace.trace(TRACE_MASKF, "   shortId "+
							   modifiedAllowedIdList[j]+" is no longer allowed in the current user context");
						allowedIdList.remove(modifiedAllowedIdList[j]);
					}
					else
					{
						Trace.trace(TRACE_MASKF, "   shortId "+
							   modifiedAllowedIdList[j]+" is now allowed in the current user context");
						allowedIdList.add(modifiedAllowedIdList[j]);
					}
				}
    		}
		}

		// Do not wrap the uiActions with a UnmodifiableMap, we need to
		// make changes internally.
		void updateUIActions(Map map)
		{
			synchronized(lock)
    		{
				// Merges into the existing map: shortIds absent from the event keep their old
				// actions. Entries are only removed by a UIInfo event with no actions.
				uiActions.putAll(map);
			}
		}
		
		/* We are not filtering on shortId or objectIds; every inventory
		 * event received is passed to the listeners.
		*/ 
		void inventoryChange(UIPropertyChangeEvent event)
		{
			Trace.trace(TRACE_MASKF, "-> UIClient.inventoryChange()");

			boolean add = true;
			
			// Only an old value without a new value is a removal
			String[] addedInventory = (String[])event.getNewValue();
			String[] removedInventory = (String[])event.getOldValue();
			// A removal needs a null new value and a non-null old value. When both are null,
			// listeners still get add() with a null array.
			if (addedInventory == null && removedInventory != null) {
				add = false;									
			}
			
			List listeners = uiClient.getUIClientListeners();
							
			if (listeners != null) {
				Iterator iterator = listeners.iterator();
				
				while (iterator.hasNext()) {
					UIClientListener listener = (UIClientListener) iterator.next();
								
					if (add) {	
						listener.add(addedInventory);	
					} else { // is delete inventory event					
						listener.remove(removedInventory);
					}
				}
			}
			
			Trace.trace(TRACE_MASKF, "<- UIClient.inventoryChange()");		
		}
	    
		void changeEvent(UIPropertyChangeEvent event)
		{
			Trace.trace(TRACE_MASKF, "-> UIClient.changeEvent()");

			String name = event.getPropertyName();
		
			if (name.equals("StateProperty")) {
				uiClient.setAcceptableState(((Boolean)event.getNewValue()).booleanValue());
			} else if (name.equals("UIInfo")) {
				UIInfo info = (UIInfo)event.getNewValue();
				Collection actions = info.getUIActions();
				synchronized(lock)
				{
					// UIInfo events use the event source as the uiActions key. A null or
					// empty action collection removes the key, so getUIActionsForShortId
					// then returns null.
					if (actions == null || actions.size() == 0) {
						uiActions.remove(event.getSource());
					} else {
						uiActions.put(event.getSource(), actions);
					}
				}
			}

			List listeners = uiClient.getUIClientListeners();
			if (listeners != null)
			{
				Iterator iterator = listeners.iterator();					
				while (iterator.hasNext())
				{
					UIClientListener listener = (UIClientListener) iterator.next();		
					
					// acceptableState is set once before this listener loop, so each listener
					// is only told the new state here.
					if (name.equals("StateProperty")) {
						boolean eventNewValue = ((Boolean)event.getNewValue()).booleanValue();
						
						listener.acceptableStateChanged(eventNewValue);
				
						continue;	
					} else if (name.equals("UIInfo")) {
						
						// uiActions was already updated from these actions before this loop.

						listener.propertyChange(event);					
						continue;
					} 
					
					listener.propertyChange(event);
				}
			}
			
		    // Lets implementers of the UI interface filter
		    // specific eventPropertyNames
			if (propertyChangeSupport != null) {
				propertyChangeSupport.notifyPropertyChangeListener(event);
			}


			Trace.trace(TRACE_MASKF, "<- UIClient.changeEvent()");						
		}

		void userSettingsChanged(UIPropertyChangeEvent event)
		{
			Trace.trace(TRACE_MASKF, "-> UIClient.userSettingsChanged()");

			
			UserSettings userSettings = (UserSettings)event.getNewValue();
			UserSettings oldSettings = (UserSettings)event.getOldValue();
			
			// Get the map of UserSettings in the session.
			Map sessionsSettings = (Map)hmcSession.getSessionAttribute(UserSettings.class.getName());
		
			// Place the new value UserSettings instance into the session map.  The
			// key of the map will be the name of the class.
			sessionsSettings.put(userSettings.getClass().getName(), userSettings);
		
			List listeners = uiClient.getUserSettingsListeners();
			
			if (listeners != null) {
				Iterator iterator = listeners.iterator();
				UserSettingsListener listener;					
				while (iterator.hasNext())
				{
					listener = (UserSettingsListener) iterator.next();		
					// Listeners receive both old and new settings after the session map has
					// already been updated.
					listener.userSettingsChanged(oldSettings, userSettings);
				}
			}
			
			Trace.trace(TRACE_MASKF, "<- UIClient.userSettingsChanged()");		
		}
    }

	
}
