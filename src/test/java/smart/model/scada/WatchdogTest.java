/*
 * Runs the watchdog as real-time mode starts it. A one-second watchdog sleep and a one-second
 * quiet-log limit keep the checks fast. A listener records only events raised on a thread whose
 * name contains "Watchdog". The tests run in name order (c, h, t) and share one model, and the
 * last one stops it.
 */
package smart.model.scada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static smart.model.scada.RealTimeFixture.*;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import smart.gateway.standin.ScadaGatewayStandIn;
import smart.model.facade.SmartModelEventEnum;
import smart.model.util.SmartModelProperties;
import smart.model.util.SmartModelProperties.Key;
import smart.model.watchdog.SanityEnum;
import smart.model.watchdog.Watchdog;
import smart.model.watchdog.WatchdogStatusEnum;

/**
 * The watchdog as the model starts it in real-time mode; the last test stops the model.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WatchdogTest {

	/**
	 * Copy-on-write because the watchdog thread adds while the test thread reads and clears.
	 */
	private static final List<SmartModelEventEnum> fromWatchdog = new CopyOnWriteArrayList<SmartModelEventEnum>();
	private static File marker;

	@BeforeClass
	public static void startRealTime() throws Exception {
		startGateway("WATCHDOG_SLEEPTIME", "1", "TIME_WITHOUTLOG_FORREALOADINGTOPOLOGY", "1000");
		marker = new File(folder, "topology.change");
		SmartModelProperties.setProperty(Key.TOPOLOGY_CHANGE_FILENAME, marker.getPath());
		facade.addSmartModelListener("test", event -> {
			// Only events raised on the watchdog's own thread are kept, not those from the collect
			// cycle.
			if (Thread.currentThread().getName().contains("Watchdog"))
				fromWatchdog.add(event.getCode());
		});
		start();
	}

	private static void setRequestTimeout(long time) {
		// Every sanity mark whose name ends in _REQUESTED gets the same timeout.
		for (SanityEnum mark : SanityEnum.values())
			if (mark.name().endsWith("_REQUESTED"))
				mark.setTime(time);
	}

	@Test
	public void collectErrorIsReportedByTheWatchdog() throws Exception {
		int port = gateway.getAddress().getPort();
		// The gateway is stopped and later restarted on the same port, so the model's gateway URL
		// stays valid.
		gateway.stop(0);
		waitFor(() -> fromWatchdog.contains(SmartModelEventEnum.SMARTGATEWAY_PROBLEM));
		gateway = ScadaGatewayStandIn.start(folder, port, "/gateway");
		waitFor(() -> Watchdog.getInstance().getStatus() == WatchdogStatusEnum.NORMAL);
	}

	@Test
	public void healthyRunGoesOnPastTheRequestTimeouts() throws Exception {
		// A 1 s request timeout with a healthy gateway must raise nothing over 4 s; the mark times
		// are then set back to 360000 ms.
		setRequestTimeout(1000);
		fromWatchdog.clear();
		Thread.sleep(4000);
		assertEquals(WatchdogStatusEnum.NORMAL, Watchdog.getInstance().getStatus());
		assertTrue(fromWatchdog.isEmpty());
		setRequestTimeout(3 * 60 * 1000 * 2);
	}

	@Test
	public void topologyChangeReloadsOnceLoggingIsQuiet() throws Exception {
		assertTrue(marker.createNewFile());
		// The marker stays while collects keep being logged, because logging is never quiet for
		// the 1000 ms the reload needs.
		Thread.sleep(2500);
		assertTrue("no reload while collects are logged", marker.delete());
		facade.stop();
		// Once the model is stopped, its watchdog no longer takes the new marker during the 1.5 s
		// that follow.
		Thread.sleep(2500);
		assertTrue(marker.createNewFile());
		Thread.sleep(1500);
		assertTrue("the stopped watchdog leaves the marker", marker.exists());
		// Reading the status sees the marker and reports TOPOLOGYHASCHANGED_WARNING; the last
		// assert expects that reading also removes it.
		WatchdogStatusEnum status = Watchdog.getInstance().getStatus();
		assertEquals(WatchdogStatusEnum.TOPOLOGYHASCHANGED_WARNING, status);
		assertTrue(status.shouldRestart() && status.getSmartModelEventEnum() == SmartModelEventEnum.RELOADING_TOPOLOGY);
		assertFalse(marker.exists());
	}
}
