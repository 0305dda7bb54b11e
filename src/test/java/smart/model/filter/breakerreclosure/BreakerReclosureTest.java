/*
 * Feeds open, close and protection events to a CompositeBreakerReclosureDetector built over the
 * unit-test topology, then checks how many inconsistencies getInconsistencies returns. An open
 * followed by a close on breaker 14D1-RCD is expected to give exactly one inconsistency, however
 * often it repeats. A protection event on a related transformer or line, before or after the
 * sequence, is expected to suppress it.
 */
package smart.model.filter.breakerreclosure;

import java.util.Collection;

import junit.framework.TestCase;

import smart.model.filter.Inconsistency;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.TopologyManager;
import smart.util.SmartCalendar;

public class BreakerReclosureTest extends TestCase {

	private CompositeBreakerReclosureDetector f = null;

	@Override
	public void setUp() throws Exception {

		// Must run before the detector is built, because its constructor reads the topology from
		// TopologyManager.
		TopologyManager.getInstance("src/test/resources/unitTests/topology.xml");

		// JUnit 3 runs each test on a new instance, so f is null here and a new detector is built
		// for every test.
		if (f == null) {
			f = new CompositeBreakerReclosureDetector();
		}
		// Clears all events so each test starts from an empty history.
		f.reset();
	}

	/**
	 * Deve identificar um AF no disjuntor 14D1-RCD.
	 */
	public void testElementoSimples() throws Exception {
		SmartCalendar t = new SmartCalendar();

		Collection<Inconsistency> incs;
		
		// No events yet, so no reclosure can be found.
		incs = f.getInconsistencies();
		assertEquals(0, incs.size());

		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
		incs = f.getInconsistencies();
		// A single open builds "A", which does not end with "AF", so nothing is reported yet.
		assertEquals(0, incs.size());

		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		incs = f.getInconsistencies();
		// Open then close builds "AF", and with no trip event one inconsistency is expected.
		assertEquals(1, incs.size());

	}

	/**
	 * Deve identificar apenas um A F.
	 */
	public void testAFAF() throws Exception {
		SmartCalendar t = new SmartCalendar();

		Collection<Inconsistency> incs;

		incs = f.getInconsistencies();
		assertEquals(0, incs.size());

		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		incs = f.getInconsistencies();
		// "AFAF" still ends with "AF"; the breaker's detector returns one inconsistency whatever
		// the number of repeats.
		assertEquals(1, incs.size());

	}

	/**
	 * Deve identificar apenas um F A F.
	 */
	public void testFAF() throws Exception {
		SmartCalendar t = new SmartCalendar();

		Collection<Inconsistency> incs;
		incs = f.getInconsistencies();
		assertEquals(0, incs.size());

		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		incs = f.getInconsistencies();
		// A leading close does not matter: "FAF" ends with "AF".
		assertEquals(1, incs.size());

	}

	/**
	 * Deve NAO deve identificar F A F quando ocorrer ATUAPROTECAO, pois eh possivel que o ATUAPROTECAO seja originado no disjuntor analisado.
	 */
	public void testFAFComTrafo() throws Exception {
		SmartCalendar t = new SmartCalendar();

		Collection<Inconsistency> incs;
		incs = f.getInconsistencies();
		assertEquals(0, incs.size());

		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		// The test expects this protection event on the transformer to count as a trip for
		// 14D1-RCD and suppress the report.
		f.addEvent(new Event(t, "", "05T1-RCD", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR));
		incs = f.getInconsistencies();
		assertEquals(0, incs.size());

	}

	/**
	 * Garante que nao e identificado reclosure no religamento acionado pela protecao de LT.
	 */
	public void testWithLine() throws Exception {
		SmartCalendar t = new SmartCalendar();

		Collection<Inconsistency> incs;

		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		// Same as testElementoSimples, but the line protection event is expected to suppress the
		// reclosure.
		f.addEvent(new Event(t, "", "04M1-RCD", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR));
		incs = f.getInconsistencies();
		assertEquals(0, incs.size());

	}

	public void testWithAtprOtherTerminal() throws Exception {
		SmartCalendar t = new SmartCalendar();

		Collection<Inconsistency> incs;

		f.addEvent(new Event(t, "", "14C8-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14C8-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		// A protection event at the other terminal is expected to suppress a reclosure on
		// 14C8-RCD; this relies on other line segments being related equipment.
		f.addEvent(new Event(t, "", "04C8-GNN", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR));
		incs = f.getInconsistencies();
		assertEquals(0, incs.size());

	}

	/**
	 * Garante que mesmo que o evento de protecao venha antes, a reclosure nao e reportada.
	 */
	public void testWithLineAndPreviousEvent() throws Exception {
		SmartCalendar t = new SmartCalendar();

		Collection<Inconsistency> incs;

		// Order does not matter, because the trip check scans the whole event list.
		f.addEvent(new Event(t, "", "04M1-RCD", Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
		f.addEvent(new Event(t, "", "14D1-RCD", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
		incs = f.getInconsistencies();
		assertEquals(0, incs.size());

	}
}
