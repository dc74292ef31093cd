package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.base.pa.vr.VirtualRetainManager;
import com.ibm.hwmca.fw.pa.config.ProblemManagerData;
import com.ibm.hwmca.fw.pa.fedc.FEDCCollectionAgent;
import com.ibm.hwmca.fw.pa.fedc.FEDCKey;
import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventAlreadyRegisteredException;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventManager;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventNotRegisteredException;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventPersistenceException;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventPersistenceNotInitializedException;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.fedc.FEDCFileDescriptor;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.util.CommonPaLogger;
import com.ibm.hwmca.xfw.pa.util.CommonPaUtils;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains all the logic to manage the creation, persistence, and deletion
 * of all problems in the system.
 *
 * Supertype
 *   ServiceableEventManager
 */

public class ProblemManager extends ServiceableEventManager
{
 /* trace mask */
  private static final String TRACE_MASKT = "XPAPROMT";
 /* trace mask */
  private static final String TRACE_MASKF = "XPAPROMF";
 /* trace mask for details */
  private static final String TRACE_MASKD = "XPAPROMD";
 
   /** problem property prefix */
  public static final String PROPERTY_PROBLEM_PREFIX = "Problem";
  /**
   * This is the highest problem number handed out by counting upward. Past it,
   * calculateNextProblemNumber reuses the lowest free number.
   */
  public static final int WRAP_LIMIT = 9999;

  /** Property name of problem inventory problem */
  public static final String PROPERTY_PROBLEM_INVENTORY = "ProblemInventoryProperty";
  /** Property name of problem close problem */
  public static final String PROPERTY_PROBLEM_CLOSE = "ProblemCloseProperty";
   /** Property name of secondary problem close problem */
  public static final String PROPERTY_PROBLEM_SECONDARY_CLOSE = "ProblemSecondaryCloseProperty";
  /** Property name of problem open problem */
  public static final String PROPERTY_PROBLEM_OPEN = "ProblemOpenProperty";
   /** Property name of problem changed problem */
  public static final String PROPERTY_PROBLEM_CHANGED = "ProblemChangedProperty";

  
 /* the singleton instance */ private static ProblemManager problemManager = null;
 /* have the problems been loaded yet? */ private static boolean problemsLoaded = false;
 /* cached class object used as the lock in setConfigData */ static Class problemManagerClass;
  
  
 /**
  * Don't create me
  */
  private ProblemManager()
  {
    // The only instance is created by setConfigData and handed out by getProblemManager.
    super();
  }
  
  
 /**
  * Get the singleton instance of the problem manager
  * 
  * @return returns the ProblemManager object
  */
  public static synchronized ProblemManager getProblemManager() throws PersistenceNotInitializedException, ProblemPersistenceException
  {
    Trace.trace(TRACE_MASKD, "-> ProblemManager.getProblemManager()");
    
    if(problemManager == null)
    {
      Trace.trace(TRACE_MASKD, "<-! ProblemManager.getProblemManager() No persistence what so ever?");

      // setConfigData must run before the first call here, because it is the only place the
      // singleton is created.
      throw new PersistenceNotInitializedException("No persistence what so ever?");
    }
    
    if(problemsLoaded == false)
    {
      Trace.trace(TRACE_MASKD, "loading problems");
      
      try
      {
        // Load the problems
        problemManager.loadServiceableEvents();

        // The next number depends on every loaded problem, so it can only be worked out after the
        // load completes.
        problemManager.calculateNextProblemNumber();
      }
      catch(ServiceableEventPersistenceException seLP)
      {
        Trace.trace(TRACE_MASKT, "<-! ProblemManager.getProblemManager: Exception");
        Trace.trace(TRACE_MASKT, seLP);
        
        throw new ProblemPersistenceException(seLP);
      }
      catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
      {
        Trace.trace(TRACE_MASKT, "<-! ProblemManager.getProblemManager: Exception");
        Trace.trace(TRACE_MASKT, seLPNIx);

        throw new PersistenceNotInitializedException(seLPNIx);
      }
      finally
      {
        // The flag is set in finally, so a load that throws is not retried by later calls; the
        // manager is then returned with whatever was loaded. Only reLoadPersistedProblems runs the
        // load again.
        problemsLoaded = true;
      }
    }
    
    Trace.trace(TRACE_MASKD, "<- ProblemManager.getProblemManager()");
    
    // Return the Manager
    return(problemManager);    
  }
  
  /**
   * Sets the ProblemManagerData into the current ProblemManager, creating
   * the ProblemManager first if it does not exist yet.
   *
   * @param configData  The ProblemManagerData that represents the
   *                    configuration that should be set.
   */
   public static void setConfigData(ProblemManagerData configData) throws PersistenceNotInitializedException
   {
     Trace.trace( TRACE_MASKD, "--> ProblemManager.setConfigData");

     // if the problemManager is not found, instantiate a new problem manager.
     // synchronize on the class to avoid creating it twice.
     synchronized( problemManagerClass == null? problemManagerClass= classForName( "com.ibm.hwmca.fw.pa.problem.ProblemManager"): problemManagerClass )
     {
       if (problemManager == null)
       {
         problemManager = new ProblemManager();
       }
     }

     try
     {
      // Call the AddPersistenceConfigData call for the serviceable event
      // Manager Super class to set in the configuration data.
       problemManager.addPersistenceConfigData( configData );
     }
     catch( ServiceableEventPersistenceNotInitializedException eptnix )
     {
       Trace.trace( TRACE_MASKT, "<-! ProblemManager.setConfigData: Exception");
       Trace.trace( TRACE_MASKT, eptnix );

       throw new PersistenceNotInitializedException( eptnix );
     }

     Trace.trace( TRACE_MASKD, "<-- ProblemManager.setConfigData" );
   }

    /**
   * Method for Re-loading Persisted Problems into the managed Problem
   * Structure.  This will incur a re-Calculation of the next problem number.
   * 
   * @param ourManager -- the <code>ProblemManager</code> which is being asked
   *                      to re-load the problems previously persisted.
   */ 
  public static void reLoadPersistedProblems( ProblemManager ourManager ) 
    throws ProblemPersistenceException, PersistenceNotInitializedException
  {
    Trace.trace(TRACE_MASKD, "-> ProblemManager.reLoadPersistedProblems()");
    
    Trace.trace(TRACE_MASKD, "loading problems");

    try
    {
      // Load the problems
      ourManager.loadServiceableEvents();

      // The next number is worked out again after reloading, because the set of stored problems
      // may have changed.
      ourManager.calculateNextProblemNumber();
    }
    catch(ServiceableEventPersistenceException seLP)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.reLoadPersistedProblems: Exception");
      Trace.trace(TRACE_MASKT, seLP);

      throw new ProblemPersistenceException(seLP);
    }
    catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.reLoadPersistedProblems: Exception");
      Trace.trace(TRACE_MASKT, seLPNIx);

      throw new PersistenceNotInitializedException(seLPNIx);
    }
    finally
    {
      // Marking the problems as loaded stops getProblemManager from loading them a second time.
      // This method is not synchronized, so callers must keep it from running alongside other
      // manager calls.
      problemsLoaded = true;
    }
    
    Trace.trace(TRACE_MASKD, "<- ProblemManager.reloadPersistedProblems()");
  }
  
 /**
  * Returns the problem for the specified key
  */
  public Problem getProblem(String key)
  {
    return((Problem)super.getServiceableEvent(key));
  }
  
  
 /**
  * Returns a List of all problems which is a copy of the
  * internal list of problems
  */
  public List getAllProblems()
  {
    ArrayList myArrayList = new ArrayList();
    myArrayList.addAll(super.getAllServiceableEvents());
    // The caller gets a new list, so changing it does not change the managed problems; the
    // problems inside it are the managed instances.
    return (List)myArrayList.clone();
  }
  
  
 /**
  * Adds a new problem into the problem manager. 
  *
  * @param problem  The Problem to be added.
  *
  * @exception ProblemAlreadyRegisteredException  On duplicate problem detection.
  * @exception PersistenceNotInitializedException  on problem persistence error
  */
  public synchronized void addProblem(Problem problem)
                        throws ProblemAlreadyRegisteredException,
                               PersistenceNotInitializedException,
                               ProblemPersistenceException
  {
    Trace.trace(TRACE_MASKT, "-> ProblemManager.addProblem problem[" + problem + "]");
    
    try
    {
      // Add the problem to be managed
      super.add(problem);

      if(problem instanceof CommonProblem)
      {
        if(((CommonProblem)problem).getProblemDataSet() != null)
        {
          // assign the problem data descriptors to the primary 
          Iterator ePDD = ((CommonProblem)problem).getProblemDataSet().iterator();
          // The data descriptors of the new problem are copied onto the problem named by
          // getDuplicateOf. When the data set has entries, that key must name a managed
          // CommonProblem, or the cast or the add fails.
          String uniqueKey = problem.getDuplicateOf();
          CommonProblem masterP = (CommonProblem)getProblem(uniqueKey);
          while(ePDD.hasNext())
          {
            // add the data
            Trace.trace(TRACE_MASKT, "-> adding ProblemDataDescriptor from add problem to master");
            masterP.addProblemDataSet((ProblemDataDescriptor)ePDD.next());
          }
  
          // now fire that we changed
          try
          {
            // A failure to store the primary is only traced. The add itself still succeeds and the
            // inventory event is still fired.
            getProblemManager().changed( (Problem) masterP );
          }
          catch (Exception e)
          {
            Trace.trace(TRACE_MASKF, "got a pm exception");
            Trace.trace(TRACE_MASKF, e);
          }
        }
      }
      
      // Fire a PropertyChanged event to the listeners
      propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_INVENTORY,
                                               null,
                                               problem);
    }
    catch(ServiceableEventAlreadyRegisteredException seAErx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.addProblem: Exception");
      Trace.trace(TRACE_MASKT, seAErx);

      throw new ProblemAlreadyRegisteredException(seAErx);
    }
    catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.addProblem: Exception");
      Trace.trace(TRACE_MASKT, seLPNIx);

      throw new PersistenceNotInitializedException(seLPNIx);
    }
    catch(ServiceableEventPersistenceException seSPx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.addProblem: Exception");
      Trace.trace(TRACE_MASKT, seSPx);

      throw new ProblemPersistenceException(seSPx);
    }
    
    Trace.trace(TRACE_MASKT, "<- ProblemManager.addProblem");
  }
  
 /**
  * Attempts to remove the problem using its unique key.
  *
  * @param problem -- Problem to remove
  *
  * @exception ProblemNotRegisteredException  if problem not found
  */
  public synchronized void removeProblem(Problem problem)
                             throws ProblemNotRegisteredException,
                                    ProblemPersistenceException,
                                    PersistenceNotInitializedException
  {
    Trace.trace(TRACE_MASKT, "-> ProblemManager.removeProblem problem[" + problem + "]");
    
    // The managed instance found by key is the one removed, so the argument may be a different
    // object with the same unique key.
    Problem p = (Problem)super.getServiceableEvent(problem.getUniqueKey());
    
    // Check to see if it exists 
    if(p == null)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.removeProblem: Specified problem did not exist");
      
      throw new ProblemNotRegisteredException("Specified problem did not exist");  
    }
    
    try
    {
      // Remove the problem from management
      super.remove(p);
    
      // Fire a PropertyChanged event to the listeners
      propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_INVENTORY, 
                                               null, 
                                               p);
    }
    catch(ServiceableEventNotRegisteredException seNRx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.removeProblem: Exception");
      Trace.trace(TRACE_MASKT, seNRx);

      throw new ProblemNotRegisteredException(seNRx);
    }
    catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.removeProblem: Exception");
      Trace.trace(TRACE_MASKT, seLPNIx);

      throw new PersistenceNotInitializedException(seLPNIx);
    }
    catch(ServiceableEventPersistenceException seSPx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.removeProblem: Exception");
      Trace.trace(TRACE_MASKT, seSPx);

      throw new ProblemPersistenceException(seSPx);
    }

    Trace.trace(TRACE_MASKT, "<- ProblemManager.removeProblem");
  }

 /**
  * Open a problem.  If the problem is not managed yet it is added; otherwise
  * the current state of the problem is stored in its persistence.
  *
  * @param problem -- the problem to be opened.
  */
  public synchronized void open(Problem problem) throws PropertyVetoException,
                                 ProblemOpeningException,
                                 ProblemPersistenceException,
                                 PersistenceNotInitializedException
  {
    Trace.trace(TRACE_MASKT, "-> ProblemManager.open problem[" + problem + "]");

    // Check whether the problem is already managed, to decide between an
    // add and a plain store.
    boolean alreadyAdded = false;
    // This is checked before the veto and before open(), so it reflects whether the problem was
    // managed when the call began.
    if(serviceableEvents.contains(problem) == true)
      alreadyAdded = true;

    // Fire a VetoableChange 
    if ( problem.isVetoable() )
    {
      // The veto runs before open() and numbering, so a PropertyVetoException leaves the problem
      // unopened, unnumbered and not stored.
      vetoChangeSupport.fireVetoableChange(PROPERTY_PROBLEM_OPEN, 
                                           (Object)problem, 
                                           (Object)null );
    }
    else
    {
      Trace.trace(TRACE_MASKF,"this problem doesn't allow vetos");
    }
    problem.open();

    // Assign the Problem Number to the open problem.
    problem.assignProblemNumber();
    problem.setProblemState( 1 );
    
    if(alreadyAdded == false)
    {    
      try
      {
        // Add the problem to be managed
        super.add(problem);

        // Fire a PropertyChanged event to the listeners
        propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_INVENTORY, 
                                                 null,
                                                 problem);
      }
      catch(ServiceableEventAlreadyRegisteredException seAERx)
      {
        // ignored: the problem was checked above not to be managed yet
      }
      catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
      {
        Trace.trace(TRACE_MASKT, "<-! ProblemManager.open: Exception");
        Trace.trace(TRACE_MASKT, seLPNIx);

        throw new PersistenceNotInitializedException(seLPNIx);
      }
      catch(ServiceableEventPersistenceException seSPx)
      {
        Trace.trace(TRACE_MASKT, "<-! ProblemManager.open: Exception");
        Trace.trace(TRACE_MASKT, seSPx);

        throw new ProblemPersistenceException(seSPx);
      }
    }
    else
    {
      // the problem is already managed, just store its current state.
      try
      {
        super.getServiceableEventPersistence(problem.getClass()).store(problem);
      }
      catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
      {
        Trace.trace(TRACE_MASKT, "<-! ProblemManager.open: Exception");
        Trace.trace(TRACE_MASKT, seLPNIx);

        throw new PersistenceNotInitializedException(seLPNIx);
      }
      catch(ServiceableEventPersistenceException seSPx)
      {
        Trace.trace(TRACE_MASKT, "<-! ProblemManager.open: Exception");
        Trace.trace(TRACE_MASKT, seSPx);

        throw new ProblemPersistenceException(seSPx);
      }
    }
    
    // Open, changed and close events put the problem in the old-value slot and null in the new
    // value, the reverse of the inventory event.
    propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_OPEN, 
                                             problem, 
                                             null);   

    Trace.trace(TRACE_MASKT, "<- ProblemManager.open");
  }  
  

 /**
  * Indicate that a problem has changed in some way.
  *
  * The problem must be the same instance as the one managed under its
  * unique key; otherwise ProblemNotRegisteredException is thrown.  The
  * change is persisted and a changed event is fired.
  */
  public synchronized void changed(Problem problem) 
    throws ProblemNotRegisteredException, PersistenceNotInitializedException, ProblemPersistenceException
  {    
    Trace.trace(TRACE_MASKT, "-> ProblemManager.changed" + " problem[" + problem + "]");

    Problem p = (Problem)super.getServiceableEvent(problem.getUniqueKey());
    
    // The identity check rejects a different instance with the same unique key. Such a caller must
    // use secondaryChanged to replace the managed copy.
    if(p == null || p != problem)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.changed: Specified problem did not exist/may have been replaced");
      
      throw new ProblemNotRegisteredException("Specified problem did not exist/may have been replaced");  
    }
    
    try
    {
      // We know the problem exists, forward the request to the super, this will
      // synchronize the data in the persistent store with the 
      // current state of the problem.
      super.changed(p);
    
      // Fire a PropertyChanged event to the listeners
      propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_CHANGED, 
                                               p, 
                                               null);
    }
    catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.changed: Exception");
      Trace.trace(TRACE_MASKT, seLPNIx);

      throw new PersistenceNotInitializedException(seLPNIx);
    }
    catch(ServiceableEventPersistenceException seSPx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.changed: Exception");
      Trace.trace(TRACE_MASKT, seSPx);

      throw new ProblemPersistenceException(seSPx);
    }
          
    Trace.trace(TRACE_MASKT, "<- ProblemManager.changed");
  }
    
   /**
   * Indicate that a secondary problem has changed.  
   *
   * The managed problem with the same unique key is removed from the manager
   * and its persistence, and the given problem takes its place.
  */
  
  public synchronized void secondaryChanged(Problem problem) 
    throws ProblemNotRegisteredException, PersistenceNotInitializedException, ProblemPersistenceException
  {
    Trace.trace(TRACE_MASKT, "-> ProblemManager.secondaryChanged" + 
            " problem[" + problem + "]");
    
    // Unlike changed, this has no identity check. The managed instance is swapped for the
    // argument, and no property event is fired.
    Problem p = (Problem)super.getServiceableEvent(problem.getUniqueKey());
    if (p == null)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.secondaryChanged: Specified problem did not exist");
      
      throw new ProblemNotRegisteredException("Specified problem did not exist");  
    }
    try
    {
      // get rid of the old one on the manager.
      serviceableEvents.remove(p);
      // The old copy is dropped from the list and from persistence before the new one is added and
      // stored. This keeps two entries with the same key from existing.
      getServiceableEventPersistence(p.getClass()).remove( p );
      
      serviceableEvents.add(problem);
      super.changed( problem );
    }
     catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.secondaryChanged: Exception");
      Trace.trace(TRACE_MASKT, seLPNIx);

      throw new PersistenceNotInitializedException(seLPNIx);
    }
    catch(ServiceableEventPersistenceException seSPx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.secondaryChanged: Exception");
      Trace.trace(TRACE_MASKT, seSPx);

      throw new ProblemPersistenceException(seSPx);
    }
    
    Trace.trace(TRACE_MASKT, "<- ProblemManager.secondaryChanged");
  }
     
  
   /**
    * Close a problem
    *
    * @param problem -- the problem to be closed.
    */
  public synchronized void close( Problem problem )
    throws ProblemNotRegisteredException, PropertyVetoException,
           ProblemClosingException, ProblemPersistenceException,
           PersistenceNotInitializedException
  {
    Trace.trace(TRACE_MASKT, "-> ProblemManager.close problem[" + problem + "]");

    if(problem instanceof CommonProblem)
    {
      // When another console takes over the close, nothing changes locally and no close event is
      // fired here. Problems that are not CommonProblem are always closed locally.
      if(DistributedAnalysisDomain.attemptProblemActionRedirection((CommonProblem)problem, 
                                                                   "PART_DAD_PROB_CLOSE") == true)
      {
        // success - no local processing.
        
        Trace.trace(TRACE_MASKT, "<-- ProblemManager.close()");
      
        return;
      }
    }

    // not redirected, close locally
    primaryClose(problem);
    
    Trace.trace(TRACE_MASKT, "<- ProblemManager.close");

  }
  
  
   /**
    * Primary Close a problem
    *
    * @param problem -- the problem to be closed.
    */
  public synchronized void primaryClose( Problem problem )
    throws ProblemNotRegisteredException, PropertyVetoException,
           ProblemClosingException, ProblemPersistenceException,
           PersistenceNotInitializedException
  {
    Trace.trace(TRACE_MASKT, "-> ProblemManager.primaryClose problem[" + problem + "]");
    
    Problem p = (Problem)super.getServiceableEvent(problem.getUniqueKey());
    // Only the managed instance itself can be primary-closed; a copy with the same key is
    // rejected.
    if (p == null || p != problem )
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.primaryClose: Specified problem did not exist/may have been replaced");
      
      throw new ProblemNotRegisteredException("Specified problem did not exist/may have been replaced");  
    }
    try
    {
      // The veto runs before close(), so a veto leaves the problem open and its state unchanged.
      if ( p.isVetoable() )
      {
        vetoChangeSupport.fireVetoableChange(PROPERTY_PROBLEM_CLOSE, 
                                             p, 
                                             null);
      }
      else
      {
        Trace.trace(TRACE_MASKF,"this problem doesn't allow vetos");
      }
      p.close();
      // The state is set before the save, so the persisted copy records the problem as closed.
      p.setProblemState( 2 );
      
      // This is a save of the problem state
      super.changed( p );

      // Everything went okay... send it along.
      propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_CLOSE, 
                                               p, 
                                               null);      
      
    }
     catch(ServiceableEventPersistenceNotInitializedException seLPNIx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.primaryClose: Exception");
      Trace.trace(TRACE_MASKT, seLPNIx);

      throw new PersistenceNotInitializedException(seLPNIx);
    }
    catch(ServiceableEventPersistenceException seSPx)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.primaryClose: Exception");
      Trace.trace(TRACE_MASKT, seSPx);

      throw new ProblemPersistenceException(seSPx);
    }
    
    Trace.trace(TRACE_MASKT, "<- ProblemManager.primaryClose");
  }
  
   /**
    * Secondary Close a problem
    *
    * @param problem -- the problem to be closed.
    */
  public synchronized void secondaryClose( Problem problem )
    throws ProblemNotRegisteredException, ProblemClosingException,
           ProblemPersistenceException, PersistenceNotInitializedException
  {
    Trace.trace(TRACE_MASKT, "-> ProblemManager.secondaryClose problem[" + problem + "]");
    
    // A secondary close skips both the identity check and the veto. It closes the managed instance
    // found by key, not the argument.
    Problem p = (Problem)super.getServiceableEvent(problem.getUniqueKey());
    if (p == null)
    {
      Trace.trace(TRACE_MASKT, "<-! ProblemManager.secondaryClose: specified problem did not exist");
      throw new ProblemNotRegisteredException("ProblemManager.secondaryClose: specified problem did not exist");
    }
    try
    {
      p.close();
      p.setProblemState( 2 );
  
      // This is a save of the problem state
      super.changed( p );
      
      // Everything went okay... send it along.
      propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_SECONDARY_CLOSE,
                                               p, null);
    }
    catch ( ServiceableEventPersistenceNotInitializedException seLPNIx )
    {
      Trace.trace( TRACE_MASKT, "<-! ProblemManager.secondaryClose exception caught:[" + seLPNIx + "]" );
      throw new PersistenceNotInitializedException( seLPNIx );
    }
    catch ( ServiceableEventPersistenceException seSPx )
    {
      Trace.trace( TRACE_MASKT, "<-! ProblemManager.secondaryClose exception caught:[" + seSPx + "]" );
      throw new ProblemPersistenceException( seSPx );
    }
    Trace.trace( TRACE_MASKT, "<- ProblemManager.secondaryClose" );
  }
  
  /**
   * looks at all existing problems and finds the highest problem ID.  That ID
   * will be used as where to start for the next problem.
   * <p>
   * If the next number is over the wrap limit ( 9999 ), the lowest number
   * starting at 1 that is not in use is taken instead.
   */
  private void calculateNextProblemNumber()
  {        
    Trace.trace(TRACE_MASKT, "-> ProblemManager.calculateNextProblemNumber()");
    
    List problems = getAllServiceableEvents();
    
    int nextProblem = 0;
    
    ArrayList problemNumbers = new ArrayList();
    
    PASystem thisConsole = new ConsoleSystem();
    
    Iterator iterator = problems.iterator();
    
    while(iterator.hasNext())
    {
      Problem prob = (Problem)iterator.next();
      if(prob instanceof CommonProblem)
      {
        // problems whose primary analyzing console is another console
        // do not count, as we do not choose their ID.
        PASystem system = ((CommonProblem)prob).getPrimaryAnalyzingConsoleSystem();
        // A problem with no primary analyzing console is counted like a local one. Only a non-null
        // console that differs from this console is skipped.
        if(system != null)
        {
          if(!thisConsole.equals(system))
          {
            Trace.trace(TRACE_MASKF, "problem from other console; not considering number "+prob.getProblemNumber());
            continue;
          }
        }
      }
      
      int number = prob.getProblemNumber();
      
      problemNumbers.add(new Integer(number));
      nextProblem = Math.max(nextProblem, number);
    }
    
    // This is the highest counted number plus one: {3, 7, 12} gives 13, and no counted problems
    // gives 1.
    nextProblem++;
    
    // Above the wrap limit the lowest free number from 1 is reused. For example, with numbers {1,
    // 2, 4, 9999} the maximum plus one is 10000, so the search gives 3. If every number from 1 to
    // 9999 is taken, the search ends at 10000.
    if(nextProblem > WRAP_LIMIT)
    {
      Trace.trace(TRACE_MASKF, "next number is over wrap limit: "+nextProblem);
      
      // go through the list and find the first unused number.
      nextProblem = 1;
      while(problemNumbers.contains(new Integer(nextProblem)))
      {
        Trace.trace(TRACE_MASKF, "number already in use: "+nextProblem);
        nextProblem++;
      }
    }
     
    Trace.trace(TRACE_MASKD, "setting NEXT problem number to "+nextProblem);
    
    Problem.setNextProblemNumber( nextProblem );
     
    Trace.trace(TRACE_MASKT, "<- ProblemManager.calculateNextProblemNumber()");
  }
  
  public void registerListenersBeforeCPL()
  {
  }
  
  public void registerListenersAfterCPL()
  {
    
  }
  
  /**
   * Collects extended error data for a problem into its virtual retain directory and zip, and
   * records each file as a problem data descriptor. Every failure is traced or logged, not thrown.
   */
  private void collectEED( CommonProblem theProblem )
  {
    FEDCCollectionAgent agent = null;
    
    // these are not used.
    String serviceGoodie = "";
    String mclGoodie = "";
    String ffdcGoodie = "";
    String typeGoodie = "";
    
    boolean problemChanged = false;

    try
    {
      Trace.trace(TRACE_MASKF, "get the FFDC factory");
      // If the factory lookup throws, agent stays null and no data is collected. If only
      // getGoodies throws, collection still goes ahead.
      agent = (FEDCCollectionAgent)ServiceInterfaces.getFactory(theProblem.getFailingSystem(),
                                                                "FEDCCollectionFactory");
      Trace.trace(TRACE_MASKF, "now get the goodeis");
      agent.getGoodies(theProblem);
    }
    catch(Exception e)
    {
      Trace.trace(TRACE_MASKF, "got a fedc collection exception");
      Trace.trace(TRACE_MASKF, e);
    }
    Trace.trace(TRACE_MASKD, "problem.collectffedc is [" + theProblem.isCollectFFDC() + "]");
    Trace.trace(TRACE_MASKD, "ffdcGoodie is [" + ffdcGoodie + "]");
    // ffdcGoodie is always the empty string here, so only isCollectFFDC and a non-null agent
    // decide whether collection runs.
    if(theProblem.isCollectFFDC() == true &&
       !ffdcGoodie.equals("N") && agent != null)
    {
      VirtualRetainManager vr;
      try
      {
        vr = VirtualRetainManager.getVirtualRetainManager();        
        Integer problemNumber = new Integer(theProblem.getProblemNumber());
        String sProblemNumber = problemNumber.toString();

          //generate the vr stuff.
          problemChanged = true;
          Trace.trace(TRACE_MASKD, "Creating vr directory for "+sProblemNumber);

          String dirPath = vr.createDirectory(sProblemNumber);

          String zipAbsoluteNameOrig = vr.queryZipName(sProblemNumber);
          File zipFile = new File(zipAbsoluteNameOrig);
          String zipName = zipFile.getName();
          theProblem.setEEDLocation(zipAbsoluteNameOrig);

          Trace.trace(TRACE_MASKD, "they want to collect FFDC data");
          FEDCKey theKey = theProblem.getFEDCKey();
          Trace.trace(TRACE_MASKD, "execute any post analysis stuff");
          agent.postAnalysisExecuteModules(theProblem);
          Trace.trace(TRACE_MASKD, "get the files to call home");
          List fileList = agent.getResolvedFileList(theKey);
          List defList = theProblem.getAssociatedFileList();

          if(defList != null)
          {
            CommonPaUtils.resolveFileList(defList, fileList);
          }

          int nFiles = fileList.size();
          Trace.trace(TRACE_MASKD, "got "+nFiles+" files to call home");
          for(int idx1 = 0; idx1 < nFiles; idx1 += 1)
          {
            FEDCFileDescriptor fileInfo = (FEDCFileDescriptor)fileList.get(idx1);
            Trace.trace(TRACE_MASKD, "file info->"+fileInfo);
          }

          // add the files
          Trace.trace(TRACE_MASKD, "add the files");

          ArrayList alPrimaryFileList = new ArrayList();
          ArrayList alSecondaryFileList = new ArrayList();

          for(int idx = 0; idx < nFiles; idx = idx + 1)
          {
            FEDCFileDescriptor element = (FEDCFileDescriptor)fileList.get(idx);
            // Primary files go into the zip and their descriptors point at the zip path. Every
            // other file is copied to the directory and its descriptor points at its own name.
            if(element.type.equals("primary"))
            {
              Trace.trace(TRACE_MASKD, "adding "+element+" to the primary list");
              alPrimaryFileList.add(element.name);


              ProblemDataDescriptor primaryPdd = new ProblemDataDescriptor();
              primaryPdd.setLocation(zipAbsoluteNameOrig);
              primaryPdd.setName(element.name);

              theProblem.addProblemDataSet(primaryPdd);
            }
            else
            {
              Trace.trace(TRACE_MASKD, "adding "+element+(" to the secondary list"));
              alSecondaryFileList.add(element.name);

              ProblemDataDescriptor secondaryPdd = new ProblemDataDescriptor();
              secondaryPdd.setLocation(element.name);
              secondaryPdd.setName(element.name);

              theProblem.addProblemDataSet(secondaryPdd);
            }
          }

          ArrayList failures = new ArrayList();
          if(alPrimaryFileList.size() > 0)
          {
            failures.addAll(
                vr.addToZip(
                    sProblemNumber,
                    alPrimaryFileList,
                    true,
                    false));
          }
          if(alSecondaryFileList.size() > 0)
          {
            failures.addAll(
                vr.copyToDirectory(
                    sProblemNumber,
                    alSecondaryFileList));
          }

          //set the error collecting boolean.
          Iterator iter = theProblem.getProblemDataSet().iterator();
          // This walks the whole data set of the problem, including descriptors that were there
          // before this call, not just those added above.
          while(iter.hasNext())
          {
            ProblemDataDescriptor pdd = (ProblemDataDescriptor) iter.next();
            // The failures returned from addToZip and copyToDirectory are matched against
            // descriptor names. Any match is flagged as an error while collecting.
            if(failures.contains(pdd.getName()))
            {
              Trace.trace(TRACE_MASKD, "setting errorWhileCollecting for "+pdd.getName()+" to true");
              pdd.setErrorWhileCollecting(true);
            }
            
            // update the paths if this pdd is not in the zip
            
            if(pdd.isInZip() == false)
            {              
              Trace.trace(TRACE_MASKD, "adjusting PDD paths.  Before: "+pdd);
              String name = pdd.getName();
              
              // Only the part after the last '/' is kept and dirPath is joined without adding a
              // separator. For example, "/a/b/x.log" with dirPath "/vr/12/" becomes
              // "/vr/12/x.log"; a name without '/' is kept whole.
              pdd.setName(dirPath+name.substring(name.lastIndexOf("/")+1));
              name = pdd.getFileLocation();
              pdd.setLocation(dirPath+name.substring(name.lastIndexOf("/")+1));

              Trace.trace(TRACE_MASKD, "adjusting PDD paths.  After: "+pdd);
            }

          }

          Trace.trace(TRACE_MASKD, "the zip file name is "+zipAbsoluteNameOrig);
          Trace.trace(TRACE_MASKD, "add the vr data to the problem");
          problemChanged = true;
          
          // The zip descriptor is added after the path loop, so its location is not rewritten.
          ProblemDataDescriptor pdd = new ProblemDataDescriptor();
          pdd.setLocation(zipAbsoluteNameOrig);
          pdd.setName(zipName);

          theProblem.addProblemDataSet(pdd);


      }
      catch(Exception e)
      {
        Trace.trace(TRACE_MASKF, "got an exception putting the data into VR");
        Trace.trace(TRACE_MASKF, e);
        CommonPaLogger.logIt((short)0x1011, 0, e, false);
      }

      // run the clean up modules
      Trace.trace(TRACE_MASKF, "running the clean-up routines");
      // Clean-up modules run even when the retain step above failed, since that failure is caught
      // separately.
      try
      {
        // execute the module
        agent.cleanUpAnalysisExecuteModules(theProblem);
      }
      catch(Exception e)
      {
        Trace.trace(TRACE_MASKF, "got an exception putting the data into VR");
        Trace.trace(TRACE_MASKF, e);
      }
    }
    else
    {
      Trace.trace(TRACE_MASKF, "no ffdc to collect.");
    }      
  }

  /**
   * The checked ClassNotFoundException is turned into an Error so this can be called inside the
   * synchronized expression in setConfigData.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
