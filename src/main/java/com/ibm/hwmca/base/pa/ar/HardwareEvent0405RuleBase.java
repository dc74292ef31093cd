package com.ibm.hwmca.base.pa.ar;

/**
 * The class 0405 hardware event rule base (HardwareEvent0405Rule).
 */
public class HardwareEvent0405RuleBase extends HardwareEventRuleBase {
}
