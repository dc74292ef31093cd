package com.ibm.hwmca.fw.updates;

import com.ibm.hwmca.fw.HException;

import java.util.List;

/**
 * Registered by a tower (as one of its interface implementations) to own the components whose
 * internal code can be updated.
 */
public interface AbstractUpdatesOwner
{
    List getUpdateableComponents() throws HException;
}
