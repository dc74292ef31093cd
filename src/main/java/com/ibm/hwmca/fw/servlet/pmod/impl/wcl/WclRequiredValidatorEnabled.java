/*
 * Exposes the name of a property through one accessor, getPropertyName.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

public abstract interface WclRequiredValidatorEnabled {
    public abstract String getPropertyName();
}
