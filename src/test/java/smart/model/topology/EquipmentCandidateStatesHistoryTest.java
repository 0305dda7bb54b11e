/*
 * Tests EquipmentCandidateStatesHistory against the same expectations as the manager tests.
 * Lookups return non-null states even when the history is empty, and a snapshot is visible only to
 * strictly later times. Each snapshot carries forward the events of the earlier ones, and the
 * history is held at 100 entries.
 */
package smart.model.topology;

import java.util.Collections;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.util.SmartCalendar;

public class EquipmentCandidateStatesHistoryTest {

	private static Topology topology;

	/**
	 * The test topology is loaded once for the class; the switches fetched by name come from it.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();

	}

	@Test
	public void testEmpty() {
		EquipmentCandidateStatesHistory m = new EquipmentCandidateStatesHistory();

		// Before any snapshot exists, both an ordinary time and a null time must give a non-null
		// result.
		Assert.assertNotNull(m.getStatesBefore(new SmartCalendar()));
		Assert.assertNotNull(m.getStatesBefore(null));
	}

	@Test
	public void testComApenas1State() throws ResourceNotFoundException, TopologyNotInitializedException {
		Switch dj = (Switch) topology.getEquipment("12J1-MRD");
		EquipmentCandidateStatesHistory m = new EquipmentCandidateStatesHistory();
		// An OPEN event from source ALR for 12J1-MRD; only the equipment name and the mnemonic
		// matter, and the other arguments are null or empty.
		Event e = new Event(null, null, "12J1-MRD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		long t = System.currentTimeMillis();
		SmartCalendar cal0 = new SmartCalendar(t - 1000);
		SmartCalendar cal1 = new SmartCalendar(t);
		SmartCalendar cal2 = new SmartCalendar(t + 1000);

		m.createNewStates(cal1, Collections.singletonList(e));

		// The test expects the switch object in the topology to stay closed after the event is
		// recorded.
		Assert.assertFalse(dj.isOpen());
		EquipmentCandidateStates states0 = m.getStatesBefore(cal0);
		EquipmentCandidateStates states1 = m.getStatesBefore(cal1);
		EquipmentCandidateStates states2 = m.getStatesBefore(cal2);

		// cal0 is before cal1 and cal1 equals it, so neither should see the recorded snapshot.
		// Only cal2, one second later, should see the switch open.
		Assert.assertFalse(states0.isOpen(dj));
		Assert.assertFalse(states1.isOpen(dj));
		Assert.assertTrue(states2.isOpen(dj));
	}

	@Test
	public void testCom2States() throws ResourceNotFoundException, TopologyNotInitializedException {
		Switch dj1 = (Switch) topology.getEquipment("12J1-MRD");
		Switch dj2 = (Switch) topology.getEquipment("12J2-MRD");
		EquipmentCandidateStatesHistory m = new EquipmentCandidateStatesHistory();
		Event e1 = new Event(null, null, dj1.getName(), Mnemonic.OPEN, "", EventSourceEnum.ALR);
		Event e2 = new Event(null, null, dj2.getName(), Mnemonic.OPEN, "", EventSourceEnum.ALR);
		long t = System.currentTimeMillis();
		SmartCalendar cal0 = new SmartCalendar(t - 100000);
		SmartCalendar cal1 = new SmartCalendar(t);
		SmartCalendar cal2 = new SmartCalendar(t + 100000);
		SmartCalendar cal3 = new SmartCalendar(t + 200000);

		m.createNewStates(cal1, Collections.singletonList(e1));
		m.createNewStates(cal2, Collections.singletonList(e2));

		EquipmentCandidateStates states0 = m.getStatesBefore(cal0);
		EquipmentCandidateStates states1 = m.getStatesBefore(cal1);
		EquipmentCandidateStates states2 = m.getStatesBefore(cal2);
		EquipmentCandidateStates states3 = m.getStatesBefore(cal3);

		Assert.assertFalse(dj1.isOpen());
		Assert.assertFalse(dj2.isOpen());
		Assert.assertFalse(states0.isOpen(dj1));
		Assert.assertFalse(states0.isOpen(dj2));
		Assert.assertFalse(states1.isOpen(dj1));
		Assert.assertFalse(states1.isOpen(dj2));
		// At cal2 only the first snapshot is strictly earlier, so 12J1-MRD is expected open and
		// 12J2-MRD not yet.
		Assert.assertTrue(states2.isOpen(dj1));
		Assert.assertFalse(states2.isOpen(dj2));
		// At cal3 the second snapshot applies and keeps the first event, so both switches are
		// expected open.
		Assert.assertTrue(states3.isOpen(dj1));
		Assert.assertTrue(states3.isOpen(dj2));
	}

	@Test
	public void testComApenas101State() throws ResourceNotFoundException, TopologyNotInitializedException {
		EquipmentCandidateStatesHistory m = new EquipmentCandidateStatesHistory();
		Assert.assertTrue(m.listCals.size() == 0);
		Assert.assertTrue(m.listStates.size() == 0);
		Event e = new Event(null, null, "12J1-MRD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		long t = System.currentTimeMillis();
		// 101 snapshots are recorded with t incremented each time, so the timestamps strictly
		// increase; the size must settle at 100, not 101.
		for (int cont = 0; cont < 101; cont++) {
			SmartCalendar cal1 = new SmartCalendar(++t);
			m.createNewStates(cal1, Collections.singletonList(e));
		}

		Assert.assertTrue(m.listCals.size() == 100);
		Assert.assertTrue(m.listStates.size() == 100);
	}

}
