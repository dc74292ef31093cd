package com.ibm.hwmca.xfw.service;

import com.ibm.hwmca.fw.service.statetransition.Context;

/**
 * Helpers for the sensors and effectors of the service action rules.
 */
public final class STSUtils {

    private STSUtils() {
    }

    /**
     * The service data container of the running service action (user data SERVICE_DATA).
     */
    public static SD getSD(Context context) {
        return (SD) context.getUserData().get(SD.KEY_SERVICE_DATA);
    }
}
