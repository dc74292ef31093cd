package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.logon.LogonEvent;
import com.ibm.hwmca.fw.logon.LogonListener;
import com.ibm.hwmca.fw.logon.LogonManager;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.managed.UnacceptableManagedObjects;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.settings.user.DefaultUserSettings;
import com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.fw.util.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * UIEventTasklet is a long-running tasklet that receives events from a queue and puts them in a response.
 * It receives events when a property change or log off event is received.
 * 
 * @see java.beans.PropertyChangeListener
 * @see com.ibm.hwmca.fw.logon.LogonListener
 */
public class UIEventTasklet extends Tasklet implements PropertyChangeListener, LogonListener, UITaskletRequests, UITaskletResponses, UILog, UIObjectsConstants {

    /**
     * object used to synchronize author, receiver threads for the response queue
     */
    private Object waitLock = new Object();

    /**
     * a queue to hold events until they can be accessed
     */
    private UIEventQueue queue;

    /**
     * true if the tasklet should stop the loop which gets events from the queue and puts them in a response
     */
    private boolean stopLoop = false;

    /**
     * next tasklet id. Handed out; incremented every time a new id is handed out.
     */
    private static int nextTaskletId = 1;

    /**
     * class variable for tracking tasklets by tasklet id
     */
    private static Map tasklets = new HashMap();

    /**
     * object id used to identify Mom object
     */
    private ObjectId momObjectId;

    /**
     * user accessed with this tasklet
     */
    private User user;

    /**
     * user context of user accessed with this tasklet
     */
    private UserContext uc;

    /**
     * number of entries in the short object id to status object map
     */
    private int numStatusShortIds = 0;

    /**
     * number of entries in the attention task short id map
     */
    private int numAttnTaskShortIds = 0;

    /**
     * trace mask
     */
    private static final String TRACE_MASKT = "HUITSKLT";

    /**
     * more frequently needed trace mask
     */
    private static final String TRACE_MASKF = "HUITSKLF";

    /**
     * debug (others) trace mask
     */
    private static final String TRACE_MASKD = "HUITSKLD";

    /**
     * Constructor
     * 
     * @throws HException thrown if the current user context is not authenticated
     */
    public UIEventTasklet() throws HException {
        super();

        // The user context is read once, on the constructing thread, and kept. init() and
        // serviceGetEvents() use this stored value to add and remove the logon listener.
        uc = UserContext.getCurrentUserContext();
        // An unauthenticated context fails construction: the error is traced, logged as ERRID_0700
        // and thrown.
        if (!uc.isAuthenticated()) {
            String s = "User context is not authenticated!  Current user context is:\n" + uc;
            Trace.trace(TRACE_MASKT, s);

            HException hexc = new HException(s);
            new FrameworkLog(logInfo, ERRID_0700, hexc).log();
            throw hexc;
        }
    } // end public UIEventTasklet()

    /**
     * @see Tasklet#init(Object)
     * @param obj Object
     */
    public void init(Object obj) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> UIEventTasklet.init()");

        // setup the logon listener for the current user context.
        user = User.getUser();
        // The listener is registered for the stored context uc. The same uc must be passed when it
        // is removed.
        LogonManager.getLogonManager().addLogonListener(this, uc);

        // The queue is created here, before service() registers any property change listener, so
        // propertyChange() always finds a queue to add to.
        queue = new UIEventQueue();
        momObjectId = ManagedObjectManager.getManagedObjectManager().getObjectId();

        Trace.trace(TRACE_MASKT, "<- UIEventTasklet.init()");
    } // end public void init(Object)

    /**
     * This is the main service method for the UIEventTasklet. The initial request returns the initial
     * settings and maps for the UI; later requests are dispatched on their request key.
     * 
     * @see Tasklet#service(TaskletRequest, TaskletResponse)
     * @param request TaskletRequest
     * @param response TaskletResponse
     */
    public void service(TaskletRequest request, TaskletResponse response) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> UIEventTasklet.service()");

        if (request.isInitialRequest()) {
            Trace.trace(TRACE_MASKT, "   processing initial request");

            // pass along initial user settings to the UI (css location and background image names)

            // register to receive property change events on the unacceptable state property of mom. and for
            // events of interest from the objects writer.
            UnacceptableManagedObjects umo = UnacceptableManagedObjects.getUnacceptableManagedObjects();
            // Listeners are added only on the initial request. They stay registered until a
            // GetEvents request sees stopLoop set and removes them.
            umo.addPropertyChangeListener(this, "StateProperty");

            UIObjectsWriter writer = UIObjectsWriter.getUIObjectsWriter();
            writer.addPropertyChangeListener(this);

            // listen to user settings changes, so that new image maps can be sent to the UI.
            user.addPropertyChangeListener("UserSettings", this);

            // get the map of short ids of attention tasks to send back to the UI in the initial request
            // response.
            Map userSettings = user.getAllUserSettings();
            Map map = getAttentionTaskImageNameMap(userSettings);
            response.setData("AttnTaskImageNames", map);
            // The sizes are kept so propertyChange() can tell when the writer's maps changed size
            // and a new image map must be sent.
            numAttnTaskShortIds = map.size();

            map = getStatusImageNameMap(userSettings);
            response.setData("StatusImageNames", map);
            numStatusShortIds = map.size();

            response.setData("UserSettings", userSettings);
            response.setData("AllowedShortIds", writer.getAllowedShortIds());
            response.setData("UnacceptableState", new Boolean(umo.isUnacceptable()));
            // Assigning the id also puts this tasklet into the static tasklets map under that id.
            response.setData("TaskletId", getNextTaskletId());
            response.setData("UIActions", writer.getUIActions());
            DefaultUserSettings.getDefaultUserSettings();
            response.setData("BackgroundImageName", DefaultUserSettings.getUIBackgroundImageName());
            response.setData("ShortIdToStatus", writer.getShortIdToStatus());
            response.setData("StatusToShortId", writer.getStatusToShortId());

            response.noAction();
        } else {
            // check the request type...
            String requestKey = (String) request.getData("UIRequestKey");
            Trace.trace(TRACE_MASKF, "   requestKey is [" + requestKey + "]");
            if (requestKey.equals("GetEvents")) {
                serviceGetEvents(request, response);
            } else if (requestKey.equals("GetObjectIdMap")) {
                // The caller made a request to convert and return a set of short ids to a set of corresponding
                // object ids. A mapping from the set of short ids to the corresponding object ids is returned.
                ShortObjectIdManager shortIdManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();
                Set shortIds = (Set) request.getData("ShortIdSet");
                Map objectIds = shortIdManager.getObjectIds(shortIds);
                response.setData("ObjectIdMap", objectIds);

                response.noAction();
            } else if (requestKey.equals("GetTaskClassName")) {
                // The caller made a request to return the presentation task class name for the given object.
                ObjectId objectId = (ObjectId) request.getData("ObjectId");
                ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
                String className = (String) mom.getProperty(objectId, "PresentationTaskClassName");
                response.setData("TaskClassName", className);

                response.noAction();
            } else {
                // Unknown keys are only traced; the response carries no data.
                Trace.trace(TRACE_MASKF, "   Error, unknown request was received");
                response.noAction();
            }
        } // end if/else

        Trace.trace(TRACE_MASKT, "<- UIEventTasklet.service()");
    } // end public void service(TaskletRequest, TaskletResponse)

    /**
     * Return the status image name map, that is a map of status object short id to the background image name
     * associated with the status.
     * 
     * @param userSettings Map containing the current user settings
     * @return the status image name map
     */
    private Map getStatusImageNameMap(Map userSettings) {
        Trace.trace(TRACE_MASKT, "-> UIEventTasklet.getStatusImageNameMap()");

        Map imageNames = new HashMap();

        // The key is the full class name of ObjectBackgroundSettings, the same key
        // getAttentionTaskImageNameMap() looks up.
        ObjectBackgroundSettings backgroundSettings = (ObjectBackgroundSettings) userSettings
                .get("com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings");

        UIObjectsWriter writer = UIObjectsWriter.getUIObjectsWriter();
        // the status/shortIDs map is only used to build the background images set and is not modified.
        Map shortIds = writer.getStatusToShortId();
        Trace.trace(TRACE_MASKD, "   number in statusToShortIds map is " + shortIds.size());

        Iterator iterator = shortIds.keySet().iterator();
        while (iterator.hasNext()) {
            Status status = (Status) iterator.next();
            String shortId = (String) shortIds.get(status);
            String imageName = backgroundSettings.getBackgroundImageName(status, user);
            Trace.trace(TRACE_MASKD, "   next status is " + status + ", status.hashCode() is " + status.hashCode() + ", shortId is "
                    + shortId + ", image name is " + imageName);
            // Statuses without an image name are left out, so the result can hold fewer entries
            // than statusToShortId. For example, three statuses, one without an image, give two
            // entries.
            if (imageName != null) {
                imageNames.put(shortId, imageName);
            }
        } // end while()

        Trace.trace(TRACE_MASKT, "<- UIEventTasklet.getStatusImageNameMap()");
        return imageNames;
    }

    /**
     * Return the attention task image name map, that is a map of short ids of objects which could be attention
     * tasks, to the alternate image (with alert notifier) to use in the client area of the task
     * 
     * @param userSettings current user settings
     * @return the attention task image name map
     */
    private Map getAttentionTaskImageNameMap(Map userSettings) {
        Trace.trace(TRACE_MASKF, "-> UIEventTasklet.getAttentionTaskImageNameMap()");

        Map imageNames = new HashMap();

        ObjectBackgroundSettings backgroundSettings = (ObjectBackgroundSettings) userSettings
                .get(ObjectBackgroundSettings.class.getName());

        UIObjectsWriter writer = UIObjectsWriter.getUIObjectsWriter();
        // the attention task shortIDs map is only used to build the images set and is not modified.
        Map shortIds = writer.getAttentionTaskShortIds();
        Trace.trace(TRACE_MASKF, "   number of attention task shortids is " + shortIds.size());

        Iterator iterator = shortIds.keySet().iterator();
        while (iterator.hasNext()) {
            ObjectId objectId = (ObjectId) iterator.next();
            // Every attention task short id gets an entry, even when its image name is null,
            // unlike the status map.
            imageNames.put((String) shortIds.get(objectId), backgroundSettings.getAttentionImageName(objectId));
        } // end while()

        Trace.trace(TRACE_MASKF, "<- UIEventTasklet.getAttentionTaskImageNameMap()");
        return imageNames;
    }

    /**
     * This method is called by service() for "GetEvents" requests. This call returns events saved in the
     * response's data under the key "Events". The caller will receive a List of PropertyChangeEvents. Events are
     * gathered from the queue by calling queue.get(). This call blocks until events are received or the tasklet
     * is stopped, in which case a log off is put in the response.
     *
     * @param request the task request
     * @param response the task response
     * @throws TaskletException declared for tasklet request handling
     */
    private void serviceGetEvents(TaskletRequest request, TaskletResponse response) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> UIEventTasklet.serviceGetEvents()");

        // wait for events to be placed in the queue
        synchronized (waitLock) {
            // The condition is checked again after every wake-up because wait() can return without
            // a matching notify. The loop ends only when the tasklet is stopping or the queue
            // holds at least one event.
            while (!stopLoop && queue.size() == 0) {
                try {
                    Trace.trace(TRACE_MASKF, "   waiting...");
                    // An interrupt is swallowed and the loop waits again, so interrupting the
                    // thread does not end the request.
                    waitLock.wait();
                } catch (InterruptedException exc) {
                    // ignore interrupted exception for now.
                }
            } // end while

            Trace.trace(TRACE_MASKF, "   UIEventTasklet woke up");
        }

        // Stopping wins over pending events: anything still queued is discarded and the response
        // carries only the log off marker.
        if (stopLoop) {
            Trace.trace(TRACE_MASKF, "   UIEventTasklet is stopping");
            // remove property change listeners
            UnacceptableManagedObjects umo = UnacceptableManagedObjects.getUnacceptableManagedObjects();
            // Each listener added on the initial request is removed here, so the stopped tasklet
            // receives no further events.
            umo.removePropertyChangeListener(this);
            user.removePropertyChangeListener(this);
            UIObjectsWriter.getUIObjectsWriter().removePropertyChangeListener(this);

            // remove the logon listener
            LogonManager.getLogonManager().removeLogonListener(this, uc);

            // clear the queue and setup response data so that the
            // UI can perform the necessary clean up on the users behalf.
            queue.clear();
            response.setData("Logoff", "LogOff");
        } else {
            List events = queue.get(true);
            Trace.trace(TRACE_MASKF, "   there are " + events.size() + " event(s) in the queue");
            response.setData("Events", events);
        }

        Trace.trace(TRACE_MASKT, "<- UIEventTasklet.serviceGetEvents()");
        response.noAction();
    }

    /**
     * Return the next tasklet id and register this tasklet under it.
     * 
     * @return the next tasklet id
     */
    private synchronized Integer getNextTaskletId() {

        Integer result = null;

        // The id counter and the tasklets map are static, so the lock is taken on the class
        // object. The method's own lock on this instance would not stop two tasklets from getting
        // the same id.
        synchronized (getClass()) {
            // Ids start at 1 and each call hands out the next one: the first tasklet gets 1, the
            // second 2.
            result = new Integer(nextTaskletId);
            tasklets.put(result, this);
            nextTaskletId++;
        }

        return result;
    } // end private Integer getNextTaskletId()

    /**
     * This method notifies the wait lock, but only after setting the stop loop variable
     */
    void stopLoop() {
        Trace.trace(TRACE_MASKT, "-> UIEventTasklet.stopLoop()");

        // wake up the thread waiting for events in serviceGetEvents().
        synchronized (waitLock) {
            stopLoop = true;
            // notify() wakes a single waiting request.
            waitLock.notify();
        }

        // drop this tasklet from the static tasklets map now that it is stopping.
        synchronized (getClass()) {
            tasklets.values().remove(this);
        }

        Trace.trace(TRACE_MASKT, "<- UIEventTasklet.stopLoop()");
    } // end void stopLoop()

    /**
     * This method receives property change events
     * 
     * @param evt PropertyChangeEvent to react to
     */
    public void propertyChange(PropertyChangeEvent evt) {
        Trace.trace(TRACE_MASKT, "-> UIEventTasklet.propertyChange()");
        Trace.trace(TRACE_MASKD, "   source is " + evt.getSource());
        Trace.trace(TRACE_MASKD, "   property name is " + evt.getPropertyName());

        // Events that arrive after stopLoop is set are dropped, not queued.
        if (!stopLoop) {
            // add the event to the queue unless stopLoop is true. if stopLoop is true the event can be
            // ignored since the tasklet is terminating.

            // if the number of status short ids has changed, send a new status image map to the UI.
            // also, if a new item has been added to the inventory and the number of attention task
            // short ids has changed, send a new attn task map to the UI.
            UIPropertyChangeEvent uiEvent = null;
            // Events from the writer are already UIPropertyChangeEvents and are queued as they
            // are. The checks below only add image map events ahead of them.
            if (evt instanceof UIPropertyChangeEvent) {
                uiEvent = (UIPropertyChangeEvent) evt;
                Object newValue = evt.getNewValue();
                Object oldValue = evt.getOldValue();

                UIObjectsWriter writer = UIObjectsWriter.getUIObjectsWriter();

                // determine whether the status image map needs to be refreshed
                Map map = writer.getStatusToShortId();
                // Only a change in the number of status short ids triggers a new status map. A
                // change that keeps the count leaves the last map sent in place.
                if (numStatusShortIds != map.size()) {
                    numStatusShortIds = map.size();
                    Map userSettings = user.getAllUserSettings();
                    map = getStatusImageNameMap(userSettings);
                    queue.add(new UIPropertyChangeEvent("UIEventTasklet", "StatusImages", null, map));
                }

                // determine whether the attention task image map needs to be refreshed
                if ((oldValue == null) && (newValue != null) && (evt.getPropertyName().equals("InventoryProperty"))) {
                    Trace.trace(TRACE_MASKD, "   this is an inventory add event");
                    map = writer.getAttentionTaskShortIds();
                    Trace.trace(TRACE_MASKD, "   numAttnTaskShortIds is " + numAttnTaskShortIds);
                    Trace.trace(TRACE_MASKD, "   map.size() is " + map.size());
                    if (numAttnTaskShortIds != map.size()) {
                        numAttnTaskShortIds = map.size();

                        Map userSettings = user.getAllUserSettings();
                        map = getAttentionTaskImageNameMap(userSettings);
                        queue.add(new UIPropertyChangeEvent("UIEventTasklet", "AttnTaskImages", null, map));

                    } // end if(the number of attention tasks has changed)
                } // end if(this is an object added to the inventory)
            } else {

                // if the user settings changed for this user and the new value of the property is an
                // ObjectBackgroundSettings, send the ui new image maps for all status and attention task
                // objects, in addition to the user settings event itself.
                String propertyName = evt.getPropertyName();
                if (propertyName.equals("UserSettings")) {
                    // Both image maps are added to the queue before the settings event itself,
                    // which is added further down.
                    if (evt.getNewValue() instanceof ObjectBackgroundSettings) {
                        Map userSettings = user.getAllUserSettings();
                        Map map = getAttentionTaskImageNameMap(userSettings);
                        queue.add(new UIPropertyChangeEvent("UIEventTasklet", "AttnTaskImages", null, map));

                        map = getStatusImageNameMap(userSettings);
                        queue.add(new UIPropertyChangeEvent("UIEventTasklet", "StatusImages", null, map));
                    }

                    uiEvent = new UIPropertyChangeEvent(evt);
                } else {
                    uiEvent = new UIPropertyChangeEvent(evt);
                }
            } // end else(propertyChangeEvent was not a UIPropertyChangeEvent)

            // Every accepted event queues exactly one entry for the original change, plus any
            // image map events added before it.
            queue.add(uiEvent);

            // wait() and notify() both require holding waitLock's monitor.
            synchronized (waitLock) {
                waitLock.notify();
            }
        } // end if(UIEventTasklet is not terminating)

        Trace.trace(TRACE_MASKT, "<- UIEventTasklet.propertyChange()");
    } // end public void propertyChange(PropertyChangeEvent)

    /**
     * This method is called when the user is logged off. This event tells the UIEventTasklet
     * to stop itself. The call to stopLoop() causes the waiting events request to return a log off response.
     * 
     * @see LogonListener#loggedOff(LogonEvent)
     * @param event LogonEvent
     */
    public void loggedOff(LogonEvent event) {
        Trace.trace(TRACE_MASKT, "-> UIEventTasklet.loggedOff()");

        // set stopLoop to true so that the tasklet can terminate.
        stopLoop();

        Trace.trace(TRACE_MASKT, "<- UIEventTasklet.loggedOff()");
    } // end public void loggedOff(LogonEvent)

    /**
     * This method is called when the user logs on. This event is ignored.
     * 
     * @see LogonListener#loggedOn(LogonEvent)
     * @param event LogonEvent
     */
    public void loggedOn(LogonEvent event) {
    } // end public void loggedOn(LogonEvent)

    /**
     * This method is called when the user connection is broken at the UI.
     * 
     * @see LogonListener#disconnected(LogonEvent)
     * @param event LogonEvent
     */
    public void disconnected(LogonEvent event) {
        Trace.trace(TRACE_MASKT, "-> UIEventTasklet.disconnected()");

        // nothing to do at this time...

        Trace.trace(TRACE_MASKT, "<- UIEventTasklet.disconnected()");
    } // end public void disconnected(LogonEvent)

    /**
     * This method is called when the user re-established a connection at the UI.
     * 
     * @see LogonListener#reconnected(LogonEvent)
     * @param event LogonEvent
     */
    public void reconnected(LogonEvent event) {
    } // end public void reconnected(LogonEvent)

    /**
     * This method logs an exception
     * 
     * @param throwable Throwable to log
     */
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, "Error in UIEventTasklet.logException(): " + throwable);

        // The exception is logged as ERRID_0701 under the UI framework's log info.
        FrameworkLog log = new FrameworkLog(logInfo, ERRID_0701, throwable);
        log.log();
    } // end public void logException(Throwable)

} // end public class UIEventTasklet
