/*
 * Wraps a mutable epoch-millisecond value with parsing, formatting, difference and ordering.
 * Equality, hashing and comparison all use that value alone. Formatting and the day of the month
 * use the JVM's default time zone.
 */
package smart.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A point in time, kept as epoch milliseconds, with the text forms the SCADA files use.
 */
public class SmartCalendar implements Comparable<SmartCalendar>, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Parses "dd/MM/yy HH:mm:ss" and also "dd/MM/yyyy HH:mm:ss": a year of more than two digits
	 * is taken literally.
	 */
	private static final String DEFAULT_PATTERN = "dd/MM/yy HH:mm:ss";

	private long time;

	public SmartCalendar() {
		this(System.currentTimeMillis());
	}

	public SmartCalendar(long time) {
		this.time = time;
	}

	public SmartCalendar(Date date) {
		this(date.getTime());
	}

	public SmartCalendar(String value) throws SmartCalendarException {
		this(value, DEFAULT_PATTERN);
	}

	public SmartCalendar(String value, String pattern) throws SmartCalendarException {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Non-lenient parsing rejects out-of-range fields such as '32/01/24 10:00:00' instead
			// of rolling them into the next month.
			format.setLenient(false);
			this.time = format.parse(value.trim()).getTime();
		} catch (ParseException | RuntimeException e) {
			throw new SmartCalendarException("Invalid date '" + value + "' for pattern '" + pattern + "'", e);
		}
	}

	public long getTime() {
		return time;
	}

	/**
	 * Absolute difference in milliseconds, whichever of the two is later.
	 */
	public long diff(SmartCalendar other) {
		return Math.abs(time - other.time);
	}

	/**
	 * Changes this instance in place; clone it first when the original must stay, as
	 * CalendarManager's getSimulatedTime does.
	 */
	public void increaseTime(long milliseconds) {
		time += milliseconds;
	}

	public int getDayOfTheMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public String getTimeStringValue() {
		return toString("HH:mm:ss");
	}

	public String toString(String pattern) {
		// A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	@Override
	public String toString() {
		return toString(DEFAULT_PATTERN);
	}

	@Override
	public SmartCalendar clone() {
		// Only the time is copied, so the copy moves independently of this instance.
		return new SmartCalendar(time);
	}

	@Override
	public int compareTo(SmartCalendar other) {
		return Long.compare(time, other.time);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SmartCalendar && ((SmartCalendar) obj).time == time;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(time);
	}
}
