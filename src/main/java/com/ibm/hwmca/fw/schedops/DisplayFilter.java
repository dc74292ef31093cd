package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Calendar;
import java.util.Date;

/**
 * The <code>DisplayFilter</code> class is used to define a filter for 
 * operations in the displayed operations history.
 * 
 * DisplayFilters cannot be changed after being created.
 */
class DisplayFilter
{
	
	/**
	 * Immutable filter covering "amount" days, weeks or months, or everything.
	 */
	static private final String CLASS_NAME = "[DisplayFilter] ";
	static private final String TRACE_MASKT = "XTIMxxxT";
	static private final String TRACE_MASKF = "XTIMxxxF";
	static private final String TRACE_MASKD = "XTIMxxxD";

	static private final String MSG_ALL = "XTIMB1TI5.STRING";
	static private final String MSG_DAY = "XTIMB1TI6.STRING";
	static private final String MSG_DAYS = "XTIMB1TI7.STRING";
	static private final String MSG_WEEK = "XTIMB1TI8.STRING";
	static private final String MSG_WEEKS = "XTIMB1TI9.STRING";
	static private final String MSG_MONTH = "XTIMB1TIA.STRING";
	static private final String MSG_MONTHS = "XTIMB1TIB.STRING";

	
	private int amount;
	private Types range;

	public DisplayFilter( int amount, Types range ) {

		// amount must be at least 1 and range non-null. Because range can only be one of the four
		// Types constants, getDisplayString never returns null.
		if (amount > 0 && range != null) {

			this.amount = amount;
			this.range = range;
			
		} else {
			throw new IllegalArgumentException( "Illegal paramater" );
		}
	}

	/**
	 * Returns the number of <code>Types</code> for the filter
	 * @return int the number of <code>Types</code> that the filter spans
	 * @see Types
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * Returns the type for the filter
	 * @return Types the type that the filter spans.
	 * @see Types
	 */
	public Types getRange() {
		return range;
	}

	/**
	 * Returns a <code>Date</code> that lies the span of the filter after
	 * <code>current</code>. This allows other classes to 
	 * determine what the last possible <code>Date</code> is that will work
	 * with this filter.
	 * 
	 * @param current The day and time to start with (usually the current time).
	 * @return Date A <code>Date</code> that represents the last possible
	 *			date that can be used for a display filter, or <code>null</code>
	 *			for <code>Types.ALL</code>.
	 */
	public Date getDisplayDelta( Date current ) {

		Date result = null;

		if (range != Types.ALL) {
			
			// Uses the current user's time zone and locale, so day and month boundaries follow
			// that user's calendar.
			UserContext userContext = UserContext.getCurrentUserContext();
			Calendar calendar =
				Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
	
			calendar.setTime( current );
	
			if (range == Types.DAYS) {
				// Adding days rolls over month ends. Example: January 30 plus 3 days gives
				// February 2.
				calendar.add( Calendar.DAY_OF_MONTH, amount );
				result = calendar.getTime();
	
			} else if (range == Types.WEEKS) {
				calendar.add( Calendar.DAY_OF_MONTH, (amount * 7) );
				result = calendar.getTime();
	
			} else if (range == Types.MONTHS) {
				// Calendar clamps to the last valid day. Example: January 31 plus 1 month gives
				// the end of February.
				calendar.add( Calendar.MONTH, amount );
				result = calendar.getTime();
			}	
		}
		return result;
	}

	/**
	 * Returns a translated string that represents the filter.
	 * 
	 * @return LocalizableText The <code>LocalizableText</code> that represents 
	 *			the filter.
	 */
	public LocalizableText getDisplayString() {

		LocalizableText result = null;

		if (range == Types.ALL) {

			result = new LocalizableText( "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs", MSG_ALL );

		} else if (range == Types.DAYS) {

			// Singular keys get the literal "1", and plural keys get the Integer amount.
			if (amount == 1) {

				result = new LocalizableText( "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs", MSG_DAY, new Object[]{ "1" } );

			} else {

				result = new LocalizableText( "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs", MSG_DAYS, new Object[]{ new Integer(amount) } );
			}

		} else if (range == Types.WEEKS) {

			if (amount == 1) {

				result = new LocalizableText( "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs", MSG_WEEK, new Object[]{ "1" } );

			} else {

				result = new LocalizableText( "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs", MSG_WEEKS, new Object[]{ new Integer(amount) } );
			}

		} else if (range == Types.MONTHS) {

			if (amount == 1) {

				result = new LocalizableText( "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs", MSG_MONTH, new Object[]{ "1" } );

			} else {

				result = new LocalizableText( "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs", MSG_MONTHS, new Object[]{ new Integer(amount) } );
			}
		}

		return result;	
	}



	public String toString() {
	
		return getDisplayString().toString();
	}



	/**
	 * The enumeration for filter types
	 */
	public static class Types {

		/**
		 * Represents any defined time.
		 */
		public static final Types ALL = new Types( 1 );
		/**
		 * Represents a number of days
		 */
		public static final Types DAYS = new Types( 2 );
		/**
		 * Represents a number of weeks
		 */
		public static final Types WEEKS = new Types( 3 );
		/**
		 * Represents a number of months
		 */
		public static final Types MONTHS = new Types( 4 );

		private int value;
	
		/**
		 * The private constructor means only the four constants exist, so filters compare ranges
		 * by identity.
		 */
		private Types( int value ) {
			this.value = value;
		}
	}
}
