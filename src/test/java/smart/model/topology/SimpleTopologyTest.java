/*
 * Checks a power-network graph model against a fixed XML fixture. Each test loads the fixture
 * through TopologyManager, puts every switch back in its normal position, and then queries the
 * SimpleTopology singleton. The queries cover which equipments count as graph nodes, which nodes
 * are adjacent, which adjacent nodes can be reached under chosen switch states, which edges run
 * through a given element, and which paths join two nodes. Each result comes back as a Set, so it
 * is copied into a list and sorted by its string form. That lets each assertion compare against a
 * single fixed string.
 */
package smart.model.topology;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;

/**
 * JUnit 3 test case. setUp runs before every test method, so each method starts from freshly reset
 * switch positions and never depends on what another method changed.
 */
public class SimpleTopologyTest extends TestCase {
	
	/**
	 * Full equipment model loaded from the fixture. It is used to look up equipment by name and to
	 * reset switches.
	 */
	private Topology topology;
	/**
	 * Graph view under test. It is obtained only after the switches in topology have been reset.
	 */
	private SimpleTopology simpleTopology;
	
	/**
	 * Relative path of the topology fixture, resolved against the working directory the tests run
	 * from.
	 */
	private static final String DIR = "src/test/resources/unitTests/topology.xml";

	/**
	 * Runs three steps in a fixed order: load the topology, reset its switches, then fetch
	 * SimpleTopology. The SimpleTopology instance is therefore taken while every switch sits in
	 * its normal position.
	 */
	@Override
	public void setUp() throws Exception {
		
		// Loads the fixture by path and keeps the resulting Topology for the lookups made by
		// getEquipment.
		topology = TopologyManager.getInstance(DIR).getTopology();

		// normal state
		for (ConductingEquipment equipment : topology.getConductingEquipments()) {
			// Only Switch instances have an open state. Each one is set open exactly when it is
			// normally open, so a normally closed switch ends up closed whatever state it had
			// before.
			if (equipment instanceof Switch) {
				((Switch) equipment).setOpen(((Switch) equipment).isNormalOpen());
			}
		}		
		// getInstance takes no argument, so the test does not hand it the topology loaded above.
		simpleTopology = SimpleTopology.getInstance();
	}

	/**
	 * Tests which equipments are nodes of the simple topology.
	 * @throws ResourceNotFoundException
	 * @throws RemoteException 
	 */
	public void testHasNode() throws ResourceNotFoundException, RemoteException {
        // Each equipment asserted false here appears elsewhere in this class only as an element
        // between two endpoints. For example, 15L5-AGD and 35E2-8-AGD sit inside the expected
        // paths from 05L5-AGD in testFindPathsBetween, which suggests intermediate elements are
        // not graph nodes.
        assertFalse(simpleTopology.hasNode(getEquipment("14D1-PRS")));
        assertFalse(simpleTopology.hasNode(getEquipment("12D1-CMA")));
        assertFalse(simpleTopology.hasNode(getEquipment("14V2-PRS")));
        assertFalse(simpleTopology.hasNode(getEquipment("34V2-1-PRS")));
        assertFalse(simpleTopology.hasNode(getEquipment("34V2-2-PRS")));
        assertFalse(simpleTopology.hasNode(getEquipment("34V2-6-PRS")));
        assertFalse(simpleTopology.hasNode(getEquipment("34V2-5-PRS")));
        assertFalse(simpleTopology.hasNode(getEquipment("15L5-AGD")));
        assertFalse(simpleTopology.hasNode(getEquipment("35E2-8-AGD")));
        assertFalse(simpleTopology.hasNode(getEquipment("15L5-LGZ")));
        assertFalse(simpleTopology.hasNode(getEquipment("14T1-CGD")));
        assertFalse(simpleTopology.hasNode(getEquipment("34T1-4-CGD")));
        assertFalse(simpleTopology.hasNode(getEquipment("34T1-5-CGD")));
        assertFalse(simpleTopology.hasNode(getEquipment("04T1-CGD")));
        assertFalse(simpleTopology.hasNode(getEquipment("04T1-CGD")));
        assertFalse(simpleTopology.hasNode(getEquipment("05L5-LGZ/AGD")));
		// Equipments that are expected to be nodes. Note that 04T1-CGD is asserted false above,
		// while the separate -PRIM and -SEC entries are both nodes.
		assertTrue(simpleTopology.hasNode(getEquipment("05L5-LGZ")));
        assertTrue(simpleTopology.hasNode(getEquipment("05L5-AGD")));
        assertTrue(simpleTopology.hasNode(getEquipment("04V2-PRS")));
        assertTrue(simpleTopology.hasNode(getEquipment("05E2-AGD")));
        assertTrue(simpleTopology.hasNode(getEquipment("02H1-CGD")));
        assertTrue(simpleTopology.hasNode(getEquipment("04T1-CGD-PRIM")));
        assertTrue(simpleTopology.hasNode(getEquipment("04T1-CGD-SEC")));
        assertTrue(simpleTopology.hasNode(getEquipment("02BA-1-CGD")));
        assertTrue(simpleTopology.hasNode(getEquipment("02BP-1-CGD")));
        assertTrue(simpleTopology.hasNode(getEquipment("02B1-CGD")));
        assertTrue(simpleTopology.hasNode(getEquipment("01H3-CTU")));
	}

    /**
     * Tests the neighbors
     * @throws ResourceNotFoundException
     * @throws RemoteException
     */
    public void testFindNeighbors() throws ResourceNotFoundException, RemoteException {
        // findNeighbors ignores switch states. These first four expectations match the
        // findReachableNeighbors results for an empty EquipmentCandidateStates word for word. The
        // node itself is never in its own neighbor list.
        assertEquals("[05B1-AGD, 05B2-AGD, 05E2-AGD, 05L5-LGZ, 05L8-AGD]",
                sort(simpleTopology.findNeighbors(getEquipment("05L5-AGD"))).toString());
        // Adjacency is symmetric here: 05L5-LGZ lists 05L5-AGD, and 05L5-AGD lists 05L5-LGZ.
        assertEquals("[01T1-ULG-TERC, 05B1-LGZ, 05B2-LGZ, 05L5-AGD]",
                sort(simpleTopology.findNeighbors(getEquipment("05L5-LGZ"))).toString());
        assertEquals("[05B1-AGD, 05B2-AGD, 05L5-AGD, 05L8-AGD]",
                sort(simpleTopology.findNeighbors(getEquipment("05E2-AGD"))).toString());
        assertEquals("[05B1-AGD, 05B2-AGD, 05E2-AGD, 05L5-AGD, 05L8-RCD]",
                sort(simpleTopology.findNeighbors(getEquipment("05L8-AGD"))).toString());
        // Each PAF line node is adjacent to one busbar section from each of three groups plus one
        // equipment outside the PAF set. For example, 04L1-PAF has four neighbors: 04B1-2-PAF,
        // 04B2-2-PAF, 04B3-2-PAF and 04L1-AGL.
        assertEquals("[04B1-2-PAF, 04B2-2-PAF, 04B3-2-PAF, 04L1-AGL]",
                sort(simpleTopology.findNeighbors(getEquipment("04L1-PAF"))).toString());
        assertEquals("[04B1-2-PAF, 04B2-2-PAF, 04B3-2-PAF, 04F3-BNO]",
                sort(simpleTopology.findNeighbors(getEquipment("04F3-PAF"))).toString());
        assertEquals("[04B1-1-PAF, 04B2-1-PAF, 04B3-1-PAF, 04S6-ITB]",
                sort(simpleTopology.findNeighbors(getEquipment("04S6-PAF"))).toString());
        assertEquals("[04B1-2-PAF, 04B2-2-PAF, 04B3-2-PAF, 04BA-1-USD, 04BP-1-USD, 04J2-USD]",
                sort(simpleTopology.findNeighbors(getEquipment("04J2-PAF"))).toString());
        assertEquals("[04B1-MSI, 04B2-MSI, 04S7-MCO]",
                sort(simpleTopology.findNeighbors(getEquipment("04S7-MSI"))).toString());
        assertEquals("[04B1-MSI, 04B2-MSI, 04M9-AGL]",
                sort(simpleTopology.findNeighbors(getEquipment("04M9-MSI"))).toString());
        // The two MSI busbars share the same nine other neighbors and also list each other, so
        // each list has eleven entries.
        assertEquals("[04B2-MSI, 04M7-MSI, 04M8-MSI, 04M9-MSI, 04S3-MSI, 04S4-MSI, 04S5-MSI, 04S6-MSI, 04S7-MSI, 05T2-MSI-SEC, 05T3-MSI-SEC]",
                sort(simpleTopology.findNeighbors(getEquipment("04B1-MSI"))).toString());
        assertEquals("[04B1-MSI, 04M7-MSI, 04M8-MSI, 04M9-MSI, 04S3-MSI, 04S4-MSI, 04S5-MSI, 04S6-MSI, 04S7-MSI, 05T2-MSI-SEC, 05T3-MSI-SEC]",
                sort(simpleTopology.findNeighbors(getEquipment("04B2-MSI"))).toString());
        // Each transformer side lists the other side: 05T3-MSI-SEC includes 05T3-MSI-PRIM, and
        // 05T3-MSI-PRIM includes 05T3-MSI-SEC.
        assertEquals("[04B1-MSI, 04B2-MSI, 05T3-MSI-PRIM]",
                sort(simpleTopology.findNeighbors(getEquipment("05T3-MSI-SEC"))).toString());
        assertEquals("[05B1-MSI, 05B2-MSI, 05T2-MSI-PRIM, 05T3-MSI-SEC]",
                sort(simpleTopology.findNeighbors(getEquipment("05T3-MSI-PRIM"))).toString());
        assertEquals("[01BA-1-TSA, 01BP-1-TSA]",
                sort(simpleTopology.findNeighbors(getEquipment("01E1-TSA"))).toString());
        assertEquals("[01BA-3-TSA, 01E1-TSA, 04T1-TSA-SEC]",
                sort(simpleTopology.findNeighbors(getEquipment("01BA-1-TSA"))).toString());
        assertEquals("[01B2-TSA, 01BP-3-TSA, 01E1-TSA, 04T1-TSA-SEC]",
                sort(simpleTopology.findNeighbors(getEquipment("01BP-1-TSA"))).toString());
        assertEquals("[01BA-1-TSA, 01BA-2-TSA, 01BP-3-TSA]",
                sort(simpleTopology.findNeighbors(getEquipment("01BA-3-TSA"))).toString());
        assertEquals("[01BA-3-TSA, 01BP-1-TSA, 01BP-2-TSA]",
                sort(simpleTopology.findNeighbors(getEquipment("01BP-3-TSA"))).toString());

        assertEquals("[02BA-1-CGD, 02BP-1-CGD, 02T7-CGD-PRIM]",
                sort(simpleTopology.findNeighbors(getEquipment("02B1-CGD"))).toString());
        assertEquals("[02B1-CGD, 02BA-1-CGD, 02BP-1-CGD, 02T7-CGD-SEC]",
                sort(simpleTopology.findNeighbors(getEquipment("02T7-CGD-PRIM"))).toString());
        // A node can have fewer than two neighbors. 02J5-CGD has two, but 02H2-CGD reaches only
        // 02BP-CGD.
        assertEquals("[02BA-1-CGD, 02BP-1-CGD]",
                sort(simpleTopology.findNeighbors(getEquipment("02J5-CGD"))).toString());
        assertEquals("[02BP-1-CGD]",
                sort(simpleTopology.findNeighbors(getEquipment("02H2-CGD"))).toString());
        assertEquals("[04B1-2-AGL, 04B2-2-AGL, 05T1-AGD-PRIM]",
                sort(simpleTopology.findNeighbors(getEquipment("05T1-AGD-SEC"))).toString());
	}

    /**
     * Tests the reachable neighbors
     * @throws RemoteException
     * @throws ResourceNotFoundException
     */
    public void testFindReachableNeighbors() throws RemoteException, ResourceNotFoundException {
        // The states object is shared by every assertion below, and its settings accumulate. A
        // later block therefore still carries every switch value set in the blocks above it.
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        // All switches are not set
        assertEquals("[05B1-AGD, 05B2-AGD, 05E2-AGD, 05L5-LGZ, 05L8-AGD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L5-AGD"), states)).toString());
        assertEquals("[01T1-ULG-TERC, 05B1-LGZ, 05B2-LGZ, 05L5-AGD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L5-LGZ"), states)).toString());
        assertEquals("[05B1-AGD, 05B2-AGD, 05L5-AGD, 05L8-AGD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05E2-AGD"), states)).toString());
        assertEquals("[05B1-AGD, 05B2-AGD, 05E2-AGD, 05L5-AGD, 05L8-RCD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L8-AGD"), states)).toString());
        
        // Set one switch from each of the side
        states.setSwitchState((Switch) getEquipment("15D2-AGD"), true);
        // After 15D2-AGD and 15L5-AGD are set true, 05L5-AGD keeps two of its five neighbors. In
        // testFindPathsBetween, 15L5-AGD lies on the path from 05L5-AGD to 05B1-AGD, and 15D2-AGD
        // lies on the path to 05B2-AGD. Both of those neighbors drop out, while 05E2-AGD, reached
        // only through 35E2-8-AGD, stays.
        states.setSwitchState((Switch) getEquipment("15L5-AGD"), true);
        assertEquals("[05E2-AGD, 05L5-LGZ]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L5-AGD"), states)).toString());
        // The result for 05L5-LGZ matches the empty-states case, because neither switch set so far
        // lies on its side.
        assertEquals("[01T1-ULG-TERC, 05B1-LGZ, 05B2-LGZ, 05L5-AGD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L5-LGZ"), states)).toString());
        assertEquals("[05L5-AGD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05E2-AGD"), states)).toString());
        assertEquals("[05B2-AGD, 05L8-RCD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L8-AGD"), states)).toString());
        
        // Set up both switches
        states.setSwitchState((Switch) getEquipment("15D5-LGZ"), true);
        // With the two LGZ switches also set true, 05L5-LGZ keeps only 05L5-AGD. The path between
        // these two nodes has no intermediate element, so no switch value can cut it.
        states.setSwitchState((Switch) getEquipment("15L5-LGZ"), true);
        assertEquals("[05E2-AGD, 05L5-LGZ]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L5-AGD"), states)).toString());
        assertEquals("[05L5-AGD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L5-LGZ"), states)).toString());
        assertEquals("[05L5-AGD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05E2-AGD"), states)).toString());
        assertEquals("[05B2-AGD, 05L8-RCD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05L8-AGD"), states)).toString());

        // No PAF switch is in states yet. Even so, each PAF line node already reaches fewer
        // neighbors than findNeighbors reports. For example, 04L1-PAF keeps 04B1-2-PAF and
        // 04L1-AGL out of its four.
        assertEquals("[04B1-2-PAF, 04L1-AGL]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04L1-PAF"), states)).toString());
        assertEquals("[04B1-2-PAF, 04F3-BNO]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04F3-PAF"), states)).toString());
        assertEquals("[04B2-1-PAF, 04S6-ITB]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04S6-PAF"), states)).toString());
        assertEquals("[04B1-2-PAF, 04BP-1-USD, 04J2-USD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04J2-PAF"), states)).toString());

        // Set up all switches
        states.setSwitchState((Switch) getEquipment("14L1-PAF"), true);
        // With 14L1-PAF, 14F3-PAF and 14S6-PAF set true, each of these three line nodes keeps only
        // its neighbor outside the PAF busbars.
        states.setSwitchState((Switch) getEquipment("14F3-PAF"), true);
        states.setSwitchState((Switch) getEquipment("14S6-PAF"), true);
        assertEquals("[04L1-AGL]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04L1-PAF"), states)).toString());
        assertEquals("[04F3-BNO]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04F3-PAF"), states)).toString());
        assertEquals("[04S6-ITB]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04S6-PAF"), states)).toString());

        // MCO switch
        assertEquals("[04B1-MSI, 04S7-MCO]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04S7-MSI"), states)).toString());

        // Unlike findNeighbors, 04B1-MSI is reachable here only from the 04B1 side. 04B2-MSI
        // appears in neither this list nor the one asserted next.
        assertEquals("[04B1-MSI, 04M9-AGL]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04M9-MSI"), states)).toString());
        assertEquals("[04M7-MSI, 04M8-MSI, 04M9-MSI, 04S3-MSI, 04S4-MSI, 04S5-MSI, 04S6-MSI, 04S7-MSI, 05T2-MSI-SEC, 05T3-MSI-SEC]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B1-MSI"), states)).toString());
        // An empty set sorts to an empty list, which prints as "[]".
        assertEquals("[]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-MSI"), states)).toString());
        assertEquals("[04B1-MSI, 05T3-MSI-PRIM]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05T3-MSI-SEC"), states)).toString());
        assertEquals("[05B1-MSI, 05B2-MSI, 05T2-MSI-PRIM, 05T3-MSI-SEC]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("05T3-MSI-PRIM"), states)).toString());

        //set first MCO switch
        states.setSwitchState((Switch) getEquipment("34S7-1-MSI"), true);
        // Setting 34S7-1-MSI true removes 04B1-MSI from what 04S7-MSI can reach, leaving only
        // 04S7-MCO.
        assertEquals("[04S7-MCO]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04S7-MSI"), states)).toString());
        assertEquals("[]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-MSI"), states)).toString());

        //set second MCO switch
        states.setSwitchState((Switch) getEquipment("34S7-2-MSI"), false);
        // Setting 34S7-2-MSI to false has the opposite effect. 04B2-MSI becomes reachable from
        // 04S7-MSI, and 04S7-MSI becomes reachable from 04B2-MSI, so the change shows in both
        // directions.
        assertEquals("[04B2-MSI, 04S7-MCO]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04S7-MSI"), states)).toString());
        assertEquals("[04S7-MSI]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-MSI"), states)).toString());

        // set disconnector to MSI busbars
        states.setSwitchState((Switch) getEquipment("34S7-5-MSI"), true);
        // Setting these two switches true leaves the two results asserted after the next change
        // the same as before.
        states.setSwitchState((Switch) getEquipment("14S7-MSI"), true);

        //set third MCO switch
        states.setSwitchState((Switch) getEquipment("34S7-6-MSI"), false);
        // Setting 34S7-6-MSI false leaves both results unchanged as well.
        assertEquals("[04B2-MSI, 04S7-MCO]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04S7-MSI"), states)).toString());
        assertEquals("[04S7-MSI]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-MSI"), states)).toString());

        // bus coupler between the two buses
        states.setSwitchState((Switch) getEquipment("14D1-MSI"), false);
        // Setting 14D1-MSI false adds 04B1-MSI to what 04B2-MSI can reach.
        assertEquals("[04B1-MSI, 04S7-MSI]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-MSI"), states)).toString());

        // CMD
        assertEquals("[04B2-2-CMD, 04S1-STJ]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04S1-CMD"), states)).toString());
        // 04B1-1-CMD reaches many feeders, but not 04B2-1-CMD. Compare its findNeighbors-style
        // adjacency with the fifteen paths between these two busbars in testFindPathsBetween.
        assertEquals("[04B2-2-CMD, 04C1-CMD, 04C9-CMD, 04M1-CMD, 04M2-CMD, 04M5-CMD, 04M8-CMD, 04M9-CMD, 04N1-CMD, 04N2-CMD, 04T6-CMD-PRIM, 04T7-CMD-PRIM, 05T1-CMD-SEC, 05T4-CMD-SEC]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B1-1-CMD"), states)).toString());
        assertEquals("[04B2-2-CMD, 04C2-CMD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B1-2-CMD"), states)).toString());
        // 04B2-1-CMD starts with nothing reachable.
        assertEquals("[]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-1-CMD"), states)).toString());
        assertEquals("[04B1-1-CMD, 04B1-2-CMD, 04B1-UTC, 04C3-CMD, 04C4-CMD, 04C7-CMD, 04C8-CMD, 04M6-CMD, 04M7-CMD, 04S1-CMD, 04T5-CMD-PRIM, 05T2-CMD-SEC, 05T3-CMD-SEC]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-2-CMD"), states)).toString());
        // 34B2-1-CMD lies on the path from 04B2-1-CMD to 04B2-2-CMD, and on the 14D1-CMD path
        // toward 04B1-1-CMD. Setting it false makes both of those nodes reachable from 04B2-1-CMD.
        states.setSwitchState((Switch) getEquipment("34B2-1-CMD"), false);
        assertEquals("[04B1-1-CMD, 04B2-2-CMD]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-1-CMD"), states)).toString());
        // The same change adds 04B2-1-CMD to the nodes reachable from 04B2-2-CMD, so the list
        // grows from thirteen to fourteen entries.
        assertEquals("[04B1-1-CMD, 04B1-2-CMD, 04B1-UTC, 04B2-1-CMD, 04C3-CMD, 04C4-CMD, 04C7-CMD, 04C8-CMD, 04M6-CMD, 04M7-CMD, 04S1-CMD, 04T5-CMD-PRIM, 05T2-CMD-SEC, 05T3-CMD-SEC]",
                sort(simpleTopology.findReachableNeighbors(getEquipment("04B2-2-CMD"), states)).toString());
    }

    /**
     * Tests edges containing
     * @throws ResourceNotFoundException
     * @throws RemoteException
     */
    public void testFindEdgesContaining() throws ResourceNotFoundException, RemoteException {
        // Each edge prints as its start node, end node and the full sequence it uses, including
        // both endpoints. Every connection appears twice, once in each direction, with the
        // sequence reversed. 04B1-CMA reaches 04M6-CMA by two routes, one through
        // 34M6-4-CMA/14M6-CMA/34M6-5-CMA and one through 34M6-6-CMA, so they are two separate
        // edges.
        assertEquals(
                "[FROM: 04B1-CMA TO: 04B2-CMA USING: [04B1-CMA, 34M6-1-CMA, 34M6-2-CMA, 04B2-CMA], " +
                 "FROM: 04B1-CMA TO: 04M6-CMA USING: [04B1-CMA, 34M6-1-CMA, 34M6-4-CMA, 14M6-CMA, 34M6-5-CMA, 04M6-CMA], " +
                 "FROM: 04B1-CMA TO: 04M6-CMA USING: [04B1-CMA, 34M6-1-CMA, 34M6-6-CMA, 04M6-CMA], " +
                 "FROM: 04B2-CMA TO: 04B1-CMA USING: [04B2-CMA, 34M6-2-CMA, 34M6-1-CMA, 04B1-CMA], " +
                 "FROM: 04M6-CMA TO: 04B1-CMA USING: [04M6-CMA, 34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA, 04B1-CMA], " +
                 "FROM: 04M6-CMA TO: 04B1-CMA USING: [04M6-CMA, 34M6-6-CMA, 34M6-1-CMA, 04B1-CMA]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("34M6-1-CMA"))).toString());
        // The 34M6-2-CMA edges mirror those of 34M6-1-CMA with 04B2-CMA taking the place of
        // 04B1-CMA. The busbar-to-busbar edge contains both elements and so appears in both lists.
        assertEquals(
                "[FROM: 04B1-CMA TO: 04B2-CMA USING: [04B1-CMA, 34M6-1-CMA, 34M6-2-CMA, 04B2-CMA], " +
                 "FROM: 04B2-CMA TO: 04B1-CMA USING: [04B2-CMA, 34M6-2-CMA, 34M6-1-CMA, 04B1-CMA], " +
                 "FROM: 04B2-CMA TO: 04M6-CMA USING: [04B2-CMA, 34M6-2-CMA, 34M6-4-CMA, 14M6-CMA, 34M6-5-CMA, 04M6-CMA], " +
                 "FROM: 04B2-CMA TO: 04M6-CMA USING: [04B2-CMA, 34M6-2-CMA, 34M6-6-CMA, 04M6-CMA], " +
                 "FROM: 04M6-CMA TO: 04B2-CMA USING: [04M6-CMA, 34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-2-CMA, 04B2-CMA], " +
                 "FROM: 04M6-CMA TO: 04B2-CMA USING: [04M6-CMA, 34M6-6-CMA, 34M6-2-CMA, 04B2-CMA]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("34M6-2-CMA"))).toString());
        // 34M6-4-CMA, 14M6-CMA and 34M6-5-CMA lie in series on the same route, so all three return
        // the same four edges.
        assertEquals(
                "[FROM: 04B1-CMA TO: 04M6-CMA USING: [04B1-CMA, 34M6-1-CMA, 34M6-4-CMA, 14M6-CMA, 34M6-5-CMA, 04M6-CMA], " +
                 "FROM: 04B2-CMA TO: 04M6-CMA USING: [04B2-CMA, 34M6-2-CMA, 34M6-4-CMA, 14M6-CMA, 34M6-5-CMA, 04M6-CMA], " +
                 "FROM: 04M6-CMA TO: 04B1-CMA USING: [04M6-CMA, 34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA, 04B1-CMA], " +
                 "FROM: 04M6-CMA TO: 04B2-CMA USING: [04M6-CMA, 34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-2-CMA, 04B2-CMA]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("34M6-4-CMA"))).toString());
        assertEquals(
                "[FROM: 04B1-CMA TO: 04M6-CMA USING: [04B1-CMA, 34M6-1-CMA, 34M6-4-CMA, 14M6-CMA, 34M6-5-CMA, 04M6-CMA], " +
                 "FROM: 04B2-CMA TO: 04M6-CMA USING: [04B2-CMA, 34M6-2-CMA, 34M6-4-CMA, 14M6-CMA, 34M6-5-CMA, 04M6-CMA], " +
                 "FROM: 04M6-CMA TO: 04B1-CMA USING: [04M6-CMA, 34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA, 04B1-CMA], " +
                 "FROM: 04M6-CMA TO: 04B2-CMA USING: [04M6-CMA, 34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-2-CMA, 04B2-CMA]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("34M6-5-CMA"))).toString());
        // 34M6-6-CMA is the parallel route, so its four edges use that element instead of the
        // series chain.
        assertEquals(
                "[FROM: 04B1-CMA TO: 04M6-CMA USING: [04B1-CMA, 34M6-1-CMA, 34M6-6-CMA, 04M6-CMA], " +
                 "FROM: 04B2-CMA TO: 04M6-CMA USING: [04B2-CMA, 34M6-2-CMA, 34M6-6-CMA, 04M6-CMA], " +
                 "FROM: 04M6-CMA TO: 04B1-CMA USING: [04M6-CMA, 34M6-6-CMA, 34M6-1-CMA, 04B1-CMA], " +
                 "FROM: 04M6-CMA TO: 04B2-CMA USING: [04M6-CMA, 34M6-6-CMA, 34M6-2-CMA, 04B2-CMA]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("34M6-6-CMA"))).toString());
        assertEquals(
                "[FROM: 04B1-CMA TO: 04M6-CMA USING: [04B1-CMA, 34M6-1-CMA, 34M6-4-CMA, 14M6-CMA, 34M6-5-CMA, 04M6-CMA], " +
                 "FROM: 04B2-CMA TO: 04M6-CMA USING: [04B2-CMA, 34M6-2-CMA, 34M6-4-CMA, 14M6-CMA, 34M6-5-CMA, 04M6-CMA], " +
                 "FROM: 04M6-CMA TO: 04B1-CMA USING: [04M6-CMA, 34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-1-CMA, 04B1-CMA], " +
                 "FROM: 04M6-CMA TO: 04B2-CMA USING: [04M6-CMA, 34M6-5-CMA, 14M6-CMA, 34M6-4-CMA, 34M6-2-CMA, 04B2-CMA]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("14M6-CMA"))).toString());

        // The three elements 32T3-4-JZD, 12T3-JZD and 32T3-5-JZD sit in series on one connection,
        // so each of them yields the same two edges.
        assertEquals(
                "[FROM: 02BP-JZD TO: 04T3-JZD-SEC USING: [02BP-JZD, 32T3-4-JZD, 12T3-JZD, 32T3-5-JZD, 04T3-JZD-SEC], " +
                 "FROM: 04T3-JZD-SEC TO: 02BP-JZD USING: [04T3-JZD-SEC, 32T3-5-JZD, 12T3-JZD, 32T3-4-JZD, 02BP-JZD]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("12T3-JZD"))).toString());
        assertEquals(
                "[FROM: 02BP-JZD TO: 04T3-JZD-SEC USING: [02BP-JZD, 32T3-4-JZD, 12T3-JZD, 32T3-5-JZD, 04T3-JZD-SEC], " +
                 "FROM: 04T3-JZD-SEC TO: 02BP-JZD USING: [04T3-JZD-SEC, 32T3-5-JZD, 12T3-JZD, 32T3-4-JZD, 02BP-JZD]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("32T3-4-JZD"))).toString());
        assertEquals(
                "[FROM: 02BP-JZD TO: 04T3-JZD-SEC USING: [02BP-JZD, 32T3-4-JZD, 12T3-JZD, 32T3-5-JZD, 04T3-JZD-SEC], " +
                 "FROM: 04T3-JZD-SEC TO: 02BP-JZD USING: [04T3-JZD-SEC, 32T3-5-JZD, 12T3-JZD, 32T3-4-JZD, 02BP-JZD]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("32T3-5-JZD"))).toString());
        // 32T3-6-JZD carries a separate, shorter connection from the other busbar, 02BA-JZD.
        assertEquals(
                "[FROM: 02BA-JZD TO: 04T3-JZD-SEC USING: [02BA-JZD, 32T3-6-JZD, 04T3-JZD-SEC], " +
                 "FROM: 04T3-JZD-SEC TO: 02BA-JZD USING: [04T3-JZD-SEC, 32T3-6-JZD, 02BA-JZD]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("32T3-6-JZD"))).toString());

        // The same edge pair is returned for each of the three elements between 02BA-JZD and
        // 02BP-JZD.
        assertEquals(
                "[FROM: 02BA-JZD TO: 02BP-JZD USING: [02BA-JZD, 32D1-2-JZD, 12D1-JZD, 32D1-1-JZD, 02BP-JZD], " +
                 "FROM: 02BP-JZD TO: 02BA-JZD USING: [02BP-JZD, 32D1-1-JZD, 12D1-JZD, 32D1-2-JZD, 02BA-JZD]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("32D1-1-JZD"))).toString());
        assertEquals(
                "[FROM: 02BA-JZD TO: 02BP-JZD USING: [02BA-JZD, 32D1-2-JZD, 12D1-JZD, 32D1-1-JZD, 02BP-JZD], " +
                 "FROM: 02BP-JZD TO: 02BA-JZD USING: [02BP-JZD, 32D1-1-JZD, 12D1-JZD, 32D1-2-JZD, 02BA-JZD]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("32D1-2-JZD"))).toString());
        assertEquals(
                "[FROM: 02BA-JZD TO: 02BP-JZD USING: [02BA-JZD, 32D1-2-JZD, 12D1-JZD, 32D1-1-JZD, 02BP-JZD], " +
                 "FROM: 02BP-JZD TO: 02BA-JZD USING: [02BP-JZD, 32D1-1-JZD, 12D1-JZD, 32D1-2-JZD, 02BA-JZD]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("12D1-JZD"))).toString());

        // Both busbar sections reach 05T1-AGD-SEC through 14T1-AGL. That gives two connections,
        // each listed in both directions, for four edges.
        assertEquals(
                "[FROM: 04B1-2-AGL TO: 05T1-AGD-SEC USING: [04B1-2-AGL, 34T1-1-AGL, 34T1-4-AGL, 14T1-AGL, 34T1-5-AGL, 05T1-AGD-SEC], " +
                 "FROM: 04B2-2-AGL TO: 05T1-AGD-SEC USING: [04B2-2-AGL, 34T1-2-AGL, 34T1-4-AGL, 14T1-AGL, 34T1-5-AGL, 05T1-AGD-SEC], " +
                 "FROM: 05T1-AGD-SEC TO: 04B1-2-AGL USING: [05T1-AGD-SEC, 34T1-5-AGL, 14T1-AGL, 34T1-4-AGL, 34T1-1-AGL, 04B1-2-AGL], " +
                 "FROM: 05T1-AGD-SEC TO: 04B2-2-AGL USING: [05T1-AGD-SEC, 34T1-5-AGL, 14T1-AGL, 34T1-4-AGL, 34T1-2-AGL, 04B2-2-AGL]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("14T1-AGL"))).toString());

        // Some lines print identically. Because the result is a Set, it holds distinct edge
        // objects whose string forms are equal, and sort keeps every one of them. That is why
        // sixteen entries appear.
        assertEquals(
                "[FROM: 04B1-2-CMD TO: 04B1-UTC USING: [04B1-2-CMD, 34V1-1-CMD, 34V1-4-CMD, 14V1-CMD, 34V1-5-CMD, 04B1-UTC], " +
                 "FROM: 04B1-UTC TO: 04B1-2-CMD USING: [04B1-UTC, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-1-CMD, 04B1-2-CMD], " +
                 "FROM: 04B1-UTC TO: 04B2-2-CMD USING: [04B1-UTC, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-2-CMD, 04B2-2-CMD], " +
                 "FROM: 04B1-UTC TO: 04V1-CMD USING: [04B1-UTC, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-6-CMD, 04V1-CMD], " +
                 "FROM: 04B1-UTC TO: 04V1-CMD USING: [04B1-UTC, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-6-CMD, 04V1-CMD], " +
                 "FROM: 04B1-UTC TO: 04V1-CMD USING: [04B1-UTC, 34V1-6-CMD, 34V1-4-CMD, 14V1-CMD, 34V1-5-CMD, 04V1-CMD], " +
                 "FROM: 04B1-UTC TO: 04V1-CMD USING: [04B1-UTC, 34V1-6-CMD, 34V1-4-CMD, 14V1-CMD, 34V1-5-CMD, 04V1-CMD], " +
                 "FROM: 04B2-2-CMD TO: 04B1-UTC USING: [04B2-2-CMD, 34V1-2-CMD, 34V1-4-CMD, 14V1-CMD, 34V1-5-CMD, 04B1-UTC], " +
                 "FROM: 04V1-CMD TO: 04B1-2-CMD USING: [04V1-CMD, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-1-CMD, 04B1-2-CMD], " +
                 "FROM: 04V1-CMD TO: 04B1-2-CMD USING: [04V1-CMD, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-1-CMD, 04B1-2-CMD], " +
                 "FROM: 04V1-CMD TO: 04B1-UTC USING: [04V1-CMD, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-6-CMD, 04B1-UTC], " +
                 "FROM: 04V1-CMD TO: 04B1-UTC USING: [04V1-CMD, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-6-CMD, 04B1-UTC], " +
                 "FROM: 04V1-CMD TO: 04B1-UTC USING: [04V1-CMD, 34V1-6-CMD, 34V1-4-CMD, 14V1-CMD, 34V1-5-CMD, 04B1-UTC], " +
                 "FROM: 04V1-CMD TO: 04B1-UTC USING: [04V1-CMD, 34V1-6-CMD, 34V1-4-CMD, 14V1-CMD, 34V1-5-CMD, 04B1-UTC], " +
                 "FROM: 04V1-CMD TO: 04B2-2-CMD USING: [04V1-CMD, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-2-CMD, 04B2-2-CMD], " +
                 "FROM: 04V1-CMD TO: 04B2-2-CMD USING: [04V1-CMD, 34V1-5-CMD, 14V1-CMD, 34V1-4-CMD, 34V1-2-CMD, 04B2-2-CMD]]",
                sort(simpleTopology.findEdgesContaining(getEquipment("14V1-CMD"))).toString());
    }

    /**
     * Tests all paths
     * @throws ResourceNotFoundException
     * @throws RemoteException
     */
    public void testFindPathsBetween() throws ResourceNotFoundException, RemoteException {
        // Each path prints as its element sequence followed by a boolean in angle brackets. Only
        // one path links the two sections of busbar 04B1-CMD.
        assertEquals(
                "[[04B1-1-CMD, 34B1-1-CMD, 34B1-2-CMD, 04B1-2-CMD] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04B1-1-CMD"), getEquipment("04B1-2-CMD"))).toString());
        assertEquals(
                "[[04B2-1-CMD, 34B2-1-CMD, 34B2-2-CMD, 04B2-2-CMD] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04B2-1-CMD"), getEquipment("04B2-2-CMD"))).toString());
        // Paths are only found between adjacent nodes and never pass through a third node.
        // 04B1-1-CMD has no direct route to 04C3-CMD, so the result is empty even though 04C3-CMD
        // is adjacent to 04B1-2-CMD.
        assertEquals(
                "[]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04B1-1-CMD"), getEquipment("04C3-CMD"))).toString());
        assertEquals(
                "[]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04B2-1-CMD"), getEquipment("04C3-CMD"))).toString());
        assertEquals(
                "[[04B1-2-CMD, 34C3-1-CMD, 34C3-4-CMD, 14C3-CMD, 34C3-5-CMD, 04C3-CMD] <false>, " +
                 "[04B1-2-CMD, 34C3-1-CMD, 34C3-6-CMD, 04C3-CMD] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04B1-2-CMD"), getEquipment("04C3-CMD"))).toString());
        // The two routes from 04B2-2-CMD to 04C3-CMD carry different flags: the longer one through
        // 14C3-CMD prints true, and the route through 34C3-6-CMD prints false.
        assertEquals(
                "[[04B2-2-CMD, 34C3-2-CMD, 34C3-4-CMD, 14C3-CMD, 34C3-5-CMD, 04C3-CMD] <true>, " +
                 "[04B2-2-CMD, 34C3-2-CMD, 34C3-6-CMD, 04C3-CMD] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04B2-2-CMD"), getEquipment("04C3-CMD"))).toString());
        // Reversing the endpoints reverses each sequence, and the flag stays the same as in the
        // forward direction.
        assertEquals(
                "[[04C3-CMD, 34C3-5-CMD, 14C3-CMD, 34C3-4-CMD, 34C3-1-CMD, 04B1-2-CMD] <false>, " +
                 "[04C3-CMD, 34C3-6-CMD, 34C3-1-CMD, 04B1-2-CMD] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04C3-CMD"), getEquipment("04B1-2-CMD"))).toString());
        assertEquals(
                "[[04C3-CMD, 34C3-5-CMD, 14C3-CMD, 34C3-4-CMD, 34C3-2-CMD, 04B2-2-CMD] <true>, " +
                 "[04C3-CMD, 34C3-6-CMD, 34C3-2-CMD, 04B2-2-CMD] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04C3-CMD"), getEquipment("04B2-2-CMD"))).toString());

        // A path with no intermediate element has only its two endpoints.
        assertEquals(
                "[[04M7-CMD, 04M7-MTT] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04M7-CMD"), getEquipment("04M7-MTT"))).toString());
        assertEquals(
                "[[04M7-MTT, 04M7-CMD] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04M7-MTT"), getEquipment("04M7-CMD"))).toString());

        // Fifteen routes join the two CMD busbar sections. One runs through 14D1-CMD and also
        // passes 34B1-1-CMD and 34B2-1-CMD. Each of the other fourteen crosses a single bay.
        assertEquals(
                "[[04B1-1-CMD, 34B1-1-CMD, 34D1-1-CMD, 14D1-CMD, 34D1-2-CMD, 34B2-1-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34C1-1-CMD, 34C1-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34C9-1-CMD, 34C9-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34M1-1-CMD, 34M1-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34M2-1-CMD, 34M2-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34M5-1-CMD, 34M5-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34M8-1-CMD, 34M8-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34M9-1-CMD, 34M9-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34N1-1-CMD, 34N1-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34N2-1-CMD, 34N2-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34T1-1A-CMD, 34T1-2A-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34T1-1B-CMD, 34T1-2B-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34T4-1-CMD, 34T4-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34T6-1-CMD, 34T6-2-CMD, 04B2-1-CMD] <false>, " +
                 "[04B1-1-CMD, 34T7-1-CMD, 34T7-2-CMD, 04B2-1-CMD] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04B1-1-CMD"), getEquipment("04B2-1-CMD"))).toString());

        assertEquals(
                "[[05L5-AGD, 05L5-LGZ] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("05L5-AGD"), getEquipment("05L5-LGZ"))).toString());
        assertEquals(
                "[[05L5-AGD, 35L5-8-AGD, 35L5-5-AGD, 15L5-AGD, 35L5-4-AGD, 05B1-AGD] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("05L5-AGD"), getEquipment("05B1-AGD"))).toString());
        // A path may pass more than one intermediate element of the same kind, such as 15D2-AGD
        // and 15L8-AGD, without stopping at a node.
        assertEquals(
                "[[05L5-AGD, 35L5-8-AGD, 35D2-1-AGD, 15D2-AGD, 35D2-2-AGD, 35L8-5-AGD, 15L8-AGD, 35L8-4-AGD, 05B2-AGD] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("05L5-AGD"), getEquipment("05B2-AGD"))).toString());
        assertEquals(
                "[[05L5-AGD, 35L5-8-AGD, 35E2-8-AGD, 05E2-AGD] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("05L5-AGD"), getEquipment("05E2-AGD"))).toString());

        assertEquals(
                "[[04T1-CMA-PRIM, 04T1-CMA-SEC] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04T1-CMA-PRIM"), getEquipment("04T1-CMA-SEC"))).toString());
        // This path is empty even though PRIM links to SEC and SEC links to 02BP-CMA, because no
        // path chains through the 04T1-CMA-SEC node.
        assertEquals(
                "[]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04T1-CMA-PRIM"), getEquipment("02BP-CMA"))).toString());
        assertEquals(
                "[[04T1-CMA-SEC, 32T1-5-CMA, 12T1-CMA, 32T1-4-CMA, 02BP-CMA] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04T1-CMA-SEC"), getEquipment("02BP-CMA"))).toString());
        assertEquals(
                "[[04T1-CMA-SEC, 32T1-6-CMA, 02BA-CMA] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04T1-CMA-SEC"), getEquipment("02BA-CMA"))).toString());
        // Only the route through 12D1-CMA joins the two 02 busbars here, and it is found in both
        // directions with the same flag.
        assertEquals(
                "[[02BA-CMA, 32D1-2-CMA, 12D1-CMA, 32D1-1-CMA, 02BP-CMA] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("02BA-CMA"), getEquipment("02BP-CMA"))).toString());
        assertEquals(
                "[[02BP-CMA, 32D1-1-CMA, 12D1-CMA, 32D1-2-CMA, 02BA-CMA] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("02BP-CMA"), getEquipment("02BA-CMA"))).toString());
        
        assertEquals(
                "[[04L3-SBT, 04L3-SBD] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04L3-SBT"), getEquipment("04L3-SBD"))).toString());
        assertEquals(
                "[[04L3-SBT, 34L3-5-SBT, 14L3-SBT, 34L3-1-SBT, 04B1-SBT] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04L3-SBT"), getEquipment("04B1-SBT"))).toString());
        assertEquals(
                "[[04L3-SBT, 34L3-5-SBT, 14L3-SBT, 34L3-2-SBT, 04B2-SBT] <true>, " +
                 "[04L3-SBT, 34L3-6-SBT, 04B2-SBT] <false>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04L3-SBT"), getEquipment("04B2-SBT"))).toString());
        // Four parallel routes join 04B1-SBT and 04B2-SBT, and every one of them prints true.
        assertEquals(
                "[[04B1-SBT, 34D1-1-SBT, 14D1-SBT, 34D1-2-SBT, 04B2-SBT] <true>, " +
                 "[04B1-SBT, 34L2-1-SBT, 34L2-2-SBT, 04B2-SBT] <true>, " +
                 "[04B1-SBT, 34L3-1-SBT, 34L3-2-SBT, 04B2-SBT] <true>, " +
                 "[04B1-SBT, 34T1-1-SBT, 34T1-2-SBT, 04B2-SBT] <true>]",
                sort(simpleTopology.findPathsBetweenEquipments(getEquipment("04B1-SBT"), getEquipment("04B2-SBT"))).toString());
    }

    /**
     * Gets the equipment instance from topology
     * @return the equipment
     * @throws ResourceNotFoundException
     * @throws RemoteException
     */
    private ConductingEquipment getEquipment(String equipName) throws ResourceNotFoundException, RemoteException {
        // Both checked exceptions pass through to the test methods, which declare them. Under
        // JUnit 3, an exception thrown here ends the test as an error rather than as an assertion
        // failure.
        return topology.getEquipment(equipName);
    }

    /**
     * Sorts the elements of the set by their string representation
     */
    private static <T> List<T> sort(Set<T> set) {
        // The set is copied into a list because a Set has no order that can be sorted. An empty
        // set gives an empty list, which prints as "[]".
        List<T> list = new LinkedList<T>(set);
        // Collections.sort is stable. Elements whose strings are equal keep the set's iteration
        // order, and because they print the same, the joined string is fixed either way.
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Elements are compared by String.compareTo on their toString values, so a null
                // element would throw here. "01T1-ULG-TERC" sorts before "05B1-LGZ" because '1' is
                // less than '5' at the second character.
                return o1.toString().compareTo(o2.toString());
            }
        });
        // Returns the new list; the set passed in is not changed.
        return list;
    }

}
