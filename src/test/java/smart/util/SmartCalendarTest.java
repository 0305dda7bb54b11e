/*
 * Checks SmartCalendar parsing, formatting and differences, and CalendarManager's simulated time,
 * which follows real time until a time is set.
 */
package smart.util;

import junit.framework.TestCase;

public class SmartCalendarTest extends TestCase {

	public void testParseFormatAndDiff() throws Exception {
		SmartCalendar full = new SmartCalendar("27/11/2008 08:50:08");
		SmartCalendar shortYear = new SmartCalendar("27/11/08 08:50:08");
		// A two-digit year gives the same instant as the four-digit one, and the default toString
		// prints the two-digit year.
		assertEquals(full, shortYear);
		assertEquals("27/11/08 08:50:08", full.toString());
		assertEquals("08:50:08", full.getTimeStringValue());
		assertEquals(27, full.getDayOfTheMonth());

		SmartCalendar later = full.clone();
		later.increaseTime(3600000);
		// diff is the absolute difference: one hour either way is 3600000.
		assertEquals(3600000, full.diff(later));
		assertEquals(3600000, later.diff(full));
		assertTrue(full.compareTo(later) < 0);
		assertEquals("27/11/2008 09", later.toString("dd/MM/yyyy HH"));
		assertEquals(new SmartCalendar("2008-11-27 09:50:08", "yyyy-MM-dd HH:mm:ss"), later);
	}

	public void testInvalidDateIsRefused() {
		try {
			// Day 32 and month 13 must be refused, not rolled over into a later date.
			new SmartCalendar("32/13/2008 08:50:08");
			fail();
		} catch (SmartCalendarException e) {
			// expected
		}
	}

	public void testSimulatedTimeFollowsRealTimeUntilSet() throws Exception {
		CalendarManager manager = CalendarManager.getInstance();
		final SmartCalendar[] told = new SmartCalendar[1];
		manager.addListener(newTime -> told[0] = newTime);
		manager.setSimulatedtTime(null);
		// With no time set, the simulated time is within a second of the real time.
		assertTrue(manager.getSimulatedTime().diff(new SmartCalendar()) < 1000);

		SmartCalendar set = new SmartCalendar("01/01/2001 00:00:00");
		manager.setSimulatedtTime(set);
		assertEquals(set, told[0]);
		// Changing the returned calendar must leave the manager's time as it was, so the caller
		// gets a calendar of its own.
		manager.getSimulatedTime().increaseTime(1000);
		assertEquals(set, manager.getSimulatedTime());
		// Put back to real time so later tests do not see 2001.
		manager.setSimulatedtTime(null);
	}
}
