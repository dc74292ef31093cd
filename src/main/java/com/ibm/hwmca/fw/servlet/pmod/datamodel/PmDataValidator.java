package com.ibm.hwmca.fw.servlet.pmod.datamodel;

import com.ibm.psw.wcl.core.WComponent;

import java.util.Locale;

/**
 * Checks the values entered into a panel field before they reach the data bean. A field holds at
 * most one validator of each id.
 */
public abstract class PmDataValidator {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The component the values are entered in. */
    public abstract void setComponent(WComponent component);

    /** The locale of the user entering them. */
    public abstract void setLocale(Locale locale);

    /**
     * @exception ValidationException if the value is not valid
     */
    public abstract void validate(Object value) throws ValidationException;
}
