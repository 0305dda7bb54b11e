package smart.model.scada;

import static org.junit.Assert.assertFalse;
import static smart.model.scada.RealTimeFixture.*;

import org.junit.Test;

import smart.model.exception.SmartModelException;

/**
 * With routine resyncs out of reach, only an urgent request brings a new PDS state in.
 */
public class UrgentResyncTest {

	@Test
	public void forcedTopologyUpdateResyncsTheNextCycle() throws Exception {
		// An empty-collect limit of 100000 keeps routine resyncs out of reach for the length of
		// this test.
		startGateway("MAX_EMPTY_COLLECTS_NUMBER", "100000", "SCADA_SLEEPTIME", "50");
		try {
			facade.forceTopologyUpdate();
			throw new AssertionError("forced before start");
		} catch (SmartModelException e) {
			// not started
		}
		start();
		write("pds.txt", "32G1-1-ABX A\n");
		// Ten seconds without the new state shows that it is not read in on its own.
		Thread.sleep(10000);
		assertFalse(isOpen("32G1-1-ABX"));
		facade.forceTopologyUpdate();
		waitFor(() -> isOpen("32G1-1-ABX"));
	}
}
