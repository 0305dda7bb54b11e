/*
 * Tests BusbarSection behaviour, mostly against a topology that TopologyManager builds from the
 * unit-test XML file: equality by name, terminal membership, the count of breakers with events in
 * the same second, the almost-all-breakers check, auxiliary and highest-voltage flags, and
 * associated-equipment lists under candidate switch states. Scenario helpers first empty the event
 * list of each breaker a test names, then parse "name/hh:mm:ss" tokens into OPEN, CLOSE or
 * BREAKER_FAILURE events added to those breakers. Each busbar query then reads those events back
 * through the topology. Some tests also change switch states or pass EquipmentCandidateStates, so
 * the same busbar gives different answers depending on what was set first.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

/**
 * JUnit 3 style test case: every public void method whose name starts with test is run, and setUp
 * runs before each of them.
 */
public class BusbarSectionTest extends TestCase {

	/**
	 * Built fresh in setUp for each test; bs1 and bs2 get the same name so equality can be checked
	 * between two distinct instances.
	 */
	private BusbarSection bs1;
	private BusbarSection bs2;
	/**
	 * Named "bs-", one character off from bs1 and bs2.
	 */
	private BusbarSection bs3;
	/**
	 * b1 and b2 get distinct names in setUp and are not read by any test method here.
	 */
	private BusbarSection b1;
	private BusbarSection b2;

	/**
	 * The RemoteException in the signature comes from the BusbarSection constructor and setter
	 * calls it makes.
	 */
	@Override
	public void setUp() throws RemoteException {
		bs1 = new BusbarSectionImpl();
		bs2 = new BusbarSectionImpl();
		bs3 = new BusbarSectionImpl();

		b1 = new BusbarSectionImpl();
		b2 = new BusbarSectionImpl();

		// Only the name is set, so the equality assertions below depend on name alone being enough
		// for two sections to compare equal.
		bs1.setName("bs");
		bs2.setName("bs");
		bs3.setName("bs-");

		b1.setName("b1");
		b2.setName("b2");
	}

	/**
	 * Checks equals in both directions, so it must hold symmetrically for two instances that share
	 * only a name.
	 */
	public void testEqualsObject() {
		assertEquals(bs1, bs2);
		assertEquals(bs2, bs1);
		// assertNotSame compares references, so these two lines hold for any separately
		// constructed instances.
		assertNotSame(bs3, bs1);
		assertNotSame(bs3, bs2);
	}

	/**
	 * Adding one named terminal must leave exactly one terminal in the section's collection, and
	 * that collection must report it through contains.
	 */
	public void testTerminals() throws RemoteException {
		Terminal t1 = new TerminalImpl();
		t1.setName("T1");
		bs1.addTerminal(t1);
		assertEquals(1, bs1.getTerminals().size());
		assertTrue(bs1.getTerminals().contains(t1));
	}

	/**
	 * Uses the open/close helper, which alternates OPEN and CLOSE by position in the token list,
	 * to show how CLOSE events change the same-second count on 02BP-MRD.
	 */
	public void testBarraOpenClose() throws RemoteException,
			TopologyNotInitializedException, TopologyXmlReaderException,
			ResourceNotFoundException, SmartCalendarException {

		// Only the breakers listed here have their events cleared before each scenario; a breaker
		// named in a token but missing from this list would keep events from an earlier scenario.
		String[] allBreakers = new String[] { "12D1-MRD", "12H1-MRD",
				"12H2-MRD", "12J1-MRD", "12J2-MRD", "12J3-MRD", "12J6-MRD",
				"12J7-MRD", "12J8-MRD", "12T1-MRD", "12T2-MRD", "12T3-MRD",
				"12T4-MRD", "12T5-MRD" };

		// Obtains the manager for the test topology file; every later lookup goes through the
		// Topology it returns.
		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		// getEquipment looks equipment up by name, and the cast assumes the entry is a
		// BusbarSection, otherwise a ClassCastException ends the test.
		BusbarSection bus = (BusbarSection) topology.getEquipment("02BP-MRD");
		// Token positions 0, 2 and 4 become OPEN events (12J2, 12J7, 12T2) and positions 1 and 3
		// become CLOSE events (12J2, 12J8), all stamped 10:10:10; 12J2 gets forceReset again
		// before its CLOSE.
		createCenarioWithOpenClose(topology, new String[] {
				"12J2-MRD/10:10:10", "12J2-MRD/10:10:10",
				"12J7-MRD/10:10:10", "12J8-MRD/10:10:10", "12T2-MRD/10:10:10" },
				allBreakers);
		// With three OPEN and two CLOSE events in the same second, the busbar must report 2.
		assertEquals(2, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

		// Here 12J2 opens at 10:10:10 and closes at 10:10:12, so only one breaker has an OPEN
		// event and the count must be 0.
		createCenarioWithOpenClose(topology, new String[] {
				"12J2-MRD/10:10:10", "12J2-MRD/10:10:12" }, allBreakers);
		assertEquals(0, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

	}

	/**
	 * Sets a fixed open/closed pattern on many switches of one topology before adding events, then
	 * checks two busbars against the same set of breaker events with different expected counts.
	 */
	public void testBarraDupla() throws RemoteException,
			TopologyNotInitializedException, TopologyXmlReaderException,
			ResourceNotFoundException, SmartCalendarException {
		// Breakers whose events are cleared before each createCenario call in this test; 12T2-MRD,
		// though used in the tokens, is not among them.
		String[] allBreakers = new String[] { "14V1-JRM", "14V2-JRM",
				"14V3-JRM", "14V4-JRM", "14V5-JRM", "14V6-JRM", "14T1-JRM",
				"14T2-JRM" };

		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		// The setOpen calls that follow change switch objects inside this topology before any
		// event is added, so both assertions below run under that switch pattern.
		Topology topology = topologyManager.getTopology();

		((Switch) topology.getEquipment("14D1-JRM")).setOpen(true);

		((Switch) topology.getEquipment("34V1-6-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V1-1-JRM")).setOpen(false);
		((Switch) topology.getEquipment("34V1-2-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V3-6-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V3-1-JRM")).setOpen(false);
		((Switch) topology.getEquipment("34V3-2-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V5-6-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V5-1-JRM")).setOpen(false);
		((Switch) topology.getEquipment("34V5-2-JRM")).setOpen(true);

		((Switch) topology.getEquipment("34V2-6-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V2-1-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V2-2-JRM")).setOpen(false);
		((Switch) topology.getEquipment("34V4-6-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V4-1-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V4-2-JRM")).setOpen(false);
		((Switch) topology.getEquipment("34V6-6-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V6-1-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34V6-2-JRM")).setOpen(false);

		((Switch) topology.getEquipment("34T1-6-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34T1-1-JRM")).setOpen(false);
		((Switch) topology.getEquipment("34T1-2-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34T2-6-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34T2-1-JRM")).setOpen(true);
		((Switch) topology.getEquipment("34T2-2-JRM")).setOpen(false);

		// Of the 14 breakers in this scenario, 14V2 and 14T2 are those whose -2 switches were set
		// closed above, which matches the expected 2.
		BusbarSection bus = (BusbarSection) topology.getEquipment("04B2-JRM");
		// All five events are OPEN at 10:10:10; 12T2-MRD comes from another station's breaker
		// list.
		createCenario(topology, new String[] { "14V2-JRM/10:10:10",
				"14V1-JRM/10:10:10", "14T1-JRM/10:10:10", "14T2-JRM/10:10:10",
				"12T2-MRD/10:10:10" }, allBreakers);
		assertEquals(2, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

		// Same switch pattern, second busbar: of the listed 14 breakers, 14V1, 14V3 and 14T1 have
		// their -1 switches set closed above, and the expected count is 3.
		bus = (BusbarSection) topology.getEquipment("04B1-JRM");
		createCenario(topology, new String[] { "14V2-JRM/10:10:10",
				"14V1-JRM/10:10:10", "14V3-JRM/10:10:10", "14T1-JRM/10:10:10",
				"14T2-JRM/10:10:10", "12T2-MRD/10:10:10" }, allBreakers);
		assertEquals(3, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());
	}

	/**
	 * Three breakers of one busbar all open at 10:10:10, and all three must be counted.
	 */
	public void testgetNumberOfBreakersOpenedAtSameSecond_PRS_Soh_ExisteDjLinha()
			throws TopologyXmlReaderException, RemoteException,
			TopologyNotInitializedException, ResourceNotFoundException,
			SmartCalendarException {

		// Only these three breakers have their events cleared before the scenario.
		String[] allBreakers = new String[] { "14L3-PRS", "14V2-PRS",
				"14N2-PRS" };
		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);

		Topology topology = topologyManager.getTopology();

		BusbarSection bus = (BusbarSection) topology.getEquipment("04B1-PRS");
		// Token order does not matter here; each token becomes one OPEN event on its own breaker.
		createCenario(topology, new String[] { "14V2-PRS/10:10:10",
				"14L3-PRS/10:10:10", "14N2-PRS/10:10:10" }, allBreakers);
		assertEquals(3, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

	}

	/**
	 * Runs seven scenarios on 02BP-MRD against the same breaker list, each starting from cleared
	 * events, to pin the same-second count for different time spreads.
	 */
	public void testgetNumberOfBreakersOpenedAtSameSecond()
			throws TopologyXmlReaderException, RemoteException,
			TopologyNotInitializedException, ResourceNotFoundException,
			SmartCalendarException {

		String[] allBreakers = new String[] { "12D1-MRD", "12H1-MRD",
				"12H2-MRD", "12J1-MRD", "12J2-MRD", "12J3-MRD", "12J6-MRD",
				"12J7-MRD", "12J8-MRD", "12T1-MRD", "12T2-MRD", "12T3-MRD",
				"12T4-MRD", "12T5-MRD" };
		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);

		Topology topology = topologyManager.getTopology();

		// 02BP-MRD is also the busbar whose minimum-breakers value is checked as 8 in
		// testMinNumberOfBreakersThatShouldOpen.
		BusbarSection bus = (BusbarSection) topology.getEquipment("02BP-MRD");

		// Three events at 10:10:10 (12J2, 12J7, 12T1) and one at 10:10:12 (12J1); the expected
		// count is 3, leaving out the lone event two seconds later.
		createCenario(
				topology,
				new String[] { "12J2-MRD/10:10:10", "12J1-MRD/10:10:12",
						"12J7-MRD/10:10:10", "12T1-MRD/10:10:10" }, allBreakers);
		assertEquals(3, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

		// Two events at 10:10:11 (12J7, 12T1) and two others at 10:11:19 and 10:11:22, more than a
		// minute away; the expected count is 2.
		createCenario(
				topology,
				new String[] { "12H1-MRD/10:11:22", "12J7-MRD/10:10:11",
						"12J1-MRD/10:11:19", "12T1-MRD/10:10:11" },
				allBreakers);
		assertEquals(2, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

		// Two events two seconds apart with nothing else: a single event in a second yields 0, not
		// 1.
		createCenario(topology, new String[] { "12J2-MRD/10:11:12",
				"12J1-MRD/10:11:14" }, allBreakers);
		assertEquals(0, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

		// Two events at 10:10:10 and two at 10:10:11, one second apart; all four must be counted,
		// so adjacent seconds are grouped here.
		createCenario(topology, new String[] { "12T1-MRD/10:10:10",
				"12T2-MRD/10:10:11", "12J1-MRD/10:10:10", "12J2-MRD/10:10:11" },
				allBreakers);
		assertEquals(4, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

		// Nine events: four at 10:10:10, four at 10:10:11 and one at 10:10:12; the expected count
		// is 7.
		createCenario(topology, new String[] { "12H1-MRD/10:10:11",
				"12H2-MRD/10:10:11", "12J1-MRD/10:10:12", "12J2-MRD/10:10:11",
				"12J3-MRD/10:10:11", "12J6-MRD/10:10:10", "12J7-MRD/10:10:10",
				"12J8-MRD/10:10:10", "12T1-MRD/10:10:10" }, allBreakers);
		assertEquals(7, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

		// 12T2 at 10:10:10 plus 12J2 and 12T1 at 10:10:11 make three events one second apart, and
		// the other two lie at :14 and :17; the expected count is 3.
		createCenario(
				topology,
				new String[] { "12J3-MRD/10:10:14", "12T2-MRD/10:10:10",
						"12J2-MRD/10:10:11", "12T1-MRD/10:10:11",
						"12J8-MRD/10:10:17" }, allBreakers);
		assertEquals(3, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

		// Identical to the previous scenario except that 12D1 replaces 12T2 at 10:10:10, and the
		// expected count drops from 3 to 2.
		createCenario(
				topology,
				new String[] { "12J3-MRD/10:10:14", "12D1-MRD/10:10:10",
						"12J2-MRD/10:10:11", "12T1-MRD/10:10:11",
						"12J8-MRD/10:10:17" }, allBreakers);
		assertEquals(2, bus.getNumberOfBreakersOpenedOrFailedAtSameSecond());

	}

	/**
	 * Calls clear on the event collection of each named breaker so a scenario starts without
	 * events from the previous one; a name that is not a Breaker makes the cast throw
	 * ClassCastException.
	 */
	private void clearEvents(Topology topology, String[] allBreakers)
			throws ResourceNotFoundException, RemoteException {

		for (String equip : allBreakers) {
			Breaker b = (Breaker) topology.getEquipment(equip);
			b.getEvents().clear();
		}

	}

	/**
	 * Builds a scenario of OPEN events only: clears events on every breaker in allBreakers, then
	 * for each token forces a reset on the named breaker and adds one OPEN event from source ALR.
	 */
	private void createCenario(Topology topology, String[] tokens,
			String[] allBreakers) throws ResourceNotFoundException,
			RemoteException, SmartCalendarException {

		// Clearing has to come first, otherwise events from the previous scenario in the same test
		// would add to the counts.
		clearEvents(topology, allBreakers);

		for (String token : tokens) {

			// For "12J2-MRD/10:10:10" this gives name "12J2-MRD" and time "10:10:10"; a token
			// without a slash makes the second split throw ArrayIndexOutOfBoundsException.
			String equipName = token.split("/")[0];
			String time = token.split("/")[1];

			Breaker b = (Breaker) topology.getEquipment(equipName);
			b.forceReset();
			// The time alone is parsed with pattern "hh:mm:ss" into a SmartCalendar, and the event
			// carries the breaker name and Mnemonic.OPEN.
			b.addEvent(new Event(new SmartCalendar(time, "hh:mm:ss"), "",
					equipName, Mnemonic.OPEN, "", EventSourceEnum.ALR));

		}

	}

	/**
	 * Adds BREAKER_FAILURE events on top of an OPEN scenario, so a test can mix opened and failed
	 * breakers at chosen seconds.
	 */
	private void createCenario(Topology topology, String[] openBreakers,
			String[] fldiBreakers, String[] allBreakers)
			throws ResourceNotFoundException, RemoteException,
			SmartCalendarException {

		// The OPEN helper does the clearing; the failure loop below does not clear again, so the
		// OPEN events just added stay alongside the failure events.
		createCenario(topology, openBreakers, allBreakers);

		for (String token : fldiBreakers) {

			String equipName = token.split("/")[0];
			String time = token.split("/")[1];

			Breaker b = (Breaker) topology.getEquipment(equipName);
			b.forceReset();
			// Same token parsing and event shape as the OPEN helper, differing only in the
			// mnemonic.
			b.addEvent(new Event(new SmartCalendar(time, "hh:mm:ss"), "",
					equipName, Mnemonic.BREAKER_FAILURE, "", EventSourceEnum.ALR));

		}
	}

	/**
	 * Builds a scenario in which the token index, counted over the whole list and not per breaker,
	 * picks the mnemonic: even positions add OPEN, odd positions add CLOSE.
	 */
	private void createCenarioWithOpenClose(Topology topology,
			String[] tokens, String[] allBreakers)
			throws ResourceNotFoundException, RemoteException,
			SmartCalendarException {

		clearEvents(topology, allBreakers);

		// Position counter shared by all tokens; with five tokens, indexes 0, 2 and 4 get OPEN and
		// 1 and 3 get CLOSE.
		int cont = 0;
		for (String token : tokens) {

			String equipName = token.split("/")[0];
			String time = token.split("/")[1];

			Breaker b = (Breaker) topology.getEquipment(equipName);
			// forceReset runs before every event, including a second token for the same breaker,
			// such as 12J2 in testBarraOpenClose.
			b.forceReset();

			if (cont % 2 == 0)
				b.addEvent(new Event(new SmartCalendar(time, "hh:mm:ss"), "",
						equipName, Mnemonic.OPEN, "", EventSourceEnum.ALR));
			else
				b.addEvent(new Event(new SmartCalendar(time, "hh:mm:ss"), "",
						equipName, Mnemonic.CLOSE, "", EventSourceEnum.ALR));
			cont++;

		}

	}

	/**
	 * Uses the no-argument getInstance and expects 02BP-MRD to have exactly one ground
	 * transformer, whose toString is "02A1-MRD".
	 */
	public void testGetRelatedEquipments() throws ResourceNotFoundException,
			RemoteException, TopologyNotInitializedException {

		BusbarSection b = (BusbarSection) TopologyManager.getInstance()
				.getTopology().getEquipment("02BP-MRD");
		assertTrue(b.getGroundTransformers().size() == 1
				&& b.getGroundTransformers().get(0).toString()
						.equals("02A1-MRD"));

	}

	/**
	 * Checks the minimum number of breakers that must open in a busbar defect for four busbars: 8,
	 * 5, 3 and 3.
	 */
	public void testMinNumberOfBreakersThatShouldOpen()
			throws ResourceNotFoundException, RemoteException,
			TopologyNotInitializedException {

		// The cast to the implementation class throws ClassCastException if the topology holds any
		// other BusbarSection type under this name.
		BusbarSectionImpl b = (BusbarSectionImpl) TopologyManager.getInstance()
				.getTopology().getEquipment("02BP-MRD");
		// The scenarios in testMoreThanTwoBreakersHaveOpenedAtSameSecond run against this same
		// busbar and this value.
		assertEquals(8, b.getMinNumberOfBreakersThatShouldOpenInABusbarDefect());

		b = (BusbarSectionImpl) TopologyManager.getInstance().getTopology()
				.getEquipment("04BP-MCO");
		assertEquals(5, b.getMinNumberOfBreakersThatShouldOpenInABusbarDefect());

		b = (BusbarSectionImpl) TopologyManager.getInstance().getTopology()
				.getEquipment("05B1-RCD");
		assertEquals(3, b.getMinNumberOfBreakersThatShouldOpenInABusbarDefect());

		b = (BusbarSectionImpl) TopologyManager.getInstance().getTopology()
				.getEquipment("04B1-PRS");
		assertEquals(3, b.getMinNumberOfBreakersThatShouldOpenInABusbarDefect());
	}

	/**
	 * 04BA-MCO must report auxiliary, and the three other busbars must not.
	 */
	public void testIsAuxiliar() throws ResourceNotFoundException,
			RemoteException, TopologyNotInitializedException {
		assertTrue(getBus("04BA-MCO").isAuxiliar());
		assertFalse(getBus("04BP-PEN").isAuxiliar());
		assertFalse(getBus("04B1-MSI").isAuxiliar());
		assertFalse(getBus("04B2-MSI").isAuxiliar());
	}

	/**
	 * Asserts the highest-voltage flag for busbars at several stations; 02BP-MRD and 04BP-MRD
	 * share a suffix but give opposite results.
	 */
	public void testIsHighestVoltage() throws RemoteException,
			ResourceNotFoundException, TopologyNotInitializedException {
		assertTrue(getBus("04BA-MCO").isHighestVoltage());
		
		assertFalse(getBus("02BP-MRD").isHighestVoltage());		
		assertTrue(getBus("04BP-MRD").isHighestVoltage());
		assertTrue(getBus("05B1-RCD").isHighestVoltage());
		// 04B1-1-RCD is expected false while 05B1-RCD above is true.
		assertFalse(getBus("04B1-1-RCD").isHighestVoltage());
		assertFalse(getBus("02BP-1-CGD").isHighestVoltage());
		assertFalse(getBus("01B2-CGD").isHighestVoltage());
		assertTrue(getBus("04BA-CGD").isHighestVoltage());
				
	}

	/**
	 * Looks a busbar up by name through the no-argument getInstance and casts it; an unknown name
	 * surfaces as ResourceNotFoundException from getEquipment.
	 */
	private BusbarSection getBus(String name) throws ResourceNotFoundException,
			RemoteException, TopologyNotInitializedException {
		return (BusbarSection) TopologyManager.getInstance().getTopology()
				.getEquipment(name);
	}

	/**
	 * Runs ten checks of the almost-all check on 02BP-MRD, mixing OPEN and BREAKER_FAILURE events
	 * and varying how many breakers take part and how far apart their seconds are.
	 */
	public void testMoreThanTwoBreakersHaveOpenedAtSameSecond()
			throws TopologyXmlReaderException, RemoteException,
			TopologyNotInitializedException, ResourceNotFoundException,
			SmartCalendarException {

		String[] allBreakers = new String[] { "12D1-MRD", "12H1-MRD",
				"12H2-MRD", "12J1-MRD", "12J2-MRD", "12J3-MRD", "12J6-MRD",
				"12J7-MRD", "12J8-MRD", "12T1-MRD", "12T2-MRD", "12T3-MRD",
				"12T4-MRD", "12T5-MRD" };
		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);

		Topology topology = topologyManager.getTopology();

		// The same busbar has an expected minimum of 8 breakers in
		// testMinNumberOfBreakersThatShouldOpen.
		BusbarSection bus = (BusbarSection) topology.getEquipment("02BP-MRD");

		// Checked before this test adds any event, and the result is expected to be false.
		assertFalse(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Ten breakers all OPEN at 10:10:10, expected true.
		createCenario(topology,
				new String[] { "12H1-MRD/10:10:10", "12H2-MRD/10:10:10",
						"12J1-MRD/10:10:10", "12J2-MRD/10:10:10",
						"12J3-MRD/10:10:10", "12J6-MRD/10:10:10",
						"12J7-MRD/10:10:10", "12T4-MRD/10:10:10",
						"12J8-MRD/10:10:10", "12T1-MRD/10:10:10" }, allBreakers);
		assertTrue(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Ten OPEN events split five at 10:10:10 and five at 10:10:11, still expected true.
		createCenario(topology, new String[] { "12H1-MRD/10:10:11",
				"12H2-MRD/10:10:11", "12J1-MRD/10:10:11",
				"12J2-MRD/10:10:11", "12J3-MRD/10:10:11",
				"12J6-MRD/10:10:10", "12J7-MRD/10:10:10",
				"12T4-MRD/10:10:10", "12J8-MRD/10:10:10",
				"12T1-MRD/10:10:10" }, allBreakers);
		assertTrue(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// As before but 12J1 moves to 10:10:12, so the events span three consecutive seconds;
		// still expected true.
		createCenario(topology, new String[] { "12H1-MRD/10:10:11",
				"12H2-MRD/10:10:11", "12J1-MRD/10:10:12",
				"12J2-MRD/10:10:11", "12J3-MRD/10:10:11",
				"12J6-MRD/10:10:10", "12J7-MRD/10:10:10",
				"12T4-MRD/10:10:10", "12J8-MRD/10:10:10",
				"12T1-MRD/10:10:10" }, allBreakers);
		assertTrue(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Ten OPEN events spread over 10:10:10 to 10:10:12 with 12H1 back at :10; expected true.
		createCenario(topology,
				new String[] { "12H1-MRD/10:10:10", "12H2-MRD/10:10:11",
						"12J1-MRD/10:10:12", "12J2-MRD/10:10:11",
						"12J3-MRD/10:10:11", "12J6-MRD/10:10:10",
						"12J7-MRD/10:10:10", "12T4-MRD/10:10:10",
						"12J8-MRD/10:10:10", "12T1-MRD/10:10:10" }, allBreakers);
		assertTrue(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Nine OPEN events plus one BREAKER_FAILURE on 12T4, ten events in all over 10:10:10 to
		// 10:10:12; failures count toward the result, which is expected true.
		createCenario(topology,
				new String[] { "12H1-MRD/10:10:10", "12H2-MRD/10:10:11",
						"12J1-MRD/10:10:12", "12J2-MRD/10:10:11",
						"12J3-MRD/10:10:11", "12J6-MRD/10:10:10",
						"12J7-MRD/10:10:10", "12J8-MRD/10:10:10",
						"12T1-MRD/10:10:10" },
				new String[] { "12T4-MRD/10:10:10" }, allBreakers);
		assertTrue(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Eight OPEN events plus failures on 12T4 and 12J8, ten in all; expected true.
		createCenario(topology,
				new String[] { "12H1-MRD/10:10:10", "12H2-MRD/10:10:11",
						"12J1-MRD/10:10:12", "12J2-MRD/10:10:11",
						"12J3-MRD/10:10:11", "12J6-MRD/10:10:10",
						"12J7-MRD/10:10:10", "12T1-MRD/10:10:10" },
				new String[] { "12T4-MRD/10:10:10", "12J8-MRD/10:10:10" },
				allBreakers);
		assertTrue(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Seven OPEN events plus the same two failures, nine in all; expected false.
		createCenario(topology,
				new String[] { "12H1-MRD/10:10:10", "12H2-MRD/10:10:11",
						"12J1-MRD/10:10:12", "12J2-MRD/10:10:11",
						"12J3-MRD/10:10:11", "12J6-MRD/10:10:10",
						"12J7-MRD/10:10:10" },
				new String[] { "12T4-MRD/10:10:10", "12J8-MRD/10:10:10" },
				allBreakers);
		assertFalse(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Seven OPEN events plus one failure, eight in all over 10:10:10 to 10:10:12; expected
		// false even though 8 is the busbar's minimum value.
		createCenario(topology,
				new String[] { "12H1-MRD/10:10:10", "12H2-MRD/10:10:11",
						"12J1-MRD/10:10:12", "12J2-MRD/10:10:11",
						"12J3-MRD/10:10:11", "12J6-MRD/10:10:10",
						"12J7-MRD/10:10:10" },
				new String[] { "12T4-MRD/10:10:10" }, allBreakers);
		assertFalse(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Ten OPEN events, but at seconds 10 through 17 and one at 32, with at most two in any one
		// second; expected false.
		createCenario(topology,
				new String[] { "12H1-MRD/10:10:10", "12H2-MRD/10:10:11",
						"12J1-MRD/10:10:12", "12J2-MRD/10:10:13",
						"12J3-MRD/10:10:14", "12J6-MRD/10:10:15",
						"12J7-MRD/10:10:16", "12T4-MRD/10:10:10",
						"12J8-MRD/10:10:17", "12T1-MRD/10:10:32" }, allBreakers);
		assertFalse(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		// Eight OPEN events spread across seconds 10, 11, 14, 16 and 19, with at most three in one
		// second; expected false.
		createCenario(topology,
				new String[] { "12H1-MRD/10:10:11", "12H2-MRD/10:10:11",
						"12J1-MRD/10:10:19", "12J2-MRD/10:10:11",
						"12J3-MRD/10:10:16", "12J6-MRD/10:10:10",
						"12J7-MRD/10:10:14", "12J8-MRD/10:10:10" }, allBreakers);
		assertFalse(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

	}

	/**
	 * For 04B1-PRS the almost-all check is false before this test adds events and true once all
	 * three listed breakers open in the same second.
	 */
	public void testMoreThanTwoBreakersHaveOpenedAtSameSecond_PRS_SE_sem_TRAFO()
			throws TopologyXmlReaderException, RemoteException,
			TopologyNotInitializedException, ResourceNotFoundException,
			SmartCalendarException {

		String[] allBreakers = new String[] { "14L3-PRS", "14N2-PRS",
				"14V2-PRS" };
		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		BusbarSection bus = (BusbarSection) topology.getEquipment("04B1-PRS");
		// Checked before createCenario runs in this test.
		assertFalse(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		createCenario(topology, new String[] { "14L3-PRS/10:10:10",
				"14V2-PRS/10:10:10", "14N2-PRS/10:10:10" }, allBreakers);
		assertTrue(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

	}

	/**
	 * For 03B1-SMD, two breakers opening at 10:10:10 are enough for the almost-all check to be
	 * true.
	 */
	public void testMoreThanTwoBreakersHaveOpenedAtSameSecond_SMD()
			throws TopologyXmlReaderException, RemoteException,
			TopologyNotInitializedException, ResourceNotFoundException,
			SmartCalendarException {

		String[] allBreakers = new String[] { "13T1-SMD", "13C2-SMD" };
		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		BusbarSection bus = (BusbarSection) topology.getEquipment("03B1-SMD");
		assertFalse(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

		createCenario(topology, new String[] { "13T1-SMD/10:10:10",
				"13C2-SMD/10:10:10" }, allBreakers);
		assertTrue(bus.almostAllBreakersHaveOpenedOrFailedAtSameSecond());

	}

	/**
	 * With empty candidate states, 04B1-ACD must return nine equipments in exactly this order.
	 */
	public void testGetBayEquipments_04B1_ACD() throws RemoteException,
			ResourceNotFoundException, TopologyNotInitializedException,
			TopologyXmlReaderException {

		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		BusbarSection equip = (BusbarSection) topology
				.getEquipment("04B1-ACD");

		// No switch state is set here, so the result reflects only what the candidate-states
		// object holds by default.
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// Comparing the toString of the list fixes order as well as members, so a change in
		// iteration order fails the test even with the same set.
		assertEquals(
				"[04L2-ACD, 04S1-ACD, 04L3-ACD, 04S2-ACD, 04T6-ACD-PRIM, 04T5-ACD-PRIM, 04T3-ACD-PRIM, 04T2-ACD-PRIM, 04T4-ACD-PRIM]",
				equip.getAssociatedEquipments(states).toString());

		
	}
	
	/**
	 * Gives state true to nine -2 switches in the candidate states and expects 04B2-ACD to have no
	 * associated equipment at all.
	 */
	public void testGetBayEquipments_04B2_ACD() throws RemoteException,
	ResourceNotFoundException, TopologyNotInitializedException,
	TopologyXmlReaderException {

TopologyManager topologyManager = TopologyManager.getInstance(
		"src/test/resources/unitTests/topology.xml", true);
Topology topology = topologyManager.getTopology();

BusbarSection equip = (BusbarSection) topology
		.getEquipment("04B2-ACD");

// Switch states are passed only through this object; the switches themselves are not changed with
// setOpen as in testBarraDupla.
EquipmentCandidateStates states = new EquipmentCandidateStates();

states.setSwitchState((Switch)topology.getEquipment("34L2-2-ACD"), true);
states.setSwitchState((Switch)topology.getEquipment("34S1-2-ACD"), true);
states.setSwitchState((Switch)topology.getEquipment("34L3-2-ACD"), true);
states.setSwitchState((Switch)topology.getEquipment("34S2-2-ACD"), true);
states.setSwitchState((Switch)topology.getEquipment("34T6-2-ACD"), true);
states.setSwitchState((Switch)topology.getEquipment("34T5-2-ACD"), true);
states.setSwitchState((Switch)topology.getEquipment("34T3-2-ACD"), true);
states.setSwitchState((Switch)topology.getEquipment("34T2-2-ACD"), true);
states.setSwitchState((Switch)topology.getEquipment("34T4-2-ACD"), true);

// An empty result prints as "[]".
assertEquals("[]", equip.getAssociatedEquipments(states).toString());

}

	/**
	 * Sets candidate states for the -1, -2 and coupling switches of many bays and expects
	 * 04B2-2-RCD to return six equipments in this order.
	 */
	public void testGetBayEquipments_04B2_2_RCD()
			throws ResourceNotFoundException, RemoteException,
			TopologyNotInitializedException, TopologyXmlReaderException {

		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		BusbarSection equip = (BusbarSection) topology
				.getEquipment("04B2-2-RCD");

		// This state set is repeated exactly in testGetBayEquipments_04B1_2_RCD, so the two tests
		// differ only in which busbar is queried.
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		states.setSwitchState(
				(Switch) topology.getEquipment("34F7-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M3-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T1-2A-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T1-2B-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34F7-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M3-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M1-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C1-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T1-1A-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T1-1B-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C2-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34H2-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M2-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34F6-2-RCD"), false);
		states.setSwitchState((Switch) topology
				.getEquipment("34T2-2A-RCD"), false);
		states.setSwitchState((Switch) topology
				.getEquipment("34T2-2B-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C4-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C2-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34H2-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M2-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34F6-1-RCD"), true);
		states.setSwitchState((Switch) topology
				.getEquipment("34T2-1A-RCD"), true);
		states.setSwitchState((Switch) topology
				.getEquipment("34T2-1B-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C4-1-RCD"), true);
		// 34B1-2 and 34B2-2 are also given state true here.
		states.setSwitchState(
				(Switch) topology.getEquipment("34B1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34B2-2-RCD"), true);

		// The list ends with a transformer side named 05T2-RCD-SEC, after five 04 bays.
		assertEquals(
				"[04M2-RCD, 04C2-RCD, 04C4-RCD, 04F6-RCD, 04H2-RCD, 05T2-RCD-SEC]",
				equip.getAssociatedEquipments(states).toString());

	}

	/**
	 * Uses the same candidate states as the 04B2-2-RCD test and expects a different,
	 * non-overlapping list of five equipments for 04B1-2-RCD.
	 */
	public void testGetBayEquipments_04B1_2_RCD()
			throws ResourceNotFoundException, RemoteException,
			TopologyNotInitializedException, TopologyXmlReaderException {

		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		BusbarSection equip = (BusbarSection) topology
				.getEquipment("04B1-2-RCD");

		EquipmentCandidateStates states = new EquipmentCandidateStates();

		states.setSwitchState(
				(Switch) topology.getEquipment("34F7-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M3-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T1-2A-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T1-2B-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34F7-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M3-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M1-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C1-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T1-1A-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T1-1B-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C2-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34H2-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M2-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34F6-2-RCD"), false);
		states.setSwitchState((Switch) topology
				.getEquipment("34T2-2A-RCD"), false);
		states.setSwitchState((Switch) topology
				.getEquipment("34T2-2B-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C4-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C2-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34H2-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34M2-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34F6-1-RCD"), true);
		states.setSwitchState((Switch) topology
				.getEquipment("34T2-1A-RCD"), true);
		states.setSwitchState((Switch) topology
				.getEquipment("34T2-1B-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C4-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34B1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34B2-2-RCD"), true);

		// None of these five names appear in the 04B2-2-RCD result.
		assertEquals(
				"[04M1-RCD, 04F7-RCD, 04C1-RCD, 04M3-RCD, 05T1-RCD-SEC]",
				equip.getAssociatedEquipments(states).toString());

	}

	/**
	 * Sets a different state pattern, mostly one of each -1/-2 pair true and the other false, and
	 * expects seven equipments for 04B1-1-RCD.
	 */
	public void testGetBayEquipments_04B1_1_RCD()
			throws ResourceNotFoundException, RemoteException,
			TopologyNotInitializedException, TopologyXmlReaderException {

		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		BusbarSection equip = (BusbarSection) topology
				.getEquipment("04B1-1-RCD");

		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// For each pair below, flipping which switch of the pair is true can move that bay in or
		// out of the expected list.
		states.setSwitchState(
				(Switch) topology.getEquipment("34C5-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C5-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C6-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C6-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C8-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C8-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C9-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34C9-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T3-1A-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T3-1B-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T3-2A-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T3-2B-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34V3-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34V3-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34V1-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34V1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34H1-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34H1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34V2-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34V2-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T5-1-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T5-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T4-1-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34T4-2-RCD"), false);
		states.setSwitchState(
				(Switch) topology.getEquipment("34B1-2-RCD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("34B2-2-RCD"), true);

		// The expected list mixes bays with a transformer secondary (05T3-RCD-SEC) and a
		// transformer primary (04T5-RCD-PRIM).
		assertEquals(
				"[04V3-RCD, 04C5-RCD, 04V1-RCD, 04C9-RCD, 04H1-RCD, 05T3-RCD-SEC, 04T5-RCD-PRIM]",
				equip.getAssociatedEquipments(states).toString());

	}

	/**
	 * Compares 05B1-AGD's associated equipments without candidate states (eight entries) against
	 * those with five switch states set (four entries).
	 */
	public void testGetBayEquipments_05B1_AGD() throws RemoteException,
			ResourceNotFoundException, TopologyNotInitializedException,
			TopologyXmlReaderException {

		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		BusbarSection equip = (BusbarSection) topology
				.getEquipment("05B1-AGD");

		// The no-argument overload is the only call in this file that passes no candidate states.
		assertEquals(
				"[05V1-AGD, 05L9-AGD, 05L8-AGD, 05L6-AGD, 05L5-AGD, 05E1-AGD, 05T1-AGD-PRIM, 05T2-AGD-PRIM]",
				equip.getAssociatedEquipments().toString());

		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// All five switches 15D1 through 15D5 are given state true; the same five are set in the
		// 05B2-AGD test.
		states.setSwitchState(
				(Switch) topology.getEquipment("15D1-AGD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("15D2-AGD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("15D3-AGD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("15D4-AGD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("15D5-AGD"), true);

		// Under these states 05L9, 05L8 and both transformer primaries drop out of the eight,
		// leaving four.
		assertEquals("[05V1-AGD, 05L6-AGD, 05L5-AGD, 05E1-AGD]", equip
				.getAssociatedEquipments(states).toString());

	}

	/**
	 * Same two-step check for 05B2-AGD: seven entries without candidate states, then four with the
	 * same five switch states.
	 */
	public void testGetBayEquipments_05B2_AGD() throws RemoteException,
			ResourceNotFoundException, TopologyNotInitializedException,
			TopologyXmlReaderException {

		TopologyManager topologyManager = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true);
		Topology topology = topologyManager.getTopology();

		BusbarSection equip = (BusbarSection) topology
				.getEquipment("05B2-AGD");

		// Unlike 05B1-AGD's list, this one has no 05E1-AGD and starts with 05L9-AGD.
		assertEquals(
				"[05L9-AGD, 05V1-AGD, 05L8-AGD, 05L6-AGD, 05L5-AGD, 05T1-AGD-PRIM, 05T2-AGD-PRIM]",
				equip.getAssociatedEquipments().toString());

		EquipmentCandidateStates states = new EquipmentCandidateStates();

		states.setSwitchState(
				(Switch) topology.getEquipment("15D1-AGD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("15D2-AGD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("15D3-AGD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("15D4-AGD"), true);
		states.setSwitchState(
				(Switch) topology.getEquipment("15D5-AGD"), true);

		// The four returned here are exactly the four that dropped out of 05B1-AGD's list under
		// the same states, and the two results share no entry.
		assertEquals("[05L9-AGD, 05L8-AGD, 05T1-AGD-PRIM, 05T2-AGD-PRIM]",
				equip.getAssociatedEquipments(states).toString());

	}
}
