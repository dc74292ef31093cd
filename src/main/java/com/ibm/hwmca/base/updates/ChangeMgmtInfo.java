/*
 * Keeps one process-wide record of the change management state and mirrors it to the persistence
 * store: the activate, single-step and scheduled operation codes, a multi-pass flag and three
 * cloning strings. The static initializer builds the sole instance, and its constructor fills the
 * fields from the stored record found under the key held in persistId. Each setter checks or
 * stores its value on theInfo and then calls persist, which copies all seven fields into a
 * ChangeMgmtInfoPersistentData and writes it. Getters just return the current field. Store reads
 * and writes are serialized on persistenceGate, while the key is built once under the instance
 * lock.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

/**
 * <p>
 * Singleton holding the state of the current change management operations
 * (activate, single step, scheduled operation, multi pass and cloning data).
 * Every change is written through the PersistenceManager.
 * </p>
 * 
 * @see Trace
 */
public class ChangeMgmtInfo implements UpdatesErrorIds, Persistable {

	// trace controls
	private static final String TRACE_MASKT = "XMCLINFT"; 
	/**
	 * TRACE_MASKT traces entry and exit of the methods, TRACE_MASKF traces building the key and
	 * load failures, and TRACE_MASKD traces persist and the exceptions it swallows.
	 */
	private static final String TRACE_MASKF = "XMCLINFF";
	private static final String TRACE_MASKD = "XMCLINFD";
	
	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)'U',"ChgMgmtInfo");
	/**
	 * Appended to the class name to form the store key, for example
	 * "com.ibm.hwmca.base.updates.ChangeMgmtInfo.theChangeMgmtInfo".
	 */
	private static final String persistItem = ".theChangeMgmtInfo";
	/**
	 * Built by whichever of loadPersistentData or persist runs first, then reused for every later
	 * read and write.
	 */
	private static String persistId = null;
	
	/**
	 * The zero defaults in ChangeMgmtInfoPersistentData match ACT_NONE, SS_NONE and SO_NONE, so a
	 * fresh record means no operation of any kind.
	 */
	public static final int ACT_NONE = 0;
    public static final int ACT_INSTALL = 1;
    public static final int ACT_REMOVE = 2;
    public static final int ACT_CDU_INSTALL	   = 3;
    public static final int ACT_MINAC_INSTALL  = 4;

    public static final int SS_NONE	= 0;
    public static final int SS_INSTALL = 1;
    public static final int SS_REMOVE  = 2;

    /**
     * Scheduled operation codes say which action is scheduled: 1 and 2 pair with activate install
     * and remove, 3 and 4 with single-step install and remove.
     */
    public static final int SO_NONE = 0;
    public static final int SO_ACT_INSTALL = 1;
    public static final int SO_ACT_REMOVE  = 2;
    public static final int SO_SS_INSTALL  = 3;
    public static final int SO_SS_REMOVE   = 4;
    
	/**
	 * Runs after the static fields above it are set, so classLogInfo and persistId are ready when
	 * the constructor loads stored data; by this point the constructor has already set theInfo to
	 * this same object.
	 */
	private static ChangeMgmtInfo theInfo = new ChangeMgmtInfo();
	
	private int activateOperation = ACT_NONE;
	private int sstepOperation = SS_NONE;
	private int schedopOperation = SO_NONE;
	private boolean isMultiPass = false;
    private String cloningCecSerialNumber = "";
    private String cloningLevelName = "";
    private String cloningLevelPassword = "";
	
	/**
	 * Instance initializers run before the constructor body, so persMgr and persistenceGate are
	 * set before loadPersistentData uses them.
	 */
	private PersistenceManager persMgr = PersistenceManager.getPersistenceManager();

	// guards reads and writes of the persistence store
	private Object persistenceGate = new Object();

	private ChangeMgmtInfo() {
		super();
		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo()");
		// The class lock makes the singleton check and the assignment atomic; a second
		// construction throws instead of replacing theInfo.
		synchronized (this.getClass()) {
			if (theInfo != null) {
				// error
				throw new IllegalStateException(
					"Singleton ChangeMgmtInfo already instantiated.");
			} else {
				// operation info
				theInfo = this;
				loadPersistentData();
			}
		}
		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo()");
	} /*endMethod*/

	/**
	 * Builds an instance straight from a stored record by copying all seven fields; it neither
	 * checks nor sets theInfo, and a record of another PersistentData type fails the cast with
	 * ClassCastException.
	 */
	private ChangeMgmtInfo(PersistentData u) {
		super();
		ChangeMgmtInfoPersistentData changeMgmtInfoPersistentData = (ChangeMgmtInfoPersistentData)u;
		this.activateOperation = changeMgmtInfoPersistentData.activateOperation;
		this.isMultiPass = changeMgmtInfoPersistentData.isMultiPass;
		this.schedopOperation = changeMgmtInfoPersistentData.schedopOperation;
		this.sstepOperation = changeMgmtInfoPersistentData.sstepOperation;
        this.cloningCecSerialNumber = changeMgmtInfoPersistentData.cloningCecSerialNumber;
        this.cloningLevelName = changeMgmtInfoPersistentData.cloningLevelName;
        this.cloningLevelPassword = changeMgmtInfoPersistentData.cloningLevelPassword;
	} // endMethod

	/**
	 * @return ChangeMgmtInfo
	 */
	public static synchronized ChangeMgmtInfo getChangeMgmtInfo() {
		// singleton accessor
		if (null == theInfo) {
			// Reached only while theInfo is null; normally the static initializer has already
			// created the instance, so the call just returns it.
			theInfo = new ChangeMgmtInfo();
		}
		return theInfo;
	} // endMethod

	/**
	 * Setters and getters go through theInfo rather than this; with a single instance they are the
	 * same object.
	 */
	public void setActivateOperation(int operation) {

		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo." + "setActivateOperation" + "() " + "- operation = " + operation);

		// The five ACT_ values are kept. Any other value is stored as
		// ACT_NONE and logged, and is still persisted.
		if (ACT_INSTALL == operation || ACT_CDU_INSTALL == operation || ACT_MINAC_INSTALL == operation) {
			theInfo.activateOperation = operation;
		}
		else if (ACT_REMOVE == operation) {
			theInfo.activateOperation = operation;
		}
		else if (ACT_NONE == operation) {
			theInfo.activateOperation = operation;
		}
		else {
			theInfo.activateOperation = ACT_NONE;
			new FrameworkLog(classLogInfo, (short) -6895).log();
		} // endIf

        // The assignment above happens outside persistenceGate, and persist copies all fields
        // under the gate, so the stored record holds whatever values are current when persist
        // takes the lock.
        persist();

		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo." + "setActivateOperation" + "()");
	} // endMethod

	/**
	 * @return int
	 */
	public int getActivateOperation() {

		Trace.trace(TRACE_MASKT, "<> ChangeMgmtInfo." + "getActivateOperation" + "() " + "- operation = " + theInfo.activateOperation);

		return theInfo.activateOperation;
	} // endMethod


	/**
	 * Any boolean is accepted without a check, unlike the operation setters.
	 */
	public void setMultiPass(boolean isMultiPass) {

		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo." + "setMultiPass" + "() " + "- operation = " + isMultiPass);

		theInfo.isMultiPass = isMultiPass;

        persist();

		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo." + "setMultiPass" + "()");
	} // endMethod

	/**
	 * @return boolean
	 */
	public boolean isMultiPass() {

		Trace.trace(TRACE_MASKT, "<> ChangeMgmtInfo." + "isMultiPass" + "() " + "- operation = " + theInfo.isMultiPass);

		return theInfo.isMultiPass;
	} // endMethod


	public void setSstepOperation(int operation) {

		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo." + "setSstepOperation" + "() " + "- operation = " + operation);

		if (SS_INSTALL == operation) {
			theInfo.sstepOperation = operation;
		}
		else if (SS_REMOVE == operation) {
			theInfo.sstepOperation = operation;
		}
		else if (SS_NONE == operation) {
			theInfo.sstepOperation = operation;
		}
		else {
			// Same fallback as setActivateOperation: an unknown code such as 3 becomes SS_NONE, is
			// logged and is still persisted, overwriting any single-step operation stored before.
			theInfo.sstepOperation = SS_NONE;
			new FrameworkLog(classLogInfo, (short) -6893).log();
		} // endIf

        persist();

		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo." + "setSstepOperation" + "()");
	} // endMethod

	/**
	 * @return int
	 */
	public int getSstepOperation() {

		Trace.trace(TRACE_MASKT, "<> ChangeMgmtInfo." + "getSstepOperation" + "() " + "- operation = " + theInfo.sstepOperation);

		return theInfo.sstepOperation;
	} // endMethod


	public void setSchedopOperation(int operation) {

		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo." + "setSchedopOperation" + "() " + "- operation = " + operation);

		if (SO_ACT_INSTALL == operation) {
			theInfo.schedopOperation = operation;
		}
		else if (SO_ACT_REMOVE == operation) {
			theInfo.schedopOperation = operation;
		}
		else if (SO_SS_INSTALL == operation) {
			theInfo.schedopOperation = operation;
		}
		else if (SO_SS_REMOVE == operation) {
			theInfo.schedopOperation = operation;
		}
		else if (SO_NONE == operation) {
			theInfo.schedopOperation = operation;
		}
		else {
			// Any value outside 0 to 4 becomes SO_NONE, is logged and is persisted.
			theInfo.schedopOperation = SO_NONE;
			new FrameworkLog(classLogInfo, (short) -6894).log();
		} // endIf

        persist();

		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo." + "setSchedopOperation" + "()");
	} // endMethod

	/**
	 * @return int
	 */
	public int getSchedopOperation() {

		Trace.trace(TRACE_MASKT, "<> ChangeMgmtInfo." + "getSchedopOperation" + "() " + "- operation = " + theInfo.schedopOperation);
		
		return theInfo.schedopOperation;
	} // endMethod

	public void setCloningCecSerialNumber(String value) {

		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo." + "setCloningCecSerialNumber" + "() " + "- value = " + value);
			
		// Stored as given, with no check for null or empty, and written to the store by persist.
		theInfo.cloningCecSerialNumber = value;

        persist();

		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo." + "setCloningCecSerialNumber" + "()");
	}

	/**
	 * @return String 
	 */
	public String getCloningCecSerialNumber() {

		// Getters take no lock and read the in-memory field, which may differ from the store if
		// the last persist failed.
		Trace.trace(TRACE_MASKT, "<> ChangeMgmtInfo." + "getCloningCecSerialNumber" + "() " + "- value = " + theInfo.cloningCecSerialNumber);
		
		return theInfo.cloningCecSerialNumber;
	}

	public void setCloningLevelName(String value) {

		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo." + "setCloningLevelName" + "() " + "- value = " + value);
			
		theInfo.cloningLevelName = value;

        persist();

		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo." + "setCloningLevelName" + "()");
	}

	/**
	 * @return String 
	 */
	public String getCloningLevelName() {

		Trace.trace(TRACE_MASKT, "<> ChangeMgmtInfo." + "getCloningLevelName" + "() " + "- value = " + theInfo.cloningLevelName);
		
		return theInfo.cloningLevelName;
	}

	public void setCloningLevelPassword(String value) {

		// Unlike the other cloning setters, this trace leaves the value out.
		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo." + "setCloningLevelPassword" + "()");
			
		theInfo.cloningLevelPassword = value;

        persist();

		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo." + "setCloningLevelPassword" + "()");
	}

	/**
	 * @return String 
	 */
	public String getCloningLevelPassword() {

		// The trace leaves out the returned value.
		Trace.trace(TRACE_MASKT, "<> ChangeMgmtInfo." + "getCloningLevelPassword" + "()");
		
		return theInfo.cloningLevelPassword;
	}

	private void loadPersistentData() {

		Trace.trace(TRACE_MASKT, "-> ChangeMgmtInfo." + "loadPersistentData" + "()");

		// Locks the instance, which the constructor has already assigned to theInfo.
		synchronized (theInfo) {
			// build the persistence key once
			if (null == persistId ) {
				persistId = getClass().getName() + persistItem;
				Trace.trace(TRACE_MASKF, "   ChangeMgmtInfo."+"loadPersistentData"+"()"+" persistId = " + persistId);
			}
		} // endSync

		synchronized (persistenceGate) {
			try {
				// A null result keeps the field defaults, and a stored object of another type
				// throws ClassCastException out of the constructor.
				ChangeMgmtInfoPersistentData cminfoPersistentData = 
					(ChangeMgmtInfoPersistentData)persMgr.read(persistId);
				// null when nothing has been stored yet
				if (cminfoPersistentData != null) {
					this.activateOperation = cminfoPersistentData.activateOperation;
					this.schedopOperation = cminfoPersistentData.schedopOperation;
					this.sstepOperation = cminfoPersistentData.sstepOperation;
					this.isMultiPass = cminfoPersistentData.isMultiPass;
                    this.cloningCecSerialNumber = cminfoPersistentData.cloningCecSerialNumber;
                    this.cloningLevelName = cminfoPersistentData.cloningLevelName;
                    this.cloningLevelPassword = cminfoPersistentData.cloningLevelPassword;
				}
			} catch (PersistenceException pe) {
				Trace.trace(TRACE_MASKF, "-> ChangeMgmtInfo."+"loadPersistentData"+"()"+" persistId = " + persistId);

				// The failure is logged and not rethrown, so the instance is still created,
				// holding default values.
				new FrameworkLog(classLogInfo, (short) -6896, pe).log();
			}
		} // endSync
		
		Trace.trace(TRACE_MASKT, "<- ChangeMgmtInfo." + "loadPersistentData" + "()");
	}

	
	/**
	 * Called by every setter. Exceptions of any kind are only traced, so a failed write leaves
	 * memory and store out of step with no error reported to the caller.
	 */
	public void persist() {
		// Update the persistence store...

		Trace.trace(TRACE_MASKD, "-> ChangeMgmtInfo." + "persist" + "()");

		synchronized (theInfo) {
			// build the persistence key once
			if (null == persistId ) {
				persistId = getClass().getName() +persistItem;
				Trace.trace(TRACE_MASKF, "   ChangeMgmtInfo."+"persist"+"()"+" persistId = " + persistId);
			}
		} // endSync
		// Same gate as loadPersistentData, so a read never overlaps a write.
		synchronized (persistenceGate) {	
			try {
				// pocket copies of info as persistentData
				ChangeMgmtInfoPersistentData cminfoPersistentData  = new ChangeMgmtInfoPersistentData();
				cminfoPersistentData.activateOperation = theInfo.activateOperation;
				cminfoPersistentData.isMultiPass = theInfo.isMultiPass;
				cminfoPersistentData.schedopOperation = theInfo.schedopOperation;
				cminfoPersistentData.sstepOperation = theInfo.sstepOperation;
                cminfoPersistentData.cloningCecSerialNumber = theInfo.cloningCecSerialNumber;
                cminfoPersistentData.cloningLevelName = theInfo.cloningLevelName;
                cminfoPersistentData.cloningLevelPassword = theInfo.cloningLevelPassword;
				// Writes one record holding all seven fields under the single key, replacing the
				// previous one.
				persMgr.write(persistId, cminfoPersistentData);
			}
			catch (Exception e) {

				// we won't at this point fail, we go on as is...
				
				Trace.trace(TRACE_MASKD, "   ChangeMgmtInfo." + "persist" + "()" + " - Exception caught = " + e);
			} // endTry
		} // endSync
		
		Trace.trace(TRACE_MASKD, "<- ChangeMgmtInfo." + "persist" + "()");
	}
    
    /*
     * @see com.ibm.hwmca.fw.persist.Persistable#isUpgradeData()
     */
    public boolean isUpgradeData() {
        // Always false for this record.
        return false;
    }

    /*
     * @see com.ibm.hwmca.fw.persist.Persistable#getPersistentData()
     */
    public PersistentData getPersistentData() {
        
        // pocket copies of info as persistentData
        ChangeMgmtInfoPersistentData cminfoPersistentData  = new ChangeMgmtInfoPersistentData();
        // Uses the getters, so each call emits their TRACE_MASKT lines, while the cloning fields
        // are read directly; none of this takes persistenceGate.
        cminfoPersistentData.activateOperation = theInfo.getActivateOperation();
        cminfoPersistentData.isMultiPass = theInfo.isMultiPass();
        cminfoPersistentData.schedopOperation = theInfo.getSchedopOperation();
        cminfoPersistentData.sstepOperation = theInfo.getSstepOperation();
        cminfoPersistentData.cloningCecSerialNumber = theInfo.cloningCecSerialNumber;
        cminfoPersistentData.cloningLevelName = theInfo.cloningLevelName;
        cminfoPersistentData.cloningLevelPassword = theInfo.cloningLevelPassword;

        return cminfoPersistentData;
    }
    
    /**
     * Plain holder of the seven stored fields; its initial values match the defaults of the owning
     * class.
     */
    private static class ChangeMgmtInfoPersistentData implements PersistentData {
        /**
         * Java serialization checks this value against stored objects, and a different value makes
         * records serialized earlier unreadable.
         */
        private static final long serialVersionUID = 3L;
        int activateOperation = 0;
        int schedopOperation = 0;
        int sstepOperation = 0;
        boolean isMultiPass = false;
        String cloningCecSerialNumber = "";
        String cloningLevelName = "";
        String cloningLevelPassword = "";
    }   
} // endClass
