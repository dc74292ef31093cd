package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A <em>Schedule</em> represents the schedule details of an operation.
 * <p>
 * The details of the <em>Schedule</em> contain the data necessary to keep track
 * of when and how often a given operation should be executed. A
 * <em>Schedule</em> is immutable.
 * 
 */

public final class Schedule
    implements Serializable
{
    /**
     * Name prefix added to every trace message from this class.
     */
    private static final String CLASS_NAME = "[Schedule] ";
    private static final String TRACE_MASKT = "XTIMxxxT";
    private static final String TRACE_MASKF = "XTIMxxxF";
    private static final String TRACE_MASKD = "XTIMxxxD";

    /*
     * These public static constants are for convenience in constructing new
     * <em>Schedule</em> objects.
     */

    /**
     * Indicates that an operation is to be executed repeatedly, without a
     * limit on the number of repetitions.
     * 
     */
    public static final long SCHEDULE_INDEFINITELY = -1;

    /**
     * The number of milliseconds in one second.
     * 
     */
    public static final long ONE_SECOND = 1000;

    /**
     * The number of milliseconds in one minute.
     * 
     */
    public static final long ONE_MINUTE = 60 * Schedule.ONE_SECOND;

    /**
     * The number of milliseconds in ten (10) minutes.
     * 
     */
    public static final long TEN_MINUTES = 10 * Schedule.ONE_MINUTE;

    /**
     * The number of milliseconds in one hour.
     * 
     */
    public static final long ONE_HOUR = 60 * Schedule.ONE_MINUTE;

    /**
     * The number of milliseconds in one day.
     * 
     */
    public static final long ONE_DAY = 24 * Schedule.ONE_HOUR;

    /**
     * The number of milliseconds in one week.
     * 
     */
    public static final long ONE_WEEK = 7 * Schedule.ONE_DAY;

    // Instance variables
    private Date originalDate;
    /**
     * Invariants kept by the constructor: window > 0. Repetitions are at least 1, or
     * SCHEDULE_INDEFINITELY. A repeating schedule has frequency > window, so a window always ends
     * before the next run starts.
     */
    private long originalRepetitions;
    private long windowOfOpportunity;
    private long schedulingFrequency;

    /**
     * Creates a <em>Schedule</em> with the given <code>Date</code> and
     * window-of-opportunity arguments and all other parameters taking their
     * default values. The repetitions and scheduling frequency parameters have
     * default values; therefore, the resulting <em>Schedule</em> always has one
     * run time.
     * 
     * <p>
     * Since the default scheduling frequency is 0 milliseconds, the
     * window-of-opportunity argument must be strictly greater than 0
     * milliseconds.
     * 
     */
    public Schedule(Date date, long woo)
    {
        // One repetition with frequency 0 is valid, because the repetition countdown stops every
        // date loop after the single run.
        this(date, woo, 1, 0);
        return;
    }

    /**
     * Creates a <em>Schedule</em> object with the given
     * <code>Date</code>, window-of-opportunity, repetitions, and scheduling
     * frequency arguments.
     * 
     * <p>
     * The window-of-opportunity must always be greater than 0 milliseconds.
     * 
     * <p>
     * If repetitions is greater than 1 or equals
     * <code>SCHEDULE_INDEFINITELY</code>, the scheduling frequency must be
     * greater than 0 and greater than the window-of-opportunity.
     * 
     * @param date
     *            The original date and time for operation execution. Cannot be
     *            <em>null</em>.
     * 
     * @param woo
     *            The window-of-opportunity in milliseconds. Must be greater
     *            than 0.
     * 
     * @param reps
     *            The original number of times that the operation should be
     *            executed. Values less than or equal to zero (0), except for
     *            <code>SCHEDULE_INDEFINITELY</code>, are illegal. If set to 1,
     *            then execute only once.
     * 
     * @param freq
     *            The number of milliseconds between successive executions of
     *            the operation. Values less than or equal to zero (0) are
     *            illegal if repetitions is greater than 1 or
     *            SCHEDULE_INDEFINITELY.
     * 
     * @throws ScheduleException
     *             If the arguments do NOT meet the constructor requirements
     *             as described above, or if the resulting schedule is
     *             already expired
     */
    public Schedule(Date date, long woo, long reps, long freq)
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> Schedule()");
        
        // The checks run in order and only the first failing rule is reported. ScheduleException
        // is unchecked, since the constructor declares no throws.
        ScheduleException.Error error = null;

        if (date == null)
        {
            error = ScheduleException.Error.DATE;
        }
        else if (woo <= 0)
        {
            error = ScheduleException.Error.WINDOW;
        }
        else if (reps <= 0
            && reps != Schedule.SCHEDULE_INDEFINITELY)
        {
            error = ScheduleException.Error.REPETITIONS;
        }
        else if ((reps > 1 || reps == Schedule.SCHEDULE_INDEFINITELY)
            && freq <= 0)
        {
            error = ScheduleException.Error.FREQUENCY;
        }
        else if (reps > 1 || reps == Schedule.SCHEDULE_INDEFINITELY)
        {
            // A repeating schedule needs a window shorter than its
            // frequency.
            if (woo >= freq)
            {
                error = ScheduleException.Error.WIND_FREQ;
            }
        }

        if (error == null)
        {
            // Stores its own copy, so later changes to the caller's Date cannot alter this
            // schedule.
            this.originalDate = new Date(date.getTime());
            this.windowOfOpportunity = woo;
            this.originalRepetitions = reps;
            this.schedulingFrequency = freq;
            // Use getNextScheduledDate() here to determine if this
            // schedule is not expired.
            if (this.getNextScheduledDate() == null)
            {
                // Rejects a schedule whose last window has already ended. Example: a single run at
                // 10:00 with a 10-minute window, built at 10:10 or later.
                error = ScheduleException.Error.EXPIRED;
            }
        }

        if (error != null)
        {
            throw new ScheduleException(error, "Illegal argument(s)");
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< Schedule() : " + this.toString());
        return;
    }

    /**
     * Retrieves the original execution date and time that this
     * <em>Schedule</em> was created with.
     * 
     */
    public Date getOriginalDate()
    {
        return new Date(originalDate.getTime());
    }

    /**
     * Retrieves the window-of-opportunity, in milliseconds, that follows each
     * scheduled execution date.
     * 
     */
    public long getWindowOfOpportunity()
    {
        return windowOfOpportunity;
    }

    /**
     * Retrieves the number of milliseconds between runs of the operation.
     * 
     */
    public long getSchedulingFrequency()
    {
        return schedulingFrequency;
    }

    /**
     * Retrieves the original number of times that the operation is to be
     * executed.
     * 
     */
    public long getOriginalRepetitions()
    {
        return originalRepetitions;
    }

    /**
     * Retrieves the remaining number of times that the operation is to be
     * executed, taking the current system time as the "starting" point.
     * 
     * @return The number of times that the operation will be executed based on
     *         the original arguments to the constructor and the current
     *         system time.
     * 
     */
    public long getRemainingRepetitions()
    {
        // The result depends on the clock, so two calls can differ.
        return getRemainingRepetitions(new Date(System.currentTimeMillis()));
    }

    /**
     * Retrieves the number of times that the operation will still be executed
     * after the given date, based on the original repetitions count, original
     * execution time, scheduling frequency, and window-of-opportunity
     * arguments used to construct this <em>Schedule</em>. An execution is
     * counted as done once its window-of-opportunity has ended at the given
     * date.
     * 
     * @return The number of remaining executions. If the given date occurs
     *         before the window of the first execution ends, the original
     *         repetitions count is returned; if all executions are done, zero
     *         is returned. For an indefinite schedule,
     *         <code>SCHEDULE_INDEFINITELY</code> is returned.
     * 
     */
    public long getRemainingRepetitions(Date date)
    {
        // An indefinite schedule (-1) skips the loop and is returned unchanged, so it never
        // reaches zero.
        long result = originalRepetitions;

        if (result > 0)
        {
            long currLong = originalDate.getTime();
            long dateLong = date.getTime();

            // Each pass counts one run whose window has ended; a window ending exactly at date
            // counts. Example: 10:00 start, 10-minute window, hourly, 3 reps, asked at 11:15. The
            // 10:00 and 11:00 windows have ended, and 12:10 is later, so the result is 1.
            while (currLong + windowOfOpportunity <= dateLong)
            {
                // Say that three (3) was the original repetitions value. If
                // there have been the maximum number of executions during
                // the window (i.e. 3 executions), then, when result = 0 and
                // currLong + woo < dateLong, we know for sure that there have
                // been the maximum allowable executions during the window and
                // we should return 0. If the number of executions within the
                // window is less than the maximum (for example, 1 execution),
                // then result may be greater than zero, say, 2 in this case,
                // (3-1=2). At this point, we are out of the while loop and we
                // return result; the while loop changed the values of
                // currLong and will have changed the value of result. Either
                // way, we're OK.
                if (result <= 0)
                {
                    // Stops at zero, so the result never goes negative. This also ends the loop
                    // when frequency is 0.
                    break;
                }
                result--;
                currLong += schedulingFrequency;
            }
        }
        return result;
    }

    /**
     * Indicates whether this <em>Schedule</em> is expired or not.
     * 
     * @return True is this <em>Schedule</em> shall no longer be
     *         executed because it is expired (its execution count is 0).
     *         Otherwise, false.
     */
    public boolean isExpired()
    {
        return isExpired(new Date());
    }

    /**
     * Indicates whether this <em>Schedule</em> is expired or not.
     * When a schedule has expired, it shall no longer be executed, for it has
     * been executed the indicated number of original repetitions times.
     * 
     * <p>
     * This method invokes getRemainingRepetitions() with the date argument to
     * determine the number of remaining times that this schedule will be
     * executed. If this number is zero, then this <em>Schedule</em> is
     * expired.
     * 
     * @return True is this <em>Schedule</em> is expired. Otherwise,
     *         false.
     */
    public boolean isExpired(Date date)
    {
        // Indefinite schedules return -1 here, so they are never expired.
        return this.getRemainingRepetitions(date) == 0;
    }

    /**
     * Determines if this <em>Schedule</em> has been scheduled to run
     * indefinitely.
     * 
     */
    public boolean isScheduledIndefinitely()
    {
        // The constructor lets no value below -1 through, so only SCHEDULE_INDEFINITELY makes this
        // true.
        return this.originalRepetitions <= Schedule.SCHEDULE_INDEFINITELY;
    }

    /**
     * Simply invokes <code>getNextScheduledDate(Date)</code> with the current
     * system time.
     * 
     */
    public Date getNextScheduledDate()
    {
        return getNextScheduledDate(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns the first scheduled execution date of this <em>Schedule</em>
     * whose window-of-opportunity has not ended at the <code>afterDate</code>
     * argument.
     * 
     * @param afterDate
     *            The date from which the next scheduled date is calculated.
     * 
     * @return The next scheduled date, or null if the <em>Schedule</em> is
     *         expired at the given date.
     * 
     */
    public Date getNextScheduledDate(Date afterDate)
    {
        Date result = null;
        long afterLong = afterDate.getTime();
        long currLong = originalDate.getTime();
        long remainReps = originalRepetitions;

        // Steps through runs until one is found whose window is still open. remainReps counts the
        // runs not yet ended, including the one at currLong. With the schedule above, asked at
        // 11:15, this returns 12:00. Asked at 11:05, it returns 11:00, which is earlier than
        // afterDate. Indefinite schedules skip the countdown and rely on frequency > 0 to end the
        // loop.
        while (currLong + windowOfOpportunity <= afterLong)
        {
            if (this.originalRepetitions > Schedule.SCHEDULE_INDEFINITELY
                && remainReps-- <= 0)
            {
                break;
            }
            currLong += schedulingFrequency;
        }

        // If there are still repetitions left OR this operation should and
        // will run indefinitely, then return the date when the op should
        // run.
        if (this.originalRepetitions <= Schedule.SCHEDULE_INDEFINITELY 
            || remainReps > 0)
        {
            result = new Date(currLong);
        }
        return result;
    }

    /**
     * Retrieves the scheduled execution dates of this <em>Schedule</em> that
     * occur between the <code>fromDate</code> and <code>toDate</code>
     * arguments. A date is included if it is not before
     * <code>fromDate</code> and its window-of-opportunity ends at or before
     * <code>toDate</code>.
     * 
     * <p>
     * The dates are returned in ascending order, one frequency apart from
     * each other.
     * 
     * @return A list of <em>java.util.Date</em> objects which represent
     *         scheduled dates that occur within the <code>fromDate</code> and
     *         <code>toDate</code> values. See above for details.
     * 
     */
    public List getScheduledDates(Date fromDate, Date toDate)
    {
        ArrayList result = new ArrayList();
        long fromLong = fromDate.getTime();
        long toLong = toDate.getTime();

        // If fromDate is after toDate, the result is an empty list.
        if (fromLong <= toLong)
        {
            long origLong = originalDate.getTime();
            long reps = originalRepetitions;
            long currLong = origLong;

            // A run is listed only if its whole window ends by toDate. Example, same schedule,
            // from 10:30 to 12:05: 10:00 is skipped but uses a repetition, and 11:00 is listed.
            // The 12:00 window ends at 12:10, which stops the loop, so the result is [11:00].
            while (currLong + windowOfOpportunity <= toLong)
            {
                if (this.originalRepetitions > Schedule.SCHEDULE_INDEFINITELY)
                {
                    if (reps-- <= 0)
                    {
                        break;
                    }
                }
                // Dates before fromDate still use up repetitions.
                if (currLong >= fromLong)
                {
                    result.add(new Date(currLong));
                }
                currLong += schedulingFrequency;
            }
        }

        return result;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Schedule=[");
        buffer.append("Date=");
        // Shows the next date and remaining repetitions as of now, not the constructor values.
        // Date prints null once the schedule is expired.
        buffer.append(getNextScheduledDate());
        buffer.append("; Wind=");
        buffer.append(this.windowOfOpportunity);
        buffer.append("; Reps=");
        buffer.append(getRemainingRepetitions());
        buffer.append("; Freq=");
        buffer.append(this.schedulingFrequency);
        buffer.append("]");
        return buffer.toString();
    }

}
