package com.ibm.hwmca.fw.servlet.util;

import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalLifeCycleEvent;
import com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalLifeCycleListener;
import com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalPanelStackEvent;
import com.ibm.hwmca.fw.util.Trace;

import java.awt.Dimension;

/**
 * This class manages the positions of pop-up windows launched from tasks.
 * <p>
 * There is one TaskWindowPositionManager per HMC session.
 * <p>
 * When first used the TaskWindowPositionManager builds a list of predefined
 * positions (x, y coords).  These positions are based on a 1024x768 screen.
 * If the available screen has a different size, the positions are scaled
 * proportionally.
 * <p>
 * Each time someone wants one of these positions, a position is loaned
 * out and the position is considered in use.
 * <p>
 * If the position owner goes away, the position is freed for reuse. Freeing is done
 * via a life cycle event on the owning portal.
 * <p>
 * If we run out of positions, the windows are cascaded.
 * <p>
 * This position manager can also compute a position for a window that is
 * centered on top of a parent window.
 */
public class TaskWindowPositionManager {

    // Trace masks
    private static final String TRACE_MASKT = "XTIFWPMT";

    // Attributes we set on the HMC session and the panel model tasks
    private static final String POSITION_MANAGER_ATTRIBUTE_IN_HMC_SESSION = "util.taskWinPosMgr";
    /**
     * Holds this portal's own WindowPosition. If it is present, a position has already been
     * assigned, whichever method assigned it.
     */
    private static final String WINDOW_POSITION_ATTRIBUTE_IN_PORTAL = "util.taskWinPos";
    /**
     * Holds an Integer index into owningPortals. It is present only while the portal has a
     * predefined slot on loan, so relinquishSlot can free the slot without searching.
     */
    private static final String WINDOW_POSITION_SLOT_ATTRIBUTE_IN_PORTAL = "util.taskWinPosSlot";

    // Default screen size defaults - used when nothing else is available
    private static final int DEFAULT_SCREEN_WIDTH = 1024;
    private static final int DEFAULT_SCREEN_HEIGHT = 768;

    private HMCSession hmcSession;

    // Predefined positions.  This array is intialized the fist time a
    // window position is asked for.
    private WindowPosition[] predefinedPositions;
    // Array of owning portals for the predefined positions
    private PanelModelTaskPortal[] owningPortals;
    // Portal listener used to detect "window" termination
    private TaskEndingListener listener;

    /**
     * Next cascade cell, always 0 to 19. Cascaded positions are not tracked as owned.
     */
    private int cascadeSequence;

    /**
     * Normally there is only one instance of this class per HMC session
     */
    private TaskWindowPositionManager(HMCSession hmcSession) {
        this.hmcSession = hmcSession;
    }

    /**
     * This method is used to dynamically construct the one instance
     * of the position manager per session
     */
    synchronized public static TaskWindowPositionManager getTaskWindowPositionManager(HMCSession hmcSession) {
        // The class-level lock stops two first calls for the same session from each storing their
        // own manager.
        TaskWindowPositionManager manager = (TaskWindowPositionManager) hmcSession.getSessionAttribute(POSITION_MANAGER_ATTRIBUTE_IN_HMC_SESSION);
        if (manager == null) {
            manager = new TaskWindowPositionManager(hmcSession);
            hmcSession.setSessionAttribute(POSITION_MANAGER_ATTRIBUTE_IN_HMC_SESSION, manager);
        }
        return manager;
    }

    /**
     * This method is used to build the initial array of predifined positions
     */
    private void initializePredefinedPositions(HMCSession hmcSession) {
        // The two arrays are parallel by index. A non-null owningPortals[i] means slot i is on
        // loan. One listener instance serves every portal.
        predefinedPositions = new WindowPosition[10];
        owningPortals = new PanelModelTaskPortal[10];
        listener = new TaskEndingListener();
        predefinedPositions[0] = new WindowPosition(250,170);
        predefinedPositions[1] = new WindowPosition(90,135);
        predefinedPositions[2] = new WindowPosition(65,210);
        predefinedPositions[3] = new WindowPosition(360,135);
        predefinedPositions[4] = new WindowPosition(400,220);
        predefinedPositions[5] = new WindowPosition(4,50);
		predefinedPositions[6] = new WindowPosition(424,27);
        predefinedPositions[7] = new WindowPosition(4,275);
        predefinedPositions[8] = new WindowPosition(225,275);
        predefinedPositions[9] = new WindowPosition(424,271);

        int screenWidth = hmcSession.getAvailableScreenWidth();
        int screenHeight = hmcSession.getAvailableScreenHeight();
        // Scaling happens only when both sizes are known, since -1 means unknown. Example at
        // 1280x1024: x 250 becomes 250/1024*1280 = 312 and y 170 becomes 170/768*1024 = 226, with
        // the fractions truncated.
        if (screenWidth != -1 && screenHeight != -1 && (screenWidth != 1024 || screenHeight != 768)) {
            for (int i = 0; i < predefinedPositions.length; i++) {
                WindowPosition pos = predefinedPositions[i];
                if (screenWidth != 1024)
                    pos.setX((int) ((pos.getX() / 1024.0) * screenWidth));
                if (screenHeight != 768)
                    pos.setY((int) ((pos.getY() / 768.0) * screenHeight));
            }
        }
    }

    /**
     * This method is called (internally) when we have decided that a
     * 'claimable' window position is in use.
     * @param i
     * @param portal
     */
    private synchronized void claimSlot(int i,
            PanelModelTaskPortal portal) {
        // Storing the index on the portal and registering the listener lets taskTermination hand
        // the slot back when the task ends.
        owningPortals[i] = portal;
        portal.setAttribute(WINDOW_POSITION_SLOT_ATTRIBUTE_IN_PORTAL, new Integer(i));
        portal.addLifeCycleListener(listener);
        Trace.trace(TRACE_MASKT,
                "Claiming window position slot " + i + " for portal with id "
                + portal.getTaskId() + " in session " + portal.getHMCSession().getSessionId());
    }

    /**
     * This method is called (internally) when we have decided that a
     * 'claimable' window position is no longer in use and can be re-loaned.
     * @param portal
     */
    private synchronized void relinquishSlot(PanelModelTaskPortal portal) {
        Integer slotInt = (Integer) portal.getAttribute(WINDOW_POSITION_SLOT_ATTRIBUTE_IN_PORTAL);
        // Portals that never held a slot (embedded, cascaded or centered ones) return here. So do
        // portals that already gave it up, which makes a move followed by termination harmless.
        if (slotInt == null)
            return;
        owningPortals[slotInt.intValue()] = null;
        portal.removeLifeCycleListener(listener);
        // The attribute and the listener are removed together so the slot cannot be freed a second
        // time after another portal has claimed it.
        portal.removeAttribute(WINDOW_POSITION_SLOT_ATTRIBUTE_IN_PORTAL);
        Trace.trace(TRACE_MASKT,
                "Relinquishing window position slot " + slotInt.intValue() + " for portal with id "
                + portal.getTaskId() + " in session " + portal.getHMCSession().getSessionId());
    }

    /**
     * This method is called to ask for a new window position.  If the same portal
     * asks more than once, this routine will always return the
     * same window position.
     * <p>
     * The following steps are taken
     * <br>1.  If the caller already has a position, it is returned
     * <br>2.  If we are an embedded panel, zero, zero is set as the
     * position
     * <br>3.  If there are any unclaimed positions, one is picked and the portal
     * is told to monitor the end of life of the returned position and then return it.
     * <br>4.  If all of the predefined windows are 'in-use' we cascade the window.
     * (get the screen size and place it in an incremental tile).
     * @param portal
     * @return the WindowPosition
     */
    public WindowPosition getWindowPosition(PanelModelTaskPortal portal) {
        WindowPosition pos;
        // Doublecheck to see if we need to get a window position.
        pos = (WindowPosition) portal.getAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL);
        // A portal keeps the first position it gets, so repeat calls return the same object.
        if (pos != null)
            return pos;
        
        // If embedded panels/results, no allocation for 'faked' a 0,0 position (which is always relative)
        // and no cascading
        if (portal.isEmbedded()) {
            // Embedded portals take no slot and register no listener, so nothing has to be freed
            // for them.
            pos = new WindowPosition(0,0);
            portal.setAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL, pos);
            return pos;
        }
        // Initialization happens inside the lock so only one thread builds the arrays. The screen
        // size comes from the session of the first portal that asks.
        synchronized (this) {
            // If this is the 1st one asked for, initialize the array of predefined positions
            if (predefinedPositions == null)
                initializePredefinedPositions(portal.getHMCSession());
            
            // Run through the predefined/claimable positions looking for an unclaimed one
            for (int i = 0; i < predefinedPositions.length; i++) {
                if (owningPortals[i] == null) {
                    // We found one, make it in use and return it (after cloning it)
                    claimSlot(i, portal);
                    // The clone lets setWindowPosition and windowMovedTo change this portal's copy
                    // without moving the predefined slot for later borrowers.
                    pos = (WindowPosition) predefinedPositions[i].clone();
                    portal.setAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL, pos);
                    return pos;
                }
            }
            // None available, we have to cascade it
            int cascade = cascadeSequence++;
            // Wraps after 20 cells: 4 columns (cascade / 5 = 0..3) by 5 rows (cascade % 5 = 0..4).
            // Cells are reused in turn.
            if (cascadeSequence == 20)
                cascadeSequence = 0;
            int column = cascade / 5;
            int row = cascade % 5;
            // Get the 'available' screen
            HMCSession hmcSession = portal.getHMCSession();
            int screenWidth = hmcSession.getAvailableScreenWidth();
            if (screenWidth == -1)
                screenWidth = DEFAULT_SCREEN_WIDTH;
            // Sizes above 500 lose 400 pixels before tiling. Example with the 1024x768 default:
            // 624 and 368 give a column step of 156 and a row step of 73, so cascade 7 (column 1,
            // row 2) lands at (156, 146).
            if (screenWidth > 500)
                screenWidth = screenWidth - 400;

            int screenHeight = hmcSession.getAvailableScreenHeight();
            if (screenHeight == -1)
                screenHeight = DEFAULT_SCREEN_HEIGHT;
            if (screenHeight > 500)
                screenHeight = screenHeight - 400;

            // Figure out x coord a tile of the screen width
            int x = (screenWidth / 4) * column;
            // Figure out y coord using a tile of the screen height
            int y = (screenHeight / 5) * row;
            pos = new WindowPosition(x, y);
            portal.setAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL, pos);
            return pos;
        }
    }

    /**
     * Explicitly set the window position
     * This can be used if a task window is moved to a new position by the client.
     * @param portal
     * @param x
     * @param y
     */
    public void setWindowPosition(PanelModelTaskPortal portal, int x, int y) {
        // Changes the existing object in place, so holders of the returned WindowPosition see the
        // new values. Any slot loan is kept.
        WindowPosition wp = (WindowPosition) portal.getAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL);
        if (wp != null) {
            wp.setX(x);
            wp.setY(y);
        } else {
            wp = new WindowPosition(x,y);
            portal.setAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL, wp);
        }
    }
    
    /**
     * This routine is used when a task window is 'moved' by the user.  If the
     * task had previously been assigned a predefined window position,
     * that window position is relinquished and the new position is set.
     * <p>It is assumed that a window position has previously been assigned.
     * If not, an illegal state exception is thrown.  Caller has to use
     * setWindowPosition
     * @param portal
     * @param x
     * @param y
     */
    public void windowMovedTo(PanelModelTaskPortal portal, int x, int y) {
        // The slot is freed for other portals, but the position object stays, so this portal keeps
        // its moved coordinates.
        relinquishSlot(portal);
        WindowPosition wp = (WindowPosition) portal.getAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL);
        if (wp == null)
            throw new IllegalStateException("No window position assigned");
        wp.setX(x);
        wp.setY(y);
    }
    
    /**
     * This routine is similar to getWindowPostion in that it allocates a position
     * to the new portal.  However, in this case it will be centered on top of
     * a parent window.
     * <br>
     * Assumes that the parent window is already
     * assigned a position and uses that position as the starting point.
     * <br>
     * The parent origin is shifted by half the difference of the window sizes
     * so that the child panel is centered on the parent.  A negative resulting
     * coordinate is set to 0.
     * @param portal
     * @param parent
     * @return the WindowPosition
     */
    public WindowPosition getCenteredWindowPosition(PanelModelTaskPortal portal, PanelModelTaskPortal parent) {
        WindowPosition wp;
        wp = (WindowPosition) parent.getAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL);
        if (wp == null)
            throw new IllegalStateException("No window position assigned to parent");
        
        // Get window sizes
        Dimension childDim = portal.getWindowSize();
        Dimension parentDim = parent.getWindowSize();

        // Get incremental x/y values needed to center
        int xdiff = (parentDim.width - childDim.width) / 2;
        int ydiff = (parentDim.height - childDim.height) / 2;

        // Compute new x,y
        int newX = wp.getX() + xdiff;
        // Clamped so a large child never starts left of or above the screen origin.
        if (newX < 0)
            newX = 0;
        int newY = wp.getY() + ydiff;
        if (newY < 0)
            newY = 0;
        
        // Construct and set new window position, relinquishing previously assigned position
        relinquishSlot(portal);
        wp = new WindowPosition(newX, newY);
        portal.setAttribute(WINDOW_POSITION_ATTRIBUTE_IN_PORTAL, wp);
        return wp;
    }
    
    //***************************************
    // Inner classes

    /**
     * This structure contains information about a specific task window position.
     * X and Y are top/left relative.
     */
    public class WindowPosition implements Cloneable {

        private int x;
        private int y;

        /**
         * The setters are package-private, so only code in this package can move a position. The
         * getters are public.
         */
        WindowPosition(int x, int y) {
            super();
            this.x = x;
            this.y = y;
        }

        void setX(int x) {
            this.x = x;
        }

        void setY(int y) {
            this.y = y;
        }

        /** Return x value */
        public int getX() {
            return this.x;
        }

        /** Return y value */
        public int getY() {
            return this.y;
        }

        /** Returns a copy, or null if cloning is not supported */
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null; // can't happen
            }
        }
    }

    /**
     * This class is used to listen on life cycle events for tasks that are
     * allocated a window position.  When the task terminates, the window position
     * is relinquished.
     */
    private class TaskEndingListener implements PmTaskPortalLifeCycleListener {

        public void modelEnQueued(PmTaskPortalPanelStackEvent event) {
        }

        public void modelDeQueued(PmTaskPortalPanelStackEvent event) {
        }

        public void taskTermination(PmTaskPortalLifeCycleEvent event) {
            // The source is the portal that registered this listener in claimSlot.
            relinquishSlot((PanelModelTaskPortal) event.getSource());
        }
    }

} // end class TaskWindowPositionManager
