package com.ibm.hwmca.base.pa.ar;

/**
 * The class 0406 hardware event rule base (HardwareEvent0406Rule).
 */
public class HardwareEvent0406RuleBase extends HardwareEventRuleBase {
}
