package com.ibm.hwmca.fw.service.managedsystem.fru;

import com.ibm.hwmca.fw.HException;

/**
 * The FRU list of a service action could not be changed as asked.
 */
public class FruListControllerException extends HException {

    public FruListControllerException(String text) {
        super(text);
    }

    public FruListControllerException(Exception e) {
        super(e);
    }
}
