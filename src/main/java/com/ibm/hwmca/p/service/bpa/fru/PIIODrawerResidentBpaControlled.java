package com.ibm.hwmca.p.service.bpa.fru;

/**
 * Marker interface for BPA-controlled FRUs resident in an I/O drawer.
 */
public interface PIIODrawerResidentBpaControlled {
}
