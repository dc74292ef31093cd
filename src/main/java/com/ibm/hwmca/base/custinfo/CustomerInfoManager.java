package com.ibm.hwmca.base.custinfo;

import com.ibm.hwmca.base.saverest.CustomizableData;
import com.ibm.hwmca.base.saverest.DataRepApp;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton manager for the persisted customer information data.
 */
public class CustomerInfoManager
    implements CustomerInfoConstants
{
    //
    //----- Keywords for automated tracing
    //
    private static final String TRACE_MASKT =  "XCINMGRT";
    private static final String TRACE_MASKF =  "XCINMGRF";
    private static final String TRACE_MASKD =  "XCINMGRD";

    //
    //----- Logging stuff
    //
    private static final FrameworkClassLogInfo classLogInfo =
	new FrameworkClassLogInfo
	( 
	    (byte)85,
	    "CustInfo-Mgr"
	);

    //
    //----- Persistence key for customer information data
    //
    private static final String PERSISTENCE_NAME =
	"com.ibm.hwmca.base.custinfo.CustomerInfoData";

    //
    //----- The singleton manager
    //
    private static CustomerInfoManager custInfoMgr = null;

    //
    //----- Object used to 'lock' access to data
    //
    private Object dataLock = new Object();

    //
    //----- Listener stuff
    //
    private List listeners = new ArrayList();
    private Object listenersLock = new Object();

    /**
     * Private, so the only instance is the one made by getCustomerInfoManager().
     */
    private CustomerInfoManager()
    {
	Trace.trace(TRACE_MASKT,"<> CustomerInfoManager()");
    }

    /**
     * Synchronized so that two threads making the first call cannot each create a manager. The
     * instance is made on first use and never replaced.
     */
    public static synchronized CustomerInfoManager getCustomerInfoManager()
    {
	Trace.trace(TRACE_MASKT,"-> getCustomerInfoManager()");

	//
	//----- If we have yet to create the manager, then do so now
	//
	if( custInfoMgr == null )
	{
	    custInfoMgr = new CustomerInfoManager();
	}

	Trace.trace(TRACE_MASKT,"<- getCustomerInfoManager()");

	return(custInfoMgr);
    }

    public void addCustomerInfoListener(CustomerInfoListener listener)
    {
	if( listener != null )
	{
	    Trace.trace(TRACE_MASKT,"-> addCustomerInfoListener("
			+ listener.getClass().getName() + ")");
	}
	else
	{
	    Trace.trace(TRACE_MASKT,"-> addCustomerInfoListener(null)");
	}

	//
	//----- Validate parameters
	//
	if( listener == null )
	{
	    throw( new IllegalArgumentException("Null listener") );
	}

	//
	//----- Add the listener
	//
	synchronized( listenersLock )
	{
	    // ArrayList allows duplicates, so a listener added twice is notified twice per update and
	    // must be removed twice.
	    listeners.add(listener);
	}

	Trace.trace(TRACE_MASKT,"<- addCustomerInfoListener()");
    }

    /**
     * A null listener is ignored here, unlike add, which throws. Only the first matching entry is
     * removed.
     */
    public void removeCustomerInfoListener(CustomerInfoListener listener)
    {
	if( listener != null )
	{
	    Trace.trace(TRACE_MASKT,"-> removeCustomerInfoListener("
			+ listener.getClass().getName() + ")");
	}
	else
	{
	    Trace.trace(TRACE_MASKT,"-> removeCustomerInfoListener(null)");
	}

	//
	//----- Remove the listener
	//
	synchronized( listenersLock )
	{
	    if( listener != null )
	    {
		listeners.remove(listener);
	    }
	}

	Trace.trace(TRACE_MASKT,"<- removeCustomerInfoListener()");
    }

    /**
     * This method returns a copy of the customer information.
     */
    public CustomerInfoData getCustomerInfo()
    {
	// Never returns null and never throws PersistenceException. A missing key and a failed read
	// both give an empty CustomerInfoData, so callers cannot tell the two apart.
	Trace.trace(TRACE_MASKT,"-> getCustomerInfo()");

	CustomerInfoData custInfoData = null;

	//
	//----- Lock access to the data
	//
	synchronized( dataLock )
	{
	    PersistenceManager persMgr =
		PersistenceManager.getPersistenceManager();

	    //
	    //----- If we have data stored in persistence, then use it
	    //
	    if( persMgr.contains(PERSISTENCE_NAME) )
	    {
		try
		{
		    custInfoData = (CustomerInfoData)persMgr.read(PERSISTENCE_NAME);
		}
		catch( PersistenceException pe )
		{
		    //
		    //----- An error reading the data from persistent storage.
		    //      Create an empty persistence data object.
		    //
		    new FrameworkLog
		    ( 
			classLogInfo, 
			(short)2066,
			pe
		    ).log();
		    custInfoData = new CustomerInfoData();
		}
	    }
	    //
	    //----- If there is no data in persistence then create some
	    //      empty data.
	    //
	    else
	    {
		custInfoData = new CustomerInfoData();
	    }
	}

	Trace.trace(TRACE_MASKT,"<- getCustomerInfo()");

	return(custInfoData);
    }

    /**
     * This method sets the customer information to the provided data.
     */
    public void setCustomerInfo(CustomerInfoData data)
    {
	// data must be non-null; the trace of data.toString() dereferences it before anything else.
	// The caller's object is changed: its last-updated date is set to now and only reset if the
	// write fails.
	Trace.trace(TRACE_MASKT,"-> setCustomerInfo()");
	Trace.trace(TRACE_MASKF,data.toString());

	// Kept so the catch below can undo the timestamp when the write fails.
	Date origLastUpdated = data.getLastUpdated();

	//
	//----- A value to indicate if we need to update the values in the
        //      replication store.
	//
	boolean replicateData = false;
	
	//
	//----- Lock access to the data
	//
	synchronized( dataLock )
	{
	    // A PersistenceException is logged and not rethrown. In that case listeners are not told
	    // and nothing is replicated.
	    try
	    {
		//
		//----- Since we are updating the data, then it is appropriate
		//      to set the last changed date.
		//
		data.setLastUpdated(new Date());

		//
		//----- Write the data to persistent storage
		//
		PersistenceManager.getPersistenceManager().write(
								 PERSISTENCE_NAME,
								 data
								 );

		//
		//----- Update all listeners of the change
		//
		synchronized( listenersLock )
		{
		    //
		    //----- Only update listeners if there are any
		    //
		    if( listeners.size() > 0 )
		    {
			//
			//----- Make a copy of the customer information data
			//
			CustomerInfoData dataCopy = this.getCustomerInfo();

			//
			//----- Allocate an event to use for each listener
			//
			CustomerInfoEvent event =
			    new CustomerInfoEvent
			    (
				this, 
				1,
				dataCopy
			    );
				
			//
			//----- For each listener....
			//
			Iterator iterator = listeners.iterator();
			// dataCopy was read back through getCustomerInfo(), which takes dataLock again. This
			// thread already holds it and Java monitors are reentrant, so it does not block. All
			// listeners share this one event and copy.
			while( iterator.hasNext() )
			{
			    CustomerInfoListener listener =
				(CustomerInfoListener)iterator.next();

			    //
			    //----- Give the event to the listener
			    //
			    String className =
				listener.getClass().getName();
			    Trace.trace(TRACE_MASKF,"-> " + className +
					".customerInfoChanged()");
			    // Runs with dataLock and listenersLock held. A listener must not add or remove
			    // listeners from here, because the iteration would then throw
			    // ConcurrentModificationException. A RuntimeException from a listener skips the
			    // remaining listeners and replication.
			    listener.customerInfoChanged(event);
			    Trace.trace(TRACE_MASKF,"<- " + className +
					".customerInfoChanged()");
			}
		    }

		    // Set only after the write succeeded and every listener returned, including when there
		    // are no listeners.
		    replicateData = true;
		}
	    }
	    catch( PersistenceException pe )
	    {
		// 
		//----- An error writing the data to persistent storage
		//
		new FrameworkLog
		    ( 
			classLogInfo, 
			(short)2066,
			pe
		    ).log();

		//
		//----- If the write did not work correctly, then we
		//      want to keep the original date the data was last
		//      updated.
		//
		data.setLastUpdated(origLastUpdated);
	    }
	}

	//
	//----- Replicate the data.  This must be done outside of the
	//      data lock to avoid any deadlock situations.
	//
	if( replicateData == true )
	{
	    DataRepApp dataRepApp = DataRepApp.getDataRepApp();
	    // Replication is skipped when it is disabled or when an update is already in progress.
	    if( (dataRepApp.isDataRepEnabled() == true) &&
		(dataRepApp.isUpdateInProgress() == false) )
	    {
		dataRepApp.
		    updateCustomDataLevel(PERSISTENCE_NAME);
	    }
	}

	Trace.trace(TRACE_MASKT,"<- setCustomerInfo()");
    }

    /**
     * This class provides the customization necessary to allow the customer
     * information to be saved and restored as part of save/restore processing.
     */
    public static class SaveRestore
	implements CustomizableData
    {
	/**
	 * The default constructor.
	 */
	public SaveRestore()
	{
	}

	/**
	 * This method provides the UI pieces of information necessary
	 * to present the data being saved and restored.
	 */
	public UIInfo getUIInfo()
	{
	    //
	    //----- Obtain the localizable version of the data name
	    //
	    LocalizableText name =
		new LocalizableText("com.ibm.hwmca.base.custinfo.res.CustomerInfoMsgs",
				    "DATA_NAME");

	    //
	    //----- Obtain the localizable caption for the data
	    //
	    LocalizableText caption =
		new LocalizableText("com.ibm.hwmca.base.custinfo.res.CustomerInfoMsgs",
				    "DATA_CAPTION");

	    return(new UIInfo(name, caption));
	}

	/**
	 * This method gets the saveable version of the data.
	 */
	public Serializable getSaveableData()
	{
	    Trace.trace(TRACE_MASKT,"-> getSaveableData()");

	    //
	    //----- Get the customer information manager
	    //
	    CustomerInfoManager infoMgr =
		CustomerInfoManager.getCustomerInfoManager();

	    //
	    //----- Read the data from persistent storage
	    //
	    CustomerInfoData custInfoData = infoMgr.getCustomerInfo();
	    Trace.trace(TRACE_MASKF,custInfoData.toString());

	    Trace.trace(TRACE_MASKT,"<- getSaveableData()");

	    // Saves the PersistentData form; restoreData() casts it back to PersistentData.
	    return(custInfoData.getPersistentData());
	}

	/**
	 * This method restores the data from its saveable form.
	 */
	public void restoreData(Serializable obj)
	{
	    Trace.trace(TRACE_MASKT,"-> restoreData()");

	    // Every failure is logged and swallowed: a wrong type, null data, or a listener exception. A failure
	    // before the write leaves stored data as it was. setCustomerInfo() restamps the date, so
	    // restored data carries the restore time, not the saved time.
	    try
	    {
		//
		//----- Create the customer information object from the
		//      saved persistent data
		//
		PersistentData persistentData = (PersistentData)obj;
		CustomerInfoData custInfoData =
		    new CustomerInfoData(persistentData);
		
		//
		//----- Get the customer information manager
		//
		CustomerInfoManager infoMgr =
		    CustomerInfoManager.getCustomerInfoManager();
		
		//
		//---- Write the data into persistent storage
		//
		infoMgr.setCustomerInfo(custInfoData);
	    }
	    catch( Exception e )
	    {
		//
		//----- Log the failure
		//
		Trace.trace(TRACE_MASKD,"restoreData() failed: " + e);
		new FrameworkLog
		    ( 
			classLogInfo, 
			(short)2066,
			e
		    ).log();
	    }

	    Trace.trace(TRACE_MASKT,"<- restoreData()");
	}

	/**
	 * Obtain the key identifying this customizable data.
	 */
	public String getCustomDataKey()
	{
	    // Same string as the persistence key, so save/restore and replication name this data
	    // alike.
	    return( PERSISTENCE_NAME );
	}
    }
}
