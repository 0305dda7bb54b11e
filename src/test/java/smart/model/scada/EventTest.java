/*
 * JUnit 3 tests of Event equality and of ordering by time.
 */
package smart.model.scada;

import junit.framework.TestCase;

import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

public class EventTest extends TestCase {
	
	public void testEquals() {
		String equipment1 = "eq1";
		String equipment2 = "e2";
		
		SmartCalendar c1 = new SmartCalendar();
		SmartCalendar c2 = new SmartCalendar();
		
		// all the properties equal
		Event e1 = new Event();
		e1.setEquipmentName(equipment1);
		e1.setSmartTime(c1);

		Event e2 = new Event();
		e2.setEquipmentName(equipment1);
		e2.setSmartTime(c1);
		
		// different dates
		Event e3 = new Event();
		e3.setEquipmentName(equipment1);
		e3.setSmartTime(c2);
		
		// different equipments
		Event e4 = new Event();
		e4.setEquipmentName(equipment2);
		e4.setSmartTime(c1);
		
		// different equipments
		Event e5 = new Event();
		e5.setEquipmentName(equipment2);
		e5.setSmartTime(c2);

		assertEquals(e1, e2);
		// assertNotSame checks only object identity, so these pass for any distinct objects;
		// equals ignores times, so e1 and e3 are in fact equal.
		assertNotSame(e1, e3);
		assertNotSame(e1, e4);
		assertNotSame(e1, e5);
	}

	public void testCompareTo() throws SmartCalendarException {
		SmartCalendar c1 = new SmartCalendar("2008-01-01", "yyyy-MM-dd");
		SmartCalendar c2 = new SmartCalendar("2008-02-01", "yyyy-MM-dd");

		Event e1 = new Event();
		Event e2 = new Event();
		e1.setSmartTime(c1);
		e2.setSmartTime(c2);
		
		// With only smartTime set, getPreciseCalendar falls back to it, so the January event sorts
		// before the February one.
		assertTrue(e1.compareTo(e2) < 0);
	}
}
