package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.io.InputStream;

/**
 * Where the markup of a panel model comes from.
 */
public interface PanelModelInputSource {

    /** The stream onto the markup; found on first call. */
    public InputStream getInputStream() throws PanelModelException;

    /**
     * What kind of markup the stream holds: "Strata:nativePanel" (hmcml),
     * "Strata:legacyPanel" (converted AUIML) or "Strata:serializedPanel" (a compiled panel).
     */
    public String getStrata();

    /** The name the markup was found under, null until it was found. */
    public String getSource();
}
