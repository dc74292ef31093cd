package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateStyle;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the UpdatesOwner interface. Each ECD file
 * found is represented by an ECStream.
 *
 */
public class BaseUpdatesOwner implements UpdatesOwner, MCLErrorIds
{
    /**
     * Trace masks for this class
     */
    private static final String TRACE_MASKT = "XMCLOWNT";

    private static final String TRACE_MASKF = "XMCLOWNF";

    private static final String TRACE_MASKD = "XMCLOWND";

    /*
     * Names of where some of the EC code
     * files live on the tower file systems.
     */
    protected static final String EC_CODE_FILES = "ecdbasetower";

    /**
     * Log Info for this class.
     */
    private static final FrameworkClassLogInfo logInfo =
        new FrameworkClassLogInfo((byte) 2, "XMCL");

    /**
     * Cache filled by the first successful getUpdateableComponents() call; once set, it is not
     * rebuilt.
     */
    protected List updateableComponents = null;

    /**
     * Constructor.
     */
    public BaseUpdatesOwner()
    {
    	Trace.trace(TRACE_MASKT, "-> BaseUpdatesOwner()");

        /**
         * Register the BaseMcfKeywordListener with the McfKeywordListenerManager
         */
        McfKeywordListenerManager keywordListenerManager = McfKeywordListenerManager.getMcfKeywordListenerManager();
        // Every new BaseUpdatesOwner calls addListener again with the same singleton listeners.
        BaseMcfKeywordListener keywordListener = BaseMcfKeywordListener.getBaseMcfKeywordListener();
        keywordListenerManager.addListener(keywordListener);
        /**
         * Register the BaseEcStreamNameListener with the EcStreamNameListenerManager
         */
        EcStreamNameListenerManager streamNameListenerManager = EcStreamNameListenerManager.getEcStreamNameListenerManager();
        BaseEcStreamNameListener streamNameListener = BaseEcStreamNameListener.getBaseEcStreamNameListener();
        streamNameListenerManager.addListener(streamNameListener);
        
    	Trace.trace(TRACE_MASKT, "<- BaseUpdatesOwner()");
    }

    /**
     * find the components that can be updated
     */
    protected List findUpdateableComponents(String path)
    {
    	Trace.trace(TRACE_MASKT, "-> BaseUpdatesOwner.findUpdateableComponents()");

    	/*
    	 * Get a list of files in the ec code directory
    	 */
    	List components = new ArrayList();
    	try
    	{
        			Trace.trace(TRACE_MASKF, "   BaseUpdatesOwner.findUpdateableComponents() - path is ["+path+"]");
        	File ecCodeFile = new File(path);
        	// File.list returns null when path is not a readable directory. files.length then
        	// throws a RuntimeException, which the catch below turns into a logged error and an
        	// empty list.
        	String[] files = ecCodeFile.list(new ECFilter("ecd"));

            /*
             * Create a list of the updateable components
             */
        	for (int i=0; i<files.length; i++)
        	{
            			// The path is joined with no separator, so it must end with one.
            			String fileName = path + files[i];
                        Trace.trace(TRACE_MASKF, "   BaseUpdatesOwner.findUpdateableComponents() - the file "+fileName+" represents an updateable compenent");
                    try
                    {

                    	ECStream nextECstream = new ECStream(this, fileName);
                    	components.add(nextECstream);
                    }
                    catch (HException hexc)
                    {
                        // A file that cannot become an ECStream is skipped with a trace only, not
                        // a log entry.
                        Trace.trace(TRACE_MASKF, "   BaseUpdatesOwner.findUpdateableComponents() - could not construct an EC stream from file "+fileName+", we will ignore this file.");
                    }
        	}
    	}
    	/*
    	 * Catch a runtime exception here (for example a path that
    	 * cannot be listed) and log it, returning whatever
    	 * components were found so far.
    	 */
    	catch (RuntimeException e)
		{
    		String msg = "path argument is not correct";
			HException he = new HException(msg, e);
    		// Logged with -4096, the same id used when the EC code path cannot be found.
    		logError(msg, (short) -4096, he);
		}

    	Trace.trace(TRACE_MASKT, "<- BaseUpdatesOwner.findUpdateableComponents()");

    	return components;
    }

    /**
     * Return list of Updateable component objects.
     *
     * @return List
     */
    public List getUpdateableComponents()
    {
    	Trace.trace(TRACE_MASKT, "-> BaseUpdatesOwner.getUpdateableComponents()");

        try
        {
            // The path is looked up on every call, even when the cache is set. A lookup failure
            // replaces a previously filled cache with an empty list.
            String ecCodePath = BaseFileControl.getFilePath(EC_CODE_FILES);
			if (null == updateableComponents)
			{
				updateableComponents = findUpdateableComponents(ecCodePath);
			}
        }
        catch(HException hexc)
        {
        	updateableComponents = new ArrayList();
        	logError("Unable to find where ECC or ECD files go", (short) -4096, hexc);
        }

    	Trace.trace(TRACE_MASKT, "-> BaseUpdatesOwner.getUpdateableComponents() returns "+updateableComponents.size()+" components.");
		return updateableComponents;
    }

    /**
     * Return an Updater that is associated with the MCL owner
     */
    public Updater getUpdaterInstance()
    {
    	// Returns a new updater on every call; nothing is shared between callers.
    	return new BaseUpdater(this);
    }

    /**
     * Return the UpdateStyle instance to be used for updates.
     *
     * @return UpdateStyle instance
     */
    public UpdateStyle getUpdateStyle()
    {
    	// Returns a new style object on every call.
    	return new BaseUpdateStyle();
    }
		    
    /**
     * @param errorString
     * @param errorId
     * @param hexc
     */
    private void logError(String errorString, short errorId, HException hexc)
    {
        Trace.trace(TRACE_MASKD, "-> logError()");
        Trace.trace(TRACE_MASKF, errorString);

        new FrameworkLog(logInfo, errorId, hexc).log();

        Trace.trace(TRACE_MASKD, "<- logError()");
    }
}
