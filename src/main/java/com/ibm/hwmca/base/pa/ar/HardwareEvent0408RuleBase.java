package com.ibm.hwmca.base.pa.ar;

/**
 * The class 0408 hardware event rule base (HardwareEvent0408Rule).
 */
public class HardwareEvent0408RuleBase extends HardwareEventRuleBase {
}
