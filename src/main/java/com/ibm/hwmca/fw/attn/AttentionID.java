package com.ibm.hwmca.fw.attn;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * Class used to correlate an attention for a managed object.
 * <p>The last allocated ID is persisted so that numbering continues
 *  from it when the class is loaded again.
 */
public final class AttentionID implements Persistable, Serializable
{
    //-----------------------------------
    //   Private static data
    //-----------------------------------
    private final static long serialVersionUID = 2067220379840760608L;
    private final static String CLASS_NAME = "[AttentionID] ";
    private static final String TRACE_MASKT = "XEMPAIDT";
    private static final String TRACE_MASKF = "XEMPAIDF";
    private static final String TRACE_MASKD = "XEMPAIDD";
    /**
     * The counter record is stored under the fully qualified class name.
     */
    private static final String PERSISTENCE_KEY = AttentionID.class.getName();
    /**
     * Guards nextID and the write of the counter record, so that each ID is allocated and
     * persisted as one step.
     */
    private static Object       lock            = new Object();
    /**
     * Holds the most recently allocated ID, not the next one. The constructor increments it before
     * use.
     */
    private static long         nextID          = 0L;


    //-----------------------------------
    //   Instance data
    //-----------------------------------
    private long        id              = 0L;
    
    //----------------------------------
    //  static
    //----------------------------------
    static
    {
        Trace.trace( TRACE_MASKT, CLASS_NAME + ">> static" );

        // Only the server keeps the ID counter
        if (CommonSystem.getCommonSystem().isLocationClient() == false)
        {
            // Only the server restores the counter. On a client, nextID stays 0, and the
            // constructor refuses to allocate IDs there anyway.
            PersistenceManager pm = PersistenceManager.getPersistenceManager();

            synchronized (lock)
            {
                // Read the last allocated ID
                try
                {
                    // A missing record leaves nextID at 0, so the first ID allocated is 1. A read
                    // failure is only traced and leaves nextID at 0 in the same way.
                    PersistedMRU pmru = (PersistedMRU)pm.read( PERSISTENCE_KEY );
                    if (pmru != null)
                        nextID = pmru.mruID;

                    Trace.trace( TRACE_MASKF, CLASS_NAME + "nextID = " + nextID );
                }
                catch (Exception e)
                {
                    Trace.trace( TRACE_MASKF, e );
                }
            }
        }

        Trace.trace( TRACE_MASKT, CLASS_NAME + "<< static" );
    }

    //-----------------------------------
    //   Constructors
    //-----------------------------------
    /**
     * Constructs an attention ID.
     */
    public AttentionID()
    {
        Trace.trace( TRACE_MASKT, CLASS_NAME + ">> AttentionID()" );
        
        // Must be server
        if (CommonSystem.getCommonSystem().isLocationClient() == true)
            throw new UnsupportedOperationException( "Cannot instantiate on client" );

        PersistenceManager pm = PersistenceManager.getPersistenceManager();

        // Allocate next ID, and update persistence collection            
        synchronized (lock)
        {
            // Pre-increment: if the stored value is 5, the next ID handed out is 6. The stored
            // value is then updated to 6.
            id = (++nextID);
            try
            {
                // A failed write is only traced. The ID is still returned, but the stored counter
                // keeps its previous value.
                pm.write( PERSISTENCE_KEY, new PersistedMRU( id ) );
            }
            catch (Exception e)
            {
                Trace.trace( TRACE_MASKF, e );
            }
        }
        
        Trace.trace( TRACE_MASKT, CLASS_NAME + "<< AttentionID() : " + id );
    }
    
    /**
     * Constructs an attention ID using persisted data.
     * @param persistentData persistent data
     * @throws com.ibm.hwmca.fw.persist.PersistenceException if unable to create attention ID
     */
    protected AttentionID( PersistentData persistentData ) throws PersistenceException
    {
        Trace.trace( TRACE_MASKT, ">> AttentionID( PersistentData )" );
        PersistedData pd = (PersistedData)persistentData;
        // Only CURRENT_VERSION (1) is accepted. Other versions fail with PersistenceException.
        if (pd.version == PersistedData.CURRENT_VERSION)
        {
            id = pd.attnID;
            Trace.trace( TRACE_MASKT, "<< AttentionID( PersistentData ) : AttentionID = " + this );
        }
        else
            throw new PersistenceException( "Incompatible versions" );
    }
    
    //-----------------------------------
    //   Object
    //-----------------------------------
    /**
     * Checks if the supplied ID is equal to this ID.
     * @param object object to compare
     * @return true if object is equal
     */
    public boolean equals( Object object )
    {
        boolean isSame = false;
        
        // Two IDs are equal exactly when their numeric values match, regardless of whether the
        // instance came from the persistence constructor or the allocating one.
        if ((object != null) && (object instanceof AttentionID))
            isSame = (this.id == ((AttentionID)object).id);
        
        return (isSame);
    }
    
    /**
     * Returns a hash value.
     * @return hash value
     */
    public int hashCode()
    {
        // The long is truncated to an int. Equal IDs still hash alike, but IDs that differ by a
        // multiple of 2^32 collide.
        return ((int)id);
    }

    /**
     * Returns a string.
     * @return string
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( getClass().getName() );
        buffer.append( "=[ID=" );
        buffer.append( Long.toString( id ) );
        buffer.append( "]" );
        
        return (buffer.toString());
    }
    
    //-----------------------------------
    //   Persistable
    //-----------------------------------
    /**
     * Persisted most recently allocated ID.
     */
    private static class PersistedMRU implements PersistentData
    {
        private final static long serialVersionUID = -1;
        
        /**
         * The last allocated ID, which is read back into nextID when the class is loaded.
         */
        public long mruID;
        
        public PersistedMRU( long mruID )
        {
            this.mruID  = mruID;
        }
    }

    /**
     * Persisted data for the attention ID.
     */
    private static class PersistedData implements PersistentData
    {
        private final static long serialVersionUID = -1;
        
        public static final long CURRENT_VERSION = 1L;
        public        long       version;
        public        long       attnID;
    }
    
    /**
     * Returns persistent data for this object.
     * @return persistent data
     */
    public PersistentData getPersistentData()
    {
        Trace.trace( TRACE_MASKT, ">> getPersistentData()" );
        
        PersistedData pd = new PersistedData();
        pd.version     = PersistedData.CURRENT_VERSION;
        pd.attnID      = id;
        
        Trace.trace( TRACE_MASKT, "<< getPersistentData()" );
        return (pd);
    }
    
    /**
     * Returns true.
     * @return true
     */
    public boolean isUpgradeData()
    {
        // Unlike Attention, whose isUpgradeData returns false, attention ID records report true
        // here.
        return (true);
    }
}
