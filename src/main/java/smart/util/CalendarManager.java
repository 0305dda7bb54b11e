package smart.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide clock: the real time, and a simulated time that the SCADA collects set. Until it
 * is set, the simulated time follows the real time.
 */
public class CalendarManager {

	private static CalendarManager instance = null;

	/**
	 * Kept as handed in, so a caller that moves its calendar afterwards moves the clock too.
	 */
	private SmartCalendar simulatedTime = null;

	/**
	 * Copy-on-write, so a listener added during a notification does not hear that one.
	 */
	private final List<CalendarManagerListener> listeners = new CopyOnWriteArrayList<CalendarManagerListener>();

	private CalendarManager() {
	}

	public static synchronized CalendarManager getInstance() {
		if (instance == null)
			instance = new CalendarManager();
		return instance;
	}

	public SmartCalendar getRealTime() {
		// A new calendar at the current time on each call.
		return new SmartCalendar();
	}

	/**
	 * A fresh copy each call, so callers may change what they get.
	 */
	public synchronized SmartCalendar getSimulatedTime() {
		return simulatedTime == null ? getRealTime() : simulatedTime.clone();
	}

	/**
	 * Null makes the simulated time follow the real time again; listeners hear only of a set time.
	 */
	public void setSimulatedtTime(SmartCalendar time) {
		// Only the assignment is locked. Listeners run after the lock is released, so a slow
		// listener does not hold up readers of the clock.
		synchronized (this) {
			simulatedTime = time;
		}
		if (time != null)
			for (CalendarManagerListener listener : listeners)
				listener.simulatedTimeChanged(time.clone());
	}

	public void addListener(CalendarManagerListener listener) {
		listeners.add(listener);
	}
}
