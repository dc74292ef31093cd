package com.ibm.hwmca.fw.pa.problem.history;

import java.io.Serializable;
import java.util.Date;

/**
 * One step in the service history of a problem: its code (1 problem opened, 2 customer report,
 * 3 call home complete, 4 repair started, ... 9 repair ended, 32/33 problem closed) and when it
 * happened.
 */
public class HistoryEntry implements Serializable {

    private int history;
    private Date date = new Date();

    public HistoryEntry(int history) {
        this.history = history;
    }

    public HistoryEntry(byte history) {
        this((int) history);
    }

    public int getHistory() {
        return history;
    }

    public Date getDate() {
        return date;
    }

    public String toString() {
        return "HistoryEntry[" + history + ", " + date + "]";
    }
}
