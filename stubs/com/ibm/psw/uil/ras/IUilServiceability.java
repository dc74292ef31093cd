// Stand-in for the user interface library's IUilServiceability: where the library's trace goes.
package com.ibm.psw.uil.ras;

public interface IUilServiceability {
    /** Who logs and at which level (1 entry/exit, 2 flow, 3 detail). */
    public static class Context {
        public int ivType;
        public String ivName;

        public Context(String name, int type) {
            ivName = name;
            ivType = type;
        }
    }

    void setServiceabilityActive(boolean active);

    boolean isServiceabilityActive();

    void text(Context context, String text);

    void text(Context context, String message, Object insert1);

    void text(Context context, String message, Object insert1, Object insert2);

    void text(Context context, String message, Object[] inserts);

    void entry(Context context);

    void entry(Context context, Object data1);

    void entry(Context context, Object data1, Object data2);

    void entry(Context context, Object[] data);

    void exit(Context context);

    void exit(Context context, boolean returnValue);

    void exit(Context context, long returnValue);

    void exit(Context context, double returnValue);

    void exit(Context context, Object returnValue);

    void exception(Context context, Throwable exception);

    void stackTrace(Context context);
}
