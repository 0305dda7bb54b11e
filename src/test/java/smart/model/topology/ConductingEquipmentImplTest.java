/*
 * Exercises the event-driven queries of conducting equipment in a topology loaded from an XML test
 * resource. The queries cover breaker reclosure and opening detection, the equipment connected
 * before the latest events, aggregation of related events, terminal and connectivity-node
 * connection checks, and links of regulation equipment. setUp reloads the topology and resets the
 * breakers, switches, lines, segments and transformer held in fields, so those start each test
 * with no recorded events. Each test then sets open flags before adding events. Events come from
 * createEvent, which moves the simulated clock to each event's instant and stamps all of them with
 * one shared closure time that setUp also gives to the dynamic window controller.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.scada.ScadaManager;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

/**
 * JUnit 3 style case: each public void method whose name starts with test is run by the framework,
 * each one after a fresh call to setUp.
 */
public class ConductingEquipmentImplTest extends TestCase {

	/**
	 * One instant, created once when the class loads and never changed here. It is the closure
	 * time of every event built by createEvent and the end time of the current event set in setUp,
	 * so all tests share the same object.
	 */
	private static final SmartCalendar CLOSURE_TIME = new SmartCalendar();

	/**
	 * Handles to equipment in the loaded topology, refetched and reset in setUp before each test;
	 * most names repeat the code passed to getEquipment with dashes and slashes dropped.
	 */
	private Breaker _12L2RIB = null;

	private Breaker _12D1RIB = null;

	private Breaker _12T4RIB = null;

	private Breaker _14T4RIB = null;

	private Switch _32D11RIB = null;

	private Switch _32D12RIB = null;

	private Switch _32L26RIB = null;

	private Switch _32L24RIB = null;

	private Switch _32L25RIB = null;

	private Switch _32T44RIB = null;

	private Switch _32T46RIB = null;

	private Switch _32T45RIB = null;

	private Switch _34T44RIB = null;

	private Switch _34T46RIB = null;

	private Switch _34T45RIB = null;

	private TransmissionLineSegment _02L2RIB = null;

	private TransmissionLine _02L2RIBHeaven = null;

	private TransmissionLineSegment _05L8RCD = null;

	private TransmissionLineSegment _05L8AGD = null;

	private TransmissionLine _05L8AGDRCD = null;

	private PowerTransformer _04T4RIB = null;

	private Breaker _13C2SMD = null;

	private Breaker _13C1CRD = null;

	private TransmissionLineSegment _03C1SMD = null;

	private TransmissionLineSegment _03C1CRD = null;

	/**
	 * Reassigned in setUp and used directly by tests that look up equipment not kept in fields.
	 */
	private Topology topology;

	/**
	 * Brings a switch to a cleared starting point by resetting its own state, clearing its
	 * recorded events and resetting its state history. Breakers are passed here too, so Breaker is
	 * a Switch. Most tests assert false before adding any events, and that check expects this
	 * cleared state.
	 */
	private void reset(Switch sw) throws RemoteException {
		sw.reset();
		sw.getEvents().clear();
		sw.getStateHistory().forceReset();
	}

	/**
	 * Runs before every test method, so every field is reassigned from the topology returned on
	 * that call.
	 */
	@Override
	public void setUp() throws Exception {
		// The path is relative, so it resolves against the working directory and the tests must
		// run from the project root.
		topology = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml", true, false)
				.getTopology();

		_02L2RIBHeaven = (TransmissionLine) topology
				.getEquipment("02L2-???/RIB");
		// Lines, segments and the transformer get both their own reset and a reset of their
		// measurement; breakers and switches go through reset(Switch) instead.
		_02L2RIBHeaven.reset();
		_02L2RIBHeaven.getMeasurement().reset();

		_04T4RIB = (PowerTransformer) topology.getEquipment("04T4-RIB");
		_04T4RIB.reset();
		_04T4RIB.getMeasurement().reset();

		_02L2RIB = (TransmissionLineSegment) topology.getEquipment("02L2-RIB");
		_02L2RIB.reset();
		_02L2RIB.getMeasurement().reset();

		_05L8AGDRCD = (TransmissionLine) topology.getEquipment("05L8-AGD/RCD");
		_05L8AGDRCD.reset();
		_05L8AGDRCD.getMeasurement().reset();

		_05L8RCD = (TransmissionLineSegment) topology.getEquipment("05L8-RCD");
		_05L8RCD.reset();
		_05L8RCD.getMeasurement().reset();

		_05L8AGD = (TransmissionLineSegment) topology.getEquipment("05L8-AGD");
		_05L8AGD.reset();
		_05L8AGD.getMeasurement().reset();

		// Each cast throws ClassCastException if the topology maps a code to another type, and an
		// exception from setUp is reported as a test error.
		_12L2RIB = (Breaker) topology.getEquipment("12L2-RIB");
		this.reset(_12L2RIB);

		_12D1RIB = (Breaker) topology.getEquipment("12D1-RIB");
		this.reset(_12D1RIB);

		_12T4RIB = (Breaker) topology.getEquipment("12T4-RIB");
		this.reset(_12T4RIB);

		_14T4RIB = (Breaker) topology.getEquipment("14T4-RIB");
		this.reset(_14T4RIB);

		_32D11RIB = (Switch) topology.getEquipment("32D1-1-RIB");
		this.reset(_32D11RIB);

		_32D12RIB = (Switch) topology.getEquipment("32D1-2-RIB");
		this.reset(_32D12RIB);

		_32L26RIB = (Switch) topology.getEquipment("32L2-6-RIB");
		this.reset(_32L26RIB);

		_32L24RIB = (Switch) topology.getEquipment("32L2-4-RIB");
		this.reset(_32L24RIB);

		_32L25RIB = (Switch) topology.getEquipment("32L2-5-RIB");
		this.reset(_32L25RIB);

		_32T44RIB = (Switch) topology.getEquipment("32T4-4-RIB");
		this.reset(_32T44RIB);

		_32T46RIB = (Switch) topology.getEquipment("32T4-6-RIB");
		this.reset(_32T46RIB);

		_32T45RIB = (Switch) topology.getEquipment("32T4-5-RIB");
		this.reset(_32T45RIB);

		_34T44RIB = (Switch) topology.getEquipment("34T4-4-RIB");
		this.reset(_34T44RIB);

		_34T46RIB = (Switch) topology.getEquipment("34T4-6-RIB");
		this.reset(_34T46RIB);

		_34T45RIB = (Switch) topology.getEquipment("34T4-5-RIB");
		this.reset(_34T45RIB);

		_13C2SMD = (Breaker) topology.getEquipment("13C2-SMD");
		this.reset(_13C2SMD);

		_13C1CRD = (Breaker) topology.getEquipment("13C1-CRD");
		this.reset(_13C1CRD);

		_03C1SMD = (TransmissionLineSegment) topology
				.getEquipment("03C1-SMD");
		_03C1SMD.reset();
		_03C1SMD.getMeasurement().reset();

		_03C1CRD = (TransmissionLineSegment) topology
				.getEquipment("03C1-CRD");
		_03C1CRD.reset();
		_03C1CRD.getMeasurement().reset();

		// Runs last, after all held equipment is reset, and ties the current event's end to the
		// same instant that createEvent stamps on every event.
		ScadaManager.getInstance().getDynamicWindowController()
				.setEndTimeCurrentEvent(CLOSURE_TIME);
	}

	/**
	 * An equipment can be related to more than one region: 31H2-4-MSD is expected in both leste
	 * and norte, while neither tested equipment is related to sul.
	 */
	public void testIsRelatedWithRegionalArea() {
		try {
			ConductingEquipment _02L2RIB = topology.getEquipment("02L2-RIB");
			assertTrue(_02L2RIB.isRelatedWithRegion("leste"));
			assertFalse(_02L2RIB.isRelatedWithRegion("sul"));

			ConductingEquipment _31H24MSD = topology.getEquipment("31H2-4-MSD");
			assertTrue(_31H24MSD.isRelatedWithRegion("leste"));
			assertTrue(_31H24MSD.isRelatedWithRegion("norte"));
			assertFalse(_31H24MSD.isRelatedWithRegion("sul"));
		} catch (Exception e) {
			fail();
		}
	}

	/**
	 * Base reclosure case: 12L2-RIB, 12D1-RIB and the five 32D1/32L2 switches all start closed.
	 */
	public void testAnyBreakerHasSuccessfulReclosure() throws Exception {
		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		// With no events recorded the query is false, even though every listed breaker is closed.
		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		// 12L2-RIB opens at 08:50:00 and closes at 08:50:14, 14 s later. 12D1-RIB opens at
		// 08:50:12 and closes at 08:50:20, 8 s later.
		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:20"), "",
				"12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		// Added last although it is earlier than the 12D1-RIB close already added. The result is
		// expected true regardless of the order of addition across breakers. This call leaves the
		// simulated clock at 08:50:14.
		e = createEvent(new SmartCalendar("27/11/2008 08:50:14"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * Same layout as before, plus the three 32T4 switches closed and 12T4-RIB open. Only 12D1-RIB
	 * recloses (open at :12, close at :20), while 12L2-RIB opens at :00 and stays open, and one
	 * breaker reclosing is expected to be enough.
	 */
	public void testAnyBreakerHasSuccessfulReclosure2() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);
		_32T44RIB.setOpen(false);
		_32T45RIB.setOpen(false);
		_32T46RIB.setOpen(false);
		_12T4RIB.setOpen(true);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:20"), "",
				"12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * Mirror of the previous test: 12L2-RIB recloses 14 s after opening (:00 to :14) and 12D1-RIB
	 * is the one left open from :12. The result is again expected true.
	 */
	public void testAnyBreakerHasSuccessfulReclosure3() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);
		_32T44RIB.setOpen(false);
		_32T45RIB.setOpen(false);
		_32T46RIB.setOpen(false);
		_12T4RIB.setOpen(true);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:14"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * Both breakers open (:00 and :12) and neither closes again, so the query stays false both
	 * before and after the events.
	 */
	public void testAnyBreakerHasSuccessfulReclosure4() throws Exception {
		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);
		_32T44RIB.setOpen(false);
		_32T45RIB.setOpen(false);
		_32T46RIB.setOpen(false);
		_12T4RIB.setOpen(true);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * Only 12D1-RIB moves: it opens at :32 and closes at :40, 8 s apart as in the second test, yet
	 * the expected result is false. The difference from that test is that 12L2-RIB records no
	 * event here.
	 */
	public void testAnyBreakerHasSuccessfulReclosure5() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);
		_32T44RIB.setOpen(false);
		_32T45RIB.setOpen(false);
		_32T46RIB.setOpen(false);
		_12T4RIB.setOpen(true);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:40"), "",
				"12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * 12D1-RIB and 32L2-6-RIB start open. 12L2-RIB opens at :32 and closes at :40, each step
	 * preceded by a command event (PEDIDOCONTROLEABRIR at :22, PEDIDOCONTROLEFECHAR at :35), and
	 * this sequence is expected to give false.
	 */
	public void testAnyBreakerHasSuccessfulReclosure6() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(true);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(true);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		// Command events take the same createEvent path as OPEN and CLOSE; only the mnemonic
		// differs.
		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:22"), "",
				"12L2-RIB", Mnemonic.PEDIDOCONTROLEABRIR, "",
				EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:35"), "",
				"12L2-RIB", Mnemonic.PEDIDOCONTROLEFECHAR, "",
				EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:40"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * The four-event sequence from the previous test now runs on both breakers with identical
	 * timestamps, and every breaker and switch starts closed. The result is still expected false.
	 */
	public void testAnyBreakerHasSuccessfulReclosure7() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:22"), "",
				"12L2-RIB", Mnemonic.PEDIDOCONTROLEABRIR, "",
				EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:35"), "",
				"12L2-RIB", Mnemonic.PEDIDOCONTROLEFECHAR, "",
				EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:40"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:22"), "",
				"12D1-RIB", Mnemonic.PEDIDOCONTROLEABRIR, "",
				EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:35"), "",
				"12D1-RIB", Mnemonic.PEDIDOCONTROLEFECHAR, "",
				EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:40"), "",
				"12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * 12D1-RIB starts open. 12L2-RIB opens at :22 and closes at :42, 20 s later, with no command
	 * events. Meanwhile 12D1-RIB gets PEDIDOCONTROLEFECHAR at :30 and closes at :35. The expected
	 * result is false, unlike the first test, where a 14 s open/close on 12L2-RIB gave true.
	 */
	public void testAnyBreakerHasSuccessfulReclosure8() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(true);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:22"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:42"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		// Added after the 12L2-RIB close although these events fall between its open and its close
		// in time.
		e = createEvent(new SmartCalendar("27/11/2008 08:50:30"), "",
				"12D1-RIB", Mnemonic.PEDIDOCONTROLEFECHAR, "",
				EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:35"), "",
				"12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * 12D1-RIB and 32L2-6-RIB start open. 12L2-RIB opens at :32 with no command before it, then
	 * gets PEDIDOCONTROLEFECHAR at :35 and closes at :40. With that close command between the open
	 * and the close, the expected result is false.
	 */
	public void testAnyBreakerHasSuccessfulReclosure9() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(true);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(true);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:35"), "",
				"12L2-RIB", Mnemonic.PEDIDOCONTROLEFECHAR, "",
				EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:40"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);


		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * Zero-length interval: 12D1-RIB opens and closes within the same second (:32), while 12L2-RIB
	 * and 12T4-RIB start open. The pair is expected to count as a successful reclosure.
	 */
	public void testAnyBreakerHasSuccessfulReclosure10() throws Exception {

		_12L2RIB.setOpen(true);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);
		_32T44RIB.setOpen(false);
		_32T45RIB.setOpen(false);
		_32T46RIB.setOpen(false);
		_12T4RIB.setOpen(true);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		// Same timestamp as the open, so only the order of addition puts the close after it.
		e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * The same zero-length open/close on a different line, 01C3-CRD, through breaker 21C3-CRD.
	 * Neither is a field and setUp does not reset them; only the open flag is set before the first
	 * check.
	 */
	public void testAnyBreakerHasSuccessfulReclosure11() throws Exception {

		Breaker _21C3CRD = (Breaker) topology.getEquipment("21C3-CRD");
		TransmissionLineSegment _01C3CRD = (TransmissionLineSegment) topology
				.getEquipment("01C3-CRD");

		_21C3CRD.setOpen(false);

		assertFalse(_01C3CRD.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"21C3-CRD", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_21C3CRD.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:32"), "",
				"21C3-CRD", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_21C3CRD.addEvent(e);

		assertTrue(_01C3CRD.anyBreakerHasSuccessfulReclosure());
	}

	/**
	 * Unsuccessful case: 12L2-RIB opens at 08:49:35, closes 25 s later at 08:50:00 and opens again
	 * 12 s after that at 08:50:12. This open-close-open sequence is expected to be reported.
	 * 12D1-RIB starts open.
	 */
	public void testAnyBreakerHasUnsuccessfulReclosure() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(true);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		// This guard, like those in the following unsuccessful tests, checks the successful query,
		// not the unsuccessful one, before any events are added.
		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:49:35"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerHasUnsuccessfulReclosure());
	}

	/**
	 * A close at :00 followed by an open at :12, with no opening before the close; without a first
	 * open the sequence is expected not to count as an unsuccessful reclosure.
	 */
	public void testAnyBreakerHasUnsuccessfulReclosure2() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		assertFalse(_02L2RIB.anyBreakerHasUnsuccessfulReclosure());
	}

	/**
	 * Both breakers run open-close-open: 12L2-RIB at :00, :08 and :12, and 12D1-RIB at :03, :05
	 * and :16. Their sequences interleave in time, and the result is expected true.
	 */
	public void testAnyBreakerHasUnsuccessfulReclosure3() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:03"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:05"), "",
				"12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:16"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerHasUnsuccessfulReclosure());
	}

	/**
	 * The 12L2-RIB sequence from the previous test (:00, :08, :12), but from source PDS instead of
	 * SDE. 12D1-RIB starts open and records nothing. The expected result is unchanged by the
	 * source.
	 */
	public void testAnyBreakerHasUnsuccessfulReclosure4() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(true);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:12"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerHasUnsuccessfulReclosure());
	}

	/**
	 * Equal timestamps: on each breaker the close and the second open both fall at :08, 8 s after
	 * the first open at :00. The two events are told apart only by the order they are added, and
	 * the result is expected true. No check is made before the events in this test.
	 */
	public void testAnyBreakerHasUnsuccessfulReclosure5() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(false);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12L2RIB.addEvent(e);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12D1-RIB", Mnemonic.CLOSE, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12D1-RIB", Mnemonic.OPEN, "", EventSourceEnum.SDE);
		_12D1RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerHasUnsuccessfulReclosure());
	}

	/**
	 * Both breakers start open. 12L2-RIB gets a close command at :00, closes at :01 and opens
	 * again at :08, all from PDS. Starting from open, the close-then-open counts for
	 * anyBreakerThatWasOpenedHasClosedAndOpened. It is expected not to count as an opening, nor as
	 * a successful or unsuccessful reclosure.
	 */
	public void testAnyBreakerThatWasOpenedHasClosed_test0() throws Exception {

		_12L2RIB.setOpen(true);
		_12D1RIB.setOpen(true);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.PEDIDOCONTROLEFECHAR, "",
				EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:01"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerThatWasOpenedHasClosedAndOpened());
		assertFalse(_02L2RIB.anyBreakerHasOpened());
		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
		assertFalse(_02L2RIB.anyBreakerHasUnsuccessfulReclosure());
	}

	/**
	 * Same as test0 without the close command event; all four expected results are identical, so
	 * the command does not change them here.
	 */
	public void testAnyBreakerThatWasOpenedHasClosed_test1() throws Exception {

		_12L2RIB.setOpen(true);
		_12D1RIB.setOpen(true);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:01"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);

		assertTrue(_02L2RIB.anyBreakerThatWasOpenedHasClosedAndOpened());
		assertFalse(_02L2RIB.anyBreakerHasOpened());
		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
		assertFalse(_02L2RIB.anyBreakerHasUnsuccessfulReclosure());
	}

	/**
	 * 13C2-SMD and 13C1-CRD start closed, so neither 03C1 segment reports an opening at first.
	 * After 13C2-SMD opens at :01 and 13C1-CRD opens at :08, both from ALR, both segments are
	 * expected to report one.
	 */
	public void testAnyBreakerHasOpened() throws Exception {
		_13C2SMD.setOpen(false);
		_13C1CRD.setOpen(false);

		assertFalse(_03C1SMD.anyBreakerHasOpened());
		assertFalse(_03C1CRD.anyBreakerHasOpened());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:01"), "",
				"13C2-SMD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		_13C2SMD.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"13C1-CRD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		_13C1CRD.addEvent(e);

		assertTrue(_03C1SMD.anyBreakerHasOpened());
		assertTrue(_03C1CRD.anyBreakerHasOpened());
	}

	/**
	 * Same PDS events as test0, but 12L2-RIB starts closed, and the results flip. The
	 * close-then-open no longer counts as opened-closed-opened, and the final open is reported by
	 * anyBreakerHasOpened instead. The starting open flag decides which query reports the
	 * sequence.
	 */
	public void testAnyBreakerThatWasOpenedHasClosed_test2() throws Exception {

		_12L2RIB.setOpen(false);
		_12D1RIB.setOpen(true);
		_32D11RIB.setOpen(false);
		_32D12RIB.setOpen(false);
		_32L24RIB.setOpen(false);
		_32L25RIB.setOpen(false);
		_32L26RIB.setOpen(false);

		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());

		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:00"), "",
				"12L2-RIB", Mnemonic.PEDIDOCONTROLEFECHAR, "",
				EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:01"), "",
				"12L2-RIB", Mnemonic.CLOSE, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.PDS);
		_12L2RIB.addEvent(e);

		assertFalse(_02L2RIB.anyBreakerThatWasOpenedHasClosedAndOpened());
		assertTrue(_02L2RIB.anyBreakerHasOpened());
		assertFalse(_02L2RIB.anyBreakerHasSuccessfulReclosure());
		assertFalse(_02L2RIB.anyBreakerHasUnsuccessfulReclosure());
	}

	/**
	 * Counts the equipment connected to 02L2-RIB. 32L2-6-RIB stays open for the whole test, so
	 * only the 12L2-RIB flag and its events vary.
	 */
	public void testGetConnectedEquipmentsBeforeLatestEventsTransmissionLine()
			throws SmartCalendarException, RemoteException {
		_12L2RIB.setOpen(true);
		_32L26RIB.setOpen(true);

		// Both open and no events: nothing is connected.
		assertEquals(0, _02L2RIB.getConnectedEquipmentsBeforeLatestEvents()
				.size());

		// With no events the count follows the current flag: closing 12L2-RIB adds one connected
		// equipment.
		_12L2RIB.setOpen(false);

		assertEquals(1, _02L2RIB.getConnectedEquipmentsBeforeLatestEvents()
				.size());

		_12L2RIB.setOpen(true);

		assertEquals(0, _02L2RIB.getConnectedEquipmentsBeforeLatestEvents()
				.size());

		// 12L2-RIB is open, but an OPEN event is now recorded. The count goes back to 1, which
		// matches the state before that event, when the breaker was closed.
		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		_12L2RIB.addEvent(e);

		assertEquals(1, _02L2RIB.getConnectedEquipmentsBeforeLatestEvents()
				.size());

		// Changing the flag after the event leaves the count at 1, still matching the state before
		// the latest event.
		_12L2RIB.setOpen(false);

		assertEquals(1, _02L2RIB.getConnectedEquipmentsBeforeLatestEvents()
				.size());

		// A CLOSE at the same instant as the OPEN is added after it and becomes the latest event.
		// The state before it is open, and the expected count drops to 0.
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12L2-RIB",Mnemonic.CLOSE, "", EventSourceEnum.ALR);
		_12L2RIB.addEvent(e);

		assertEquals(0, _02L2RIB.getConnectedEquipmentsBeforeLatestEvents()
				.size());

	}

	/**
	 * Counts events gathered around equipment. No open flags are set, so only the events added
	 * here drive the counts.
	 */
	public void testGetAllRelatedEvents() throws Exception {
		Event e = createEvent(new SmartCalendar("27/11/2008 08:50:01"), "",
				"13C2-SMD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		_13C2SMD.addEvent(e);
		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"13C1-CRD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		_13C1CRD.addEvent(e);

		// Two breaker events exist, and each 03C1 segment reports one of them, not both.
		assertTrue(_03C1SMD.getAllRelatedEvents().size() == 1);
		assertTrue(_03C1CRD.getAllRelatedEvents().size() == 1);

		TransmissionLine _03C1SMDCRD = (TransmissionLine) topology
				.getEquipment("03C1-CRD/SMD");

		assertTrue(_03C1SMDCRD.getAllRelatedEvents().size() == 2);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"03C1-CRD", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR);
		_03C1CRD.addEvent(e);

		// An ATUAPROTECAO event on the 03C1-CRD segment itself raises the line's count from 2 to
		// 3, so a segment's own events are included as well as those of breakers.
		assertTrue(_03C1SMDCRD.getAllRelatedEvents().size() == 3);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:01"), "",
				"12T4-RIB", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		_12T4RIB.addEvent(e);

		// The transformer 04T4-RIB collects the 12T4-RIB open event (1), then its own ATUAPROTECAO
		// event (2).
		assertTrue(_04T4RIB.getAllRelatedEvents().size() == 1);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:01"), "",
				"04T4-RIB", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR);
		_04T4RIB.addEvent(e);

		assertTrue(_04T4RIB.getAllRelatedEvents().size() == 2);

		// The busbar starts at 0; an open on breaker 12J2-MRD makes 1 and a protection event on
		// ground transformer 02A1-MRD makes 2. None of the three is reset in setUp, and no other
		// test here adds events to them.
		BusbarSection _02BPMRD = (BusbarSection) topology
				.getEquipment("02BP-MRD");

		assertTrue(_02BPMRD.getAllRelatedEvents().size() == 0);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"12J2-MRD", Mnemonic.OPEN, "", EventSourceEnum.ALR);
		Breaker _12J2MRD = (Breaker) topology.getEquipment("12J2-MRD");
		_12J2MRD.addEvent(e);

		assertTrue(_02BPMRD.getAllRelatedEvents().size() == 1);

		e = createEvent(new SmartCalendar("27/11/2008 08:50:08"), "",
				"02A1-MRD", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR);
		GroundTransformer _02A1MRD = (GroundTransformer) topology
				.getEquipment("02A1-MRD");
		_02A1MRD.addEvent(e);

		assertTrue(_02BPMRD.getAllRelatedEvents().size() == 2);

	}

	/**
	 * Checks connectivity around 34V2-5-PRS at three levels: equipment, terminal and connectivity
	 * node. The explicit <ConductingEquipment> type argument fixes the return type of the generic
	 * getEquipment where a ConductingEquipment argument is passed.
	 */
	public void testHasConnection() throws RemoteException,
			ResourceNotFoundException {
		// A null equipment is expected to give false.
		ConductingEquipment e = null;
		assertFalse(topology.getEquipment("14V2-PRS").isConnectedTo(e));

		// Equipment is not connected to itself.
		assertFalse(topology.getEquipment("14V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("14V2-PRS")));
		// 14V2-PRS connects to 34V2-5, 34V2-2 and 34V2-1, but not to 34V2-6, 04B2-PRS or 04B1-PRS.
		assertTrue(topology.getEquipment("14V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-5-PRS")));
		assertTrue(topology.getEquipment("14V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-2-PRS")));
		assertTrue(topology.getEquipment("14V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-1-PRS")));
		assertFalse(topology.getEquipment("14V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-6-PRS")));

		assertFalse(topology.getEquipment("14V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("04B2-PRS")));
		assertFalse(topology.getEquipment("14V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("04B1-PRS")));

		// 04B2-PRS meets 34V2-6 and 34V2-2; 04B1-PRS meets 34V2-1 but not 34V2-5.
		assertTrue(topology.getEquipment("04B2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-6-PRS")));
		assertTrue(topology.getEquipment("04B2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-2-PRS")));
		assertTrue(topology.getEquipment("04B1-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-1-PRS")));
		assertFalse(topology.getEquipment("04B1-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-5-PRS")));

		// 04V2-PRS connects to 34V2-5 and 34V2-6. Together with the terminal checks below, this
		// puts 14V2-PRS on the T1 side of 34V2-5-PRS and 04V2-PRS on its T2 side.
		assertTrue(topology.getEquipment("04V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-5-PRS")));
		assertTrue(topology.getEquipment("04V2-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-6-PRS")));

		// Terminal T1 of 34V2-5-PRS sees only 14V2-PRS among the tested equipment, and neither the
		// other 34V2 pieces nor 04V2-PRS.
		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T1-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("14V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T1-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-1-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T1-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T1-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-6-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T1-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("04V2-PRS")));

		// T2 of 34V2-5-PRS sees 04V2-PRS and 34V2-6-PRS, but not 14V2-PRS, 34V2-1 or 34V2-2.
		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T2-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("04V2-PRS")));
		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T2-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-6-PRS")));

		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T2-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("14V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T2-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-1-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal(
				"T2-34V2-5-PRS").isConnectedTo(
				topology.<ConductingEquipment>getEquipment("34V2-2-PRS")));

		// The connectivity node behind each terminal gives the same per-equipment answers as that
		// terminal's isConnectedTo above.
		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("14V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("34V2-1-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("34V2-2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("34V2-6-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("04V2-PRS")));

		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("04V2-PRS")));
		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("34V2-6-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("14V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("34V2-1-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.<ConductingEquipment>getEquipment("34V2-2-PRS")));

		// Node-to-terminal checks are finer than per-equipment ones. The node of T1 holds terminal
		// T2 of 14V2-PRS but not its T1, and none of the other terminals listed.
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("14V2-PRS").getTerminal("T1-14V2-PRS")));
		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("14V2-PRS").getTerminal("T2-14V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-1-PRS").getTerminal("T1-34V2-1-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-1-PRS").getTerminal("T2-34V2-1-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-2-PRS").getTerminal("T1-34V2-2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-2-PRS").getTerminal("T2-34V2-2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-6-PRS").getTerminal("T1-34V2-6-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-6-PRS").getTerminal("T2-34V2-6-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("04V2-PRS").getTerminal("T1-04V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T1-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("04V2-PRS").getTerminal("T2-04V2-PRS")));

		// The node of T2 holds T2 of 34V2-6-PRS and T1 of 04V2-PRS; the other eight terminals
		// listed are not on it.
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("14V2-PRS").getTerminal("T1-14V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("14V2-PRS").getTerminal("T2-14V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-1-PRS").getTerminal("T1-34V2-1-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-1-PRS").getTerminal("T2-34V2-1-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-2-PRS").getTerminal("T1-34V2-2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-2-PRS").getTerminal("T2-34V2-2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-6-PRS").getTerminal("T1-34V2-6-PRS")));
		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("34V2-6-PRS").getTerminal("T2-34V2-6-PRS")));
		assertTrue(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("04V2-PRS").getTerminal("T1-04V2-PRS")));
		assertFalse(topology.getEquipment("34V2-5-PRS").getTerminal("T2-34V2-5-PRS")
				.getConnectivityNode().hasConnectionWith(
						topology.getEquipment("04V2-PRS").getTerminal("T2-04V2-PRS")));

	}

	/**
	 * Thirteen codes are expected to be linked regulation equipment, and each resolves through
	 * findLinkedEquipment to a fixed code. The codes are compared through toString, so these
	 * checks depend on toString of the found equipment returning its code.
	 */
	public void testIsLinkedRegulationEquipment() throws RemoteException,
			ResourceNotFoundException {

		assertTrue(topology.getEquipment("04E2-BRA").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("04E1-BRA").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("04E1-TSA").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("04E2-TSA").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("05E3-FZD").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("05E2-FZD").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("05E1-FZD").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("05E2-AGD").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("05E3-AGD").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("05E4-AGD").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("01K1-TSD").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("01K1-RCD").isLinkedRegulationEquipment());
		assertTrue(topology.getEquipment("05E3-SOB").isLinkedRegulationEquipment());


		assertEquals(
				"04L1-BRA",
				topology.getEquipment("04E2-BRA").findLinkedEquipment()
						.toString());

		assertEquals(
				"04L1-BRA",
				topology.getEquipment("04E1-BRA").findLinkedEquipment()
						.toString());
		assertEquals(
				"04L1-TSA",
				topology.getEquipment("04E1-TSA").findLinkedEquipment()
						.toString());
		assertEquals(
				"04L2-TSA",
				topology.getEquipment("04E2-TSA").findLinkedEquipment()
						.toString());
		assertEquals(
				"05V6-FZD",
				topology.getEquipment("05E3-FZD").findLinkedEquipment()
						.toString());
		assertEquals(
				"05V7-FZD",
				topology.getEquipment("05E2-FZD").findLinkedEquipment()
						.toString());
		assertEquals(
				"05V5-FZD",
				topology.getEquipment("05E1-FZD").findLinkedEquipment()
						.toString());
		assertEquals(
				"05L5-AGD",
				topology.getEquipment("05E2-AGD").findLinkedEquipment()
						.toString());
		assertEquals(
				"05L6-AGD",
				topology.getEquipment("05E3-AGD").findLinkedEquipment()
						.toString());
		assertEquals(
				"05V1-AGD",
				topology.getEquipment("05E4-AGD").findLinkedEquipment()
						.toString());
		// The two 01K1 pieces link to codes ending in -SEC. 04T3-TSD, which shares the prefix, is
		// checked below and is not regulation equipment.
		assertEquals(
				"04T3-TSD-SEC",
				topology.getEquipment("01K1-TSD").findLinkedEquipment()
						.toString());
		assertEquals(
				"04T5-RCD-SEC",
				topology.getEquipment("01K1-RCD").findLinkedEquipment()
						.toString());
		assertEquals(
				"05C3-SOB",
				topology.getEquipment("05E3-SOB").findLinkedEquipment()
						.toString());


		// Fourteen codes are expected not to be linked regulation equipment. They include
		// 05C3-SOB, which is itself the link target of 05E3-SOB, so being a link target does not
		// make equipment regulation equipment.
		assertFalse(topology.getEquipment("04T3-TSD").isLinkedRegulationEquipment());

		assertFalse(topology.getEquipment("05C3-SOB").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("05C3-SOB/LGZ").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("04L1-BJS").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("04L1-BJS/BRA").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("01E2-TSA").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("05E1-AGD").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("04H1-TSA").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("04H2-TSA").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("04H1-RCD").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("04H2-RCD").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("06Q1-NTD").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("01H1-CTU").isLinkedRegulationEquipment());
		assertFalse(topology.getEquipment("01H3-CTU").isLinkedRegulationEquipment());


	}

	/**
	 * Builds an event for an equipment code and mnemonic. Category and nema are passed through
	 * unchanged, and every caller here gives empty strings for both.
	 */
	private Event createEvent(SmartCalendar smartCalendar, String category,
			String equipmentCode, Mnemonic mnemonic, String nema,
			EventSourceEnum source) {

		// The calendar is not handed to the Event constructor, whose first argument is null; it
		// only becomes the simulated current time first. Setting it before construction means
		// anything reading CalendarManager's time while the event is built sees this instant. The
		// clock is left here afterwards, so it ends at the last event created, not the latest in
		// time.
		CalendarManager.getInstance().setSimulatedtTime(smartCalendar);
		Event event = new Event(null, category, equipmentCode, mnemonic, nema,
				source);
		// Every event shares the single CLOSURE_TIME object, the same one set as the current
		// event's end in setUp.
		event.setClosureTime(CLOSURE_TIME);
		return event;
	}
}
