package com.ibm.hwmca.base.pa.ar;

/**
 * The class 040D hardware event rule base (HardwareEvent040DRule).
 */
public class HardwareEvent040DRuleBase extends HardwareEventRuleBase {
}
