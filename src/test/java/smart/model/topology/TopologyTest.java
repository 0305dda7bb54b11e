/*
 * Checks graph walks and frontier queries over the unit-test topology file: depth-first search
 * with a path visitor, breadth-first search with an energized-equipment visitor, and substation
 * and regional-area frontiers compared as unordered sets.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.model.topology.visitors.EnergizedEquipmentVisitor;
import smart.model.topology.visitors.PathToTerminalsVisitor;

public class TopologyTest extends TestCase {

    private Topology topology;

    /**
     * Reads the same file as the other topology tests, from the working directory; the instance
     * is shared with every other test in the same JVM.
     */
    public TopologyTest() throws Exception {
        // JUnit 3 builds one TestCase object per test method, so this runs before each test.
        // Without force, getInstance keeps the first manager, and getTopology loads the file only
        // on its first call.
        topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml")
            .getTopology();
    }

    public void testDfs01L2_CGU() throws Exception {
        TransmissionLineSegment line = (TransmissionLineSegment) topology
            .getEquipment("01L2-CGU");
        Topology.Visitor visitor = new PathToTerminalsVisitor(line);
        List<Path> paths = topology.dfs(line, visitor).getPaths();

        assertEquals(2, paths.size());

        // Paths are matched by string containment rather than by index, so the test does not
        // depend on the order in which dfs reports the two paths.
        List<String> result = pathsToString(paths);
        assertTrue(result
            .contains("[01L2-CGU, 31L2-5-CGU, 11L2-CGU, 31L2-4-CGU, 01BP-1-CGU]"));

        assertTrue(result
            .contains("[01L2-CGU, 31L2-6-CGU, 31D1-2-CGU, 11D1-CGU, 31D1-1-CGU, 01BP-1-CGU]"));
    }

    public void testGetBordersFromSubstation() throws Exception {
        Substation sub = (Substation) topology.getEquipment("AGD");
        assertSubstations(sub.getSubstationFrontiers(), "PAQ", "LGZ", "XGO",
            "RCD");
        sub = (Substation) topology.getEquipment("LGZ");
        assertSubstations(sub.getSubstationFrontiers(), "OLD", "PAQ", "AGD",
            "MLG", "SOB", "ULG");
    }

    public void testGetBordersFromRegionalArea() throws Exception {
        RegionalArea region = topology.getRegion("leste");
        assertSubstations(region.getSubstationFrontiers(), "LGZ", "PAQ", "XGO",
            "PAF", "MSD");
    }

    public void testBfs() throws Exception {
        ConductingEquipment equipment = topology.getEquipment("02J1-CGD");
        EnergizedEquipmentVisitor visitor = new EnergizedEquipmentVisitor(
            equipment);
        topology.bfs(equipment, visitor);
        Collection<ConductingEquipment> terminators = visitor.getTerminators();
        assertFalse(terminators.contains(topology.getEquipment("02J1-CGU")));
    }

    public void testDfs() throws Exception {
        ConductingEquipment equipment = topology.getEquipment("03L1-CGD");
        PathToTerminalsVisitor visitor = new PathToTerminalsVisitor(equipment);
        topology.dfs(equipment, visitor);
        assertFalse(visitor.getTerminators().contains(
            topology.getEquipment("03L2-STD")));
    }

    /**
     * Uses the list's toString, so the expected strings assume "[a, b]" formatting and that each
     * equipment prints as its name.
     */
    private List<String> pathsToString(List<Path> paths) {
        List<String> result = new LinkedList<String>();

        for (Path p : paths) {
            result.add(p.getPathEquipments().toString());
        }
        return result;
    }

    private void assertSubstations(Collection<Substation> subs,
        String... expectedSubs) throws ResourceNotFoundException {

        // Equal sizes plus containment of every expected name make this an unordered match. For
        // AGD, four frontiers must come back and each of PAQ, LGZ, XGO and RCD must be among them.
        assertEquals(expectedSubs.length, subs.size());
        for (String expectedSub : expectedSubs) {
            assertTrue(subs.contains(topology.getEquipment(expectedSub)));
        }
    }
}
