package com.ibm.hwmca.xfw.pa.domain;

import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.pa.event.InitialDDETimeoutEvent;
import com.ibm.hwmca.base.pa.event.InitializationTimeoutEvent;
import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.base.pa.system.RemoteConsoleSystem;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DistributedDomain;
import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.config.AnalysisDomainData;
import com.ibm.hwmca.fw.pa.config.DistributedADData;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.pa.util.CallbackTimerTask;
import com.ibm.hwmca.fw.pa.util.CallbackTimerTaskInterface;
import com.ibm.hwmca.fw.pa.util.LockAcquisitionException;
import com.ibm.hwmca.fw.pa.util.LockHeldException;
import com.ibm.hwmca.fw.pa.util.PAPublication;
import com.ibm.hwmca.fw.remres.ReservationManager;
import com.ibm.hwmca.fw.remres.ReservationManagerEvent;
import com.ibm.hwmca.fw.remres.ReservationManagerListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.msgsvc.MessageId;
import com.ibm.hwmca.fw.util.msgsvc.MessageService;
import com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntityStateEvent;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntityStateListener;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.problem.ProblemDataSyncThread;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemStateEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemStateListener;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base for analysis domains whose data is split across consoles: a builder instance creates the
 * real instances, and each one agrees with its peer consoles on a single primary console by asking
 * peers, arbitrating under a lock and reacting to console and machine add/remove events.
 */
public abstract class DistributedAnalysisDomain extends DistributedDomain
    implements AnalysisDomain, RemoteSystemStateListener, 
                               RemoteEntityStateListener,
                               CallbackTimerTaskInterface,
                               ReservationManagerListener
{

  private static final String TRACE_MASKT = "XPADSADT";
  private static final String TRACE_MASKF = "XPADSADF";
  private static final String TRACE_MASKD = "XPADSADD";

  /** domain-specific AD data */
  protected DistributedADData dadData = null;

  protected ProblemAnalysisEventManager evtMgr = null;
  
  protected boolean initializationError = false;

  /** actual domain instances */
  protected Set realInstanceSet = new HashSet();

  /** flag that controls whether we handle RemoteSystemStateEvent events */
  private boolean handleRSSEvent = false;

  /** set of MI-monitored remote machines */
  protected Set rmsSet = new HashSet();

  /** flag that controls whther we handle RemoteEntityStateEvent events */
  private boolean handleRESEvent = false;

  /** our domains's primary console */
  private PASystem primaryConsole = null;

  /** local console system */
  protected static ConsoleSystem localConsole = null;

  /** flag controlling whther we're currently engaged in data synchronization */
  protected boolean performingSynchronization = false;

  /** mutex used to sequence operation during synchronization */
  protected Object synchDataLock = new Object();

  /** map used to store data during a synchronization operation */
  protected Map synchDataMap = new HashMap();

  /** synchronization timeout value */
  protected int synchDelay = 5;

  /** problem synch timeout value */
  protected int problemDataSynchDelay = 5;

  /** synchronization timer task */
  protected CallbackTimerTask synchTimerTask = null;

  /** Partition type - request asking who the primary is */
  protected static final String PART_DAD_WHOS_PRIME = "PART_DAD_WHOS_PRIME";

  /** Partition type - data identifying the primary */
  protected static final String PART_DAD_PRIME_INFO = "PART_DAD_PRIME_INFO";

  /** Partition type - primary has changed */
  protected static final String PART_DAD_PRIME_UPDATE = "PART_DAD_PRIME_UPDATE";

  /** Partition type - request to begin arbitration */
  protected static final String PART_DAD_ARBITRATE_REQUEST = "PART_DAD_ARBITRATE_REQUEST";

  /** Partition type - command to begin arbitration */
  protected static final String PART_DAD_ARBITRATE_COMMAND = "PART_DAD_ARBITRATE_COMMAND";

  /** Partition type prefix - problem action command */
  public static final String PART_DAD_PROB_PREFIX = "PART_DAD_PROB_";

  /** Partition type - problem action command */
  public static final String PART_DAD_PROB_SVC_AUTH = "PART_DAD_PROB_SVC_AUTH";

  /** Partition type - problem action command */
  public static final String PART_DAD_PROB_SVC_DECL = "PART_DAD_PROB_SVC_DECL";

  /** Partition type - problem action command */
  public static final String PART_DAD_PROB_SVC_MAN = "PART_DAD_PROB_SVC_MAN";

  /** Partition type - problem action command */
  public static final String PART_DAD_PROB_CLOSE = "PART_DAD_PROB_CLOSE";

  /** constant marker to indicate that no primary is known */
  protected static final String UNKNOWN_PRIMARY = "0-0/0";

  /** publication attempt limit for distributed DDE messages */
  private static final int ATTEMPT_LIMIT = 3;

  /** initial wait time before processing problems */
  protected int initialWait = 5;

  /** initialization wait time before timout */
  protected int initialializationWait = 180;

  /** is this AD initialialized yet? */
  protected boolean initialialized = false;

  /** public constructor for dynamic instantiation */
  public DistributedAnalysisDomain()
  {
    super();
  }

  /** standard domain constructor */
  public DistributedAnalysisDomain(DomainIdentifier did)
  {
    super(did);
  }

  /**
   * method that handles complex domain extension.
   *
   * This method allows a domain implementation to create domain extension
   * objects specific to domain instances.  This is very useful for domains
   * such as CPC which are not fixed singletons.
   *
   * In the normal course of events, this method should set up any additional
   * necessary domain extension information (maps, objects, etc.) and then
   * call superclass's buildDomains method.
   *
   * @return Set of domain instances which will be added to the domain
   *         framework.  If null is returned, then building of the domains
   *         is assumed to have failed.
   */
  public Set buildDomainInstances(AnalysisDomainData adData,
                                  ProblemAnalysisEventManager evtMgr)
  {
    Trace.trace(TRACE_MASKD, "--> buildDomainInstances");

    // The config data must be a DistributedADData; any other type fails here with a
    // ClassCastException.
    dadData = (DistributedADData) adData;  // will throw ClassCastException
    this.evtMgr = evtMgr;
    
    // get local console reference if it hasn't been set yet
    if (localConsole == null)
    {
      // localConsole is static and shared by all distributed domains. It is set once, and only if
      // the console analysis domain is already registered; otherwise it stays null.
      ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) DomainManager.getDomainManager().
              get(ConsoleAnalysisDomain.CAD_DOMAINID);
      if (cad != null)
      {
        localConsole = cad.getConsoleSystem();
        Trace.trace(TRACE_MASKT,
                    "Local console = " + localConsole.getMTMS());
      }
      else
      {
        Trace.trace(TRACE_MASKT,
                    "Couldn't get ConsoleSystem reference");
      }
    }

    RemoteSystemManager rsm =
          RemoteSystemManager.getRemoteSystemManager();
    if (rsm != null)
    {
      // Registered on the builder instance before the real instances exist. Machine events are
      // dropped until instantiateDomains sets handleRSSEvent.
      rsm.addRemoteSystemStateListener(this);
    }

    super.buildDomainInstances();

    Trace.trace(TRACE_MASKD, "<-- buildDomainInstances");
    // realInstanceSet is expected to be filled by the subclass during
    // super.buildDomainInstances(); the framework only works with these instances.
    return(realInstanceSet);
  }

  /**
   * instantiate domains.
   *
   * This is an overriding of the standard semi-public method
   * instantiateDomains().  The real domain instances built by this
   * builder domain are handed their setup data here before being returned.
   *
   * Though not obvious from the interface title, the core of the
   * domain infrastructure works only with the instances returned by
   * instantiateDomains().  Therefore, it's perfectly acceptable for
   * builder domains to handle all instantiation and extra setup functions.
   *
   * @return set of domain objects
   */
  protected Set instantiateDomains()
  {
    Trace.trace(TRACE_MASKD, "domain set size=" + realInstanceSet.size());
    Iterator realIter = realInstanceSet.iterator();
    while (realIter.hasNext())
    {
      // Every real instance gets the builder's config and event manager before remote machine
      // events are let through.
      builderSetup((DistributedAnalysisDomain) realIter.next());
    }

    // Opened only after setup, so remoteMachineAdd/Remove never runs against an instance without
    // config data.
    handleRSSEvent = true;
    return(realInstanceSet);
  }

  /**
   * get domain with the specific MTMS
   *
   * @param mtms MTMS of the domain being sought
   * @return domain, if present, or null if not present
   */
  public abstract DistributedAnalysisDomain getDomain(String mtms);

  /**
   * get domain belonging to the specified RemoteMachineSystem
   *
   * @param rms RemoteMachineSystem targeted by the domain being sought
   * @return domain, if present, or null if not present
   */
  public DistributedAnalysisDomain getDomain(RemoteMachineSystem rms)
  {
    return(this.getDomain(rms.getMTMS()));
  }

  /**
   * "Convenience" method to help set up domains built by the builder.
   *
   * by default, this methid propagates the AD and evtMgr instances w/in
   * the builder domain to the target domain.  The implementation should
   * be overriden by subclasses requiring differentiated behavior.
   *
   * @param tadd target distributed analysis domain
   */
  protected void builderSetup(DistributedAnalysisDomain tadd)
  {
    tadd.dadData = this.dadData;
    tadd.evtMgr = this.evtMgr;
  }

  /**
   * initialize domain for actual use.
   *
   * <p>This method does the setup work required for a domain to perform
   * its duties: it logs the addition, reads the timeout values from the
   * config data, registers for remote entity state events, builds the
   * participant set and starts the synchronization processes.
   */
  protected void initialize()
  {
    super.initialize();

    Log theLog = new Log((byte) 0xaa,
                         (byte) 'F',
                         (short) 0,
                         "PA DOM ADD",
                         null,
                         null,
                         null,
                         null);
    String dataString = "added domain id=" + getDomainId().getDID();
    theLog.add((byte) 3, dataString);
    theLog.log();

    // get synch delay value from config data
    int tempVal = dadData.getTimeoutValue("SynchronizationDelay");
    // A value of -1 means the key is not configured, and the default (5 s each) is kept.
    if (tempVal != -1)
    {
      setSynchDelay(tempVal);
    }
    tempVal = dadData.getTimeoutValue("ProblemSynchronizationDelay");
    if (tempVal != -1)
    {
      setProblemDataSynchDelay(tempVal);
    }
    tempVal = dadData.getTimeoutValue("InitialDDEAnalysis");
    if (tempVal != -1)
    {
      setInitialWait(tempVal);
    }
    // Registered before the participant snapshot so no add/remove is missed. Events are ignored
    // until initializeParticipants opens handleRESEvent.
    MessageService.getMessageService().addREStateListener(this);

    initializeParticipants();

    // Participants must be known first, because synchronization asks each of them who the primary
    // is.
    if (synchronizeDuringInitialization())
    {
      beginSynchronization();
    }

    if (synchronizeProblemDataDuringInitialization())
    {
      beginProblemDataSynchronization(null);
    }
  }

  /**
   * remove domain from core affiliations.
   * <p>This method removes the remote entity state registration and logs
   * the removal; subclasses may override this method to add additional
   * removal support -- however, they should always call
   * <code>super.remove()</code> to properly clear the parent's
   * domain registration.
   */
  public void remove()
  {
    // The parent registration is cleared before the entity listener is removed and the removal is
    // logged.
    super.remove();

    MessageService.getMessageService().removeREStateListener(this);
    Log theLog = new Log((byte) 0xaa,
                          (byte) 'F',
                          (short) 0,
                          "PA DOM REM",
                          null,
                          null,
                          null,
                          null);
    String dataString = "removed domain id=" + getDomainId().getDID();
    theLog.add((byte) 3, dataString);
    theLog.log();
  }

  /**
   * Listener callback - remote system's state has changed.
   *
   * @param rsStateEvent new remote sytem state
   */
  public void remoteSystemStateChanged(RemoteSystemStateEvent rsStateEvent)
  {
    if (handleRSSEvent == false)
    {
      return;
    }

    RemoteSystem rs = rsStateEvent.getRemoteSystem();

    // Only machine systems are routed. Other remote system types and other states are ignored.
    if (rs instanceof RemoteMachineSystem)
    {
      if ("Add".equals(rsStateEvent.getState()))
      {
        remoteMachineAdd((RemoteMachineSystem) rs);
      }
      else if ("Remove".equals(rsStateEvent.getState()))
      {
        remoteMachineRemove((RemoteMachineSystem) rs);
      }
    }
  }

  /**
   * implementation of core - based remote machine add policy
   *
   * @param rms added remotemachine system
   */
  protected abstract void remoteMachineAdd(RemoteMachineSystem rms);

  /**
   * implementation of core - based remote machine remove policy
   *
   * @param rms removed remotemachine system
   */
  protected abstract void remoteMachineRemove(RemoteMachineSystem rms);

  /**
   * sets the set of monitored remote machine systems/
   *
   * @param rmsSet new RemoteMachineSystem set
   */
  public void setMonitoredRemoteMachineSystems(Set rmsSet)
  {
    synchronized (this.rmsSet)
    {
      if (rmsSet != this.rmsSet)
      {
        this.rmsSet.clear();
        this.rmsSet.addAll(rmsSet);
      }
    }
  }

  /**
   * retrieve monitored RemoteMachineSystem set
   *
   * @return RemoteMachineSystem set (a clone of the private set)
   */
  public Set getMonitoredRemoteMachineSystems()
  {
    synchronized (rmsSet)
    {
        // The clone requires rmsSet to be a HashSet; setMonitoredRemoteMachineSystems copies into
        // the existing set, so it stays one. Callers get a
        // copy, so changes to it do not affect the monitored set.
        return (Set) ((HashSet)rmsSet).clone();
    }
  }

  /**
   * adds a RemoteMachineSystem to our monitored set.
   *
   * @param rms RemoteMachineSystem being added
   */
  public void addMonitoredRemoteMachineSystem(RemoteMachineSystem rms)
  {
    synchronized (rmsSet)
    {
      rmsSet.add(rms);
    }
  }

  /**
   * removes a RemoteMachineSystem from our monitored set.
   *
   * @param rms RemoteMachineSystem being removed
   */
  public void removeMonitoredRemoteMachineSystem(RemoteMachineSystem rms)
  {
    synchronized (rmsSet)
    {
      rmsSet.remove(rms);
    }
  }

  /**
   * initializes participant sets
   */
  protected void initializeParticipants()
  {
    // build set of connected consoles
    Set reSet =
      MessageService.getMessageService().getAllAcceptingTargets(getDomainMessageId());

    // open this up to monitor RE change events
    handleRESEvent = true;

    Iterator reIter = reSet.iterator();
    RemoteEntity re = null;
    RemoteConsoleSystem rcs = null;
    while (reIter.hasNext())
    {
      re = (RemoteEntity) reIter.next();
      // The local console answers on the same message id but is never its own participant.
      if (localConsole != null && re.getMTMS().equals(localConsole.getMTMS()))
      {
        continue;
      }
      rcs = new RemoteConsoleSystem(re);
      Trace.trace(TRACE_MASKF,
                  getDomainTrace("adding console [" + rcs + "]"));
      // A failure adding one console is traced and the rest are still added.
      try
      {
        addParticipant(rcs);
      }
      catch (Exception e)
      {
        Trace.trace(TRACE_MASKF,
                    getDomainTrace("unexpected exception on addParticipant(): "
                                   + e));
      }
    }
  }

  /**
   * Listener callback - remote entity's state has changed.
   *
   * @param reStateEvent new remote entity's state
   */
  public void remoteEntityStateChanged(RemoteEntityStateEvent reStateEvent)
  {
   // Events about the local console itself are ignored. This reads localConsole, which is set only
   // if the console analysis domain existed at build time.
   if (localConsole != null
       && reStateEvent.getRemoteEntity().getMTMS().equals(localConsole.getMTMS()))
    {
      return;
    }

    // Closed until initializeParticipants has taken its snapshot.
    if (!handleRESEvent)
    {
      return;
    }

    // The message service reports entity changes for every message id. Only those for this
    // domain's id change its participants.
    MessageId domMsgId = reStateEvent.getMessageId();
    // we scope the interest of REState events to this particular
    // domain's message id
    if (!domMsgId.equals(getDomainMessageId()))
    {
      return;
    }

    Trace.trace(TRACE_MASKD,
                getDomainTrace("<-> remoteEntityStateChanged:" + reStateEvent.getState()));

    if (reStateEvent.getState().equals("Add"))
    {
      remoteConsoleAdd(new RemoteConsoleSystem(reStateEvent.getRemoteEntity()));
    }
    else if (reStateEvent.getState().equals("Remove"))
    {
      remoteConsoleRemove(new RemoteConsoleSystem(reStateEvent.getRemoteEntity()));
    }
  }

  /**
   * add event handling code
   *
   * @param rcs new RemoteConsoleSystem
   */
  protected void remoteConsoleAdd(RemoteConsoleSystem rcs)
  {
    // An add event for a console already taken in by initializeParticipants is ignored, so a
    // console seen both in the initial snapshot and in an event is added once.
    if (getParticipants().contains(rcs))
    {
      return;
    }

    Trace.trace(TRACE_MASKF,
                getDomainTrace("adding console [" + rcs + "]"));
    try
    {
      addParticipant(rcs);
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF,
                  getDomainTrace("unexpected exception on addParticipant(): "
                                 + e));
    }

    // only add console for tracking if we're in synch mode
    synchronized (synchDataLock)
    {
      // A console that appears mid-synchronization is tracked with a null answer and asked as
      // well, so completion waits for it or counts it as silent.
      if (performingSynchronization)
      {
        addSynchData(rcs, null);

        boolean endPubLoop = false;
        int attempts = 0;
        while (!endPubLoop)
        {
          try
          {
            queuePublication(rcs,
                             new PartitionedMessage(getDomainMessageId(),
                                               PART_DAD_WHOS_PRIME,
                                               null));
            endPubLoop = true;
          }
          catch (Exception e)
          {
            Trace.trace(TRACE_MASKT, getDomainTrace("couldn't publish primary request"));
            Trace.trace(TRACE_MASKT, e);
            if (isPublicationEnabled())
            {
              // Unlike the loops in beginSynchronization, the third failure still sleeps 1 s
              // before giving up, so three failures cost 3 s while holding synchDataLock.
              if (++attempts >= ATTEMPT_LIMIT)
              {
                Trace.trace(TRACE_MASKD,
                            "PA publication queue full - publication aborted");
                endPubLoop = true;
              }
              try
              {
                Thread.sleep(1000);
              }
              catch (InterruptedException te) { }
            }
            else
            {
              Trace.trace(TRACE_MASKD,
                          "PA publication disabled - publication aborted");
              endPubLoop = true;
            }
          }
        }
      }
    }
  }

  /**
   * remove event handling code
   *
   * @param rcs removed RemoteConsoleSystem
   */
  protected void remoteConsoleRemove(RemoteConsoleSystem rcs)
  {
    Trace.trace(TRACE_MASKF,
                getDomainTrace("removing console [" + rcs + "]"));
    // Removing its synch entry stops handlePrimeInfo from waiting for an answer from a console
    // that has left.
    removeParticipant(rcs);
    synchronized (synchDataLock)
    {
      removeSynchData(rcs);
    }
    // A departed primary leaves us with no primary. No new synchronization is started here.
    PASystem primary = getPrimary();
    if (primary != null && primary.equals(rcs))
    {
      // we no longer have a primary, so nullify it
      setPrimary(null);
    }
  }

  /**
   * set our owning domain's primary system.
   *
   * @param primaryConsole new primary console system
   */
  public void setPrimary(PASystem primaryConsole)
  {
    String towerString = getDomainId().getDID() + ":";
    String dataString = "domain=" + getDomainId().getDID() + "; primary=";
    if (primaryConsole == null)
    {
      Trace.trace(TRACE_MASKD, getDomainTrace("<-> setPrimary: null"));
      towerString = towerString.concat("null");
      dataString = dataString.concat("null");
    }
    else
    {
      Trace.trace(TRACE_MASKD, getDomainTrace("<-> setPrimary: " + primaryConsole));
      towerString = towerString.concat(primaryConsole.toString());
      dataString = dataString.concat(primaryConsole.toString());
    }
    Log theLog = new Log((byte) 0xaa,
                          (byte) 'F',
                          (short) 0,
                          "PA DOM PRM",
                          null,
                          null,
                          null,
                          towerString);
    theLog.add((byte) 3, dataString);
    theLog.log();
  
    // Any call marks the domain initialized, including one with null, since a null primary still
    // means synchronization reached an outcome.
    this.setInitialized(true);
    this.primaryConsole = primaryConsole;
  }

  /**
   * retrieve current primary console system
   *
   * @return current primary console
   */
  public PASystem getPrimary()
  {
    return(primaryConsole);
  }

  /**
   * determine whether this is our domain's designated primary console
   *
   */
  public boolean isPrimary()
  {
    PASystem primary = getPrimary();
    // Only the local console object is a ConsoleSystem; peers are RemoteConsoleSystem. So a
    // non-null primary means "we are primary" exactly when it is the local console.
    if (primary != null)
    {
      return(primary instanceof ConsoleSystem);
    }
    else
    {
      // if we don't have an explicit primary AND haven't been activated
      // then we must be the primary (otherwise, we would have been given
      // an explicit primary through the synchronization process...)
      return(!isPublicationEnabled());
    }
  }

  /**
   * override this to change whether we begin a synch upon domain initialization
   * (default method returns true)
   */
  protected boolean synchronizeDuringInitialization()
  {
    return(true);
  }

  /**
   * initiate primary consoles synchronization process.
   * <p>this begins the process whereby we identify the primary console
   * for our domain (since the domain data is split up)
   */
  public void beginSynchronization()
  {
    Trace.trace(TRACE_MASKD, getDomainTrace("--> beginSynchronization"));
    int timerDelay = getSynchDelay();

    synchronized (synchDataLock)
    {
      // Only one synchronization runs at a time. The flag is read and set under synchDataLock, and
      // completeSynchronization clears it, so a second call while waiting for answers is dropped.
      if (performingSynchronization)
      {
        // we're already in the middle of synchronizing, so we'll just
        // drop this request...
        Trace.trace(TRACE_MASKD,
                    "<-- beginSynchronization (already in progress)");
        return;
      }
      performingSynchronization = true;

      boolean endQueryLoop = false;
      int arbitorAttempts = 0;

      while (!endQueryLoop)
      {
        // start fresh
        resetSynchData();

        PASystem arbitorSystem = null;

        try
        {
          // Cleared on every pass so that only the latest lock-holder query decides how
          // completeSynchronization treats a LockHeldException.
          initializationError = false;
          arbitorSystem = getArbitrationLockHolder();
        }
        catch (LockAcquisitionException lae)
        {
          // remember that querying the lock holder failed
          initializationError = true;
        }

        // The loop repeats only when the local console holds the lock with no primary yet, or when
        // publishing to a remote arbitor fails and a retry is still allowed. Each pass starts from
        // a fresh synch map.
        if (arbitorSystem instanceof ConsoleSystem)
        {
          Trace.trace(TRACE_MASKD, "arbitor=local console");
          if (getPrimary() == null)
          {
            // the arbitor is the local system, and we haven't been
            // told otherwise, so we relinquish the lock and query
            // the lock holder again
            try
            {
              // Releasing our own lock and querying again lets the next pass see either no holder
              // (ask all peers) or a remote holder. A failed release is ignored and the loop
              // simply queries again.
              releaseArbitrationLock();
            }
            catch (LockAcquisitionException lae) { }
          }
          else
          {
            // don't need to release the lock here because we've already
            // gotten primary information from another peer
            endQueryLoop = true;
            // Ends synchronization without a timer because a primary is already known. The lock is
            // kept.
            performingSynchronization = false;
            resetSynchData();
          }
        }
        else if (arbitorSystem instanceof RemoteConsoleSystem)
        {
          // our outstanding request will be handled by the arbitor
          // system, so we just have to put it on the wait queue
          // and start our own timer, just in case things don't go
          // as planned
          endQueryLoop = true;
          Trace.trace(TRACE_MASKD, "arbitor=" + arbitorSystem);
          addSynchData(arbitorSystem, null);
          try
          {
            queuePublication((RemoteConsoleSystem) arbitorSystem,
                             new PartitionedMessage(getDomainMessageId(),
                                               PART_DAD_WHOS_PRIME,
                                               null));
          }
          catch (Exception e)
          {
            // Reopens the loop so the next pass resets the synch data and queries the lock holder
            // again before retrying.
            endQueryLoop = false;
            Trace.trace(TRACE_MASKT, "couldn't publish primary request to arbitor");
            Trace.trace(TRACE_MASKT, e);
            if (PAPublication.isPublicationEnabled())
            {
              // With ATTEMPT_LIMIT 3, the third failure aborts before sleeping, so the worst case
              // is two 1 s sleeps. All of this happens while holding synchDataLock, which blocks
              // handlePrimeInfo and the timer's completion for that time.
              if (++arbitorAttempts >= ATTEMPT_LIMIT)
              {
                Trace.trace(TRACE_MASKD,
                            "<-- beginSynchronization (PA publication to arbitor attempted "
                            + arbitorAttempts +" times - synchronization aborted)");
                performingSynchronization = false;
                resetSynchData();
                return;
              }
              try
              {
                Thread.sleep(1000);
              }
              catch (InterruptedException te) { }
            }
            else
            {
              Trace.trace(TRACE_MASKD, "<-- beginSynchronization "
                          + "(PA publication disabled - synchronization aborted)");
              performingSynchronization = false;
              resetSynchData();
              return;
            }
          }
        }
        else if (arbitorSystem == null)
        {
          // no arbitor, so we ask all our peers who the primary
          // is right now and use this information to re-arbitrate
          Trace.trace(TRACE_MASKD, "no arbitor");
          endQueryLoop = true;

          Set peerSet = getParticipants();
          if (peerSet != null && !peerSet.isEmpty())
          {
            Iterator peerIter = peerSet.iterator();
            RemoteConsoleSystem peerSystem = null;

            boolean endPubLoop = false;
            int peerAttempts = 0;

            while (peerIter.hasNext())
            {
              peerSystem = (RemoteConsoleSystem) peerIter.next();
              // Each peer is entered with null before it is asked. handlePrimeInfo waits until
              // none of these entries is null, and completeSynchronization counts silent peers as
              // a null answer.
              addSynchData(peerSystem, null);

              endPubLoop = false;
              peerAttempts = 0;

              while (!endPubLoop)
              {
                try
                {
                  queuePublication(peerSystem,
                                   new PartitionedMessage(getDomainMessageId(),
                                                   PART_DAD_WHOS_PRIME,
                                                   null));
                  endPubLoop = true;
                }
                catch (Exception e)
                {
                  Trace.trace(TRACE_MASKT, "couldn't publish primary request");
                  Trace.trace(TRACE_MASKT, e);
                  if (isPublicationEnabled())
                  {
                    // A single peer that cannot be reached after 3 attempts aborts the whole
                    // synchronization and discards answers already queued from other peers.
                    if (++peerAttempts >= ATTEMPT_LIMIT)
                    {
                      Trace.trace(TRACE_MASKD,
                                  "<-- beginSynchronization (PA publication attempted "
                                  + peerAttempts + " times - synchronization aborted)");
                      performingSynchronization = false;
                      resetSynchData();
                      return;
                    }
                    try
                    {
                      Thread.sleep(1000);
                    }
                    catch (InterruptedException te) { }
                  }
                  else
                  {
                    Trace.trace(TRACE_MASKD,
                                "<-- beginSynchronization "
                                + "(PA publication disabled - synchronization aborted)");
                    performingSynchronization = false;
                    resetSynchData();
                    return;
                  }
                }
              }
            }
          }
          else
          {
            // no arbitor, no peers - there is nobody to ask
            Trace.trace(TRACE_MASKD, "No arbitor, no peers - proceed to end of sync");
            // With a zero delay the timer fires at once. completeSynchronization then finds an
            // empty data set (size 0) and takes the acquire-lock-and-arbitrate branch, so even the
            // lone console goes through the normal completion path.
            timerDelay = 0;  // so timer pops immediately
            // we do this so we get the normal completion of the synch process
            // rather than a special no-synch-needed condition
          }
        }
      }
      // Still true here on every path except the immediate "primary already known" exit. The timer
      // bounds how long we wait for answers; the delay is in seconds and is scheduled in
      // milliseconds (synchDelay 5 gives 5000 ms).
      if (performingSynchronization)
      {
        Trace.trace(TRACE_MASKD,
                    "Starting synchronization timer (" + timerDelay + " secs)");
        synchTimerTask = new CallbackTimerTask(this);
        synchTimerTask.schedule(timerDelay * 1000);
      }
    }
    Trace.trace(TRACE_MASKD, "<-- beginSynchronization");
  }

  /**
   * complete synchronization process (called at the end of the timer's usefulness)
   */
  protected void completeSynchronization()
  {
    Trace.trace(TRACE_MASKD, getDomainTrace("--> completeSynchronization"));

    Set primarySet = null;

    synchronized (synchDataLock)
    {
      // someone got to us first, so allow them to do the work and then go away
      if (!performingSynchronization)
      {
        Trace.trace(TRACE_MASKD, "<-- completeSynchronization (already completed)");
        return;
      }
      // Clearing the flag under the lock makes completion happen once, even if the timer fires
      // while handlePrimeInfo is completing after the last answer.
      performingSynchronization = false;

      // Snapshot taken under the lock. The rest of completion runs outside it, and it may call
      // beginSynchronization, which takes the lock again.
      primarySet = getSynchDataSet();
    }

    // primarySet holds the distinct values of synchDataMap, so size 1 means every tracked peer
    // gave the same value. Peers that have not answered are stored with null. If one peer answers
    // and another is still silent, the set is {answer, null}, size 2, and arbitration follows.
    if (primarySet != null && primarySet.size() == 1)
    {
      String primaryMTMS = (String) primarySet.iterator().next();
      Trace.trace(TRACE_MASKD, "identified single primary (" + primaryMTMS + ")");

      // A lone null (every tracked peer silent) or the UNKNOWN_PRIMARY marker both land in the
      // else branch below, which sets a null primary rather than arbitrating.
      if (primaryMTMS != null &&
         !primaryMTMS.equals(UNKNOWN_PRIMARY))
      {
        // since we've gotten a non-zero, non-0/0 response, all's well
        // that ends well...
        setPrimary(convertMTMS(primaryMTMS));
        // Once the local console is named primary it also tries to take the arbitration lock.
        // Failure to get it is ignored.
        if (getPrimary() instanceof ConsoleSystem)
        {
          try
          {
            acquireArbitrationLock();
          }
          catch (Exception e) {}
        }

        // Subclasses decide whether the agreed primary is acceptable. If not, the local primary
        // re-arbitrates itself; otherwise the remote primary is asked to, with the same 3-attempt,
        // 1 s retry as elsewhere.
        if (!isPrimaryAcceptible())
        {
          // someone needs to do some re-arbitration
          Trace.trace(TRACE_MASKF, "primary contention - need to (re)arbitrate");
          PASystem currentPrimary = getPrimary();
          if (currentPrimary instanceof ConsoleSystem)
          {
            // we are the re-arbitrator
            handleArbitrateRequest();
          }
          else
          {
            // we ask the current primary to re-arbitrate
            boolean endPubLoop = false;
            int attempts = 0;
            while (!endPubLoop)
            {
              try
              {
                queuePublication((RemoteConsoleSystem) currentPrimary,
                                 new PartitionedMessage(getDomainMessageId(),
                                                   PART_DAD_ARBITRATE_REQUEST,
                                                   null));
                endPubLoop = true;
              }
              catch (Exception e)
              {
                Trace.trace(TRACE_MASKT, "couldn't publish arbitration request");
                Trace.trace(TRACE_MASKT, e);
                if (isPublicationEnabled())
                {
                  if (++attempts >= ATTEMPT_LIMIT)
                  {
                    Trace.trace(TRACE_MASKD,
                                "Attempted publication "
                                + attempts + " times - publication aborted");
                    endPubLoop = true;
                  }
                  try
                  {
                    Thread.sleep(1000);
                  }
                  catch (InterruptedException te) { }
                }
                else
                {
                  Trace.trace(TRACE_MASKD,
                              "PA publication disabled - publication aborted "
                              + "(can't request arbitration)");
                  endPubLoop = true;
                }
              }
            }
          }
        }
        Trace.trace(TRACE_MASKD, "<-- completeSynchronization");
      }
      else
      {
        // an explicit answer of no primary
        setPrimary(null);
        Trace.trace(TRACE_MASKF, "Got a single answer of " + primaryMTMS);
        Trace.trace(TRACE_MASKT,
                   "<-- completeSynchronization (null primary)");
      }
    }
    else
    {
      // either we still have no primary OR we have two or more
      // primaries, so we have to re-arbitrate
      // or everybody timed out, so we have to acquire lock for arbitration
      Trace.trace(TRACE_MASKF, "primary ambiguity - need to (re)arbitrate");
      try
      {
        acquireArbitrationLock();
      }
      catch (LockAcquisitionException lae)
      {
          // setPrimary(null) on an already null primary still writes the log entry and marks the
          // domain initialized, so initialization does not hang on a lock failure.
          if (getPrimary() == null)
          {
              setPrimary(null);
          }
          Trace.trace(TRACE_MASKT, lae);
          Trace.trace(TRACE_MASKT,
                    "<-- completeSynchronization (can't arbitrate - arbitration lock failure -- "
                    + getPrimary() + " is primary)");
          return;
      }
      catch (LockHeldException lhe)
      {
          Trace.trace(TRACE_MASKT,
                   "<-- completeSynchronization (can't arbitrate - arbitration lock held)");
          // initializationError was set when beginSynchronization could not query the lock holder.
          // Only in that case does a held lock end in giving up with a null primary. Otherwise
          // synchronization restarts, and this can repeat for as long as another system holds the
          // lock.
          if (this.initializationError == false)
          {
          // someone else holds the lock, so we synchronize again
              beginSynchronization();
          }
          else
          {
              //We had an error trying to get the primary, this a second attempt
              this.setPrimary(null);  //We give up at this point and set the primary to null.
              Trace.trace(TRACE_MASKF, "We had an error a second time trying get the primary");
              Trace.trace(TRACE_MASKF, "Time to give up and set primary as null");
              Trace.trace(TRACE_MASKF, "<-- completeSynchronization (null primary)");
          }
        return;
      }
      // Reached only when this console now holds the arbitration lock, which is the precondition
      // of beginPrimaryArbitration.
      beginPrimaryArbitration();
      Trace.trace(TRACE_MASKD, "<-- completeSynchronization (began arbitration)");
    }
  }

  /**
   * resets synchDataMap
   */
  protected void resetSynchData()
  {
    // A new map is made rather than clearing the old one, so a key-set view obtained earlier keeps
    // the old entries.
    synchDataMap = new HashMap();
  }

  /**
   * adds a data point to the synch data map for subsequent synchronization
   */
  protected void addSynchData(PASystem synchSystem, Object synchData)
  {
    synchDataMap.put(synchSystem, synchData);
  }

  /**
   * remove data point from the synch data map
   */
  protected void removeSynchData(PASystem synchSystem)
  {
    synchDataMap.remove(synchSystem);
  }

  /**
   * get data point from the synch data map
   */
  protected Object getSynchData(PASystem synchSystem)
  {
    return(synchDataMap.get(synchSystem));
  }

  /**
   * has there been a response from this system?
   */
  protected boolean hasSynchData(PASystem synchSystem)
  {
    return(synchDataMap.containsKey(synchSystem));
  }

  /**
   * get Set of known systems that we're still synced with
   */
  protected Set getSynchSystemSet()
  {
    // A live view of the map's keys. Use it only while holding synchDataLock.
    return(synchDataMap.keySet());
  }

  /**
   * get set of synch data
   */
  protected Set getSynchDataSet()
  {
    // A null value (a silent peer) becomes one null element, and equal answers collapse to one
    // element.
    Set dataSet = new HashSet();

    Collection dataCollection = synchDataMap.values();
    Iterator dataIter = dataCollection.iterator();

    while (dataIter.hasNext())
    {
      dataSet.add(dataIter.next());
    }
    return(dataSet);
  }

  /**
   * CallbackTimerTaskInterface method - time has elapsed
   */
  public void timerPopped()
  {
    Trace.trace(TRACE_MASKD, getDomainTrace("<-> timerPopped"));
    // Called by the CallbackTimerTask scheduled in beginSynchronization when the wait for answers
    // runs out.
    completeSynchronization();
  }

  /**
   * CallbackTimerTaskInterface method - timer task was cancelled
   *
   * default implementation - do nothing
   */
  public void timerCancelled() {}

  /**
   * method that is veyr similar to beginPrimaryArbitration that handles arbitration
   * when the AD isn't currently the primary
   */
  protected void initiatePrimaryArbitration()
  {
    Trace.trace(TRACE_MASKD, getDomainTrace("--> initiatePrimaryArbitration"));

    PASystem arbitorSystem = null;
    do
    {
      try
      {
        arbitorSystem = getArbitrationLockHolder();
      }
      catch (LockAcquisitionException lae)
      {
        Trace.trace(TRACE_MASKT, getDomainTrace("<-- initiatePrimaryArbitration - lock failure"));
        Trace.trace(TRACE_MASKT, lae);
        return;
      }
      // Loops until the lock holder is known. If nobody holds it we try to take it, and a
      // LockHeldException just means someone else won the race, so the next pass reads the new
      // holder. Any lock query or acquisition failure ends the attempt.
      if (arbitorSystem == null)
      {
        try
        {
          acquireArbitrationLock();
        }
        catch (LockAcquisitionException lae)
        {
          Trace.trace(TRACE_MASKT, getDomainTrace("<-- initiatePrimaryArbitration - lock failure"));
          Trace.trace(TRACE_MASKT, lae);
          return;
        }
        catch (LockHeldException lhe) { }
      }
    }
    while (arbitorSystem == null);

    //
    // We now know who holds the arbitration lock
    //

    if (arbitorSystem instanceof ConsoleSystem)
    {
      // if we get the lock, then we handle it locally
      beginPrimaryArbitration();
    }
    else
    {
      // if it's locked by someone else, we tell them to get busy ;-)
      boolean endPubLoop = false;
      int attempts = 0;
      while (!endPubLoop)
      {
        try
        {
          // A remote holder is told to arbitrate. If publication fails 3 times, or publication is
          // disabled, no one is told and arbitration does not start.
          queuePublication((RemoteConsoleSystem) arbitorSystem,
                           new PartitionedMessage(getDomainMessageId(),
                                             PART_DAD_ARBITRATE_COMMAND,
                                             null));
          endPubLoop = true;
        }
        catch (Exception e)
        {
          Trace.trace(TRACE_MASKT, getDomainTrace("couldn't publish arbitration command"));
          Trace.trace(TRACE_MASKT, e);
          if (PAPublication.isPublicationEnabled())
          {
            if (++attempts >= ATTEMPT_LIMIT)
            {
              Trace.trace(TRACE_MASKD,
                          "publication queue full after " + attempts
                          + " attempts - publication aborted");
              endPubLoop = true;
            }
            try
            {
              Thread.sleep(1000);
            }
            catch (InterruptedException te) {}
          }
          else
          {
            Trace.trace(TRACE_MASKD,"PA publication disabled - publication aborted");
            endPubLoop = true;
          }
        }
      }
    }
    Trace.trace(TRACE_MASKD, getDomainTrace("<-- initiatePrimaryArbitration"));
  }

  /**
   * start the process of determining which system should be the primary
   * system for a domain - this should only be called by a PASystem
   * which holds the arbtiration lock
   *
   */
  public abstract void beginPrimaryArbitration();

  /**
   * Is the current instance of primary acceptable?
   *
   * <p> DAD subclasses need to implement this method </p>
   */
  protected abstract boolean isPrimaryAcceptible();

  /**
   * acquires the arbitration lock for the domain.  throws a
   * LockAcquisitionException or a LockHeldException if the local system
   * is unable to acquire the lock.
   *
   * <p> DAD subclasses need to implement this method </p>
   */
  protected abstract void acquireArbitrationLock()
    throws LockAcquisitionException, LockHeldException;

  /**
   * releases the arbitration lock for the domain.  throws a
   * LockAcquisitionException if the local system is unable to release the lock.
   *
   * <p> DAD subclasses need to implement this method </p>
   */
  protected abstract void releaseArbitrationLock()
      throws LockAcquisitionException;

  /**
   * retrieves the current arbitration lock holder.
   *
   * <p> DAD subclasses need to implement this method
   */
  protected abstract PASystem getArbitrationLockHolder()
      throws LockAcquisitionException;

  /**
   * override this if data synchronization needs to take place during
   * initialization (default method returns false)
   */
  protected boolean synchronizeProblemDataDuringInitialization() { return(false); }

  /**
   * initiate distributed problem data synchronization
   */
  public void beginProblemDataSynchronization(Set targetSystems)
  {
    Trace.trace(TRACE_MASKD, getDomainTrace("Starting problem data synchronization thread (" +
                                            getProblemDataSynchDelay() + " secs)"));

    // The thread is given the delay in seconds. Initialization passes null target systems.
    new ProblemDataSyncThread(this,
                              targetSystems,
                              getProblemDataSynchDelay()).start();
  }

  /**
   * handle domain publication reception
   */
  protected void handleMessage(PartitionedMessage msg, RemoteEntity sender)
  {
    String partId = (String) msg.getPartition();
    RemoteConsoleSystem rcs = new RemoteConsoleSystem(sender);

    // The question is always answered with our current view, which is UNKNOWN_PRIMARY when no
    // primary is set. Failure to reply is only traced, so the asker will treat us as silent.
    if (partId.equals(PART_DAD_WHOS_PRIME))
    {
      try {
        publishPrimaryData(rcs, PART_DAD_PRIME_INFO);
      } catch (Exception e) {
        Trace.trace(TRACE_MASKT, getDomainTrace("couldn't publish primary data to " + rcs));
        Trace.trace(TRACE_MASKT, e);
      }
    }
    else if (partId.equals(PART_DAD_PRIME_INFO))
    {
      handlePrimeInfo(msg.getPayload(), rcs);
    }
    else if (partId.equals(PART_DAD_PRIME_UPDATE))
    {
      handlePrimeUpdate(msg.getPayload(), rcs);
    }
    else if (partId.equals(PART_DAD_ARBITRATE_REQUEST))
    {
      handleArbitrateRequest();
    }
    else if (partId.equals(PART_DAD_ARBITRATE_COMMAND))
    {
      // we were told to arbitrate
      initiatePrimaryArbitration();
    }
    else if (partId.startsWith(PART_DAD_PROB_PREFIX))
    {
      // Exact partition types are checked first. Any other type with the problem prefix goes to
      // handleProblemAction, where an unrecognised action is ignored after the lookup.
      handleProblemAction(partId, (String) msg.getPayload());
    }
    else
    {
      // bad message type - not traffic meant for DDEs
      Trace.trace(TRACE_MASKT, getDomainTrace("Unknown partition type (" + partId + ") - discarding message"));
    }
  }

  /**
   * publish data
   */
  protected void publishPrimaryData(RemoteConsoleSystem receiver,
                                    Serializable partition)
      throws HException
  {
    Trace.trace(TRACE_MASKD, getDomainTrace("<-> publishPrimaryData (to "
                                            + receiver + ")"));

    PASystem primary = getPrimary();
    String primaryInfo = null;
    // A null primary is sent as the UNKNOWN_PRIMARY marker, because completeSynchronization on the
    // receiving side treats that marker as an explicit "no primary" answer.
    if (primary == null)
    {
      primaryInfo = UNKNOWN_PRIMARY;
    }
    else
    {
      primaryInfo = primary.getMTMS();
    }
    queuePublication(receiver,
                  new PartitionedMessage(getDomainMessageId(), partition, primaryInfo));
  }

  /**
   * handle primaryInfo arriving during synch process
   */
  protected void handlePrimeInfo(Object primeData, RemoteConsoleSystem sender)
  {
    // Payload must be an MTMS string or the UNKNOWN_PRIMARY marker. Anything else is traced and
    // ignored.
    if (!(primeData instanceof String))
    {
      // bad data type
      Trace.trace(TRACE_MASKT, getDomainTrace("<-> handleprimeInfo: Unknown data type received ("
                                             + primeData.getClass().getName() + ").  Message discarded"));
      return;
    }
    Trace.trace(TRACE_MASKD,
                getDomainTrace("<-> handlePrimeInfo (from " + sender +
                               "; " + (String) primeData + ")"));

    synchronized (synchDataLock)
    {
      // Answers arriving outside a synchronization are dropped, including late ones that come in
      // after the timer has fired.
      if (!performingSynchronization)
      {
        // we're not synching, so we'll just toss this away
        Trace.trace(TRACE_MASKT, getDomainTrace("<-> handlePrimeInfo: Not synchronizing.  Message discarded"));
        return;
      }
      // The sender's answer replaces its null placeholder. A sender that was never asked is added
      // too, and counts as answered.
      addSynchData(sender, primeData);

      // check set of known peers to see if we've gotten all the responses
      // that we think we should get
      boolean gotAll = true;
      // All tracked peers have answered once no value is null. Completion then runs immediately
      // inside synchDataLock; the lock is reentrant, so completeSynchronization's own lock is not
      // a deadlock.
      Iterator peerIter = getSynchSystemSet().iterator();
      while (peerIter.hasNext())
      {
        if (getSynchData((PASystem) peerIter.next()) == null)
        {
          gotAll = false;
          break;
        }
      }

      if (gotAll)
      {
        Trace.trace(TRACE_MASKD, "got all expected peer responses - cancelling synchronization timer");
        // we've gotten responses from everyone, so we might as 
        // well kill the sync timer...
        synchTimerTask.cancel();
        completeSynchronization();
      }
    }
  }

  /**
   * handle primaryupdate arriving @ a peer
   */
  protected void handlePrimeUpdate(Object primeData, RemoteConsoleSystem sender)
  {
    if (!(primeData instanceof String))
    {
      // bad data type
      Trace.trace(TRACE_MASKT, getDomainTrace("<-> handlePrimeUpdate: Unknown data type received ("
                                             + primeData.getClass().getName() + ").  Message discarded"));
      return;
    }
    Trace.trace(TRACE_MASKD,
                getDomainTrace("<-> handlePrimeUpdate (from " + sender +
                               "; " + (String) primeData + ")"));

    PASystem newPrimary = convertMTMS((String) primeData);
    PASystem origPrimary = getPrimary();
    // A change covers null to a system, a system to null, and one system to another; the last
    // relies on PASystem.equals. Only a real change forces release of this domain's reservations.
    // An unchanged primary is re-set, which logs it again and marks the domain initialized.
    if ((origPrimary == null && newPrimary != null) ||
        (origPrimary != null && newPrimary == null) ||
        (origPrimary != null && !origPrimary.equals(newPrimary)))
    {
      primaryChanged(newPrimary);
    }
    else
    {
      // primary is unchanged, just set it again
      setPrimary(newPrimary);
    }
  }

  /**
   * Convert an MTMS string to a console system from known systems.
   *
   * @param consoleMTMS
   */
  protected PASystem convertMTMS(String consoleMTMS)
  {
    // The local console is matched first, then known participants. The returned object is
    // identical to the one isPrimary and remoteConsoleRemove compare against.
    if (localConsole != null)
    {
        if (localConsole.getMTMS().equals(consoleMTMS))
        {
            return (localConsole);
        }
    }
    Iterator peerIterator = getParticipants().iterator();
    RemoteConsoleSystem peerSys = null;
    while (peerIterator.hasNext())
    {
      peerSys = (RemoteConsoleSystem) peerIterator.next();
      if (peerSys.getMTMS().equals(consoleMTMS))
      {
        return(peerSys);
      }
    }

    // if we got here, then we've got an unknown system...
    RemoteConsoleSystem unknownSystem = new RemoteConsoleSystem();
    // An MTMS not matching any known console gives a fresh RemoteConsoleSystem built from the MTMS
    // parts. It is not added to the participants, and a later lookup builds another one.
    unknownSystem.setMachineType(PASystem.extractMachineType(consoleMTMS));
    unknownSystem.setMachineModel(PASystem.extractMachineModel(consoleMTMS));
    unknownSystem.setMachineSerial(PASystem.extractMachineSerial(consoleMTMS));
    unknownSystem.setSystemName(unknownSystem.getMTMS());

    return(unknownSystem);
  }

  /**
   * code to execute when the primary changes.
   * <p> sets the new primary and forces release of any outstanding
   * <p> domain reservations
   * @param newPrimary
   */
  protected void primaryChanged(PASystem newPrimary)
  {
    setPrimary(newPrimary);
    // Forcing release lets the new primary take over problems that were reserved under the old
    // one.
    reservationsExist(true);
  }

  /**
   * Arbitrate problems that should be handled by the primary when they have become primary..
   * <p> If there is a reservation then just wait for the reservation to expire and
   * <p> then begin arbitration.
   */
  protected void handleArbitrateRequest()
  {
    Trace.trace(TRACE_MASKD, getDomainTrace("<-> handleArbitrateRequest"));

    // if there are outstanding reservations, wait for them to be
    // released before arbitrating
    if (!reservationsExist(false))
    {
      initiatePrimaryArbitration();
    }
    else
    {
      // Arbitration is deferred while this domain has reservations. released() rechecks after each
      // release and starts arbitration once none remain.
      ReservationManager.getReservationManager().addListener(this);
    }
  }

  /**
   * determine whether we have any outstanding reservations.
   *
   * <p> Note SRN KEY starts with the domain instances unique DID instance key
   * @param forceRelease TRUE if existing reservations are to be removed
   *                     FALSE otherwise
   * @return TRUE if we have any outstanding domain-specific reservations
   *         FALSE otherwise
   */
  private boolean reservationsExist(boolean forceRelease)
  {
    Iterator reservations = ReservationManager.getReservationManager().reservationKeyIterator();
    String reservationKey = null;
    boolean foundReservation = false;

    while (reservations.hasNext())
    {
      reservationKey = (String) reservations.next();
      // Matching is by prefix on the domain DID, so the per-problem keys from
      // getDomainReservationKey(int) (DID "_" key, e.g. DID plus "_42") all count as this
      // domain's. A DID that is itself a prefix of another DID would match that domain's keys too.
      if (reservationKey.startsWith(getDomainReservationKey()))
      {
        foundReservation = true;
        if (forceRelease)
        {
         ReservationManager.getReservationManager().force(reservationKey);
        }
        else
        {
          // A plain check stops at the first match. A forced release walks every key and forces
          // each match.
          break;
        }
      }
    }
    return(foundReservation);
  }

  /**
   * implementation of ReservationManagerListener interface -- obtained method
   *
   * @param event ReservationManager event containing reservation state data
   */
  public void obtained(ReservationManagerEvent event) { }

  /**
   * implementation of ReservationManagerListener interface -- released method
   *
   * @param event ReservationManager event containing reservation state data
   */
  public void released(ReservationManagerEvent event)
  {
    // Each release of any reservation triggers this check. The listener is removed before
    // arbitrating so that only the first release that empties the domain's set starts arbitration.
    if (!reservationsExist(false))
    {
      // we've finally run out of reservations, so it's safe to stop
      // listening to the manager and start arbitration
      ReservationManager.getReservationManager().removeListener(this);
      initiatePrimaryArbitration();
    }
  }

  /**
   * implementation of ReservationManagerListener interface -- forced method
   *
   * @param event ReservationManager event containing reservation state data
   */
  public void forced(ReservationManagerEvent event) { }

  /**
   * attempt to forward a secondary console problem action to primary console.
   * <p> only allow this action if we're not already the primary console and
   * <p> there is a primary console that isn't the same machine.
   * @param problem        problem object
   * @param action         forwarded action
   * @return <code>true<code> if action direction was successful
   */
  public static boolean attemptProblemActionRedirection(CommonProblem problem,
                                                        String action)
  {
    Domain probDom = problem.getDomain();
    if (probDom != null && probDom instanceof DistributedAnalysisDomain)
    {
      DistributedAnalysisDomain dad = (DistributedAnalysisDomain) probDom;

      // if we're primary or there's no primary, we must handle it
      if (dad.isPrimary())
      {
        Trace.trace(TRACE_MASKF, "redirection unnecessary - we're primary");
        return(false);
      }
      // isPrimary() being false with a non-null primary means the primary is a remote console,
      // which is what the publication below targets.
      PASystem primary = dad.getPrimary();
      if (primary == null)
      {
        Trace.trace(TRACE_MASKF,
                    "isPrimary() is false but primary is null -- can't redirect");
        return(false);
      }
      Trace.trace(TRACE_MASKF, "redirecting to primary console");
      try
      {
        // The action string is used as the partition type, so it must be one of the PART_DAD_PROB_
        // constants for the primary's handleMessage to route it. The payload is the problem's
        // unique key.
        dad.queuePublication((RemoteConsoleSystem) primary,
                         new PartitionedMessage(dad.getDomainMessageId(),
                                           action, problem.getUniqueKey()));
        return(true);
      }
      catch (Exception e)
      {
        Trace.trace(TRACE_MASKF, "redirection failed - exception");
        Trace.trace(TRACE_MASKF, e);
      }
    }
    else
    {
      Trace.trace(TRACE_MASKF, "redirection not possible (no domain) or unnecessary (not distributed)");
    }
    return(false);
  }

  /**
   * handle the receipt of a secondary console's problem action publication.
   *
   * @param action problem action
   * @param probKey String problem key
   */
  protected void handleProblemAction(String action, String probKey)
  {
    Trace.trace(TRACE_MASKD, getDomainTrace("--> handleProblemAction (action="
                                            + action + ",prob key="
                                            + probKey + ")"));

    Problem prob = null;
    try
    {
      prob = ProblemManager.getProblemManager().getProblem(probKey);
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKT, "<-- handleProblemAction: Exception during problem search");
      Trace.trace(TRACE_MASKT, e);
      return;
    }
    // The key may not exist on this console, for example if the problem is unknown here; the
    // action is then dropped.
    if (prob == null)
    {
      Trace.trace(TRACE_MASKD, "<-- handleProblemAction: could not find problem for key="
                  + probKey);
      return;
    }

    // now just exactly what type of action is it?
    if (action.equals(PART_DAD_PROB_SVC_AUTH))
    {
      ((CommonProblem) prob).primaryServiceAuthorized();
    }
    else if (action.equals(PART_DAD_PROB_SVC_DECL))
    {
      ((CommonProblem) prob).primaryServiceDeclined();
    }
    else if (action.equals(PART_DAD_PROB_SVC_MAN))
    {
      ((CommonProblem) prob).primaryServiceManual();
    }
    else if (action.equals(PART_DAD_PROB_CLOSE))
    {
      // Only the close action can fail here in a traced way. The other actions cast the problem to
      // CommonProblem.
      try
      {
        ProblemManager.getProblemManager().primaryClose(prob);
      }
      catch (Exception e)
      {
        Trace.trace(TRACE_MASKT, "<-- handleProblemAction: Exception during problem close");
        Trace.trace(TRACE_MASKT, e);
        return;
      }
    }
    Trace.trace(TRACE_MASKD, "<-- handleProblemAction");
  }

  /**
   * get ProblemAnalysisEventManager
   *
   * @return ProblemAnalysisEventManager object
   */
  public ProblemAnalysisEventManager getEventManager()
  {
    return (evtMgr);
  }

  /**
   * set ProblemAnalysisEventManager
   *
   * @param evtMgr ProblemAnalysisEventManager object
   */
  public void setEventManager(ProblemAnalysisEventManager evtMgr)
  {
    this.evtMgr = evtMgr;
  }

  /**
   * get the current synchronization delay value
   */
  public int getSynchDelay()
  {
    return (synchDelay);
  }

  /**
   * set the current synchronization deley value
   */
  public void setSynchDelay(int waitVal)
  {
    synchDelay = waitVal;
  }

  /**
   * get the current problem data synchronization delay value
   */
  public int getProblemDataSynchDelay()
  {
    return (problemDataSynchDelay);
  }

  /**
   * set the current problem data synchronization deley value
   */
  public void setProblemDataSynchDelay(int waitVal)
  {
    problemDataSynchDelay = waitVal;
  }


  /**
   * get the current initial wait value
   */
  public int getInitialWait()
  {
    return (initialWait);
  }

  /**
   * set the current initial wait value
   */
  public void setInitialWait(int waitVal)
  {
    initialWait = waitVal;
  }

  /**
   * factory for InitialDDETimeoutEvent appropriate to the domain.
   * @param source Object that is the source of the event
   * @return InitialDDETimeoutEvent instance appropriate to the domain
   */
  public CommonServiceAREvent getInitialTimeoutEvent(Object source)
  {
    return(new InitialDDETimeoutEvent(source));
  }

  /**
   * factory for InitializationTimeoutEvent appropriate to the domain.
   * @param source Object that is the source of the event
   * @return InitializationTimeoutEvent instance appropriate to the domain
   */
  public CommonServiceAREvent getInitializationTimeoutEvent(Object source)
  {
    return(new InitializationTimeoutEvent(source));
  }

  /**
   * factory for system-less AnalysisEvent instances appropriate for
   * the domain.
   * @param source object sending the event
   * @return AnalysisDomainAnalysisEvent instance appropriate for the
   *         domain
   */
  public abstract AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source);

  /**
   * returns the instance's domain's unique key for the domain.
   * <p> this implementation depends upon the fact that the domain
   * <p> instances all have territorial (UTL DID) instance names,
   * <p> which allows us to guarantee uniqueness just by using the
   * <p> instance's domain ID.
   * @return String key that represents the domain
   */
  public String getDomainReservationKey()
  {
    return (getDomainId().getDID());
  }

  /**
   * returns the instance's domain's unique key for the domain with a suffix.
   * <p> this implementation depends upon the fact that the domain
   * <p> instances all have territorial (UTL DID) instance names,
   * <p> which allows us to guarantee uniqueness just by using the
   * <p> instance's domain ID plus the primary key from the problem
   * @param pKey primary key for the problem
   * @return String key that represents the domain
   */
  public String getDomainReservationKey(int pKey)
  {
    // Builds keys of the form DID "_" pKey, e.g. pKey 42 gives DID plus "_42", so
    // reservationsExist finds them by the DID prefix.
    return(getDomainReservationKey() + "_" + Integer.toString(pKey));
  }

  public boolean isPublicationEnabled()
  {
    return(PAPublication.isPublicationEnabled());
  }


  public int getInitializationWait()
  {
    return initialializationWait;
  }


  public boolean isInitialized()
  {
    return initialialized;
  }


    public void setInitializationWait(int i)
    {
        this.initialializationWait = i;
    }


    public void setInitialized(boolean b)
    {
        this.initialialized = b;
    }
}
