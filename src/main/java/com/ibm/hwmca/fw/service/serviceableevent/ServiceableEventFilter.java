package com.ibm.hwmca.fw.service.serviceableevent;

import java.util.List;

/**
 * Chooses serviceable events: adds to the result the events of the input that it accepts.
 */
public interface ServiceableEventFilter {

    public void filter(List result, List input);
}
