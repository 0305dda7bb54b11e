/*
 * Loads a test topology from XML in setUp and also builds three bare transformers by hand, where
 * pt1 and pt2 share the name "pt1". The tests cover name comparison, the energized-status decision
 * order on a loaded transformer, breaker collection across windings and the order events are
 * returned in.
 */
package smart.model.topology;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.util.SmartCalendar;

public class PowerTransformerTest extends TestCase {
	private PowerTransformerImpl pt1;
	private PowerTransformerImpl pt2;
	private PowerTransformerImpl pt3;
	private Topology topology;
	
	@Override
	protected void setUp() throws Exception {
		topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
		pt1 = new PowerTransformerImpl();
		pt1.setName("pt1");
		pt2 = new PowerTransformerImpl();
		pt2.setName("pt1");
		pt3 = new PowerTransformerImpl();
		pt3.setName("pt3");
	}

	public void testEquals() throws RemoteException {				
		assertEquals(pt1.getName(), pt2.getName());
		// assertNotSame compares references, so it checks that the two name strings are distinct
		// objects.
		assertNotSame(pt1.getName(), pt3.getName());
		assertNotSame(pt2.getName(), pt3.getName());
	}	
	
	/**
	 * Sets voltage, MW and MVAR on one loaded transformer and checks each case against the order
	 * of checks in getEnergizedStatusFromMeasurements.
	 */
	public void testIsEnergized() throws ResourceNotFoundException {
		ConductingEquipment t = topology.getEquipment("02T6-NTD");
		
		// Voltage 0 with both flows at 100 expects ENERGIZED, which shows 100 counts as neither
		// low MW nor low MVAR.
		t.getMeasurement().setVoltage(0d);
		t.getMeasurement().setMw(100d);
		t.getMeasurement().setMvar(100d);
		assertEquals(EnergizedStatusEnum.ENERGIZED, t.getEnergizedStatusFromMeasurements());
		
		t.getMeasurement().setVoltage(Double.NaN);
		t.getMeasurement().setMw(100d);
		t.getMeasurement().setMvar(100d);		
		assertEquals(EnergizedStatusEnum.ENERGIZED, t.getEnergizedStatusFromMeasurements());
		
		System.out.println("quinn");
		// MVAR 0 is low, so with voltage 0 the low-voltage branch returns NOT_ENERGIZED before the
		// high MW is checked.
		t.getMeasurement().setVoltage(0d);
		t.getMeasurement().setMw(100d);
		t.getMeasurement().setMvar(0d);
		assertEquals(EnergizedStatusEnum.NOT_ENERGIZED, t.getEnergizedStatusFromMeasurements());		
		
		// The same flows with NaN voltage skip the low-voltage branch, so the high MW gives
		// ENERGIZED.
		t.getMeasurement().setVoltage(Double.NaN);
		t.getMeasurement().setMw(100d);
		t.getMeasurement().setMvar(0d);		
		assertEquals(EnergizedStatusEnum.ENERGIZED, t.getEnergizedStatusFromMeasurements());		
		
		t.getMeasurement().setVoltage(Double.NaN);
		t.getMeasurement().setMw(0d);
		t.getMeasurement().setMvar(100d);		
		assertEquals(EnergizedStatusEnum.ENERGIZED, t.getEnergizedStatusFromMeasurements());		
		
		t.getMeasurement().setVoltage(0d);
		t.getMeasurement().setMw(0d);
		t.getMeasurement().setMvar(100d);		
		assertEquals(EnergizedStatusEnum.NOT_ENERGIZED, t.getEnergizedStatusFromMeasurements());
		
		t.getMeasurement().setVoltage(0d);
		t.getMeasurement().setMw(0d);
		t.getMeasurement().setMvar(0d);		
		assertEquals(EnergizedStatusEnum.NOT_ENERGIZED, t.getEnergizedStatusFromMeasurements());
		
		// Whether or not 100 counts as low voltage, both flows are low, so the result is
		// NOT_ENERGIZED either way.
		t.getMeasurement().setVoltage(100d);
		t.getMeasurement().setMw(0d);
		t.getMeasurement().setMvar(0d);		
		assertEquals(EnergizedStatusEnum.NOT_ENERGIZED, t.getEnergizedStatusFromMeasurements());		
	}
	
	public void testGetAllBreakers() {
		try {
			ConductingEquipment _02T6 = topology.getEquipment("02T6-NTD");
			// Expects exactly two breakers from all windings of 02T6-NTD together; each
			// getAllBreakers call builds a new list.
			assertTrue(_02T6.getAllBreakers().size() == 2);
			List<String> list = new LinkedList<String>();
			for(Breaker b: _02T6.getAllBreakers()) {
				list.add(b.getName());
			}
			assertTrue(list.contains("12T6-NTD"));
			assertTrue(list.contains("12D1-NTD"));
		} catch (ResourceNotFoundException e) {			
			fail();
		}
	}
	
	/**
	 * Events are added in date order, and two separate iterators must both return them in that
	 * order, so getEvents can be iterated more than once.
	 */
	public void testEventIterator() throws Exception {		
		String DATE_FORMAT = "yyyy-MM-dd";
		SmartCalendar c1 = new SmartCalendar("2008-02-01", DATE_FORMAT);		
		SmartCalendar c2 = new SmartCalendar("2008-03-01", DATE_FORMAT);	
		SmartCalendar c3 = new SmartCalendar("2008-04-01", DATE_FORMAT);		
				
		Event event1 = new Event();
		Event event2 = new Event();
		Event event3 = new Event();		
		
		event1.setDescription("Fault 1");
		event1.setSmartTime(c1);
	
		event2.setDescription("Fault 2");
		event2.setSmartTime(c2);
		
		event3.setDescription("Fault 3");
		event3.setSmartTime(c3);			
		
		pt1.addEvent(event1);
		pt1.addEvent(event2);
		pt1.addEvent(event3);
		
		Iterator<Event> it1 = pt1.getEvents().iterator();
		assertEquals(event1, it1.next());
		assertEquals(event2, it1.next());
		assertEquals(event3, it1.next());
		
		Iterator<Event> it2 = pt1.getEvents().iterator();
		assertEquals(event1, it2.next());
		assertEquals(event2, it2.next());
		assertEquals(event3, it2.next());
	}	
}
