/*
 * Schedules support requests ("paths") over a single shared link, with one background worker
 * thread doing the scheduling. Each path goes through these stages: addPath puts it in a high or
 * low queue; the worker promotes it to readyPaths and sends READY; openPath moves it to
 * waitingPaths; the worker then gives it a link, moves it to activePaths and sends OPENED.
 * cancelPath and closePath take a path out of every collection. All collections and listener calls
 * are guarded by dataLock, while the worker holds threadLock for its whole loop. When
 * shutdownStarting is called the loop ends, and every path still held is cancelled with reason
 * SHUTDOWN.
 */
package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.rcs.link.LinkAlreadyActiveException;
import com.ibm.hwmca.fw.rcs.link.LinkFailedException;
import com.ibm.hwmca.fw.rcs.link.LinkNotActiveException;
import com.ibm.hwmca.fw.rcs.link.LinkNotConfiguredException;
import com.ibm.hwmca.fw.rcs.link.RcsLink;
import com.ibm.hwmca.fw.rcs.path.PathCancelReason;
import com.ibm.hwmca.fw.rcs.path.PathEvent;
import com.ibm.hwmca.fw.rcs.path.PathIdentifier;
import com.ibm.hwmca.fw.rcs.path.PathPriority;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.rcs.util.RcsModemControl;
import com.ibm.hwmca.fw.rcs.util.RcsTrace;
import com.ibm.hwmca.fw.shutdown.ShutdownListener;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.shutdown.ShutdownRequest;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton. The static initializer at the bottom builds the only instance, and building it starts
 * the worker thread.
 */
public class PathManager extends RcsObject implements ShutdownListener {

    /**
     * Runnable that only calls getPathManager. That call loads the outer class and runs its static
     * initializer, so running this creates the manager and starts its worker.
     */
    public static class Init implements Runnable {
        public void run() {
            RcsTrace.ttrace("PathManager.Init --> run()");
            getPathManager();
            RcsTrace.ttrace("PathManager.Init <-- run()");
        }
    }

    /**
     * Upper bound in milliseconds on how long the worker sleeps between passes. No code in this
     * class notifies threadLock, so a change made by addPath or openPath is normally picked up on
     * the next pass, up to 10 seconds later.
     */
    private static final long TIMEOUT = 10000;

    /**
     * The thread is started from inside the constructor, so the worker may call startPathManager
     * before the static initializer has stored the instance.
     */
    private PathManager() {
        new Thread() {
            public void run() {
                setName("PathManager worker thread.");

                // The three calls run in order on the worker thread: setup, then the blocking
                // scheduling loop until shutdown, then teardown.
                startPathManager();
                managePaths();
                stopPathManager();
            }
        }.start();
    }

    private static PathManager instance;
    /**
     * Returns the instance built by the static initializer. It is null if the constructor threw
     * while the class was being initialized.
     */
    public static synchronized PathManager getPathManager() {
        return instance;
    }

    /**
     * Runs once, on the worker thread, before the scheduling loop. It registers for shutdown
     * notice so that notToldToShutdown can be cleared, then prepares the communication layers.
     */
    final void startPathManager() {
        boolean isNewRcsModemControl;

        ShutdownManager.getShutdownManager().addShutdownListener(this);

        CommManager.getCommManager(); //pre load comm manager
        RcsControl.init();

        isNewRcsModemControl = false;

        try {
            // Chooses the modem-control setup by whether rcsModemControl.xml exists under the
            // rcsconfig directory. If any exception occurs while building or checking that path,
            // the file is treated as absent, so the callback-segment setup runs instead.
            isNewRcsModemControl = new File(BaseFileControl.getFilePath("rcsconfig") + "/rcsModemControl.xml").exists();
        }
        catch (Exception e) {

        }

        if (isNewRcsModemControl) {
            RcsModemControl.getInstance();
        }
        else {
            RcsCallbackSegment.run();
        }
    }

    final void stopPathManager() {
        boolean isNewRcsModemControl;

        // Runs once, after managePaths returns, which happens only after shutdown was signalled
        // and the remaining paths were cancelled.
        RcsControl.quit();

        isNewRcsModemControl = false;

        try {
            isNewRcsModemControl = new File(BaseFileControl.getFilePath("rcsconfig") + "/rcsModemControl.xml").exists();
        }
        catch (Exception e) {

        }
    }

    /**
     * Loop condition for managePaths. It starts true and is only ever set to false, by
     * shutdownStarting; the worker stops after the pass it is currently running.
     */
    private boolean notToldToShutdown = true;

    public void shutdownStarting(ShutdownRequest request, long delay) {
        ttrace("<-> shutdownStarting( " + request + ", " + delay + " )");
        notToldToShutdown = false;
    }

    protected List listeners = new ArrayList();

    /**
     * Returns a two-element snapshot: index 0 holds active plus waiting paths, index 1 holds ready
     * plus queued paths. Taking the snapshot under the same lock as the registration means no
     * event can happen between the snapshot and the listener's first notification. A null listener
     * is rejected before any state changes.
     */
    public List[] addPathQueueListener(PathQueueListener listener) throws NullPointerException {
        ttrace("--> addPathQueueListener(" + listener + ")");

        if (listener == null) {
            throw new NullPointerException("listener is null");
        }

        List queues[] = null;

        synchronized (dataLock) {
            listeners.add(listener);
            queues = new List[] {getActivePaths(), getQueuedPaths()};
        }

        ttrace("<-- addPathQueueListener() [" + queues + "]");
        return queues;
    }

    public void removePathQueueListener(PathQueueListener listener) {
        ttrace("--> removePathQueueListener(" + listener + ")");

        synchronized (dataLock) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }

        ttrace("<-- removePathQueueListener()");
    }

    /**
     * FIFO queues of path identifiers that have been added but not yet promoted to readyPaths.
     * addPath appends to them, and setPathNext can insert at the front of queueHi.
     */
    private List queueHi = new LinkedList();
    private List queueLo = new LinkedList();
    /**
     * While true, the worker promotes nothing from the queues. Paths that are already ready,
     * waiting or active carry on.
     */
    protected boolean queueOnHold = false;

    /**
     * In listener terms, "active" covers both waitingPaths (opened but not yet linked) and
     * activePaths. The result is a new list, so callers may change it freely.
     */
    public List getActivePaths() {
        ttrace("--> getActivePaths()");

        List paths = new ArrayList();

        synchronized (dataLock) {
            paths.addAll(activePaths);
            paths.addAll(waitingPaths);
        }

        ttrace("<-- getActivePaths() [" + paths + "]");
        return paths;
    }

    /**
     * Order is readyPaths (a HashSet, so in no set order), then queueHi, then queueLo. This is the
     * same combined order that addPath uses to compute positions.
     */
    public List getQueuedPaths() {
        ttrace("--> getQueuedPaths()");

        List queue = new ArrayList();

        synchronized (dataLock) {
            queue.addAll(readyPaths);
            queue.addAll(queueHi);
            queue.addAll(queueLo);
        }

        ttrace("<-- getQueuedPaths() [" + queue + "]");
        return queue;
    }

    public void setQueueOnHold(boolean value) {
        ttrace("--> setQueueOnHold(" + value + ")");

        synchronized (dataLock) {
            // Listeners are told only on a real change, so setting the current value again sends
            // no queueStateChanged.
            if (queueOnHold != value) {
                queueOnHold = value;
                for (Iterator listenIt = listeners.iterator(); listenIt.hasNext(); ) {
                    ((PathQueueListener)listenIt.next()).queueStateChanged(value);
                }
            }
        }

        ttrace("<-- setQueueOnHold()");
    }

    public boolean isQueueOnHold() {
        ttrace("<-> isQueueOnHold() [" + queueOnHold + "]");
        return queueOnHold;
    }

    /**
     * Stage sets keyed by PathIdentifier: activePaths have a link, waitingPaths were opened and
     * need one, readyPaths were promoted and await openPath. The paths map holds every known
     * RcsPath, and an identifier missing from it is treated as unknown by cancelPath, openPath and
     * setPathNext.
     */
    protected Set activePaths = new HashSet();
    protected Set waitingPaths = new HashSet();
    protected Set readyPaths = new HashSet();
    protected Map paths = new HashMap();

    /**
     * Held by the worker for its whole loop and used for its timed wait.
     */
    private Object threadLock = new Object();
    /**
     * Guards the queues, stage sets, paths map and listeners list. Listener callbacks run while
     * this lock is held.
     */
    private Object dataLock = new Object();

    /**
     * Volatile because failLink, getLinkAddress and isHighPerformanceLink read it from caller
     * threads while the worker replaces or clears it.
     */
    protected volatile RcsLink activeLink = null;

    /**
     * Each pass has three phases. It links waiting paths, then fills the active link up to its
     * capacity from the queues, then, if there is no usable link, fails the orphaned active paths
     * and promotes a single path. Any exception in a pass is logged and the loop goes on.
     */
    protected void managePaths() {
        ttrace("--> managePaths()");

        synchronized (threadLock) {
            while (notToldToShutdown) {
                try {
                    // The emptiness test is made without dataLock, and the sets are then read
                    // again under the lock before anything is moved.
                    if (!waitingPaths.isEmpty()) {
                        ftrace("  ] paths are waiting for a link to open");
                        if (activeLink != null && activeLink.isActive()) {
                            ftrace("  ] active link to utilize");

                            synchronized (dataLock) {
                                // Moves every waiting path that can use the current link class
                                // straight to active. Paths that cannot use it stay waiting.
                                // Removal goes through the iterator so the HashSet can be changed
                                // while it is being walked.
                                for (Iterator i = waitingPaths.iterator(); i.hasNext(); ) {
                                    PathIdentifier pathId = (PathIdentifier)i.next();
                                    RcsPath path = (RcsPath)paths.get(pathId);
                                    if (path.getSupportedLinkTypes().contains(activeLink.getClass())) {
                                        i.remove();
                                        activePaths.add(pathId);
                                        path.sendEvent(PathEvent.OPENED);
                                    }
                                }
                            }
                        }
                        else {
                            // The link is missing or has gone down, so it is dropped, and the next
                            // step tries to open a new one for a single waiting path.
                            activeLink = null;

                            PathIdentifier pathId = null;
                            RcsPath path = null;
                            synchronized (dataLock) {
                                // Takes just one waiting path, whichever the HashSet yields first.
                                // Other waiting paths join it on a later pass once this link is
                                // active.
                                Iterator i = waitingPaths.iterator();
                                if (i.hasNext()) {
                                    pathId = (PathIdentifier)i.next();
                                    path = (RcsPath)paths.get(pathId);
                                }
                            }

                            if (pathId != null) {
                                ftrace("  ] no active link but there is a path waiting");

                                List links = path.getSupportedLinkTypes();
                                // Stays true unless some candidate link reports isConfigured. It
                                // also stays true when the path lists no link types at all, and it
                                // decides which error is logged below.
                                boolean nothingWasConfigured = true;
                                if (links != null) {
                                    for (Iterator li = links.iterator(); li.hasNext(); ) {
                                        Class linkClass = (Class)li.next();
                                        ftrace("  ] attempting to use " + linkClass);

                                        try {
                                            // Each supported link type must provide a static
                                            // no-argument getInstance. The candidates are tried in
                                            // the order the path lists them, and the first one
                                            // that activates wins.
                                            Method method = linkClass.getMethod("getInstance", null);
                                            RcsLink link = (RcsLink)method.invoke(null, null);
                                            link.setPath(path);

                                            // An unconfigured link is skipped silently. A
                                            // configured link that returns false from activate
                                            // lets the loop move on to the next type.
                                            if (link.isConfigured()) {
                                                nothingWasConfigured = false;
                                                if (link.activate()) {
                                                    activeLink = link;
                                                    ftrace("  ] " + linkClass + " was successfully activated");
                                                    synchronized (dataLock) {
                                                        // The path is moved only if it is still waiting,
                                                        // because dataLock was released during activation
                                                        // and the path may have been cancelled or closed in
                                                        // the meantime.
                                                        if (waitingPaths.remove(pathId)) {
                                                            activePaths.add(pathId);
                                                        }
                                                    }
                                                    path.setRcsLink(link);
                                                    path.sendEvent(PathEvent.OPENED);
                                                    break;
                                                }
                                            }
                                        } catch (InvocationTargetException invokeException) {
                                            // Only the reflective getInstance call wraps its
                                            // exceptions in InvocationTargetException. Exceptions
                                            // from setPath, isConfigured or activate reach the
                                            // generic catch below instead. A missing cause moves
                                            // on to the next link type.
                                            Throwable e = invokeException.getCause();

                                            if (e == null) {
                                                continue;
                                            }

                                            if (e instanceof LinkAlreadyActiveException) {
                                                ftrace("Warning: LinkAlreadyActiveException");
                                            } else if (e instanceof LinkFailedException) {
                                                // Keeps the link's return code so that getReturnCode
                                                // can report why the last attempt failed.
                                                failedReturnCode = ((LinkFailedException)e).getReturnCode();
                                                ftrace("Warning: LinkFailedException");
                                                logInfoError(e);
                                            } else if (e instanceof LinkNotConfiguredException) {
                                                ftrace("Warning: LinkNotConfiguredException");
                                                logInfoError(e);
                                            } else {
                                                ftrace("Error: Unexpected Exception (" + e + ")");
                                                logInfoError(new HException(e));
                                            }
                                        } catch (Exception e) {
                                            ttrace("Error: Unexpected Exception (" + e + ")");
                                            logInfoError(e);
                                        }
                                    }
                                }

                                    // activeLink was cleared above, so it is still null here only
                                    // if no candidate activated. In that case the chosen path is
                                    // cancelled with reason LINK rather than left waiting.
                                    if (activeLink == null) {
                                        cancelPath(pathId, PathCancelReason.LINK);
                                        if (nothingWasConfigured) {
                                            ttrace("Warning: no links were configured");
                                            logInfoError("HMC was asked to call home but nothing has been configured.");
                                        }
                                        else {
                                            ftrace("Error: all links failed to connect");
                                            logInfoError("All configured callhome options have failed!!!");
                                        }
                                    }
                            }
                        }
                    }

                    // True both when an existing link survived and when a link was just opened
                    // above, so a new link is filled from the queues in the same pass.
                    if (activeLink != null && activeLink.isActive()) {
                        ftrace("  ] there is an active link");

                        if (!queueOnHold) {
                            synchronized (dataLock) {
                                // Promotes high-priority paths while waiting + ready + active
                                // stays below the link's getMaxOpenPaths. It iterates over a copy
                                // because matched entries are removed from queueHi. High paths
                                // that cannot use this link are skipped and stay queued.
                                for (Iterator i = new ArrayList(queueHi).iterator(); waitingPaths.size() + readyPaths.size() + activePaths.size() < activeLink.getMaxOpenPaths() && i.hasNext(); ) {
                                    ftrace("  ] queued high priority paths");
                                    PathIdentifier pathId = (PathIdentifier)i.next();
                                    RcsPath path = (RcsPath)paths.get(pathId);
                                    if (path.getSupportedLinkTypes().contains(activeLink.getClass())) {
                                        queueHi.remove(pathId);
                                        ftrace("adding " + pathId + " to readyPaths");
                                        readyPaths.add(pathId);
                                        path.sendEvent(PathEvent.READY);
                                    }
                                }
                            }

                            synchronized (dataLock) {
                                if (!queueLo.isEmpty()) {
                                    ftrace("  ] queued low priority paths");
                                    ftrace("waitingPaths.size() = " + waitingPaths.size());
                                    ftrace("readyPaths.size() = " + readyPaths.size());
                                    ftrace("activePaths.size() = " + activePaths.size());
                                    // Same capacity rule for low priority, but the loop stops at
                                    // the first path that cannot use the link, so low paths keep
                                    // their order. Example: max 3 with one path active, queueHi [A
                                    // fits, B does not], queueLo [C fits, D]. A is promoted (2
                                    // open), B stays, C is promoted (3 open), and D waits.
                                    for (Iterator i = new ArrayList(queueLo).iterator(); waitingPaths.size() + readyPaths.size() + activePaths.size() < activeLink.getMaxOpenPaths() && i.hasNext(); ) {
                                        PathIdentifier pathId = (PathIdentifier)i.next();
                                        RcsPath path = (RcsPath)paths.get(pathId);
                                        ftrace("checking " + pathId + " to see if it can utilize this connection");
                                        if (path.getSupportedLinkTypes().contains(activeLink.getClass())) {
                                            queueLo.remove(pathId);
                                            ftrace("adding " + pathId + " to readyPaths");
                                            readyPaths.add(pathId);
                                            path.sendEvent(PathEvent.READY);
                                        }
                                        else {
                                            // stop at the first low priority path that cannot use this link
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Only active and ready paths keep the link up. Paths still waiting for
                        // another link type do not, and a dropped link lets the next pass open one
                        // for them.
                        if (activePaths.isEmpty() && readyPaths.isEmpty()) {
                            ftrace("  ] nothing active, deactivating link");
                            activeLink.deactivate();
                            activeLink = null;
                        }
                        else {
                            ftrace("  ] currently active paths (" + activePaths + " | " + readyPaths + ")");
                        }
                    }

                    // Also reached when the link above was just deactivated, or when it went down
                    // during the pass.
                    if (activeLink == null || !activeLink.isActive()) {
                        activeLink = null;

                        synchronized (dataLock) {
                            if (!activePaths.isEmpty()) {
                                ftrace("  ] active paths is not empty (link was shutdown unexpectedly)");
                                // Iterates over a copy, because cancelPath goes on to closePath,
                                // which removes each identifier from activePaths.
                                for (Iterator i = new HashSet(activePaths).iterator(); i.hasNext(); ) {
                                    PathIdentifier pathId = (PathIdentifier)i.next();
                                    cancelPath(pathId, PathCancelReason.LINK);
                                }
                            }
                        }

                        synchronized (dataLock) {
                            // Without a link, only one path is promoted at a time: the head of
                            // queueHi, or else the head of queueLo, whatever its link types. A
                            // link is chosen for it only after openPath has made it waiting.
                            if (readyPaths.isEmpty() && waitingPaths.isEmpty() && !queueOnHold) {
                                PathIdentifier pathId;
                                if (!queueHi.isEmpty()) {
                                    pathId = (PathIdentifier)queueHi.remove(0);
                                    ftrace("adding " + pathId + " to readyPaths");
                                    readyPaths.add(pathId);
                                    ((RcsPath)paths.get(pathId)).sendEvent(PathEvent.READY);
                                }
                                else if (!queueLo.isEmpty()) {
                                    pathId = (PathIdentifier)queueLo.remove(0);
                                    ftrace("adding " + pathId + " to readyPaths");
                                    readyPaths.add(pathId);
                                    ((RcsPath)paths.get(pathId)).sendEvent(PathEvent.READY);
                                }
                            }
                        }
                    }
                    try {
                        // Returns normally when the timeout elapses. The catch is reached only if
                        // the wait itself throws, for example on interrupt.
                        threadLock.wait(TIMEOUT);
                    } catch (Exception e) {
                        ftrace("Timeout");
                    }
                }
                catch (Exception e) {
                    ftrace("Uncaught Exception: " + e);
                    logInfoError(e);
                }
            }

            // Gathers every identifier still held in any stage. A copy is needed because
            // cancelPath removes entries from these collections while the loop runs.
            List allPaths = new ArrayList();
            allPaths.addAll(queueHi);
            allPaths.addAll(queueLo);
            allPaths.addAll(readyPaths);
            allPaths.addAll(waitingPaths);
            allPaths.addAll(activePaths);
            for (Iterator i = allPaths.iterator(); i.hasNext(); ) {
                PathIdentifier pathId = (PathIdentifier)i.next();
                cancelPath(pathId, PathCancelReason.SHUTDOWN);
            }
        }

        ftrace("<-- managePaths()");
    }

    /**
     * Registers the path and queues it by priority, then tells listeners its position in the
     * combined ready, high, low order. Example: 2 ready and 3 high paths, adding a first low path
     * gives 2 + 3 + 0 = 5. A priority that is neither LOW nor HIGH leaves the path registered but
     * not in any queue, and reports readyPaths.size().
     */
    public void addPath(RcsPath path) throws NullPointerException {
        ttrace("--> addPath( " + path + " )");

        if (path == null) {
            throw new NullPointerException();
        }

        synchronized (dataLock) {
                PathIdentifier pathId = path.getPathIdentifier();

                // The position counts from the front of the waiting list as getQueuedPaths orders
                // it, so every ready path is ahead of any queued one.
                int position = readyPaths.size();

                paths.put(pathId, path);
                if (path.getPriority() == PathPriority.LOW) {
                    queueLo.add(pathId);
                    position += queueHi.size() + queueLo.indexOf(pathId);
                }
                else if (path.getPriority() == PathPriority.HIGH) {
                    queueHi.add(pathId);
                    position += queueHi.indexOf(pathId);
                }

                for (Iterator listenIt = listeners.iterator(); listenIt.hasNext(); ) {
                    ((PathQueueListener)listenIt.next()).addedToWaiting(pathId, position);
                }
        }

        ttrace("<-- addPath()");
    }

    /**
     * Tells the path that it was cancelled, then closes it. An unknown identifier raises
     * IllegalArgumentException to the caller. Any other failure is logged instead of thrown.
     */
    public void cancelPath(PathIdentifier pathId, PathCancelReason reason) throws IllegalArgumentException {
        ttrace("--> cancelPath( " + pathId + ", " + reason + " )");

        synchronized (dataLock) {
            try {
                if (!paths.keySet().contains(pathId)) {
                    throw new IllegalArgumentException();
                }

                RcsPath path = (RcsPath)paths.get(pathId);
                // CANCELLED is sent before closePath, while the path is still registered and still
                // in its stage set.
                path.sendEvent(PathEvent.CANCELLED, reason);
                try {
                    closePath(pathId);
                }
                catch (IllegalArgumentException e) {
                    // Stops an IllegalArgumentException from closePath from reaching the caller,
                    // since the outer catch would otherwise rethrow it.
                    ftrace("Swallowing IllegalArgumentException since path has already been closed");
                }
            }
            catch (IllegalArgumentException e) {
                // The explicit rethrow keeps the argument error out of the generic catch below,
                // which would only log it.
                throw e;
            }
            catch (Exception e) {
                logInfoError("Exception occurred while trying to cancel a path.", e);
            }
        }

        ttrace("<-- cancelPath()");
    }

    /**
     * Only a path in readyPaths may be opened. It moves to waitingPaths, and the worker attaches a
     * link on a later pass. Unknown or not-ready identifiers raise IllegalArgumentException.
     */
    public void openPath(PathIdentifier pathId) throws IllegalArgumentException {
        ttrace("--> openPath( " + pathId + " )");

        synchronized (dataLock) {
            try {
                if (!paths.keySet().contains(pathId)) {
                    throw new IllegalArgumentException();
                }
                RcsPath path = (RcsPath)paths.get(pathId);
                if (!readyPaths.contains(pathId)) {
                    throw new IllegalArgumentException();
                }

                readyPaths.remove(pathId);
                waitingPaths.add(pathId);
                // For listeners, a waiting path already counts as active, which matches
                // getActivePaths.
                for (Iterator listenIt = listeners.iterator(); listenIt.hasNext(); ) {
                    ((PathQueueListener)listenIt.next()).moveFromWaitingToActive(pathId);
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }
            catch (Exception e) {
                logInfoError("Exception occurred while trying to open a path.", e);
            }
        }

        ttrace("<-- openPath()");
    }

    /**
     * Removes the identifier from every stage, queue and the paths map. An unknown identifier
     * simply returns, so closing twice does nothing.
     */
    public void closePath(PathIdentifier pathId) throws IllegalArgumentException {
        ttrace("--> closePath( " + pathId + " )");

        synchronized (dataLock) {
            try {
                boolean wasActive = false;

                if (!paths.keySet().contains(pathId)) {
                    return;
                }
                // A path counts as active if it was in either activePaths or waitingPaths. Ready
                // and queued paths are reported as removed from waiting.
                if (activePaths.remove(pathId)) {
                    wasActive = true;
                }
                if (waitingPaths.remove(pathId)) {
                    wasActive = true;
                }
                readyPaths.remove(pathId);

                queueHi.remove(pathId);
                queueLo.remove(pathId);

                paths.remove(pathId);

                for (Iterator listenIt = listeners.iterator(); listenIt.hasNext(); ) {
                    if (wasActive) {
                        ((PathQueueListener)listenIt.next()).removedFromActive(pathId);
                    }
                    else {
                        ((PathQueueListener)listenIt.next()).removedFromWaiting(pathId);
                    }
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }
            catch (Exception e) {
                logInfoError("Exception occurred while trying to close a path.", e);
            }
        }

        ttrace("<-- closePath()");
    }

    /**
     * Only traces. The path's queue and priority stay as they are; setPathNext is the way to move
     * a path forward.
     */
    public void setPriority(PathIdentifier pathId, PathPriority priority) throws IllegalArgumentException {
        ttrace("--> setPriority( " + pathId + ", " + priority + " )");
        ttrace("DEPRECATED");
        ttrace("<-- setPriority()");
    }

    /**
     * Only a path still in queueLo is moved, to the front of queueHi. High-priority, ready or
     * active paths are left as they are and no event is sent. An unknown identifier raises
     * IllegalArgumentException.
     */
    public void setPathNext(PathIdentifier pathId) throws IllegalArgumentException {
        ttrace("--> setPathNext( " + pathId + " )");

        synchronized (dataLock) {
            try {
                if (!paths.keySet().contains(pathId)) {
                    throw new IllegalArgumentException();
                }

                if (queueLo.remove(pathId)) {
                    queueHi.add(0, pathId);

                    // At the front of queueHi, the path's combined position comes right after all
                    // ready paths.
                    int position = readyPaths.size();
                    for (Iterator listenIt = listeners.iterator(); listenIt.hasNext(); ) {
                        ((PathQueueListener)listenIt.next()).reorderInWaiting(pathId, position);
                    }
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }
            catch (Exception e) {
                logInfoError(e);
            }
        }

        ttrace("<-- setPathNext()");
    }

    public boolean failLink() {
        // Reads the volatile field once, so the null check and the call use the same link even if
        // the worker clears the field at the same moment. With no link, this returns false.
        RcsLink link = activeLink;
        boolean fail = link == null ? false : link.fail();
        ttrace("<-> failLink() [" + fail + "]");
        return fail;
    }

    public InetAddress getLinkAddress() throws LinkNotActiveException {
        if (activeLink == null) {
            throw new LinkNotActiveException();
        }
        InetAddress ip = null;
        ttrace("<-> getLinkAddress() [" + ip + "]");
        return ip;
    }

    /**
     * Also reads activeLink once into a local. With no link held, LinkNotActiveException is
     * thrown.
     */
    public boolean isHighPerformanceLink() throws LinkNotActiveException {
        RcsLink link = activeLink;
        if (link == null) {
            throw new LinkNotActiveException();
        }
        boolean hpl = link.isHighPerformanceLink();
        ttrace("<-> isHighPerformanceLink() [" + hpl + "]");
        return hpl;
    }

    /**
     * Values meant for setSdc. setSdc stores whatever int it is given without checking it, and the
     * default is SDC_PRIMARY.
     */
    public static final int SDC_PRIMARY = 1;
    public static final int SDC_SECONDARY = 2;

    private int sdc = SDC_PRIMARY;

    public void setSdc(int sdc) {
        ttrace("<-> setSdc( " + sdc + " )");
        this.sdc = sdc;
    }

    public int getSdc() {
        ttrace("<-> getSdc() [" + sdc + "]");
        return sdc;
    }

    public boolean isRemoteServiceCall() {
        return false;
    }

    private static boolean rsCall = false;
    public void setRemoteServiceCall (boolean b) { rsCall = b;} 

    /**
     * 0 until a LinkFailedException comes out of a link's getInstance. After that it holds the
     * most recent return code, since nothing shown resets it.
     */
    int failedReturnCode = 0;
    public int getReturnCode() {
        return failedReturnCode;
    }

    static {
        try {
            // Creating the instance also starts its worker thread. If the constructor throws, the
            // error is logged and instance stays null.
            instance = new PathManager();
        } catch (Exception e) {
            RcsTrace.logInfoError( "PathManager.static Exception", e);
        }
        rsCall = false;
    }
}
