package com.ibm.hwmca.p.service.cec.sf2.fru;

/**
 * An air moving device (fan) of a 19 inch CEC frame.
 */
public abstract class SF2AMD extends SF2PowerFru
{
}
