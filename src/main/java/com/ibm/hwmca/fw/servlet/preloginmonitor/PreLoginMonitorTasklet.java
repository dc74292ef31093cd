/*
 * Answers the pre-login monitor's requests. The initial request gets no action. A status request
 * gets an array of image names, one per status slot, and an icons-and-captions request gets a map
 * of texts read from the monitor's resource bundle. Every non-initial request ends with noAction,
 * and a request type it does not know sets no data.
 */
package com.ibm.hwmca.fw.servlet.preloginmonitor;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.UnacceptableManagedObjects;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * The server side of the pre-login status page: the images that show whether managed objects
 * are in an unacceptable state and whether hardware or operating system messages exist, and the
 * icons and captions of the two kinds of messages.
 */
public class PreLoginMonitorTasklet extends Tasklet
{
    private static final String TRACE_MASKT = "XPLMONTT";

    private static final String NORMAL_IMAGE = "normal_greenwhite.gif";
    private static final String ALERT_IMAGE = "error_redwhite.gif";

    /**
     * No set-up is needed; the tasklet keeps no state between requests.
     */
    public void init(Object data) throws TaskletException {
    }

    public void service(TaskletRequest request, TaskletResponse response) throws TaskletException {
        if (request.isInitialRequest()) {
            response.noAction();
            return;
        }
        String type = (String) request.getData(PreLoginMonitor.REQUEST_KEY);
        Trace.trace(TRACE_MASKT, "PreLoginMonitorTasklet: " + type);
        if (PreLoginMonitor.REQUEST_TYPE_GET_STATUS.equals(type)) {
            String[] stati = new String[PreLoginMonitor.TOTAL_STATUS_ITEMS];
            // Each slot gets the alert image when its condition holds and the normal image
            // otherwise; the indexes come from PreLoginMonitor.
            stati[PreLoginMonitor.UNACCEPTABLE_OBJECTS_STATUS_IMAGE_INDEX] =
                UnacceptableManagedObjects.getUnacceptableManagedObjects().isUnacceptable() ? ALERT_IMAGE : NORMAL_IMAGE;
            stati[PreLoginMonitor.HW_MESSAGES_EXIST_IMAGE_INDEX] =
                HMC.getHMC().isAttentionsExist() ? ALERT_IMAGE : NORMAL_IMAGE;
            // The console keeps no operating system messages of its own.
            stati[PreLoginMonitor.OS_MESSAGES_EXIST_IMAGE_INDEX] = NORMAL_IMAGE;
            response.setData(PreLoginMonitor.REQUEST_TYPE_GET_STATUS, stati);
        } else if (PreLoginMonitor.REQUEST_TYPE_GET_ICONS_CAPTIONS.equals(type)) {
            // Loaded on each request, for the default locale.
            ResourceBundle bundle = ResourceBundle.getBundle(PreLoginMonitor.BUNDLE_NAME);
            HashMap iconsCaptions = new HashMap();
            String[] keys = {PreLoginMonitor.HW_MESSAGES_ICON_IMAGE_KEY, PreLoginMonitor.HW_MESSAGES_NAME_KEY,
                             PreLoginMonitor.HW_MESSAGES_CAPTION_KEY, PreLoginMonitor.OS_MESSAGES_ICON_IMAGE_KEY,
                             PreLoginMonitor.OS_MESSAGES_NAME_KEY, PreLoginMonitor.OS_MESSAGES_CAPTION_KEY};
            for (int i = 0; i < keys.length; i++) {
                // getString throws MissingResourceException for a key the bundle lacks, so one
                // missing text ends the request before any data is set.
                iconsCaptions.put(keys[i], bundle.getString(keys[i]));
            }
            response.setData(PreLoginMonitor.REQUEST_TYPE_GET_ICONS_CAPTIONS, iconsCaptions);
        }
        // Reached after either kind of data is set, and also for an unknown type, which then gets
        // no data.
        response.noAction();
    }
}
