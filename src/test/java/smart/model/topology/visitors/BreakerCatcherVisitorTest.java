/*
 * Runs BreakerCatcherVisitor from busbar sections of the test topology and checks which breakers
 * land in each set. test1 sets switch positions directly, then marks one breaker as about to open
 * through an OPEN event. test2 compares a run with empty candidate states against one where a
 * breaker both opens and fails, showing that a failed breaker lets the search reach breakers
 * beyond it. Results are sorted by name before being compared.
 */
package smart.model.topology.visitors;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;

public class BreakerCatcherVisitorTest extends TestCase {

    private static final Comparator<Breaker> BREAKER_NAME_COMPARATOR = new Comparator<Breaker>() {
    	@Override
        public int compare(Breaker b1, Breaker b2) {
            return b1.getName().compareTo(b2.getName());
        }
    };

    private Topology topology;

    @Override
    public void setUp() throws Exception {
        topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
    }

    public void test1() throws ResourceNotFoundException, RemoteException {
        BusbarSection _02BPMRD = (BusbarSection) topology.getEquipment("02BP-MRD");
        ((Switch) topology.getEquipment("12D1-MRD")).setOpen(true);
        for (String b : new String[]{"12H1-MRD", "12H2-MRD", "12J1-MRD", "12J2-MRD", "12J3-MRD", "12J6-MRD", "12J7-MRD", "12J8-MRD", "12T1-MRD", "12T3-MRD", "12T4-MRD", "12T5-MRD"})
            ((Switch) topology.getEquipment(b)).setOpen(false);

        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // The OPEN event marks 12J1-MRD as about to open while its own flag stays closed, so it
        // appears in both closedBreakers and willOpenBreakers.
        states.processEvent(new Event(null, null, "12J1-MRD", Mnemonic.OPEN, "", EventSourceEnum.ALR));

        BreakerCatcherVisitor visitor = topology.bfs(_02BPMRD, new BreakerCatcherVisitor(states));
        // 12T2-MRD is not set above but is still expected closed, from its state in the topology
        // data.
        assertEquals("[12H1-MRD, 12H2-MRD, 12J1-MRD, 12J2-MRD, 12J3-MRD, 12J6-MRD, 12J7-MRD, 12J8-MRD, 12T1-MRD, 12T2-MRD, 12T3-MRD, 12T4-MRD, 12T5-MRD]",
                toString(visitor.getClosedBreakers()));
        assertEquals("[12D1-MRD]", toString(visitor.getOpenedBreakers()));
        assertEquals("[12J1-MRD]", toString(visitor.getWillOpenBreakers()));
    }

    public void test2() throws ResourceNotFoundException, RemoteException {
        BusbarSection _05B1RCD = (BusbarSection) topology.getEquipment("05B1-RCD");

        // Empty candidate states: no breaker has failed, so every breaker ends its branch and only
        // these four are reached.
        BreakerCatcherVisitor visitor = getVisitor(_05B1RCD);
        assertEquals("[15D4-RCD, 15L7-RCD, 15L8-RCD, 15L9-RCD]", toString(visitor.getBreakers()));
        assertEquals("[]", toString(visitor.getOpenedBreakers()));
        assertEquals("[15D4-RCD, 15L7-RCD, 15L8-RCD, 15L9-RCD]", toString(visitor.getClosedBreakers()));
        assertEquals("[]", toString(visitor.getFailedBreakers()));

        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // OPEN plus BREAKER_FAILURE marks 15L8-RCD as both about to open and failed.
        states.processEvent(new Event(null, null, "15L8-RCD", Mnemonic.OPEN, "", EventSourceEnum.ALR));
        states.processEvent(new Event(null, null, "15L8-RCD", Mnemonic.BREAKER_FAILURE, "", EventSourceEnum.ALR));

        visitor = topology.bfs(_05B1RCD, new BreakerCatcherVisitor(states));
        // Because 15L8-RCD has failed, the search passes through it and reaches four more
        // breakers: 15D1-RCD, 15D2-AGD, 15E1-RCD and 15L8-AGD.
        assertEquals("[15D1-RCD, 15D2-AGD, 15D4-RCD, 15E1-RCD, 15L7-RCD, 15L8-AGD, 15L8-RCD, 15L9-RCD]", toString(visitor.getBreakers()));
        assertEquals("[15L8-RCD]", toString(visitor.getWillOpenBreakers()));
        // 15L8-RCD still counts as closed, since the events change only the candidate states, not
        // its own flag.
        assertEquals("[15D1-RCD, 15D2-AGD, 15D4-RCD, 15E1-RCD, 15L7-RCD, 15L8-AGD, 15L8-RCD, 15L9-RCD]", toString(visitor.getClosedBreakers()));
        assertEquals("[15L8-RCD]", toString(visitor.getFailedBreakers()));
    }

    private BreakerCatcherVisitor getVisitor(BusbarSection busbarSection) throws ResourceNotFoundException, RemoteException {
        // Fresh candidate states with no events processed.
        BreakerCatcherVisitor visitor = topology.bfs(busbarSection, new BreakerCatcherVisitor(new EquipmentCandidateStates()));
        return visitor;
    }

    // sorts by name so the output does not depend on HashSet ordering
    private String toString(Set<Breaker> breakers) {
        // Copied into a list so it can be sorted with the comparator.
        List<Breaker> newBreakers = new LinkedList<Breaker>(breakers);
        Collections.sort(newBreakers, BREAKER_NAME_COMPARATOR);
        return newBreakers.toString();
    }
}
