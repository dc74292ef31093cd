package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * A FRU that supplies power to its frame; a redundant one can be exchanged without powering the
 * frame down.
 */
public abstract class DefaultPowerFru extends DefaultFru
{
  protected boolean m_bRedundant = false;
}
