package com.ibm.hwmca.fw.service.extdata;

import java.util.Map;

/**
 * Makes the ExternalDataAccess objects of a managed system's service panels.
 */
public class ExternalDataAccessFactory {

    public ExternalDataAccess create(Map userData) {
        return new ExternalDataAccess();
    }
}
