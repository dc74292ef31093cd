package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.updates.AbstractUpdatesOwner;

/**
 * An updates owner of the updates framework: it hands out the updater for its components and
 * the style its updates follow.
 */
public interface UpdatesOwner extends AbstractUpdatesOwner
{
    Updater getUpdaterInstance();

    UpdateStyle getUpdateStyle();
}
