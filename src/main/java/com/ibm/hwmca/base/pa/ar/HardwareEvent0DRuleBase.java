package com.ibm.hwmca.base.pa.ar;

/**
 * The class 0D hardware event rule base (HardwareEvent0DRule).
 */
public class HardwareEvent0DRuleBase extends HardwareEventRuleBase {
}
