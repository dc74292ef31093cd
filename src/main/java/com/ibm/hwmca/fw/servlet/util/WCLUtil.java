package com.ibm.hwmca.fw.servlet.util;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.uil.ras.IUilServiceability;
import com.ibm.psw.wcl.core.ClassLoaderUtil;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.page.IPageManager;
import com.ibm.psw.wcl.core.page.PageManager;
import com.ibm.psw.wcl.core.renderer.DefaultRendererFactory;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.resource.IResourceLoaderManager;
import com.ibm.psw.wcl.core.resource.ResourceLoaderManager;
import com.ibm.psw.wcl.core.skin.DefaultSkinManager;
import com.ibm.psw.wcl.core.skin.ISkinManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * This class provides common access to the WebSphere Component Library (WCL).
 * <p>
 * The heavyweight WCL objects (renderer factory, skin manager, resource loader
 * manager, page manager and optional serviceability interface) are created once,
 * either on the first call to {@link #createFacade} or in the background via
 * {@link #initializeInBackground}, and stored as attributes of the ServletContext.
 * <p>
 * Use the static {@link #getWCLUtil()} to get the single instance.
 */
public class WCLUtil {
    // Trace mask
    private static final String TRACE_MASKT = "XWCLUTLT";
    private static final String TRACE_MASKF = "XWCLUTLF";

    // Single instance of WCLUtil
    private static WCLUtil wclUtil = null;

    /**
     * These are ServletContext attribute names. createFacade hands them to WclFacade, so the
     * objects must be stored under these names before a facade is used.
     */
    private static final String RENDERER_FACTORY_ID = "hmc.wclutil.renderFactory";
    private static final String SKIN_MANAGER_ID = "hmc.wclutil.skinManager";
    private static final String RESOURCE_LOADER_MANAGER_ID = "hmc.wclutil.resourceLoaderManager";
    private static final String PAGE_MANAGER_ID = "hmc.wclutil.pageManager";
    private static final String SERVICEABILITY_INTERFACE_ID = "hmc.wclutil.serviceabilityInterface";

    // Where HMC skin is stored
    private static final String HMC_SKIN = "com/ibm/hwmca/fw/servlet/util/HMCskin.xml";

    // Global heavy weight variables
    private IRendererFactory rendererFactory;
    private ISkinManager skinManager;
    private IResourceLoaderManager resourceLoaderManager;
    private IPageManager pageManager;
    private IUilServiceability serviceabilityInterface;

    //***************************************
    // Methods and procedures

    /**
     * If the global renderer factory has not been constructed yet
     * this method creates it and the other heavyweight objects.
     * This method is called as a result of a call to
     * either {@link #initializeInBackground} or {@link #createFacade}. 
     * @param servletContext 
     * @exception HException
     */
    private synchronized void createWclObjects(final ServletContext servletContext) throws HException {
        // If already created, just exit
        if (rendererFactory != null)
            return;

        // rendererFactory marks completion. It is set only when DefaultRendererFactory succeeds,
        // so an HException here or below leaves it null and the next call retries. Synchronization
        // keeps the background and request threads from building twice.
        String [] customRendererDefinitions = getCustomRendererDefinitions();

        Trace.trace(TRACE_MASKF, "Creating heavyweight WCL objects");
        // Measure elapsed time for creation
        long beforeTime = System.currentTimeMillis();
        try {
            rendererFactory = new DefaultRendererFactory(customRendererDefinitions);
        } catch (RendererException e) {
            // Process and trace renderer exceptions
            Trace.trace(TRACE_MASKT, "Error creating global DefaultRendererFactory.");
            // Going through Object makes the compiler accept the test and cast whatever the
            // declared relation between the two types.
            if ((Object) e instanceof RendererException.EMultipleErrors) {
                Trace.trace(TRACE_MASKT, "Multiple errors recognized:");
                RendererException.EMultipleErrors me = (RendererException.EMultipleErrors) (Object) e;
                int count = me.getMessageCount();
                for (int i = 0; i < count; i++) {
                    Trace.trace(TRACE_MASKT, me.getMessage (i));
                }
            }
            Trace.trace(TRACE_MASKT, e);
            if (e.getException() != null) {
                Trace.trace(TRACE_MASKT, "The RendererException wrapped this exception");
                Trace.trace(TRACE_MASKT, e.getException());
            }
            // rendererFactory is still null here, so nothing later is created on this attempt.
            throw new HException(e);
        }
        servletContext.setAttribute(RENDERER_FACTORY_ID, rendererFactory);

        // Create a resource loader manager
        resourceLoaderManager = new ResourceLoaderManager("/wclres");
        servletContext.setAttribute(RESOURCE_LOADER_MANAGER_ID, resourceLoaderManager);

        // Create the skin manager and load the HMC skin; fall back to a default skin manager on failure.
        try {
            skinManager = new DefaultSkinManager(false);
            ((DefaultSkinManager) skinManager).loadSkins(
                                    ClassLoaderUtil.getResource(HMC_SKIN),
                                    RESOURCE_LOADER_MANAGER_ID, "");
        } catch (Exception ex) {
            Trace.trace(TRACE_MASKT,
                    "DefaultSkinManager: Error occurred trying to get URL " 
                    + "for given resource = " + HMC_SKIN + "('" + ex.getMessage() + "')");
                Trace.trace(TRACE_MASKT, ex);
                // The partly loaded manager is dropped, so the plain DefaultSkinManager below
                // replaces it.
                skinManager = null;
        }
        if (skinManager == null) {
            skinManager = new DefaultSkinManager();
        }
        servletContext.setAttribute(SKIN_MANAGER_ID, skinManager);

        // Create the page manager
        pageManager = new PageManager("a", false, false);
        servletContext.setAttribute(PAGE_MANAGER_ID, pageManager);

        // Create the serviceability interface - but only if the serviceability WCL option
        // is turned on.
        if (ServletRuntime.getRuntime().getServletOptions().getBoolean("wcl.servicability", false)) {
            // Route WCL serviceability output to HMC trace
            serviceabilityInterface = new WCLLoggerServiceability(true);
            // Stored only when the option is on. Otherwise createFacade passes null for both the
            // scope and the ID.
            servletContext.setAttribute(SERVICEABILITY_INTERFACE_ID, serviceabilityInterface);
        }
        
        // Wall-clock milliseconds, including reading the renderer definitions is not counted since
        // that happens before beforeTime.
        long elapsed = System.currentTimeMillis() - beforeTime;

        Trace.trace(TRACE_MASKT, "Elapsed time to create heavyweight WCL objects: " 
                + elapsed + "ms");
    }

    // Hide constructor since only called the 1st time by getWCLUtil
    private WCLUtil() {
    }

    /**
     * Get the single {@link com.ibm.hwmca.fw.servlet.util.WCLUtil WCLUtil} object,
     * creating it if it does not exist yet.
     * @return a WCLUtil object
     */
    public static synchronized WCLUtil getWCLUtil() {
        // Static synchronization ensures concurrent first callers get the same instance.
        if (wclUtil == null)
            wclUtil = new WCLUtil();
        return wclUtil;
    }

    /**
     * Create a com.ibm.psw.wcl.core.WclFacade that can then be
     * added to the request attributes for later reference during JSP rendering.
     * @param path path passed to the WclFacade
     * @param servletContext
     * @exception HException
     */
    public WclFacade createFacade(String path, ServletContext servletContext) throws HException {
        // Don't get the objects until needed - may never be used
        createWclObjects(servletContext);

        // Create the facade, referring to the heavyweight objects by their ServletContext IDs
        return new WclFacade(path, 
                null, null,
                "a", RENDERER_FACTORY_ID,
                "a", SKIN_MANAGER_ID,
                "a", RESOURCE_LOADER_MANAGER_ID,
                "a", PAGE_MANAGER_ID,
                null, null,
                (serviceabilityInterface != null ? "a" : null), (serviceabilityInterface != null ? SERVICEABILITY_INTERFACE_ID : null)
                );
    }

    /**
     * Out of band creation.  This is used so that creation
     * of the Wcl heavyweight objects does not need to occur
     * on the 1st request.  The objects are created on a
     * daemon thread.
     * @param servletContext
     */
    public void initializeInBackground(final ServletContext servletContext) {
        Thread t = new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            // A failure here leaves rendererFactory null, so the next createFacade
                            // repeats the creation and reports the HException itself.
                            createWclObjects(servletContext);
                        } catch (HException e) {
                            // Ignored; createFacade retries the creation
                        }                        
                    }
                },
                "WCL Heavyweight Object Initialization");
        // A daemon thread does not keep the JVM from exiting, and nothing waits for it.
        t.setDaemon(true);
        t.start();
    }
    /**
     * Read the custom renderer definitions file and return
     * an array of the definitions
     * @return String array of lines from the definitions file, or null if there is no file
     * @throws HException
     */
    private String [] getCustomRendererDefinitions() throws HException
    {
        // The relative name resolves against this class's package.
        InputStream defns = this.getClass().getResourceAsStream("wclCustomRenderer.definitions");
        // No file means null definitions for DefaultRendererFactory. An empty file yields an empty
        // array instead.
        if (defns == null) {
            // Nothing to process
            return null;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(defns));
        List lines = new ArrayList();
        while (true) {
            try {
                String line = in.readLine();
                if (line == null)
                    break;
                lines.add(line);
            } catch (IOException e) {
                try {
                    in.close();
                } catch (IOException ee) {
                    // Ignore close failure
                }
                // The reader is closed before throwing, and a close failure is dropped so the read
                // error is the one reported.
                throw new HException("Error reading wclCustomRenderer.definitions: " + e.getMessage());
            }
        }
        try {
            in.close();
        } catch (IOException e) {
            // Ignore close failure
        }
        String [] result = new String[lines.size()];
        lines.toArray(result);
        return result;
    }
} // end class WCLUtil
