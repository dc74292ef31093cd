/*
 * Wraps a string as a serializable key. Equality and hash code go by that string alone, so two
 * instances with the same text match each other in sets and maps.
 */
package com.ibm.hwmca.fw.util.msgsvc;

import java.io.Serializable;

/**
 * Names a kind of message that subscribers receive and consoles accept.
 */
public class MessageId implements Serializable
{
    private final String id;

    public MessageId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public boolean equals(Object object)
    {
        return object instanceof MessageId && id.equals(((MessageId)object).id);
    }

    public int hashCode()
    {
        return id.hashCode();
    }

    public String toString()
    {
        return id;
    }
}
