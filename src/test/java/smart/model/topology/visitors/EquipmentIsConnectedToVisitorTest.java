/*
 * Exercises EquipmentIsConnectedToVisitor through breadth-first searches on a topology loaded from
 * a test resource file. Each test first sets switch states directly on the topology, then feeds
 * OPEN or CLOSE events into EquipmentCandidateStates and checks whether the target is reached,
 * expecting 1 terminator when connected and 0 when not. The expectations show candidate states
 * overriding the open flag set on the model. Switch changes are made on the loaded topology
 * object, and this class never restores them.
 */
package smart.model.topology.visitors;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;

public class EquipmentIsConnectedToVisitorTest extends TestCase {

	private Topology topology;

	/**
	 * Loads the topology from the unit-test XML before each test.
	 */
	@Override
	public void setUp() throws Exception {
		this.topology = TopologyManager
				.getInstance("src/test/resources/unitTests/topology.xml")
				.getTopology();
	}

	public void test_linha_barra_69() throws ResourceNotFoundException,
			RemoteException {
		BusbarSection _02BPMRD = (BusbarSection) topology
				.getEquipment("02BP-MRD");
		ConductingEquipment _02J1MRD = topology.getEquipment("02J1-MRD");

		((Switch) topology.getEquipment("12D1-MRD")).setOpen(true);
		// Closes these switches on the model, including 12J1-MRD, which the candidate event below
		// then reports open.
		for (String switchId : new String[] { "12H1-MRD", "12H2-MRD",
				"12J1-MRD", "12J2-MRD", "12J3-MRD", "12J6-MRD", "12J7-MRD",
				"12J8-MRD", "12T1-MRD", "12T3-MRD", "12T4-MRD", "12T5-MRD" }) {
			((Switch) topology.getEquipment(switchId)).setOpen(false);
		}

		// Each test builds its own candidate states, so events never carry over between tests.
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.processEvent(new Event(null, null, "12J1-MRD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		EquipmentIsConnectedToVisitor visitor = (EquipmentIsConnectedToVisitor) topology
				.bfs(_02BPMRD, new EquipmentIsConnectedToVisitor(_02J1MRD,
						states));
		// Expects no connection: the OPEN event on 12J1-MRD outweighs the closed flag set on the
		// model.
		assertTrue(visitor.getTerminators().size() == 0);

		// A CLOSE event for the same switch replaces its candidate state. A new visitor is needed
		// because the previous one keeps its terminators.
		states.processEvent(new Event(null, null, "12J1-MRD", Mnemonic.CLOSE,
				"", EventSourceEnum.ALR));
		visitor = (EquipmentIsConnectedToVisitor) topology.bfs(_02BPMRD,
				new EquipmentIsConnectedToVisitor(_02J1MRD, states));
		assertTrue(visitor.getTerminators().size() == 1);
	}

	/**
	 * Here 14T5-CGD is open on the model, and the test expects a CLOSE event alone to reconnect
	 * the transformer to the busbar.
	 */
	public void test_trafo_barra_230() throws ResourceNotFoundException,
			RemoteException {
		BusbarSection _04BPCGD = (BusbarSection) topology
				.getEquipment("04BP-CGD");
		ConductingEquipment _04T5CGDPRIM = topology
				.getEquipment("04T5-CGD-PRIM");

		((Switch) topology.getEquipment("14T5-CGD")).setOpen(true);
		((Switch) topology.getEquipment("34T5-6-CGD")).setOpen(true);

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// With no events yet, the switches opened on the model above are expected to keep the
		// target unreachable.
		EquipmentIsConnectedToVisitor visitor = (EquipmentIsConnectedToVisitor) topology
				.bfs(_04T5CGDPRIM, new EquipmentIsConnectedToVisitor(_04BPCGD,
						states));
		assertTrue(visitor.getTerminators().size() == 0);

		states.processEvent(new Event(null, null, "14T5-CGD", Mnemonic.CLOSE,
				"", EventSourceEnum.ALR));
		visitor = (EquipmentIsConnectedToVisitor) topology.bfs(_04T5CGDPRIM,
				new EquipmentIsConnectedToVisitor(_04BPCGD, states));
		assertTrue(visitor.getTerminators().size() == 1);
	}

	/**
	 * The search starts at the busbar; the same eleven switches are closed on the model in each of
	 * the three 500 kV tests.
	 */
	public void test_trafo_barra_500() throws ResourceNotFoundException,
			RemoteException {
		BusbarSection _05B2RCD = (BusbarSection) topology
				.getEquipment("05B2-RCD");
		ConductingEquipment _05T3RCD = topology
				.getEquipment("05T3-RCD-PRIM");

		for (String switchId : new String[] { "15T4-RCD", "15D4-RCD",
				"15T3-RCD", "15D3-RCD", "15L7-RCD", "15T2-RCD", "15D2-RCD",
				"15L9-RCD", "15T1-RCD", "15D1-RCD", "15L8-RCD" }) {
			((Switch) topology.getEquipment(switchId)).setOpen(false);
		}

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.processEvent(new Event(null, null, "15D3-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		EquipmentIsConnectedToVisitor visitor = (EquipmentIsConnectedToVisitor) topology
				.bfs(_05B2RCD, new EquipmentIsConnectedToVisitor(_05T3RCD,
						states));
		// Still connected with 15D3-RCD open, so the test expects another closed route to the
		// transformer.
		assertTrue(visitor.getTerminators().size() == 1);

		// Opening 15T3-RCD and both 14T3 switches in candidate states is expected to cut every
		// route.
		states.processEvent(new Event(null, null, "15T3-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		states.processEvent(new Event(null, null, "14T3-A-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		states.processEvent(new Event(null, null, "14T3-B-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));

		visitor = (EquipmentIsConnectedToVisitor) topology.bfs(_05B2RCD,
				new EquipmentIsConnectedToVisitor(_05T3RCD, states));
		assertTrue(visitor.getTerminators().size() == 0);
	}

	/**
	 * Same switch setup and events as the busbar test, but the search starts from 05L7-RCD.
	 */
	public void test_linha_trafo_500() throws ResourceNotFoundException,
			RemoteException {
		ConductingEquipment _05L7RCD = topology.getEquipment("05L7-RCD");
		ConductingEquipment _05T3RCD = topology
				.getEquipment("05T3-RCD-PRIM");

		for (String switchId : new String[] { "15T4-RCD", "15D4-RCD",
				"15T3-RCD", "15D3-RCD", "15L7-RCD", "15T2-RCD", "15D2-RCD",
				"15L9-RCD", "15T1-RCD", "15D1-RCD", "15L8-RCD" }) {
			((Switch) topology.getEquipment(switchId)).setOpen(false);
		}

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.processEvent(new Event(null, null, "15D3-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		EquipmentIsConnectedToVisitor visitor = (EquipmentIsConnectedToVisitor) topology
				.bfs(_05L7RCD, new EquipmentIsConnectedToVisitor(_05T3RCD,
						states));
		// As in the busbar-start test, one route is expected to survive the opening of 15D3-RCD.
		assertTrue(visitor.getTerminators().size() == 1);

		states.processEvent(new Event(null, null, "15T3-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		states.processEvent(new Event(null, null, "14T3-A-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		states.processEvent(new Event(null, null, "14T3-B-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));

		visitor = (EquipmentIsConnectedToVisitor) topology.bfs(_05L7RCD,
				new EquipmentIsConnectedToVisitor(_05T3RCD, states));
		assertTrue(visitor.getTerminators().size() == 0);
	}

	/**
	 * Opens two switches on the model, then checks whether both transformer ends can be reached
	 * from 04S9-PEN before and after OPEN events.
	 */
	public void test_linha_trafo() throws ResourceNotFoundException,
			RemoteException {
		ConductingEquipment _04S9PEN = topology.getEquipment("04S9-PEN");
		ConductingEquipment _04T1PEN_PRIM = topology.getEquipment("04T1-PEN-PRIM");
		ConductingEquipment _04T1PEN_SEC = topology.getEquipment("04T1-PEN-SEC");

		for (String switchId : new String[] { "34T1-6-PEN", "32T1-6-PEN" }) {
			((Switch) topology.getEquipment(switchId)).setOpen(true);
		}

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		EquipmentIsConnectedToVisitor visitor = (EquipmentIsConnectedToVisitor) topology
				.bfs(_04S9PEN, new EquipmentIsConnectedToVisitor(_04T1PEN_PRIM,
						states));
		// Both ends are still expected to be reachable with the two model switches open.
		assertTrue(visitor.getTerminators().size() == 1);
		
		visitor = (EquipmentIsConnectedToVisitor) topology
		.bfs(_04S9PEN, new EquipmentIsConnectedToVisitor(_04T1PEN_SEC,
				states));
		assertTrue(visitor.getTerminators().size() == 1);

		// Opening 14T1-PEN and 12T1-PEN in candidate states is expected to isolate both ends.
		states.processEvent(new Event(null, null, "14T1-PEN", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		states.processEvent(new Event(null, null, "12T1-PEN", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));

		visitor = (EquipmentIsConnectedToVisitor) topology.bfs(_04S9PEN,
				new EquipmentIsConnectedToVisitor(_04T1PEN_PRIM, states));
		assertTrue(visitor.getTerminators().size() == 0);
		
		visitor = (EquipmentIsConnectedToVisitor) topology.bfs(_04S9PEN,
				new EquipmentIsConnectedToVisitor(_04T1PEN_SEC, states));
		assertTrue(visitor.getTerminators().size() == 0);
	}

	/**
	 * Same scenario as the other 500 kV tests, starting from the switch 15L7-RCD itself.
	 */
	public void test_dj_trafo_500() throws ResourceNotFoundException,
			RemoteException {
		ConductingEquipment _15L7RCD = topology.getEquipment("15L7-RCD");
		ConductingEquipment _05T3RCD = topology
				.getEquipment("05T3-RCD-PRIM");

		for (String switchId : new String[] { "15T4-RCD", "15D4-RCD",
				"15T3-RCD", "15D3-RCD", "15L7-RCD", "15T2-RCD", "15D2-RCD",
				"15L9-RCD", "15T1-RCD", "15D1-RCD", "15L8-RCD" }) {
			((Switch) topology.getEquipment(switchId)).setOpen(false);
		}

		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.processEvent(new Event(null, null, "15D3-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		EquipmentIsConnectedToVisitor visitor = (EquipmentIsConnectedToVisitor) topology
				.bfs(_15L7RCD, new EquipmentIsConnectedToVisitor(_05T3RCD,
						states));
		assertTrue(visitor.getTerminators().size() == 1);

		states.processEvent(new Event(null, null, "15T3-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		states.processEvent(new Event(null, null, "14T3-A-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));
		states.processEvent(new Event(null, null, "14T3-B-RCD", Mnemonic.OPEN,
				"", EventSourceEnum.ALR));

		visitor = (EquipmentIsConnectedToVisitor) topology.bfs(_15L7RCD,
				new EquipmentIsConnectedToVisitor(_05T3RCD, states));
		// A fresh visitor, with all four OPEN events now in the states, is expected to find
		// nothing.
		assertTrue(visitor.getTerminators().size() == 0);
	}

}
