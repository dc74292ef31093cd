package com.ibm.hwmca.fw.servlet.pmod.util;

/**
 * A growable list of int values.
 */
public class IntVector {

    private int[] values = new int[8];
    private int size = 0;

    public void add(int value) {
        if (size == values.length) {
            int[] bigger = new int[size * 2];
            System.arraycopy(values, 0, bigger, 0, size);
            values = bigger;
        }
        values[size++] = value;
    }

    public int size() {
        return size;
    }

    /** A new array holding the values in the order they were added. */
    public int[] toIntArray() {
        int[] result = new int[size];
        System.arraycopy(values, 0, result, 0, size);
        return result;
    }
}
