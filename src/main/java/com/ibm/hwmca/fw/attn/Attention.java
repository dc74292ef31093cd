package com.ibm.hwmca.fw.attn;

import com.ibm.hwmca.fw.attn.np.AttentionCoreInfo;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;
import java.util.TimeZone;

/**
 * Class that represents an attention source (e.g. an error) associated with a
 *  managed object.
 */
public class Attention implements Persistable
{
    //-----------------------------------
    //   Private static data
    //-----------------------------------
    private static final String TRACE_MASKT = "XEMPATNT";
    private static final String TRACE_MASKF = "XEMPATNF";
    private static final String TRACE_MASKD = "XEMPATND";
    
    //-----------------------------------
    //   Private instance data
    //-----------------------------------
    private AttentionCoreInfo    coreInfo        = null;
    private String               detailsClassName   = null;
    private Object               userData        = null;
    /**
     * Not copied into the persistent data, so an attention rebuilt from persistence always starts
     * with deleted = false.
     */
    private boolean              deleted         = false;
    /**
     * Null until the first persist() call, unless the persistence constructor supplied it. Once
     * set, every later persist() overwrites the same record.
     */
    private String               persistenceKey  = null;
    
    //-----------------------------------
    //   Constructors
    //-----------------------------------

    /**
     * Creates an attention with the current date
     * @param moID managed object ID
     * @param text plain text description
     */
    public Attention( ObjectId moID, LocalizableText text )
    {
        // The creation date is taken at construction time; the time zone is set separately to the
        // JVM default.
        this( moID, text, new Date() );
    }
    
    /**
     * Creates an attention
     * @param moID managed object ID
     * @param text plain text description
     * @param date date of creation
     */
    public Attention( ObjectId moID, LocalizableText text, Date date )
    {
        Trace.trace( TRACE_MASKT, ">> Attention()" );
        if ((moID == null) || (text == null) || (date == null))
            throw new IllegalArgumentException( "Illegal null value" );

        // Validate managed object ID
        ManagedObjectManager mom  = ManagedObjectManager.getManagedObjectManager();
        // The ID must belong to a registered managed object. The single exception is the HMC's own
        // object ID, which is accepted even when the manager does not hold it.
        ManagedObject        mo   = (ManagedObject)mom.get( moID );
        if (mo == null)
        {
            HMC hmc = HMC.getHMC();
            if (moID.equals( hmc.getObjectId() )==false)
                throw new IllegalArgumentException("ManagedObject not found");
        }

        // Initialize instance
        coreInfo = new AttentionCoreInfo( new AttentionID(), moID, date, text );
        
        // Records the zone in effect at creation, so the stored date can later be shown in that
        // zone.
        coreInfo.setTimeZone( TimeZone.getDefault() );
        
        Trace.trace( TRACE_MASKT, "<< Attention() : Attention = " + this );
    }
    
    /**
     * Creates an Attention using the persisted data
     * @param persistentData persisted data
     * @param key persistence key
     * @throws com.ibm.hwmca.fw.persist.PersistenceException if unable to create Attention
     */
    protected Attention( PersistentData persistentData, String key ) throws PersistenceException
    {
        Trace.trace( TRACE_MASKT, ">> Attention( PersistentData, String ) : Key = " + key );
        AttentionPersistentData apd = (AttentionPersistentData)persistentData;
        // Only version 1 records are accepted. Any other version fails with PersistenceException
        // rather than being converted.
        if (apd.version == AttentionPersistentData.CURRENT_VERSION)
        {
            persistenceKey = key;
            // When no attention ID was stored, a new one is allocated. AttentionID() throws
            // UnsupportedOperationException on a client, so this branch works only on the server.
            if (apd.attnID == null)
                coreInfo = new AttentionCoreInfo( new AttentionID(), apd.moID, apd.date, apd.text );
            else
                coreInfo = new AttentionCoreInfo( apd.attnID, apd.moID, apd.date, apd.text );
                
            // When no zone was stored, the current JVM default is used. That default may differ
            // from the zone in effect when the record was written.
            if (apd.zone == null)
            {
                coreInfo.setTimeZone( TimeZone.getDefault() );
            }
            else
                coreInfo.setTimeZone( apd.zone );
            
            // The details class name and user data are restored exactly as stored, including null.
            detailsClassName = apd.details;
            userData         = apd.userData;

            Trace.trace( TRACE_MASKT, "<< Attention( PersistentData, String ) : Attention = " + this );
        }
        else
            throw new PersistenceException( "Incompatible versions" );
    }
    
    //-----------------------------------
    //   Instance methods
    //-----------------------------------

    /**
     * Returns the Attention composition ID.
     * @return ID
     */
    public final AttentionID getAttentionID(){ return (coreInfo.getAttentionID()); }

    /**
     * Returns the managed object composition ID.
     * <p><b>NOTE:</b> This method does not confirm that a managed object with the
     *  specified ID is registered with the managed object manager.
     * @return ID
     */
    public final ObjectId getManagedObjectID(){ return (coreInfo.getManagedObjectID()); }
    
    /**
     * Returns the date that the attention was created.
     * @return date
     */
    public final Date getCreationDate(){ return (coreInfo.getCreationDate()); }

	/**
	Sets the time zone in effect when the attention was created
	@param timezone time zone
	*/
	public final void setCreationTimeZone( TimeZone timezone )
	{
		coreInfo.setTimeZone( timezone );
	}
	
	/**
	Gets the time zone in effect when the attention was created
	@return timezone
	*/
	public final TimeZone getCreationTimeZone()
	{
		return coreInfo.getTimeZone();
	}

    /**
     * Returns a plain text description of the attention.
     * @return text
     */
    public final LocalizableText getDescription(){ return (coreInfo.getDescription()); }
    
    /**
     * Returns the name of the class containing the attention details.
     * @return name
     */
    public String getAttentionDetailsClassName(){ return (detailsClassName); }
    
    /**
     * Sets the name of the class containing the attention details.
     * @param detailsClassName name
     */
    public void setAttentionDetailsClassName( String detailsClassName ){ this.detailsClassName = detailsClassName; }
    
    /**
     * Returns an object containing data associated with the attention.
     * @return data
     */
    public Object getUserData(){ return (userData); }
    
    /**
     * Sets an object containing data associated with the attention.
     * @param userData data
     */
    public void setUserData( Object userData ){ this.userData = userData; }
    
    /**
     * Returns the composition attention core info.
     * @return core info
     */
    public final AttentionCoreInfo getCoreInfo(){ return (coreInfo); }
    
    /**
     * Marks the attention as deleted.
     */
    public void setDeleted(){ this.deleted = true; }
    
    /**
     * Checks if the attention is marked as deleted.
     * @return deleted state
     * @see #setDeleted()
     */
    public boolean isDeleted(){ return (deleted); }

    //-----------------------------------
    //   Static methods
    //-----------------------------------
    
    /**
     * Returns an attention.
     * @param moID managed object ID
     * @param attnID attention ID
     * @return attention or null if managed object not found
     */
    public static final Attention getAttention( ObjectId moID, AttentionID attnID )
    {
        Attention attn = null;
        
        // A null ID or an unregistered managed object yields null instead of an exception. Note
        // that the HMC's own ID is not special-cased here, unlike in the constructor.
        if ((moID != null) && (attnID != null))
        {
            // Get the managed object
            ManagedObjectManager mom  = ManagedObjectManager.getManagedObjectManager();
            ManagedObject        mo   = (ManagedObject)mom.get( moID );
            if (mo != null)
                attn = mo.getAttention( attnID );
        }
        
        return (attn);
    }

    /**
     * Deletes an attention.
     * <p>Call this method to inform interested parties that a user has deleted the attention,
     *  not that the attention has been resolved.
     * @param moID managed object ID
     * @param attnID attention ID
     * @return always false
     */
    public static final boolean deleteAttention( ObjectId moID, AttentionID attnID )
    {
        boolean success = false;
        
        // Unlike getAttention, null arguments are rejected here with an exception.
        if ((moID == null) || (attnID == null))
            throw new IllegalArgumentException( "Illegal null value" );
        
        // Get the managed object
        ManagedObjectManager mom  = ManagedObjectManager.getManagedObjectManager();
        ManagedObject        mo   = (ManagedObject)mom.get( moID );
        // An unknown managed object or attention ID is silently ignored; no exception is thrown.
        if (mo != null)
        {
            Attention attn = mo.getAttention( attnID );
            if (attn != null)
                mo.removeAttention( attn );
        }
        
        return (success);
    }

    //------------------------------------
    //   Object
    //------------------------------------
    
    /**
     * Returns a printable string.
     * @return printable string
     */
    public String toString()
    {
        // Lists the IDs, date, description and deleted flag. The time zone, details class name and
        // user data are not included.
        StringBuffer buffer = new StringBuffer();
        buffer.append( getClass().getName() );
        buffer.append( "=[ManagedObject ID=" );
        buffer.append( coreInfo.getManagedObjectID() );
        buffer.append( ",Attention ID=" );
        buffer.append( coreInfo.getAttentionID() );
        buffer.append( ",Creation Date=" );
        buffer.append( coreInfo.getCreationDate() );
        buffer.append( ",Description=" );
        buffer.append( coreInfo.getDescription() );
        buffer.append( ",Deleted=" );
        buffer.append( isDeleted() );
        buffer.append( "]" );
        
        return (buffer.toString());
    }

    //------------------------------------
    //   Persistable
    //------------------------------------
    
	/**
	 * Persistent data for the attention. This class implements versioning.
	 */
    private static class AttentionPersistentData implements PersistentData
    {
        /**
         * Records are written with this fixed serialVersionUID. Changing it may stop previously
         * stored records from being read back.
         */
        private final static long serialVersionUID = -1;
        
        public static final long CURRENT_VERSION = 1;
        public        long       version;
        public        AttentionID attnID;
        public        ObjectId   moID;
        public        Date       date;
        public        TimeZone   zone;
        public        LocalizableText    text;
        public        String     details;
        public        Object     userData;
    }
    
    /**
     * Returns persistent data for the attention.
     * @return persistent data
     */
    public PersistentData getPersistentData()
    {
        Trace.trace( TRACE_MASKT, ">> getPersistentData()" );
        
        AttentionPersistentData apd = new AttentionPersistentData();
        // The version written here is what the persistence constructor checks for; it accepts only
        // 1. Adding a field means raising CURRENT_VERSION and handling older versions there.
        apd.version    = AttentionPersistentData.CURRENT_VERSION;
        apd.attnID     = getAttentionID();
        apd.moID       = getManagedObjectID();
        apd.date       = getCreationDate();
        apd.zone       = getCreationTimeZone();
        apd.text       = getDescription();
        apd.details    = getAttentionDetailsClassName();
        apd.userData   = getUserData();
        
        Trace.trace( TRACE_MASKT, "<< getPersistentData()" );
        return (apd);
    }
    
    /**
     * Returns false; attention data is not upgrade data.
     * @return false
     */
    public boolean isUpgradeData()
    {
        // Unlike AttentionID, whose isUpgradeData returns true, attention records report false
        // here.
        return (false);
    }
    
    /**
     * Persists the attention data.
     * @throws com.ibm.hwmca.fw.persist.PersistenceException if persistence failure
     */
    public synchronized void persist() throws PersistenceException
    {
    	Trace.trace( TRACE_MASKT, ">> persist()" );
        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        // The first persist creates a child record under the HMC's persistence namespace and keeps
        // the returned key. Later calls rewrite that same key.
        if (persistenceKey == null)
        {
            persistenceKey = pm.writeChild( HMC.getHMC().getPersistenceNameSpace(), this );
        }
        else
            pm.write( persistenceKey, this );
        Trace.trace( TRACE_MASKT, "<< persist()" );
    }
    
    /**
     * Un-persists the attention data.
     * @throws com.ibm.hwmca.fw.persist.PersistenceException if persistence failure
     */
    public synchronized void unpersist() throws PersistenceException
    {
    	Trace.trace( TRACE_MASKT, ">> unpersist()" );
        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        // Does nothing if the attention was never persisted. The key is kept after deletion, so a
        // later persist() writes again under the same key.
        if (persistenceKey != null)
            pm.delete( persistenceKey );
        Trace.trace( TRACE_MASKT, "<< unpersist()" );
    }
}
