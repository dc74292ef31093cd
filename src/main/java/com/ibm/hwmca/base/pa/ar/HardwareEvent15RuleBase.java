package com.ibm.hwmca.base.pa.ar;

import java.util.Iterator;

/**
 * The class 15 (hardware data) rule base: finds the rule of a reference code.
 */
public class HardwareEvent15RuleBase extends HardwareEventRuleBase {

    /** @return the first rule that lists the reference code, or null */
    public HardwareEvent15Rule findRule(String refCode) {
        for (Iterator i = getRules().iterator(); i.hasNext();) {
            HardwareEvent15Rule rule = (HardwareEvent15Rule) i.next();
            if (rule.getRefCode().contains(refCode)) {
                return rule;
            }
        }
        return null;
    }
}
