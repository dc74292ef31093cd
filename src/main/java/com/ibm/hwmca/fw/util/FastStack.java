package com.ibm.hwmca.fw.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An unsynchronized stack; its iterator runs from the bottom to the top.
 */
public class FastStack
{
    private final ArrayList items = new ArrayList();

    public Object push(Object item)
    {
        items.add(item);
        return item;
    }

    /**
     * Takes the top item off the stack.
     *
     * @throws java.util.EmptyStackException if the stack is empty
     */
    public Object pop()
    {
        if (items.isEmpty())
            throw new java.util.EmptyStackException();
        return items.remove(items.size() - 1);
    }

    public boolean empty()
    {
        return items.isEmpty();
    }

    public Iterator iterator()
    {
        return items.iterator();
    }
}
