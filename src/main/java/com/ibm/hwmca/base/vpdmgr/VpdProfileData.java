package com.ibm.hwmca.base.vpdmgr;

/**
 * The unit profile slot of a VpdData request. No request of the console fills it.
 */
public class VpdProfileData
{
}
