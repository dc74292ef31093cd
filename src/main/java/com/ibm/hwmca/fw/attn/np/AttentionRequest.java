package com.ibm.hwmca.fw.attn.np;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;

/**
 * A request for the Attention tasklet, carrying its source, action, the <code>ObjectId</code>
 * of the managed object and additional data. Instances of the <code>HwMessagesBean</code>
 * send such requests for the details and delete actions.
 */
public final class AttentionRequest extends PanelTaskletRequest {

   private static final String TRACE_MASKT = "XEMP005T";     // Tracepoint Flow mask
   private static final String TRACE_MASKF = "XEMP005F";     // Tracepoint Function mask
   private static final String TRACE_MASKD = "XEMP005D";     // Tracepoint Data mask

   public static final String SERVER_REQUEST = "SERVER";
   public static final String CLIENT_REQUEST = "CLIENT";

   public static final String ATTENTION_DELETE  = "DELETE";
   public static final String ATTENTION_DETAILS = "DETAILS";
   public static final String ADD_TABS          = "ADD_TABS";
   public static final String REFRESH           = "REFRESH";
   public static final String REMOVE_TABS       = "REMOVE_TABS";
   public static final String REQUEST_FOCUS     = "REQUEST_FOCUS";
       
   // The following lock and counter ensure a unique request id in the source string

   private final static Object lock = new Object();
   /**
    * The counter is shared by all requests and is only read or changed while holding lock.
    */
   private static long nextID = 0L;

   /**
    * Constructor
    * @param source - The source of the request
    * @param action - The purpose of the request
    * @param serverObjectId - ObjectId of the managed object for the requested action
    * @param actionData - Additional parameters required for the request (e.g. AttentionIDs)
    */
    public AttentionRequest(String source, String action, ObjectId serverObjectId, Object actionData) {

      Trace.trace(TRACE_MASKT, "<> AttentionRequest() : SOURCE=" + source + " : ACTION=" + action);

      synchronized(lock) {
         // The increment and read happen under one lock, so requests built at the same time never
         // share an id. Ids start at 1. For example, the third request built since the class was
         // loaded, with source CLIENT and action DELETE, gets "CLIENT:DELETE:3".
         setSource(source+":"+action+":"+Long.toString(++nextID));
      }

      // The plain source and action are also stored as separate entries, so a receiver does not
      // have to split the composite source string to get them.
      setData("SOURCE", source);
      setData("ACTION", action);
      setData("OBJECTID", serverObjectId);
      setData("DATA", actionData);
   }
}
