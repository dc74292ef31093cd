package com.ibm.hwmca.fw.service.managedsystem.fru;

import java.util.List;
import java.util.Map;

/**
 * Changes the FRU list (user data FRU_LIST) of a service action, such as when an isolation
 * procedure adds the FRUs it found. The kind of change is the implementation's modification type.
 */
public interface FruListController {

    public void modify(Fru fru, int modType, Map userData) throws FruListControllerException;

    public void modify(List frus, int modType, Map userData) throws FruListControllerException;
}
