package com.ibm.hwmca.fw.pa.fedc;

import java.io.Serializable;

/**
 * Names the entry of the first-error data collection table that applies to a problem.
 */
public abstract class FEDCKey implements Serializable {

    /** @return the text of the key, by which the collection agent finds its entry */
    public abstract String getKeyString();

    public boolean equals(Object o) {
        return (o instanceof FEDCKey) && getKeyString().equals(((FEDCKey) o).getKeyString());
    }

    public int hashCode() {
        return getKeyString().hashCode();
    }

    public String toString() {
        return getClass().getName() + "[" + getKeyString() + "]";
    }
}
