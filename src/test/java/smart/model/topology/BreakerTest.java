/*
 * Tests Breaker against the topology read from src/test/resources/unitTests/topology.xml, looking
 * up two breakers by code before each test. The tests check that the open and normal-open flags
 * follow their setters, that terminal names come out in the expected order, and that
 * allSwitchesAreSupervised turns true only after both of the breaker's switches are supervised.
 */
package smart.model.topology;

import junit.framework.TestCase;

import smart.model.xml.TopologyXmlReaderException;

public class BreakerTest extends TestCase {
    private static Breaker b1;
    private static Breaker b2;

    private Topology topology;

    /*
     * @see TestCase#setUp()
     */
    @Override
    public void setUp() throws TopologyXmlReaderException, ResourceNotFoundException {
        // The file must contain both breaker codes, or the cast or lookup fails in setUp.
        topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
        b1 = (Breaker) topology.getEquipment("12D1-ABX");
        b2 = (Breaker) topology.getEquipment("12M1-ABX");
    }

    /**
     * Verifica setOpen() e isOpen().
     */
    public void testIsOpen() {
        b1.setOpen(true);
        b2.setOpen(false);

        assertTrue("1", b1.isOpen());
        assertFalse("2", b2.isOpen());

        b1.setOpen(false);
        b2.setOpen(true);

        assertFalse("3", b1.isOpen());
        assertTrue("4", b2.isOpen());

    }

    /**
     * Verifica setNormalOpen() e isNormalOpen()
     */
    public void testIsNormalOpen() {
        // The initial values come from the file: 12D1-ABX is normally open and 12M1-ABX is not.
        assertTrue(b1.isNormalOpen());
        assertFalse(b2.isNormalOpen());

        b1.setNormalOpen(false);
        b2.setNormalOpen(true);

        assertFalse(b1.isNormalOpen());
        assertTrue(b2.isNormalOpen());

    }

    /**
     * Verifica getTerminals() (via getTerminalsName())
     */
    public void testGetTerminals() {
        // The two breakers list their terminals in different orders, so the expected strings
        // follow the file's order.
        assertEquals("T1-12D1-ABX, T2-12D1-ABX", b1.getTerminalsName());
        assertEquals("T2-12M1-ABX, T1-12M1-ABX", b2.getTerminalsName());

    }

    /**
     * Assumes both switches start unsupervised. Supervising only the first one must still give
     * false.
     */
    public void testAllSwitchsAreSupervised() {
        try {
            Breaker breaker = (Breaker) topology.getEquipment("12D1-ABX");
            assertFalse(breaker.allSwitchesAreSupervised());
            ((Switch) topology.getEquipment("32D1-1-ABX")).setSupervised(true);
            assertFalse(breaker.allSwitchesAreSupervised());
            ((Switch) topology.getEquipment("32D1-2-ABX")).setSupervised(true);
            assertTrue(breaker.allSwitchesAreSupervised());
        } catch (ResourceNotFoundException e) {
            fail("ResourceNotFoundException caught!");
        }
    }
}
