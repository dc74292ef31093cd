package com.ibm.hwmca.base.pa.ar;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a hardware event rule base file (&lt;Hde-rulebase&gt;), in their order.
 */
public class HardwareEventRuleBase {

    private List rules = new ArrayList();

    public void addRule(HardwareEventRule rule) {
        rules.add(rule);
    }

    public List getRules() {
        return rules;
    }
}
