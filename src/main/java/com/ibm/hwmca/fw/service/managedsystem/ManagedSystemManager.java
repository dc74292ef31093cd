package com.ibm.hwmca.fw.service.managedsystem;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the managed system of a machine type, model and serial. A system is known when the
 * console data holds the FRU table of its type and model (data/service/frutables/TYPE-MODEL.xml);
 * the default system "****", "***", "*******" stands for any other (or one whose type or model is
 * not given).
 */
public class ManagedSystemManager {

    private static final String TRACE_MASKF = "XRVMSMGF";

    /** The folder of the FRU tables, below the console data folder. */
    public static final String FRU_TABLE_FOLDER = "data/service/frutables/";

    private static ManagedSystemManager manager = new ManagedSystemManager();

    private final Map systems = new HashMap();

    private ManagedSystemManager() {
    }

    public static ManagedSystemManager getManager() {
        return manager;
    }

    public synchronized ManagedSystem getManagedSystem(String type, String model, String serial)
            throws ManagedSystemResolutionException {
        String key = type + "-" + model + "/" + serial;
        ManagedSystem ms = (ManagedSystem) systems.get(key);
        if (ms == null) {
            if (!"****".equals(type) && (type == null || model == null || !getFruTableFile(type, model).exists())) {
                Trace.trace(TRACE_MASKF, "ManagedSystemManager: no FRU table for " + key);
                throw new ManagedSystemResolutionException("no managed system known for " + key);
            }
            ms = new ManagedSystem(type, model, serial);
            systems.put(key, ms);
        }
        return ms;
    }

    /** The FRU table of a machine type and model in the console data. */
    public static File getFruTableFile(String type, String model) {
        return new File(System.getProperty("CONSOLE_PATH"), FRU_TABLE_FOLDER + type.toUpperCase() + "-" + model.toUpperCase() + ".xml");
    }
}
