/*
 * JUnit 3 tests for SynchronizationDetector's time-copy and source-filtering helpers. They use
 * events built from just a time, an equipment code, a mnemonic and a source. setUp gives each test
 * a fresh detector, so no per-equipment memory leaks between tests.
 */
package smart.model.filter.synchronization;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

public class SynchronizationDetectorTest extends TestCase {

	private SynchronizationDetector detector = null;

	@Override
	public void setUp() {
		detector = new SynchronizationDetector();
	}

	/**
	 * ALR and SDE both read "AF", so the times are copied by position: event1 takes event2's time
	 * and event3 takes event4's. event4 is earlier than event3, which shows that the pairing
	 * ignores time order.
	 */
	public void testUpdateALREventsRemoteTime() throws SmartCalendarException {
		List<Event> events = new LinkedList<Event>();

		Event event1 = createEvent(new SmartCalendar("29/01/1988 10:00:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.ALR);
		events.add(event1);

		Event event2 = createEvent(new SmartCalendar("29/01/1988 10:02:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.SDE);
		events.add(event2);

		Event event3 = createEvent(new SmartCalendar("29/01/1988 10:12:00"),
				"12T4-RIB", Mnemonic.CLOSE, EventSourceEnum.ALR);
		events.add(event3);

		Event event4 = createEvent(new SmartCalendar("29/01/1988 10:02:00"),
				"12T4-RIB", Mnemonic.CLOSE, EventSourceEnum.SDE);
		events.add(event4);

    	detector.updateALREventsRemoteTime(events);

		assertEquals(event2.getScadaTime(), event1.getRemoteTime());
		assertEquals(event4.getScadaTime(), event3.getRemoteTime());

		events = new LinkedList<Event>();

		events.add(event1);
		events.add(event3);
		events.add(event4);

	}

	/**
	 * Sources are mixed and there is no pairing here. Every event, ALR or SDE, ends with a remote
	 * time equal to its own SCADA time.
	 */
	public void testUpdateEventsRemoteTimeWithScadaTime()
			throws SmartCalendarException {
		List<Event> events = new LinkedList<Event>();

		Event event1 = createEvent(new SmartCalendar("29/01/1988 10:00:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.ALR);
		events.add(event1);

		Event event2 = createEvent(new SmartCalendar("29/01/1988 10:02:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.SDE);
		events.add(event2);

		Event event3 = createEvent(new SmartCalendar("29/01/1988 10:08:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.SDE);
		events.add(event3);

		Event event4 = createEvent(new SmartCalendar("29/01/1988 10:06:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.ALR);
		events.add(event4);

		Event event5 = createEvent(new SmartCalendar("29/01/1988 10:12:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.ALR);
		events.add(event5);

		detector.updateEventsRemoteTimeWithScadaTime(events);

		for (Event e : events) {
			assertEquals(e.getRemoteTime(), e.getScadaTime());
		}
	}

	/**
	 * Filtering must keep the list order. ALR yields event1 then event4, and SDE yields event2
	 * then event3, even though they were interleaved in the input.
	 */
	public void testFilterEventsBySource() throws RemoteException,
			SmartCalendarException {

		List<Event> events = new LinkedList<Event>();

		Event event1 = createEvent(new SmartCalendar("29/01/1988 10:00:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.ALR);
		events.add(event1);

		Event event2 = createEvent(new SmartCalendar("29/01/1988 10:02:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.SDE);
		events.add(event2);

		Event event3 = createEvent(new SmartCalendar("29/01/1988 10:04:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.SDE);
		events.add(event3);

		Event event4 = createEvent(new SmartCalendar("29/01/1988 10:06:00"),
				"12T4-RIB", Mnemonic.OPEN, EventSourceEnum.ALR);
		events.add(event4);

		List<Event> filteredEvents;

		filteredEvents = detector.getFilteredEventsBySource(events,
				EventSourceEnum.ALR);
		assertEquals(2, filteredEvents.size());
		assertEquals(event1, filteredEvents.get(0));
		assertEquals(event4, filteredEvents.get(1));

		filteredEvents = detector.getFilteredEventsBySource(events,
				EventSourceEnum.SDE);
		assertEquals(2, filteredEvents.size());
		assertEquals(event2, filteredEvents.get(0));
		assertEquals(event3, filteredEvents.get(1));
	}

	/**
	 * The second and fifth Event constructor arguments stay null. The helpers under test read only
	 * the source, the mnemonic and the times.
	 */
	private Event createEvent(SmartCalendar calendar, String equipmentCode,
			Mnemonic mnemonic, EventSourceEnum source) {
		return new Event(calendar, null, equipmentCode, mnemonic, null, source);
	}

}
