package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.xfw.updates.UpdateStyle;

/**
 * The style of the base tower's updates (MCLs of MCFs, BaseUpdatesOwner.getUpdateStyle).
 */
public class BaseUpdateStyle extends UpdateStyle
{
}
