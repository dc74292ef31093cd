package com.ibm.hwmca.xfw.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.config.EventGeneratorData;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.util.LogListener;
import com.ibm.hwmca.xfw.pa.util.LogListenerInterface;

import java.util.Date;
import java.util.Map;

/**
 * Turns entries of the console's log into analysis events. The generator's configuration data
 * names the event class for a log class and type (two hexadecimal digits each, such as "1500"),
 * or for a log class alone ("15"). The event gets the log entry as its source, the system that
 * setEventSystem gives it and that system's pool of incidents, and goes to the event manager.
 */
public class CommonLogEventGenerator implements LogListenerInterface {

    private static final String TRACE_MASKF = "XPACLEGF";

    protected EventGeneratorData eventGeneratorData;
    protected ProblemAnalysisEventManager eventManager;

    public CommonLogEventGenerator(EventGeneratorData eventGeneratorData, ProblemAnalysisEventManager eventManager) {
        this.eventGeneratorData = eventGeneratorData;
        this.eventManager = eventManager;
        LogListener.getLogListener().addListener(this);
    }

    /** @return the configured event class of the log class and type, or null */
    private String getEventClassName(byte logClass, byte logType) {
        Map config = eventGeneratorData.getConfigData();
        if (config == null) {
            return null;
        }
        String key = HexString.toHex(logClass, true).toUpperCase();
        String name = (String) config.get(key + HexString.toHex(logType, true).toUpperCase());
        return name != null ? name : (String) config.get(key);
    }

    public void handle(byte logClass, byte logType, short user, long timestamp) {
        String className = getEventClassName(logClass, logType);
        if (className == null || eventManager == null) {
            return;
        }
        try {
            Date time = new Date(timestamp);
            Log[] entries = Log.retrieve(new Byte(logClass), new Byte(logType), new Short(user), time, time, null, null, null);
            Object source = entries.length > 0 ? (Object) entries[0] : this;
            CommonServiceEvent event = (CommonServiceEvent) Class.forName(className).getConstructor(new Class[] {Object.class})
                    .newInstance(new Object[] {source});
            setEventSystem(event);
            if (event.getSystem() != null) {
                event.setIncidentPoolId(event.getSystem().getMTMS());
            }
            eventManager.fireEvent(event);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Unable to make the event of a log of class " + HexString.toHex(logClass, true), e);
        }
    }

    /** Gives the event the system it is about; a generator of a kind of system overrides it. */
    protected void setEventSystem(CommonServiceEvent event) {
    }
}
