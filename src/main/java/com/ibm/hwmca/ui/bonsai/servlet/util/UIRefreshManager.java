package com.ibm.hwmca.ui.bonsai.servlet.util;

import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.ui.bonsai.BonsaiUIStyle;

import java.util.Iterator;

/**
 * UIRefreshManager provides utility functions to be used across the UI.  Bonsai
 * should reuse this and consolidate all the utility functions.
 *
 */
public class UIRefreshManager
{
   /** Refresh everything. */
   public static final int RESYNC_CLIENT_REFRESH_TYPE = 0;

   /** Refresh settings. */
   public static final int SETTINGS_CHANGED_REFRESH_TYPE = 1;
   /** Refresh the table. */
   public static final int TABLE_CHANGED_REFRESH_TYPE = 2;
   /** Refresh the navigation tree. */
   public static final int TREE_CHANGED_REFRESH_TYPE = 3;
   /** Refresh because of a tree selection change. */
   public static final int TREE_SELECTION_CHANGED_REFRESH_TYPE = 4;
   /** Refresh the entire Status Overview content. */
   public static final int STATUS_OVERVIEW_CHANGED_REFRESH_TYPE = 5;

   /** Refresh the entire System Health tree. */
   public static final int SYSTEM_HEALTH_CHANGED_REFRESH_TYPE = 6;
   
   /** Refresh the task bar at the top of the page. */
   public static final int TASKBAR_CHANGED_REFRESH_TYPE = 7;

   /** Parameter name for the refresh type parameter. */
   public static final String REFRESH_TYPE_PARAM_NAME = "refresh_type";

   /** Parameter name for a potentially unique value in the UI. */
   public static final String UNIQUE_REQUEST_PARAM_NAME = "unique_req_key";

   /**
    * Appended to every refresh URL and incremented per call so that successive URLs differ.
    */
   private static int uniqueParmCounter = 0;


   /*
    * Hide the default constructor.
    */
   private UIRefreshManager() {}

   /*
    * Return the current counter value and advance it.
    */
   private static synchronized int nextUniqueParm()
   {
      return uniqueParmCounter++;
   }


   /**
    * Refresh the UI for one specific client.
    *
    * @param type The type of refresh to perform.  Select one of
    *        the int constants in this class.
    * @param hmcSession session of the interested party.
    */
   public static void refresh(int type, HMCSession hmcSession)
   {
      /*
       * Create a unique string to pass in the request to force the browser to
       * really reload the page (in case the client behaves incorrectly and
       * wants to cache the response).
       */
      String refreshTypeParam = REFRESH_TYPE_PARAM_NAME + "=" + type + "&" +
                                UNIQUE_REQUEST_PARAM_NAME + "=" + nextUniqueParm();

      // The counter is already advanced before the type is checked, so a rejected type still uses
      // up a value. For example, type 2 with counter 5 gives "refresh_type=2&unique_req_key=5".
      switch (type)
      {
         // A null frame makes both full-reload types navigate the main UI frame itself to init.do.
         case RESYNC_CLIENT_REFRESH_TYPE:
         case SETTINGS_CHANGED_REFRESH_TYPE:
            // reload everything
            refreshFrame(null, "init.do", refreshTypeParam, hmcSession);
            break;

         // Falls through, so a tree selection change reloads the work area just as table and
         // status changes do.
         case TREE_SELECTION_CHANGED_REFRESH_TYPE:
            /*
             * These do the same thing for now.
             */
         case TABLE_CHANGED_REFRESH_TYPE:
         case STATUS_OVERVIEW_CHANGED_REFRESH_TYPE:
            refreshFrame("frames['workarea_frame']", "workarea.do", refreshTypeParam, hmcSession);
            break;

         case TREE_CHANGED_REFRESH_TYPE:
            refreshFrame("frames['navigation_frame']", "navigation.do", refreshTypeParam, hmcSession);
            break;

         case SYSTEM_HEALTH_CHANGED_REFRESH_TYPE:
            refreshFrame("frames['health_frame']", "health.do", refreshTypeParam, hmcSession);
            break;
            
         case TASKBAR_CHANGED_REFRESH_TYPE:
             refreshFrame("frames['taskbar_frame']", "taskbar.do", refreshTypeParam, hmcSession);
             break;
         // Only 0 through 7 are accepted; any other value throws before a script is sent.
         default:
            throw new IllegalArgumentException("Unknown type of refresh requested!");
      }
   }

   /**
    * This version of the method will refresh the UI for all clients
    *
    * @param type The type of refresh to perform.  Select one of
    *        the int constants in this class.
    */
   public static void refresh(int type)
   {
      /*
       * This version of the method will refresh the UI for all clients.
       */
      Iterator i = BonsaiUIStyle.getActiveBonsaiHMCSessions().iterator();
      // Each session gets its own call and therefore its own counter value. An unknown type throws
      // at the first session, so no session is refreshed.
      while (i.hasNext())
      {
         HMCSession hmcSession = (HMCSession) i.next();
         refresh(type, hmcSession);
      }
   }
   
   /**
    * Resize the top level frame which makes up the HTML frameset.
    *
    * @param hmcSession session to send the method to
    * @param frameset_ID identify the the frame, either header or main
    * @param rowsValue height of the header in pixels
    */
   public static void resizeFrame(HMCSession hmcSession, final String frameset_ID,
                                  final String rowsValue)
   {
      // frameset_ID and rowsValue are placed as given inside single-quoted script literals.
      TaskControllerQueue queue = TaskControllerQueue.getTaskControllerQueue(hmcSession);

      /*
       * resize the frameset for header or content section.
       */
      queue.sendScript("top.window.frames['hmcmainui'].document.getElementById('" +
                frameset_ID + "').rows='" + rowsValue + "';");
   }

   /**
    * Refresh a portion of the UI for a specific client.
    *
    * @param frame in a frameset relative to the main UI frame
    * @param newLocation location to navigate too, appended to project context root
    * @param requestParms request paramters which will be appended to page location
    * @param hmcSession session to send the method to
    */
   public static void refreshFrame(String frame, final String newLocation,
                                   final String requestParms, HMCSession hmcSession)
   {
      /*
       * If we got some request parms, format them for a URL.
       */
      String rParms = (requestParms != null) ? "?" + requestParms : "";

      /*
       * Compose a fully qualified document identifier.
       */
      frame = (frame == null) ? "" : frame;
      // Prefixes a dot so the frame expression chains onto the main frame. A null or empty frame
      // targets the main UI frame itself.
      if (frame.length() > 0 && !frame.startsWith("."))
      {
         frame = "." + frame;
      }

      /*
       * Generate and send the Javascript.
       */
      TaskControllerQueue queue = TaskControllerQueue.getTaskControllerQueue(hmcSession);
      // For example, frame "frames['workarea_frame']", location "workarea.do" and parms
      // "refresh_type=2&unique_req_key=5" give
      // "top.window.frames['hmcmainui'].frames['workarea_frame'].location.href='/hmc/ui/bonsai/workarea.do?refresh_type=2&unique_req_key=5';".
      // Null parms add no '?'.
      queue.sendScript("top.window.frames['hmcmainui']" + frame +
                "." + "location.href='" + "/hmc/ui/bonsai/" + newLocation + rParms + "';");
   }

   /**
    * Refresh a portion of the UI for a all clients.
    *
    * @param frame in a frameset relative to the main UI frame
    * @param newLocation location to navigate too, appended to project context root
    * @param requestParms request paramters which will be appended to page location
    */
   public static void refreshFrame(String frame, final String newLocation,
                                   final String requestParms)
   {
      /*
       * This version of the method will refresh any given frame in the HTML
       * frameset for all clients.
       */
      Iterator i = BonsaiUIStyle.getActiveBonsaiHMCSessions().iterator();
      // The same frame and parameters go to every active session, unlike refresh(type), which
      // makes a fresh counter value per session.
      while (i.hasNext())
      {
         HMCSession hmcSession = (HMCSession) i.next();
         refreshFrame(frame, newLocation, requestParms, hmcSession);
      }
   }
}
