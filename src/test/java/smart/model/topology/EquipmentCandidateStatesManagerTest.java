/*
 * Tests EquipmentCandidateStatesManager against the test topology. The tests check the empty case,
 * which snapshot getStatesBefore picks for times before, equal to and after the recorded
 * timestamps, and the cap of 100 entries.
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

public class EquipmentCandidateStatesManagerTest {

	private static Topology topology;

	/**
	 * The topology is loaded once for the class. It seeds the first snapshot through
	 * getSwitchStateDump and supplies the switches under test.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();

	}

	@Test
	public void testEmpty() {
		EquipmentCandidateStatesManager m = new EquipmentCandidateStatesManager();

		Assert.assertNotNull(m.getStatesBefore(new SmartCalendar()));
		// With empty lists the search loop never runs, so calToFind is never dereferenced, and a
		// null time still gets a new EquipmentCandidateStates.
		Assert.assertNotNull(m.getStatesBefore(null));
	}

	@Test
	public void testComApenas1State() throws ResourceNotFoundException, TopologyNotInitializedException {
		Switch dj = (Switch) topology.getEquipment("12J1-MRD");
		EquipmentCandidateStatesManager m = new EquipmentCandidateStatesManager();
		Event e = new Event(null, null, "12J1-MRD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		long t = System.currentTimeMillis();
		SmartCalendar cal0 = new SmartCalendar(t - 1000);
		SmartCalendar cal1 = new SmartCalendar(t);
		SmartCalendar cal2 = new SmartCalendar(t + 1000);

		// The first call finds listStates empty, so the snapshot is seeded from the topology's
		// switch states before the OPEN event is processed on it.
		m.createNewStates(cal1, Collections.singletonList(e));

		// The switch object in the topology stays closed; the OPEN event only changes the
		// candidate states stored for cal1.
		Assert.assertFalse(dj.isOpen());
		EquipmentCandidateStates states0 = m.getStatesBefore(cal0);
		EquipmentCandidateStates states1 = m.getStatesBefore(cal1);
		EquipmentCandidateStates states2 = m.getStatesBefore(cal2);

		// For cal0 and cal1, compareTo against cal1 is not positive, so posToFind stays
		// Integer.MIN_VALUE and an empty EquipmentCandidateStates is returned. Only cal2 selects
		// position 0, where the switch is open.
		Assert.assertFalse(states0.isOpen(dj));
		Assert.assertFalse(states1.isOpen(dj));
		Assert.assertTrue(states2.isOpen(dj));
	}

	@Test
	public void testCom2States() throws ResourceNotFoundException, TopologyNotInitializedException {
		Switch dj1 = (Switch) topology.getEquipment("12J1-MRD");
		Switch dj2 = (Switch) topology.getEquipment("12J2-MRD");
		EquipmentCandidateStatesManager m = new EquipmentCandidateStatesManager();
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
		// The search for cal2 breaks at position 1 because cal2 is not after itself, so only the
		// first snapshot applies: 12J1-MRD open, 12J2-MRD not yet.
		Assert.assertTrue(states2.isOpen(dj1));
		Assert.assertFalse(states2.isOpen(dj2));
		// cal3 selects position 1. That snapshot was copied from position 0 before e2 was
		// processed, so both switches are open.
		Assert.assertTrue(states3.isOpen(dj1));
		Assert.assertTrue(states3.isOpen(dj2));
	}

	@Test
	public void testComApenas101State() throws ResourceNotFoundException, TopologyNotInitializedException {
		EquipmentCandidateStatesManager m = new EquipmentCandidateStatesManager();
		// listCals and listStates are protected, so this test in the same package can read them.
		Assert.assertTrue(m.listCals.size() == 0);
		Assert.assertTrue(m.listStates.size() == 0);
		Event e = new Event(null, null, "12J1-MRD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		long t = System.currentTimeMillis();
		// The 101st call finds both lists at size 100, removes index 0 from each and then appends,
		// which leaves 100 in each. The ++t keeps the timestamps strictly increasing, as the early
		// break in getStatesBefore requires.
		for (int cont = 0; cont < 101; cont++) {
			SmartCalendar cal1 = new SmartCalendar(++t);
			m.createNewStates(cal1, Collections.singletonList(e));
		}

		Assert.assertTrue(m.listCals.size() == 100);
		Assert.assertTrue(m.listStates.size() == 100);
	}

}
