/*
 * Gives one chatlet client its handle on a shared manager. Each portal draws a chatlet id from a
 * process-wide counter and stamps it on every request it sends through the manager, so replies and
 * messages can be routed back to its client. The manager creates it, calls flowInitialRequest once
 * to set up the remote chatlet, and calls terminate on deregistration or shutdown.
 */
package com.ibm.hwmca.fw.fcs.chatlet;

import com.ibm.hwmca.fw.util.Trace;

final public class ChatletClientPortal
 {

   /**
    * Ids start at 0 and come from a counter separate from the manager's transaction ids.
    */
   private synchronized static int getNextChatletId()
    {
       return theChatletId++;
    }

   ChatletClientPortal(ChatletClientManager mgr, ChatletClient client)
    {
       super();

       manager = mgr;
       chatletClient = client;
       chatletId = getNextChatletId();
    }

   /**
    * Passes -1 as timeToWait; what that value means is up to blockForResponse.
    */
   public ChatletResponse sendRequest(ChatletRequest chatletRequest) throws ChatletException
    {
       Trace.trace(TRACE_MASKF, "-> sendRequest(" + chatletRequest + ")");

       ChatletResponse response = sendRequest(chatletRequest, -1);

       Trace.trace(TRACE_MASKF, "<- sendRequest(" + chatletRequest + ")");

       return response;
    }

   public ChatletResponse sendRequest(ChatletRequest chatletRequest, int timeToWait) throws ChatletException
    {
       Trace.trace(TRACE_MASKF, "-> sendRequest(" + chatletRequest + ", " + timeToWait + ")");

       // Overwrites any chatlet id already on the request so that it is routed to this portal's
       // client.
       chatletRequest.setChatletId(chatletId);

       ChatletResponse response = manager.sendRequest(chatletRequest, timeToWait);

       Trace.trace(TRACE_MASKF, "<- sendRequest(" + chatletRequest + ", " + timeToWait + ")");

       return response;
    }

   public ChatletClientManager getManager()
    {
       return manager;
    }

   /**
    * The flag ensures the client is notified and the terminate request is sent at most once,
    * although the manager may call this from deregisterChatlet and from terminate. Errors from
    * destroy are swallowed, while a ChatletException from the send propagates.
    */
   void terminate() throws ChatletException
    {
       if (terminate == false)
        {
           terminate = true;

           try
            {
               chatletClient.destroy();   // notify the chatlet that the portal will do a terminate
            }
           catch (Exception e)
            {
               // ignore
            }

           sendRequest(new ChatletTerminateRequest());   // this is a request, not a message, ensure wrapup
        }
    }

   void flowInitialRequest() throws ChatletException
    {
       Trace.trace(TRACE_MASKF, "-> flowInitialRequest()");

       ChatletResponse response = sendRequest(new ChatletInitialRequest(chatletClient.getRemoteChatletClass()));

       // An error from the remote side comes back as an ordinary response, so it is turned into an
       // exception here.
       if (response instanceof ChatletErrorResponse)
        {
           Trace.trace(TRACE_MASKF, "An error occured setting up the remote Chatlet, cause:" + response);
           Trace.trace(TRACE_MASKF, "Throwing chatlet exception");

           throw new ChatletException("An error occured setting up the remote Chatlet, cause:" + response);
        }

       Trace.trace(TRACE_MASKF, "<- flowInitialRequest()");
    }

   int getChatletId()
    {
       return chatletId;
    }

   private int chatletId = 0;
   private boolean terminate = false;

   private ChatletClientManager manager;
   private ChatletClient chatletClient;

   private static int theChatletId = 0;

   private static final String TRACE_MASKF = "XFCS-CPF";
 }
