package com.ibm.hwmca.ui.bonsai.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Order is kept only through add and addAll; indexed inserts and set throw.
 */
public class SortedList extends ArrayList {

    /**
     * Creates a new SortedList with the given Comparator, 
     * which is used for all future comparisons.
     */
    public SortedList(Comparator comparator) {
        super();
        this.comparator = comparator;
    }

    /**
     * Creates a new SortedList with the given Comparator, 
     * which is used for all future comparisons, 
     * and fills it with the given Collection.
     */
    public SortedList(Comparator comparator, Collection col) {
        super();
        // The comparator must be assigned before addAll, because addAll calls add, which uses the
        // comparator.
        this.comparator = comparator;
        addAll(col);
    }

    /**
     * Adds an Object to this list. The Object is inserted at the 
     * expected position according to the rules that the given Comparator 
     * implements.
     */
    public boolean add(Object obj) {
        // The first element is stored without calling the comparator.
        if (isEmpty())
            return super.add(obj);

        super.add(findInsertPosition(0, size() - 1, obj), obj);
        return true;
    }

    /**
     * This method throws an UnsupportedOperationException. 
     */
    public void add(int index, Object obj) {
        throw new UnsupportedOperationException("This method would break the sorted status.");
    }

    /**
     * Adds a Collection of Objects to this list. Each Object is 
     * inserted at the expected position according to the rules that 
     * the given Comparator implements.
     */
    public boolean addAll(Collection col) {
        Iterator i = col.iterator();
        while (i.hasNext()) {
            add(i.next());
        }
        return true;
    }

    /**
     * This method throws an UnsupportedOperationException.
     */
    public boolean addAll(int index, Collection col) {
        throw new UnsupportedOperationException("This method would break the sorted status.");
    }

    /**
     * This method throws an UnsupportedOperationException.
     */
    public Object set(int index, Object obj) {
        throw new UnsupportedOperationException("This method would break the sorted status.");
    }

    /**
     * Returns the index at which the given Object should be
     * inserted to maintain the order of the list.
     */
    private int findInsertPosition(final int lower_bound_index, final int upper_bound_index, final Object obj) {
        // Crossed bounds mean obj goes at lower_bound_index. For example, inserting 25 into
        // [10,20,30] narrows the range to 2..1 and returns 2.
        if (lower_bound_index > upper_bound_index)
            return lower_bound_index;

        int current_index = (lower_bound_index + upper_bound_index) / 2;
        int c = comparator.compare(obj, get(current_index));
        
        // On a tie, obj goes directly after the matched element, which is not always after every
        // equal one. For example, inserting 2 into [1,2,2,2,3] hits index 2 and inserts at 3.
        if (c > 0)
            return findInsertPosition(current_index + 1, upper_bound_index, obj);
        else if (c < 0)
            return findInsertPosition(lower_bound_index, current_index - 1, obj);
        else
            return current_index + 1;
    }

    /**
     * The Comparator which is used for all comparisons that are necessary to handle 
     * the List (add, addAll, ...).
     */
    private Comparator comparator;
}
