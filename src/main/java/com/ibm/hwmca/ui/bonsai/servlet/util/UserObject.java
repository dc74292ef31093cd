package com.ibm.hwmca.ui.bonsai.servlet.util;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.ui.UIClient;
import com.ibm.hwmca.fw.ui.UIException;
import com.ibm.hwmca.fw.ui.UIObjects;
import com.ibm.hwmca.fw.ui.UIObjectsReader;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.BonsaiUIStyle;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.TaskManager;
import com.ibm.hwmca.ui.bonsai.servlet.BonsaiSettingsListener;
import com.ibm.hwmca.ui.bonsai.status.StatusMonitorManager;
import com.ibm.hwmca.ui.bonsai.tree.NavigationTreeSelectionListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This is the lifeline for getting at data in and around the TCL.
 * Holds UIObjects as well as the table selection and tree selection.
 *
 */
public class UserObject implements Serializable
{
   private static final String TRACEMASK_T = "XBUISEST";
   private static final String TRACEMASK_F = "XBUISESF";
   private static final String TRACEMASK_D = "XBUISESD";

   /**
    * Name under which init stores this object in the HMC session and getUserObject reads it back.
    */
   private static final String SESSION_KEY = "com.ibm.hwmca.ui.bonsai.servlet.util.UserObject";
   /*
    * There is one main lock that needs to be aquired by all bonsai threads
    * that create traffic with the backend in order to prevent collisions with
    * asynchronous event threads.
    */
   private final Object REQUEST_LOCK = new Object();


   /*
    * These locks are to synchronize parts of the task tree caching system.  In
    * addition they synchronize the tree selection and all table selection
    * related operations.
    */
   private final Object TASK_CACHE_LOCK = new Object();
   /**
    * Lock order: getResourceTaskTrees takes TREE_SELECTION_LOCK while holding TASK_CACHE_LOCK, so
    * code needing both must take them in that order or it risks deadlock.
    */
   private final Object TREE_SELECTION_LOCK = new Object();
   private final Object TABLE_SELECTION_LOCK = new Object();

   /*
    * Lock for accessing the visibleModels map.
    */
   private final Object VISIBILITY_LOCK = new Object();

   private HMCSession hmcSession;
   private Set userRoles;

   private UIObjects uiObjects;
   private StatusMonitorManager statusManager;

   /**
    * Guarded by TASK_CACHE_LOCK, not TREE_SELECTION_LOCK, so it changes atomically with
    * tableSelectionTaskTrees.
    */
   private boolean activeSelectionInTree;
   private String treeSelection;
   private Set selectionListeners;

   private List tableSelection;
   private List tableSelectionTaskTrees;

   /*
    * Map containing the visibile (instantiated client-side) models.
    */
   private Map visibleModels;


   /**
    * The getters depend on fields set here. Before init, getLocale, getUIClient and toString throw
    * NullPointerException.
    */
   public synchronized void init(HMCSession hmcSession)
     throws TaskletException, UIException, HException {

      Trace.trace(TRACEMASK_F, "--> UserObject.init(" + hmcSession + ")");

      // Checked before any field is assigned, so a null session leaves this object unchanged.
      if ( hmcSession == null ) {
         throw new IllegalStateException("HMCSession has not yet been set!");
      }
      this.hmcSession = hmcSession;  // save for later

      uiObjects = new UIObjects(hmcSession);
      UIClient client = uiObjects.getUIClient();

      // Add the Bonsai UI's settings listener.
      client.addUserSettingsListener( new BonsaiSettingsListener(this) );

      /* Discover the roles of the user. */
      userRoles = User.getUser(hmcSession.getUserContext().getUserName()).getUserRoles();

      // Created before the session listener is registered, because sessionDestroyed locks on this
      // instance and destroys it.
      statusManager = new StatusMonitorManager(this);

      /*
       * Create the map that will contain the visible models.
       *
       * Initial capacity is 5.
       */
      visibleModels = new HashMap(5);

      /*
       * The treeSelection is a string.
       */
      treeSelection = "";

      /*
       * Create the set to hold the selection  listeners.  Initial capacity is 4.
       */
      selectionListeners = new HashSet(4);

      /*
       * Stick this pointer in the session.
       */
      hmcSession.setSessionAttribute(SESSION_KEY, this);

      /* Listen to the session so that the StatusMonitorManager can be
       * destroyed when the session goes away.
       */
      hmcSession.addHMCSessionListener(new UserObjectSessionListener());

      // Added last, once the fields, the session attribute and the listener are in place;
      // sessionDestroyed removes it again.
      BonsaiUIStyle.addUserObject(this);

      Trace.trace(TRACEMASK_F, "<-- UserObject.init()");
   }

   /**
    * Get the request lock for this activity.
    */
   public Object getRequestLock() {
      return REQUEST_LOCK;
   }

   public Locale getLocale()
   {
      return hmcSession.getUserContext().getLocale();
   }

   public UIClient getUIClient()
   {
      return uiObjects.getUIClient();
   }

   public UIObjectsReader getUIObjectsReader()
   {
      return uiObjects.getUIObjectsReader();
   }

   public Set getUserRoles()
   {
      return userRoles;
   }

   /**
    * @return The status monitor manager for this user.
    */
   public StatusMonitorManager getStatusMonitorManager()
   {
      return statusManager;
   }

   /**
    * @return The flag indicating whether or not the active selection was
    * in the tree.  If false, assume that the table selection is active
    * (since the UI can not handle a tree selection and table selection
    * at once).
    */
   public boolean isActiveSelectionInTree()
   {
      // Read under TASK_CACHE_LOCK so that it stays consistent with getResourceTaskTrees.
      synchronized (TASK_CACHE_LOCK)
      {
         return activeSelectionInTree;
      }
   }

   /**
    * @param activeSelectionInTree indicates whether the active selection was
    *        in the tree.
    */
   public void setActiveSelectionInTree(boolean activeSelectionInTree)
   {
      synchronized (TASK_CACHE_LOCK)
      {
         this.activeSelectionInTree = activeSelectionInTree;
      }
   }

   /**
    * Gets the ID of the selected element in the tree.
    *
    * @return The selected node.
    */
   public String getTreeSelection()
   {
      synchronized (TREE_SELECTION_LOCK)
      {
         return treeSelection;
      }
   }

   /**
    * @param newTreeSelection The tree selection to set.
    * @return Boolean indicating if the tree selection changed.
    */
   public boolean setTreeSelection(String newTreeSelection)
   {
      synchronized (TREE_SELECTION_LOCK)
      {
         String oldTreeSelection = this.treeSelection;
         // treeSelection starts as "" but may be set to null, so the comparison allows null on
         // either side. A null argument simply differs from any non-null value.
         if (oldTreeSelection == null ? newTreeSelection == null
                                      : oldTreeSelection.equals(newTreeSelection))
         {
            return false;
         }
         else
         {
            this.treeSelection = newTreeSelection;

            // Listeners run over a copy of the set, so they may add or remove listeners during
            // notification. They are called while TREE_SELECTION_LOCK is still held.
            for (Iterator i = getTreeSelectionListeners().iterator(); i.hasNext(); )
            {
               NavigationTreeSelectionListener listener = (NavigationTreeSelectionListener)i.next();
               listener.treeSelectionChanged(oldTreeSelection, newTreeSelection);
            }
            return true;
         }
      }
   }
   
   public void addTreeSelectionListener(NavigationTreeSelectionListener listener)
   {
      synchronized (selectionListeners)
      {
         selectionListeners.add(listener);    
      }
   }
   
   private Set getTreeSelectionListeners()
   {
      HashSet set;
      synchronized (selectionListeners)
      {
         // The copy is made under the set's own monitor, so callers iterate it without holding
         // that monitor.
         set = new HashSet(selectionListeners);
      }
      return set;
   }
   
   public void removeTreeSelectionListener(NavigationTreeSelectionListener listener)
   {
      synchronized (selectionListeners)
      {
            selectionListeners.remove(listener);
      }
   }

   /**
    * @return The selected list of selected elements in the table.
    */
   public List getTableSelection()
   {
      synchronized (TABLE_SELECTION_LOCK)
      {
         // Returns the stored list itself; the lock covers only swapping the reference, not use of
         // the list.
         return tableSelection;
      }
   }

   /**
    * @param tableSelection The selected elements in the table.
    */
   public void setTableSelection(List tableSelection)
   {
      synchronized (TABLE_SELECTION_LOCK)
      {
         this.tableSelection = tableSelection;
      }
   }

   /**
    * Return the tasks the are to be shown in the tasks tree.
    *
    * @return List
    */
   public List getResourceTaskTrees()
   {
      synchronized (TASK_CACHE_LOCK)
      {
         // When the tree holds the active selection, tasks are computed fresh from the selected
         // tree node. Otherwise the list cached by setTableSelectionTaskTrees is returned, which
         // is null if it was never set.
         if ( activeSelectionInTree )
         {
            /*
             * Get some tasks for the user-object to render in the Task Launcher.
             */
            synchronized (TREE_SELECTION_LOCK)
            {
               return TaskManager.getTaskManager().getTasks(
                        BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(treeSelection), this);
            }
         }
         else
         {
            return tableSelectionTaskTrees;
         }
      }
   }

   /**
    * Set the tasks corresponding to the table selection.
    *
    * @param taskNodes A list of task elements to cache and render in the Task Launcher
    */
   public void setTableSelectionTaskTrees(final List taskNodes)
   {
      synchronized (TASK_CACHE_LOCK)
      {
         tableSelectionTaskTrees = taskNodes;
      }
   }

   /**
    * Check if a model has been made visible on the client.
    *
    * @param modelKey The model key to check for.
    *
    * @returns True if visible, false otherwise.
    */
   public boolean isModelVisible(final String modelKey)
   {
      /*
       * Synchronize when accessing the HashMap.
       */
      synchronized (VISIBILITY_LOCK)
      {
         /*
          * All we really have to do is check whether the model key is a value in
          * the HashMap, or not.
          */
         return visibleModels.containsValue(modelKey);
      }
   }

   /**
    * Retrieve a specific model that was set visible.
    *
    * @param key The panel ID of the panel for which to check visibility.
    *
    * @return The model key, null if invisible.
    */
   public Object getVisibleModel(final String key)
   {
      /*
       * Synchronize when accessing the HashMap.
       */
      synchronized (VISIBILITY_LOCK)
      {
         /*
          * Look up the model stored under the specified key.
          */
         return visibleModels.get(key);
      }
   }

   /**
    * Makes a specific Panel Model "visible", i.e., you would only care about
    * this if the model has been sent over to the client and instantiated in the
    * session.
    *
    * @param key Key to refer to this model with. I.e., the Panel ID.
    * @param modelKey The model key.
    */
   public void setModelVisible(final String key, final String modelKey)
   {
      /*
       * Synchronize when accessing the HashMap.
       */
      synchronized (VISIBILITY_LOCK)
      {
         /*
          * Just stick this into the Map.
          */
         visibleModels.put(key, modelKey);
      }
   }

   /**
    * Set a model to be invisible.
    *
    * @param key Remove this model from visibility. I.e., the panel ID.
    *
    */
   public void setModelInvisible(final String key)
   {
      /*
       * Synchronize when accessing the HashMap.
       */
      synchronized (VISIBILITY_LOCK)
      {
         /*
          * Just remove the key/value mapping.
          */
         visibleModels.remove(key);
      }
   }

   /**
    * @return The HMC session
    */
   public HMCSession getHMCSession()
   {
      return hmcSession;
   }

   /**
    * Helper to retrieve User Object.
    */
   public static UserObject getUserObject( HMCSession hmcSession )
   {
      // Returns what init stored under SESSION_KEY for this session.
      return (UserObject)hmcSession.getSessionAttribute(SESSION_KEY);
   }

   /**
    * This listener class handles session and client connectivity
    * notifications for this UserObject.
    */
   class UserObjectSessionListener implements HMCSessionListener
   {
      private UserObjectSessionListener()
      {
      }

      public void sessionConnected(HMCSession session)
      {
      }

      // When the applet session is disconnected, we should clear the visible models stored in this UserObject.
      public void sessionDisconnected(HMCSession session)
      {
         // A disconnect only forgets the client-side models; this object stays registered and
         // usable.
         synchronized( VISIBILITY_LOCK )
         {
            visibleModels.clear();
         }
      }

      // Notify the UserObject that it's session has been destroyed.  This is where
      // UserObject can do any cleanup necessary.
      public void sessionDestroyed(HMCSession session)
      {
    	 // Synchronizes on the statusManager instance itself, so other code locking on it waits
    	 // while it is destroyed and this object is unregistered.
    	 synchronized( statusManager )
         {
            statusManager.destroy();
            BonsaiUIStyle.removeUserObject(UserObject.this);  // remove myself from the list
         }
      }

      public void clientConnectivityLost(HMCSession session)
      {
      }

      public void clientConnectivityGained(final HMCSession session)
      {
         // The refresh runs on its own thread, so this notification returns without waiting.
         // RESYNC reloads the whole main UI through init.do.
         Thread t = new Thread("UserObject.UserObjectSessionListener.clientConnectivityGained() handler")
         {
            public void run()
            {
               UIRefreshManager.refresh( UIRefreshManager.RESYNC_CLIENT_REFRESH_TYPE, session );
            }
         };
         t.start();
      }

      public void taskStarted(HMCSession session, PanelModelTaskPortal portal)
      {
      }

      public void taskRealized(HMCSession session, PanelModelTaskPortal portal)
      {
      }

      public void taskEnded(HMCSession session, PanelModelTaskPortal portal)
      {
      }
   }

   public String toString()
   {
      // Requires init to have run, because hmcSession is null before that.
      return "UserObject."+hmcSession.getUserContext().getUserName()+"."+hmcSession.getDisplayableSessionId();
   }
}
