/*
 * Tests the real-time pipeline end to end. A gateway started through the fixture is fed files of
 * digital points, analog values, events and alarms, and each test waits until the model or the
 * consumers show them. The class setup registers listeners once, and these append into shared
 * thread-safe lists, so every test reads what any earlier collect produced. The tests also share
 * the gateway, the facade and the equipment state.
 */
package smart.model.scada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static smart.model.scada.RealTimeFixture.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.PDS;
import smart.model.facade.SmartModelEventEnum;
import smart.model.scada.gateway.regression.RegressionGatewayJavaProxyForDifferentCollects;
import smart.model.topology.Switch;
import smart.util.SmartCalendar;

/**
 * Collects from the gateway through ScadaManager, the filters and the topology to the consumers.
 */
public class RealTimeModeTest {

	/**
	 * Copy-on-write lists let consumer threads append while the test thread iterates and polls
	 * them.
	 */
	private static final List<Event> events = new CopyOnWriteArrayList<Event>();
	private static final List<Event> asyncEvents = new CopyOnWriteArrayList<Event>();
	private static final List<Event> alarmEvents = new CopyOnWriteArrayList<Event>();
	private static final List<Object> packets = new CopyOnWriteArrayList<Object>();
	private static final List<SmartModelEventEnum> status = new CopyOnWriteArrayList<SmartModelEventEnum>();
	private static final List<SmartCalendar> times = new CopyOnWriteArrayList<SmartCalendar>();
	/**
	 * Starting one second early gives a margin, so a regression log written during startup still
	 * passes the lastModified filter.
	 */
	private static final long start = System.currentTimeMillis() - 1000;

	@BeforeClass
	public static void startRealTime() throws Exception {
		// Settings are given as key/value pairs. Regression logging is enabled so that
		// collectsAreRecordedForRegression has a file to replay.
		startGateway("MAX_EMPTY_COLLECTS_NUMBER", "3", "SHOULD_GENERATE_REGRESSION_LOG", "true");
		facade.addSmartModelListener("test", event -> status.add(event.getCode()));
		facade.addCalendarManagerListener(times::add);
		facade.addEventConsumer(o -> events.add((Event) o.getInfo()));
		// Registered with the false flag. The events test polls this list instead of asserting on
		// it right away, so its delivery is not assumed to be done when the model changes.
		facade.addEventConsumer(o -> asyncEvents.add((Event) o.getInfo()), false);
		// The predicate keeps only events whose source is ALR, so SDE events never reach this
		// list.
		facade.addEventConsumer(o -> alarmEvents.add((Event) o.getInfo()), o -> ((Event) o.getInfo()).getSource() == EventSourceEnum.ALR);
		facade.addStatePacketConsumer(o -> packets.add(o.getInfo()));
		start();
	}

	@AfterClass
	public static void removeRegressionLog() {
		regressionLog().delete();
	}

	/**
	 * Returns the first ".regressao" file in the working directory that was modified since start.
	 * The fallback File "none" does not exist, so waiting on exists() keeps polling and delete()
	 * removes nothing.
	 */
	private static File regressionLog() {
		for (File file : new File(".").listFiles())
			if (file.getName().endsWith(".regressao") && file.lastModified() >= start)
				return file;
		return new File("none");
	}

	/** Whether the event made of that raw line reached the consumer. */
	private static boolean received(List<Event> events, String line) {
		// Matching is by the raw SCADA string, so the same line written to different files counts
		// as the same event.
		return events.stream().anyMatch(event -> line.equals(event.getScadaStr()));
	}

	@Test
	public void digitalAndAnalogPointsReachTheModel() throws Exception {
		write("pds.txt", "12G1-ABX A\n14T1-ABX F\n12T1-ABX F\n14M1-MXT F\n32G1-1-ABX F\n");
		write("pas.txt", "04B1-ABX-KV,231.5\n04M1-ABX-MW, 55.5\n");
		waitFor(() -> isOpen("12G1-ABX"));
		waitFor(() -> Double.valueOf(55.5).equals(facade.getProperty("04M1-ABX", "measurement.mw")));
		assertEquals(231.5, facade.getProperty("04B1-ABX", "measurement.voltage"));
		assertTrue(facade.getLastAnalogicalDump().toString().contains("04M1-ABX-MW [PAS_VALUE=55.5]"));
	}

	@Test
	public void eventsAndAlarmsPassTheFiltersToTheModelAndConsumers() throws Exception {
		// The event carries the current time of day so that it is not outside the time window of
		// the collect.
		String event = sde(new SmartCalendar().toString("HH:mm:ss.SSS"), "14T1-ABX-ABER");
		String alarm = alr("12T1-ABX-ABER");
		append("sde.txt", event);
		append("alr.txt", alarm);
		waitFor(() -> isOpen("14T1-ABX") && isOpen("12T1-ABX"));
		// The synchronous consumer is checked without waiting, once the model shows both switches
		// open.
		assertTrue(received(events, event) && received(events, alarm));
		waitFor(() -> received(asyncEvents, event) && received(asyncEvents, alarm));
		assertTrue(received(alarmEvents, alarm));
		assertFalse(received(alarmEvents, event));
		assertFalse(packets.isEmpty());
	}

	@Test
	public void refusedEventsAreNotApplied() throws Exception {
		File noise = new File("log", "smartlogger.log");
		long noiseBefore = noise.length();
		String second = new SmartCalendar().getTimeStringValue();
		// These are two openings of the same switch 700 ms apart within one second. Only the first
		// is expected to be applied.
		String opening = sde(second + ".100", "14M1-MXT-ABER");
		String openingAgain = sde(second + ".800", "14M1-MXT-ABER");
		append("sde.txt", opening, openingAgain);
		waitFor(() -> isOpen("14M1-MXT"));
		// This pause gives a refused event time to arrive if it were delivered, so the assertFalse
		// below means something.
		Thread.sleep(1000);
		assertTrue(received(events, opening));
		assertFalse(received(events, openingAgain));

		second = new SmartCalendar().getTimeStringValue();
		// A close and a reopen within the same second must produce the
		// DISJUNTOR_ABRE_FECHA_MESMO_SEGUNDO log entry.
		append("sde.txt", sde(second + ".100", "14M1-MXT-FECH"), sde(second + ".600", "14M1-MXT-ABER"));
		waitFor(() -> noise.length() > noiseBefore);
		try (RandomAccessFile log = new RandomAccessFile(noise, "r")) {
			// Reading starts at the previous length, so only lines written by this step are
			// checked.
			log.seek(noiseBefore);
			assertTrue(log.readLine().contains("DISJUNTOR_ABRE_FECHA_MESMO_SEGUNDO {EQUIPMENT=14M1-MXT"));
		}
	}

	@Test
	public void gatewayFailureIsReportedAndCollectsResume() throws Exception {
		// The port is kept so that the new gateway listens at the same address the model polls.
		int port = gateway.getAddress().getPort();
		gateway.stop(0);
		waitFor(() -> status.contains(SmartModelEventEnum.SMARTGATEWAY_PROBLEM));
		status.clear();
		// The first collect after the failure is a start collect: it closes the switch again, and
		// its consumers read the SCADA state it has already updated.
		((Switch) facade.getEquipment("32G1-1-ABX")).setOpen(true);
		List<Boolean> updated = new CopyOnWriteArrayList<Boolean>();
		facade.addEventConsumer(o -> {
			Event event = (Event) o.getInfo();
			if ("32G1-1-ABX".equals(event.getEquipmentName()))
				updated.add(Long.valueOf(event.getScadaTime().getTime()).equals(((Switch) event.getEquipment()).getTimeLastedPdsEvent()));
		});
		gateway = smart.gateway.standin.ScadaGatewayStandIn.start(folder, port, "/gateway");
		waitFor(() -> status.contains(SmartModelEventEnum.RUNNING));
		waitFor(() -> !isOpen("32G1-1-ABX"));
		// "[true]" requires exactly one event for the switch, with its time equal to the switch's
		// last PDS time.
		assertEquals("[true]", updated.toString());
	}

	@Test
	public void restartLeavesOneCollectLoop() throws Exception {
		facade.stop();
		start();
		Thread.sleep(1000);
		// After stop and start, exactly one thread whose name contains "ScadaManager Gateway" may
		// remain.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().contains("ScadaManager Gateway")).count());
	}

	@Test
	public void simulatedTimeFollowsEachCollect() throws Exception {
		int seen = times.size();
		// More than two new calendar updates means at least three collects since the count.
		waitFor(() -> times.size() > seen + 2);
		// The latest simulated time must be within 2000 ms of the wall clock.
		assertTrue(times.get(times.size() - 1).diff(new SmartCalendar()) < 2000);
	}

	@Test
	public void collectsAreRecordedForRegression() throws Exception {
		waitFor(() -> regressionLog().exists());
		RegressionGatewayJavaProxyForDifferentCollects replay = new RegressionGatewayJavaProxyForDifferentCollects(
				Collections.singletonList(regressionLog().getPath()));
		Coleta<PDS> first = replay.getCollect(PDS.class);
		// Together with the offset of start, this allows the first collect up to two seconds
		// before the test class loaded.
		assertTrue(first.getTime() >= start - 1000);
		List<String> lines = new java.util.ArrayList<String>();
		first.forEach(point -> lines.add(point.getScadaStr()));
		// Sorting removes any dependence on the order of points within the collect.
		Collections.sort(lines);
		assertEquals("[12G1-ABX F, 12T1-ABX F, 14M1-MXT F, 14T1-ABX F, 32G1-1-ABX F]", lines.toString());
	}
}
