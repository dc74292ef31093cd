package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.util.PanelModelRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The one registry of the panel models of this console. Parsing a panel registers its model; the
 * markup names it by the id it got, so the page being rendered finds the model again. The
 * registry does not keep a model alive.
 */
public class PanelModelRegistryImpl extends PanelModelRegistry {

    private static final PanelModelRegistryImpl registry = new PanelModelRegistryImpl();

    private final Map models = new HashMap();
    private final Map ids = new WeakHashMap();
    private long counter = 0;

    private PanelModelRegistryImpl() {}

    public static PanelModelRegistryImpl getRegistry() {
        return registry;
    }

    /** @return the id of the model; the one it already had when it was registered before */
    public synchronized String registerModel(PanelModel model) {
        String id = (String) ids.get(model);
        if (id == null) {
            id = "pmr" + counter++;
            ids.put(model, id);
            models.put(id, new WeakReference(model));
        }
        return id;
    }

    public synchronized void deregisterModel(PanelModel model) {
        String id = (String) ids.remove(model);
        if (id != null)
            models.remove(id);
    }

    public synchronized PanelModel getModel(String modelId) {
        WeakReference ref = (WeakReference) models.get(modelId);
        return ref == null ? null : (PanelModel) ref.get();
    }
}
