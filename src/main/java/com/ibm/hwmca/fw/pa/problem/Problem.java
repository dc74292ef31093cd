package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A problem that analysis found: new (0), open (1) or closed (2), numbered when opened, with its
 * service history. A duplicate names the problem it duplicates by that problem's unique key.
 */
public abstract class Problem extends ServiceableEvent {

    public static final int STATE_NEW = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSED = 2;

    private static int nextProblemNumber = 1;

    protected int problemNumber = Integer.MIN_VALUE;
    protected int problemState = STATE_NEW;
    protected long problemTimeStamp = System.currentTimeMillis();
    protected String uniqueKey = UUID.randomUUID().toString();
    protected String duplicateOf;
    protected boolean vetoable = true;
    protected List history = new ArrayList();

    /** Sets the number the next opened problem gets. */
    public static synchronized void setNextProblemNumber(int number) {
        nextProblemNumber = number;
    }

    /** Gives this problem the next number; after ProblemManager.WRAP_LIMIT numbering starts at 1. */
    public void assignProblemNumber() {
        synchronized (Problem.class) {
            problemNumber = nextProblemNumber;
            nextProblemNumber = nextProblemNumber >= ProblemManager.WRAP_LIMIT ? 1 : nextProblemNumber + 1;
        }
    }

    public void open() throws ProblemOpeningException {
        problemTimeStamp = System.currentTimeMillis();
    }

    public void close() throws ProblemClosingException {
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public int getProblemState() {
        return problemState;
    }

    public void setProblemState(int state) {
        problemState = state;
    }

    /** @return when the problem was opened (or made), in milliseconds */
    public long getProblemTimeStamp() {
        return problemTimeStamp;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    /** @return the unique key of the problem this one duplicates, or its own */
    public String getDuplicateOf() {
        return duplicateOf != null ? duplicateOf : uniqueKey;
    }

    public boolean isVetoable() {
        return vetoable;
    }

    /**
     * Adds a step to the service history and stores the problem through the problem manager; a
     * problem never opened (the event of a utility service action) is kept by no manager.
     */
    public void addHistory(HistoryEntry entry)
            throws ProblemNotRegisteredException, PersistenceNotInitializedException, ProblemPersistenceException {
        history.add(entry);
        if (problemState != STATE_NEW) {
            ProblemManager.getProblemManager().changed(this);
        }
    }

    public String toString() {
        return getClass().getName() + "[" + problemNumber + ", state=" + problemState + ", " + uniqueKey + "]";
    }
}
