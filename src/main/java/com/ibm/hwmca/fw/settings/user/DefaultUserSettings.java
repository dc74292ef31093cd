/*
 * Holds the shared set of default user settings, keyed by each settings object's class name. A
 * base map is built once from data/defaultuserpref.properties, and a map of user changes, restored
 * from the PersistenceManager and extended by replace, is laid over it. Lookups return the changed
 * entry when there is one, otherwise the base entry. add and replace both write the changed map
 * back through persist. The static accessors create the instance on first use, so callers never
 * build it directly.
 */
package com.ibm.hwmca.fw.settings.user;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DefaultUserSettings implements Persistable, UserSettingsErrorIds {
    /**
     * The shared instance, set only inside getDefaultUserSettings. If the properties file cannot
     * be opened or read it stays null, and the next call tries again. A failure after the defaults
     * are built leaves it set.
     */
    private static DefaultUserSettings instance = null;


    // initial settings
    private HashMap originalSettings;
    /**
     * Read from background.image.name. The setter changes it only in memory; getPersistentData
     * never writes it.
     */
    private String backgroundImageName;

    // settings changed by the user
    private HashMap changedSettings;

    private static final FrameworkClassLogInfo classLogInfo =
            new FrameworkClassLogInfo((byte) 85,
            "DefaultUserSetng");

    private static final String TRACE_MASKT = "HUSTDEFT";
    private static final String TRACE_MASKF = "HUSTDEFF";
    private static final String TRACE_MASKD = "HUSTDEFD";

    /**
     * Used by getDefaultUserSettings to create the shared instance.
     */
    private DefaultUserSettings() {
    }

    /**
     * Builds no maps of its own. It makes sure the shared instance exists and merges the given
     * data into that instance's changed settings. The data must be the Persistent type produced by
     * getPersistentData, or the cast fails.
     */
    public DefaultUserSettings(PersistentData data, String persistKey) {
        instance = getDefaultUserSettings();
        if (instance != null) {
            instance.setFromPersistent((Persistent) data);
        }
    }


    /**
     * Static and synchronized, so only one thread can load the file; later calls just return the
     * cached instance.
     */
    public static synchronized DefaultUserSettings getDefaultUserSettings() {
        // load the defaults from the properties file on first use
        Trace.trace(TRACE_MASKT, "-> DefaultUserSettings getDefaultUserSettings()");
        if (instance == null) {
            FileInputStream fis = null;

            try {
                PersistenceManager pm;
                Persistent p;
                // A relative path, so it is resolved against the process working directory.
                File propFile = new File("data/defaultuserpref.properties");
                Properties properties = new Properties();

                fis = new FileInputStream(propFile);
                properties.load(fis);

                // Each value is stored under its own runtime class name. That must stay true,
                // because setFromPersistent, add and replace all key by getClass().getName().
                instance = new DefaultUserSettings();
                instance.originalSettings = new HashMap();
                instance.originalSettings.put("com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings",
                        new ObjectBackgroundSettings(properties));

                instance.originalSettings.put(ConfirmationSettings.CLASS_NAME,
                        new ConfirmationSettings(properties));

                instance.originalSettings.put("com.ibm.hwmca.fw.settings.user.UIStyleSettings",
                        new UIStyleSettings(properties));

                instance.originalSettings.put("com.ibm.hwmca.fw.settings.user.BonsaiUserSettings",
                        new BonsaiUserSettings(properties));

                instance.originalSettings.put("com.ibm.hwmca.fw.settings.user.ObjectControlsSettings",
                        new ObjectControlsSettings(properties));

                instance.backgroundImageName = (String) properties.get("background.image.name");

                // Stored user changes are applied after the defaults, so they override them in
                // every lookup.
                pm = PersistenceManager.getPersistenceManager();
                p = (Persistent) pm.read(DefaultUserSettings.class.getName());

                if (p != null) {
                    instance.setFromPersistent(p);
                }
            } catch (Exception exc) {
                Trace.trace(TRACE_MASKF, " caught exception " + exc);
                exc.printStackTrace();
                new FrameworkLog(classLogInfo, (short) 1989, exc).log();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ioe) {
                    // do nothing, nothing we can do
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- DefaultUserSettings getDefaultUserSettings()");
        return instance;
    }

    /**
     * Merges rather than replaces: entries already in changedSettings under other class names are
     * kept. If two stored objects share a class, the later one wins.
     */
    private void setFromPersistent(Persistent p) {
        Trace.trace(TRACE_MASKF, "<> DefaultUserSettings setFromPersist()");

        if (changedSettings == null) {
            changedSettings = new HashMap();
        }

        for (int i = 0; i < p.userSettings.length; i++) {
            changedSettings.put(p.userSettings[i].getClass().getName(), p.userSettings[i]);
        }
    }

    

    /**
     * Add a setting if one doesn't exist for this setting type
     * 
     * @param settings UserSettings to conditionally add
     * @return boolean true (added) or false (not added)
     */
    public boolean add(Object settings) {
        Trace.trace(TRACE_MASKF, "<> DefaultUserSettings add(), " + settings);
        boolean result = false;
        String className = settings.getClass().getName();

        // The lock guards both maps against concurrent getUserSettings and replace calls. persist
        // runs whether or not the entry was added, and it writes only changedSettings, so an added
        // default is not itself saved.
        synchronized (this) {
            if (!originalSettings.containsKey(className)) {
                originalSettings.put(className, settings);
                result = true;
            }

            persist();
        }

        return result;
    }

    /**
     * Replace a setting if one exists for this setting type
     * 
     * @param settings UserSettings to conditionally put
     * @return boolean true (put) or false (not put)
     */
    public boolean replace(Object settings) {
        Trace.trace(TRACE_MASKF, "<> DefaultUserSettings replace(), " + settings);
        boolean result = false;
        String className = settings.getClass().getName();

        synchronized (this) {
            // Only classes that already have a default can be replaced. The new object goes into
            // changedSettings, and the default stays in originalSettings for
            // getOriginalUserSettings.
            if (originalSettings.containsKey(className)) {
                if (changedSettings == null) {
                    changedSettings = new HashMap();
                }

                changedSettings.put(className, settings);
                result = true;
            }

            persist();
        }

        return result;
    }

    public String[] getClassNames() {
        String[] classNames;

        synchronized (this) {
            classNames = new String[originalSettings.size()];

            Set keys = originalSettings.keySet();
            int i = 0;

            // The loop body is empty: each key is copied in the update clause. The order follows
            // HashMap iteration and is not fixed.
            for (Iterator iter = keys.iterator();
                    iter.hasNext();
                    classNames[i++] = (String) iter.next());
        }

        return classNames;
    }

    /**
     * Returns a new map with one entry per default class, each holding the changed object if there
     * is one, else the default. The values are the stored objects themselves, not copies, and
     * changed entries with no default are left out.
     */
    public Map getUserSettings() {
        Trace.trace(TRACE_MASKF, "-> DefaultUserSettings getUserSettings()");
        HashMap settings = new HashMap();

        synchronized (this) {
            Trace.trace(TRACE_MASKF, "changedSettings is " + changedSettings);
            Set keys = originalSettings.keySet();

            for (Iterator iter = keys.iterator();
                    iter.hasNext();
                    ) {
                String next = (String) iter.next();
                Object value = null;

                if (changedSettings != null) {
                    value = changedSettings.get(next);
                }

                if (value == null) {
                    value = originalSettings.get(next);
                }

                settings.put(next, value);
            }
        }
        Trace.trace(TRACE_MASKF, "<- DefaultUserSettings getUserSettings()");
        return settings;
    }

    /**
     * Returns null for an unknown class. The cast fails if the stored object is not a
     * UserSettings, which add does not check.
     */
    public UserSettings getUserSettings(String className) {
        Trace.trace(TRACE_MASKF, "-> DefaultUserSettings getUserSettings(), " + className);
        Object settings = null;

        synchronized (this) {
            if (changedSettings != null) {
                settings = changedSettings.get(className);
            }

            if (settings == null) {
                settings = originalSettings.get(className);
            }
        }
        Trace.trace(TRACE_MASKF, "<- DefaultUserSettings getUserSettings()");
        return (UserSettings) settings;
    }

    /**
     * Each default is cloned, so callers can edit the results without changing the defaults. Every
     * stored value must be a UserSettings.
     */
    public Map getOriginalUserSettings() {
        Trace.trace(TRACE_MASKF, "-> DefaultUserSettings getOriginalUserSettings()");
        HashMap settings = new HashMap();

        synchronized (this) {
            Set keys = originalSettings.keySet();

            for (Iterator iter = keys.iterator();
                    iter.hasNext();
                    ) {
                String next = (String) iter.next();

                settings.put(next,
                        ((UserSettings) originalSettings.get(next)).clone());
            }
        }
        Trace.trace(TRACE_MASKF, "<- DefaultUserSettings getOriginalUserSettings()");
        return settings;
    }

    public static String getUIBackgroundImageName() {
        // Loads the defaults if needed, and returns null when loading failed.
        DefaultUserSettings settings = getDefaultUserSettings();
        return settings == null ? null : settings.backgroundImageName;
    }

    public static void setUIBackgroundImageName(String name) {
        DefaultUserSettings settings = getDefaultUserSettings();
        if (settings != null) {
            settings.backgroundImageName = name;
        }
    }

    /**
     * Failures are traced and logged only, so the in-memory change stands even when it was not
     * saved.
     */
    private void persist() {
        Trace.trace(TRACE_MASKF, "<> DefaultUserSettings persist()");
        PersistenceManager pm = PersistenceManager.getPersistenceManager();

        try {
            pm.write(DefaultUserSettings.class.getName(), getPersistentData());
        } catch (PersistenceException exc) {
            Trace.trace(TRACE_MASKF, " caught exception " + exc);
            exc.printStackTrace();
            new FrameworkLog(classLogInfo, (short) 1990, exc).log();
        }
    }

    
    /**
     * An empty array rather than null is stored when nothing changed, so setFromPersistent can
     * always loop over userSettings.
     */
    public PersistentData getPersistentData() {
        Persistent p = new Persistent();
        if (changedSettings == null) {
            p.userSettings = new UserSettings[0];
            return p;
        }
        UserSettings[] userSettingsArray = new UserSettings[changedSettings.size()];

        p.userSettings = (UserSettings[]) changedSettings.values().toArray(userSettingsArray);

        return p;
    }

        
    public boolean isUpgradeData() {
        return true;
    }

    /**
     * Holder written to and read back from the PersistenceManager under this class's name. version
     * is set to 0 and never read here, and the fixed serialVersionUID keeps data stored earlier
     * readable.
     */
    private static class Persistent implements PersistentData {
        int version = 0;
        UserSettings[] userSettings;

        private static final long serialVersionUID = -4855588904480282966L;
    }

}
