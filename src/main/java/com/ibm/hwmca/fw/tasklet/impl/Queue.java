package com.ibm.hwmca.fw.tasklet.impl;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * First-in first-out queue. It is not synchronized; its users lock around it.
 */
public class Queue
{
    private final LinkedList elements = new LinkedList();

    /**
     * Adds an element at the tail.
     */
    public void push(Object element)
    {
        elements.addLast(element);
    }

    /**
     * Same as push.
     */
    public void add(Object element)
    {
        push(element);
    }

    /**
     * Removes and returns the element at the head, or null when the queue is empty.
     */
    public Object pull()
    {
        return elements.isEmpty() ? null : elements.removeFirst();
    }

    public boolean empty()
    {
        return elements.isEmpty();
    }

    /**
     * Iterates from head to tail without removing.
     */
    public Iterator iterator()
    {
        return elements.iterator();
    }
}
