package smart.util;

/**
 * Told each time the simulated clock is set.
 */
public interface CalendarManagerListener {

	/**
	 * Receives a copy, not the clock's calendar. Not called when the time is reset to null.
	 */
	void simulatedTimeChanged(SmartCalendar newTime);
}
