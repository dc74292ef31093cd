package com.ibm.hwmca.p.pa.fru;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

/**
 * A unit that a managed system's error log calls out: besides the common data, its card id
 * (CCIN), its class (a unit to replace, or another kind of callout), the group it is replaced
 * with, and the systems that control its logic and its power.
 */
public class PIFru extends CommonPaFru {

    public static final int CLASS_RESERVED0 = 0;
    public static final int CLASS_FRU = 1;

    private String ccin;
    private int fruClass = CLASS_FRU;
    private String replacementGroup;
    private PASystem logicControllingSystem;
    private PASystem powerControllingSystem;

    public String getCCIN() {
        return ccin;
    }

    public int getFruClass() {
        return fruClass;
    }

    public void setFruClass(int fruClass) {
        this.fruClass = fruClass;
    }

    /** @return the class as text */
    public LocalizableText getLocalizableFruClass() {
        return new LocalizableText(Integer.toString(fruClass));
    }

    /** @return how likely the unit is the cause, the higher the likelier */
    public long getNumericPriority() {
        return getPercent();
    }

    public String getReplacementGroup() {
        return replacementGroup;
    }

    public void setReplacementGroup(String replacementGroup) {
        this.replacementGroup = replacementGroup;
    }

    public PASystem getLogicControllingSystem() {
        return logicControllingSystem;
    }

    public void setLogicControllingSystem(PASystem system) {
        logicControllingSystem = system;
    }

    public PASystem getPowerControllingSystem() {
        return powerControllingSystem;
    }

    public void setPowerControllingSystem(PASystem system) {
        powerControllingSystem = system;
    }
}
