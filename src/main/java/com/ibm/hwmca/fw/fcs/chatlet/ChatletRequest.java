/*
 * A request packet that is also the meeting point between the thread that sent it and the thread
 * that reads responses. The sender calls blockForResponse; postResponse then delivers the answer,
 * or destroy wakes the sender when the connection ends. All three synchronize on the request.
 */
package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * A request to a chatlet; the sender blocks until its response arrives.
 */
public class ChatletRequest extends ChatletPacket {

    private ChatletResponse response;
    private boolean destroyed = false;

    public ChatletRequest() {
        requestType = TYPE_REQUEST;
        requestSubType = SUBTYPE_NORMAL;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int id) {
        transactionId = id;
    }

    public void setChatletId(int id) {
        chatletId = id;
    }

    /**
     * Waits for the response.
     * @param timeToWait milliseconds, 0 or less to wait as long as it takes
     */
    synchronized ChatletResponse blockForResponse(int timeToWait) throws ChatletException {
        long end = System.currentTimeMillis() + timeToWait;
        while (response == null && !destroyed) {
            // With no limit, left stays 0 and wait(0) waits until notified. With a 5000 ms limit,
            // the remaining time is recomputed after each wake-up that brings no response.
            long left = timeToWait > 0 ? end - System.currentTimeMillis() : 0;
            if (timeToWait > 0 && left <= 0) {
                throw new ChatletRequestTimeoutException("No response to " + this + " within " + timeToWait + " ms");
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                throw new ChatletException("Interrupted waiting for the response to " + this);
            }
        }
        // This is reached only after destroy when no response came.
        if (response == null) {
            throw new ChatletException("The connection ended before the response to " + this);
        }
        return response;
    }

    synchronized void postResponse(ChatletResponse response) {
        this.response = response;
        notifyAll();
    }

    synchronized void destroy() {
        destroyed = true;
        notifyAll();
    }
}
