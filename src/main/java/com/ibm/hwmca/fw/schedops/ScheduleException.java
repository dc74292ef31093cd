package com.ibm.hwmca.fw.schedops;

/**
 * The arguments of a Schedule break one of its rules; the message names the first rule broken.
 */
public class ScheduleException extends RuntimeException
{
    public ScheduleException(Error error, String message)
    {
        super(message + ": " + error);
    }

    /**
     * The rules a Schedule checks.
     */
    public static final class Error
    {
        public static final Error DATE = new Error("DATE");
        public static final Error WINDOW = new Error("WINDOW");
        public static final Error REPETITIONS = new Error("REPETITIONS");
        public static final Error FREQUENCY = new Error("FREQUENCY");
        public static final Error WIND_FREQ = new Error("WIND_FREQ");
        public static final Error EXPIRED = new Error("EXPIRED");

        private final String name;

        private Error(String name)
        {
            this.name = name;
        }

        public String toString()
        {
            return name;
        }
    }
}
