/*
 * Builds, once per JVM, the UI style objects named in uistyles.properties, one per listed class
 * through its no-argument constructor and in listed order, so that the first listed is the
 * default. getUIStyleManager creates the single instance under the class lock on its first call.
 */
package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.util.Trace;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The UI styles the console offers, as listed (class names, the default first) under "uistyles"
 * in uistyles.properties beside this class.
 */
public class UIStyleManager
{
    private static final String TRACE_MASKF = "HUISTMGF";
    private static UIStyleManager instance;

    private final List uiStyles = new ArrayList();

    private UIStyleManager()
    {
        Properties properties = new Properties();
        try
        {
            InputStream in = UIStyleManager.class.getResourceAsStream("uistyles.properties");
            try
            {
                properties.load(in);
            }
            finally
            {
                in.close();
            }
            // Commas and spaces both separate names, so "A, B" gives A then B; without the
            // property the list stays empty and getDefaultUIStyle returns null.
            StringTokenizer names = new StringTokenizer(properties.getProperty("uistyles", ""), ", ");
            while (names.hasMoreTokens())
            {
                // A class that cannot be loaded or built ends the loop; the styles made before it
                // are kept and the failure is only traced.
                uiStyles.add(Class.forName(names.nextToken()).getDeclaredConstructor().newInstance());
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "UIStyleManager: UI styles not loaded: " + e);
        }
    }

    public static synchronized UIStyleManager getUIStyleManager()
    {
        if (instance == null)
        {
            instance = new UIStyleManager();
        }
        return instance;
    }

    public List getUIStyles()
    {
        // Callers cannot change the list, and nothing changes it after construction.
        return Collections.unmodifiableList(uiStyles);
    }

    public UIStyle getDefaultUIStyle()
    {
        return uiStyles.isEmpty() ? null : (UIStyle) uiStyles.get(0);
    }
}
