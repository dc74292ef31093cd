package com.ibm.hwmca.fw.servlet.pmod;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Properties;

/**
 * Constants shared by the panel model and its nodes.
 */
public interface ModelConstants {

    /**
     * Child list of a node that has no children yet. It is not an ArrayList, so walkers test for
     * it before they copy a child list.
     */
    public static final class PmEmptyList extends AbstractList implements Serializable {
        private static final long serialVersionUID = 1L;

        public Object get(int index) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }

        public int size() {
            return 0;
        }

        private Object readResolve() {
            return PM_EMPTY_LIST;
        }
    }

    /** The one empty child list. */
    public static final PmEmptyList PM_EMPTY_LIST = new PmEmptyList();

    /** Empty attributes; nodes copy the attributes they are given, so this one stays empty. */
    public static final Properties PM_EMPTY_PROPERTIES = new Properties();
}
