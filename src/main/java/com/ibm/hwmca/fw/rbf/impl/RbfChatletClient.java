/*
 * Sends one RBF message to a single remote machine over the chatlet framework and returns the
 * decoded reply. sendMsg serializes the message and registers this client with the chatlet manager
 * for its target on first use. It then sends the protocol level and message bytes through the
 * portal given in setChatletClientPortal. It checks the protocol level and reply bytes in the
 * response, deserializes the reply and lets it process itself. Afterwards CommManager is asked to
 * remove the client unless it is still in use or was destroyed, and every failure reaches the
 * caller as RbfException.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClient;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClientManager;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClientPortal;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletMessage;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletRequest;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletResponse;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rbf.RbfException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * RBF Chatlet Client.
 *
 * @see ChatletClient
 * 
 */
public class RbfChatletClient implements ChatletClient, RbfInternalConstants
{
    private static final String TRACE_MASKT = "XRBFCHCT";

    private static final String TRACE_MASKF = "XRBFCHCF";

    private static final String TRACE_MASKD = "XRBFCHCD";

    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
            (byte) 85, "RBF-ChatClnt");

    /**
     * Class name of the remote chatlet peer, returned by getRemoteChatletClass.
     */
    private static final String CHATLET_CLASSNAME = "com.ibm.hwmca.fw.rbf.impl.RbfChatlet";

    private MachineId target;

    /**
     * Cached "name/address" text for target, used only in trace and log messages; setTarget
     * refreshes it along with the target.
     */
    private String targetId;

    private ChatletClientPortal portal;

    /**
     * Set after registerChatlet has run, under the lock on this, so a client registers at most
     * once.
     */
    private boolean registered = false;

    /**
     * Set by destroy; once true, the cleanup in sendMsg no longer asks CommManager to remove this
     * client.
     */
    private boolean destroyed = false;
    
    /**
     * Lazily cached result of loadClass for RbfReply, used only to name the expected type in error
     * text.
     */
    static Class rbfReplyClass;

    /**
     * Construct an RBF Chatlet Client targeting the machine specified.
     * 
     * @param target the machine for the Remote Chatlet
     */
    public RbfChatletClient(MachineId target) 
    {
        if (target == null)
        {
            throw new IllegalArgumentException("Null target specified");
        }
        this.target = target;
        this.targetId = RbfUtils.getMachineInfo(target);

        Trace.trace(TRACE_MASKT, "<> RbfChatletClient(" + targetId + ")");
    }

    /**
     * Return the full classname for the RBF Remote Chatlet.
     * 
     * @see com.ibm.hwmca.fw.fcs.chatlet.ChatletClient#getRemoteChatletClass()
     */
    public String getRemoteChatletClass()
    {
        return CHATLET_CLASSNAME;
    }

    /**
     * @see com.ibm.hwmca.fw.fcs.chatlet.ChatletClient#setChatletClientPortal(
     *                 com.ibm.hwmca.fw.fcs.chatlet.ChatletClientPortal)
     */
    public void setChatletClientPortal(ChatletClientPortal portal)
    {
        Trace.trace(TRACE_MASKT, "-> setChatletClientPortal() " + targetId);
        this.portal = portal;
        Trace.trace(TRACE_MASKT, "<- setChatletClientPortal()");
    }

    /**
     * @see com.ibm.hwmca.fw.fcs.chatlet.ChatletClient#asynchronousMessage(
     *                 com.ibm.hwmca.fw.fcs.chatlet.ChatletMessage)
     */
    public void asynchronousMessage(ChatletMessage message)
    {
        Trace.trace(TRACE_MASKT, "-> asynchronousMessage() " + targetId);

        // Asynchronous messages are ignored
        
        Trace.trace(TRACE_MASKT, "<- asynchronousMessage()");
    }

    /**
     * @see com.ibm.hwmca.fw.fcs.chatlet.ChatletClient#destroy()
     */
    public void destroy()
    {
        Trace.trace(TRACE_MASKT, "-> destroy() " + targetId);

        // Flagged before removal so the finally block of any later sendMsg skips removing this
        // client.
        destroyed = true;

        CommManager commMgr = CommManager.getCommManager();
        commMgr.removeChatletClient(this, false);

        Trace.trace(TRACE_MASKT, "<- destroy()");
    }

    MachineId getTarget()
    {
        return target;
    }

    /**
     * Replaces the target and its description together; the registered flag is left as it is, so
     * an already registered client does not register again for the new target.
     */
    void setTarget(MachineId target)
    {
        this.target = target;
        this.targetId = RbfUtils.getMachineInfo(target);
    }

    /**
     * soTimeout is handed to portal.sendRequest as the wait for the response, and protocol is the
     * level offered to the remote side. The level returned in the response, not the one offered,
     * is passed to the reply's process method. The reply is returned after it has processed
     * itself.
     */
    RbfReply sendMsg(RbfMsg msg, int soTimeout, int protocol)
            throws RbfException
    {
        Trace.trace(TRACE_MASKT, "-> sendMsg(" + soTimeout + ", " + protocol + ") " + targetId);

        Object reply = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try 
        {
            // Get message encoding
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(msg);
            oos.flush();
            byte[] msgBytes = baos.toByteArray();

            // Registration is lazy and guarded by this client's lock, so two threads sending at
            // the same time register only once.
            synchronized (this) 
            {
                if (!registered) 
                {
                    // Register chatlet for and gain portal to remote chatlet
                    ChatletClientManager ccm = ChatletClientManager.getChatletClientManager(target);
                    ccm.registerChatlet(this);
                    registered = true;
                }
            }

            // Build request for the RBF Remote Chatlet
            ChatletRequest request = new ChatletRequest();
            request.setProperty("Protocol", new Integer(protocol));
            request.setProperty("Message", msgBytes);

            Trace.trace(TRACE_MASKF, "target=" + targetId + ", protocol=" + protocol);
            Trace.trace(TRACE_MASKF, "Outgoing " + msg);

            // Synchronously request response
            ChatletResponse response = portal.sendRequest(request, soTimeout);

            int commonProtocol = -1;

            // Determine common level
            Integer responseProtocol = (Integer) response
                    .getProperty("Protocol");
            if (responseProtocol == null)
            {
                String desc = "No protocol in chatlet response from " + targetId;
                Trace.trace(TRACE_MASKF, desc);

                RbfException rbfe = new RbfException(desc);

                FrameworkLog fl = new FrameworkLog(classLogInfo, (short) 1060,
                        rbfe);
                fl.add(RbfUtils.getLoggingInfo());
                fl.log();

                throw rbfe;
            }

            commonProtocol = responseProtocol.intValue();

            // -1 in the response means the target cannot work at the offered level; unlike a
            // missing Protocol property, this case is traced and thrown but not logged.
            if (commonProtocol == -1)
            {
                String desc = "Version " + protocol + " unsupported by target";
                Trace.trace(TRACE_MASKF, desc);

                throw new RbfException(desc);
            }

            // Get RBF reply from chatlet response
            byte[] replyBytes = (byte[]) response.getProperty("Reply");
            // A missing Reply property is logged under message 1060 and thrown; the expected class
            // name in the text comes from rbfReplyClass, which is loaded on first need.
            if (replyBytes == null)
            {
                String desc = "No reply in chatlet response from " + targetId + ", expected "
                                + (rbfReplyClass == null ? (rbfReplyClass =
                                        loadClass("com.ibm.hwmca.fw.rbf.impl.RbfReply"))
                                        : rbfReplyClass).getName();
                Trace.trace(TRACE_MASKF, desc);

                RbfException rbfe = new RbfException(desc);

                FrameworkLog fl = new FrameworkLog(classLogInfo, (short) 1060,
                        rbfe);
                fl.add(RbfUtils.getLoggingInfo());
                fl.log();

                throw rbfe;
            }

            bais = new ByteArrayInputStream(replyBytes);
            // The reply is decoded through RbfChatlet's own stream factory rather than a plain
            // ObjectInputStream.
            ois = RbfChatlet.newObjectInputStream(bais);
            reply = ois.readObject();

            String desc = "Incoming " + reply + "\n" + "sender=" + targetId + ", protocol="
                    + protocol;
            Trace.trace(TRACE_MASKF, desc);

            // Verify reply object type
            if (!(reply instanceof RbfReply))
            {
                // A reply of the wrong type is logged and thrown in the same way as a missing
                // reply.
                String desc1 = "Unexpected reply " + reply.getClass().getName() + " from "
                        + targetId + ", expected "
                        + (rbfReplyClass == null ? (rbfReplyClass =
                                loadClass("com.ibm.hwmca.fw.rbf.impl.RbfReply"))
                                : rbfReplyClass).getName();
                Trace.trace(TRACE_MASKF, desc1);

                RbfException rbfe = new RbfException(desc1);

                FrameworkLog fl = new FrameworkLog(classLogInfo, (short) 1060,
                        rbfe);
                fl.add(RbfUtils.getLoggingInfo());
                fl.log();

                throw rbfe;
            }

            // Let the reply process itself
            ((RbfReply) reply).process(target, commonProtocol);
        }
        catch (Exception e) 
        {
            // RbfExceptions raised above pass through unchanged; any other exception, such as a
            // serialization or class-lookup failure, is traced with its stack and wrapped.
            if (e instanceof RbfException)
            {
                throw (RbfException) e;
            }
            Trace.trace(TRACE_MASKF, e.getClass().getName() + " sending "
                    + msg.getClass().getName() + " to " + targetId + ":\n "
                    + RbfUtils.getStackTrace(e));
            throw new RbfException(e);
        }
        finally 
        {
            // Close failures are swallowed so they cannot replace the result or the exception from
            // the try block.
            try 
            {
                if (baos != null)
                {
                    baos.close();
                }
                if (oos != null) 
                {
                    oos.close();
                }
                if (bais != null)
                {
                    bais.close();
                }
                if (ois != null) 
                {
                    ois.close();
                }
            }
            catch (Exception e) 
            {
                /* close failures are ignored */
            }

            // Close the chatlet client if not destroyed and not in use otherwise
            CommManager commMgr = CommManager.getCommManager();
            // Runs after success and failure alike: after each send, a client that CommManager no
            // longer uses and that is not destroyed is removed with the true flag.
            if (!commMgr.isChatletClientUsed(this) && !destroyed)
            {
                commMgr.removeChatletClient(this, true);
            }
        }

        Trace.trace(TRACE_MASKT, "<- sendMsg()");

        return (RbfReply) reply;
    }

    boolean isDestroyed()
    {
        return destroyed;
    }

    /**
     * Looks a class up by name and turns ClassNotFoundException into NoClassDefFoundError, which
     * is unchecked, so callers inside expressions need no try block.
     */
    static Class loadClass(String className) 
    {
        try {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
