/*
 * Tests a transmission line loaded from a test topology file: endpoint names, events merged from
 * both ends, region membership, printable and substation names, and base voltage. setUp resets the
 * line and both ends before each test, so event counts start from empty. testEventIterator shows
 * that events added to the line or to either end come back together in time order.
 */
package smart.model.topology;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.SmartCalendar;

public class TransmissionLineTest extends TestCase {

    private TransmissionLineImpl tl1;
    private TransmissionLineImpl tl2;
    private Topology topology;

    @Override
    public void setUp() throws TopologyXmlReaderException, ResourceNotFoundException, RemoteException {
        topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();

        // Both references are looked up by the same name, and testEventIterator expects events
        // added through tl1 to show through tl2.
        tl1 = (TransmissionLineImpl) topology.getEquipment("02M1-ABX/MXT");
        tl2 = (TransmissionLineImpl) topology.getEquipment("02M1-ABX/MXT");

        // testGetEvents expects an empty list at start, which relies on these resets of the line
        // and both endpoints.
        tl1.forceReset();
        tl1.getFrom().forceReset();
        tl1.getTo().forceReset();

        tl2.forceReset();
        tl2.getFrom().forceReset();
        tl2.getTo().forceReset();
    }

    public void testEquals() {
        assertEquals(tl1.getName(), tl2.getName());
    }

    public void testGetFromAndTo() {
        // For 02M1-ABX/MXT the from side is ABX and the to side is MXT, each joined to the 02M1
        // prefix.
        assertEquals("02M1-MXT", tl1.getTo().getName());
        assertEquals("02M1-ABX", tl1.getFrom().getName());
    }

    public void testGetEvents() throws RemoteException {
        assertEquals("[]", tl1.getEvents().toString());

        Event event1 = createEvent();
        Event event2 = createEvent();

        // Puts event2 100 later than event1, so the merged order is fixed.
        event2.getSmartTime().increaseTime(100L);

        // One event on each end; the line's getEvents returns both, event1 then event2.
        tl1.getFrom().addEvent(event1);
        tl1.getTo().addEvent(event2);

        List<Event> events = new LinkedList<Event>();
        events.add(event1);
        events.add(event2);

        // Compared through toString, so this relies on Event's toString telling the events apart.
        assertEquals(events.toString(), tl1.getEvents().toString());
    }

    public void testIsRelatedWithRegionalArea() {
        try {
            ConductingEquipment _02L5 = topology.getEquipment("02J5-GRS/MSD");
            // Each case lists which of leste, norte and sul the equipment belongs to according to
            // the test topology.
            assertTrue(_02L5.isRelatedWithRegion("leste"));
            assertTrue(_02L5.isRelatedWithRegion("norte"));
            assertFalse(_02L5.isRelatedWithRegion("sul"));

            ConductingEquipment _04L2 = topology.getEquipment("04L2-MSD/ACD");
            assertTrue(_04L2.isRelatedWithRegion("leste"));
            assertTrue(_04L2.isRelatedWithRegion("norte"));
            assertFalse(_04L2.isRelatedWithRegion("sul"));

            ConductingEquipment _02C7 = topology.getEquipment("02C7-ARP/PEN");
            assertTrue(_02C7.isRelatedWithRegion("leste"));
            assertFalse(_02C7.isRelatedWithRegion("norte"));
            assertFalse(_02C7.isRelatedWithRegion("sul"));

            ConductingEquipment _04S9 = topology.getEquipment("04S9-RLD/PEN");
            assertTrue(_04S9.isRelatedWithRegion("leste"));
            assertFalse(_04S9.isRelatedWithRegion("norte"));
            assertFalse(_04S9.isRelatedWithRegion("sul"));
        } catch (Exception e) {
            // Any exception prints its stack trace and fails the test.
            e.printStackTrace();
            fail();
        }
    }

    public void testGetPrintableName() throws ResourceNotFoundException, RemoteException {
        ConductingEquipment e1 = topology.getEquipment("01L1-IGM/CGU");
        // A name with two substations stays whole, while 02L1-MCO/XXX is printed without its /XXX
        // part, according to the topology data.
        assertEquals("01L1-IGM/CGU", e1.getPrintableName());
        e1 = topology.getEquipment("02L1-MCO/XXX");
        assertEquals("02L1-MCO", e1.getPrintableName());
    }

    public void testGetSubstationsName() throws ResourceNotFoundException, RemoteException {
        ConductingEquipment e1 = topology.getEquipment("01L1-IGM/CGU");
        // Names come from the part after the dash, split on the slash, in from-then-to order:
        // 01L1-IGM/CGU gives IGM and CGU.
        assertEquals("IGM", e1.getAllSubstationsName()[0]);
        assertEquals("CGU", e1.getAllSubstationsName()[1]);
        assertEquals(2, e1.getAllSubstationsName().length);
        e1 = topology.getEquipment("04S9-RLD/PEN");
        assertEquals("RLD", e1.getAllSubstationsName()[0]);
        assertEquals("PEN", e1.getAllSubstationsName()[1]);
        assertEquals(2, e1.getAllSubstationsName().length);
    }

    public void testGetBaseVoltage() throws RemoteException {
        // The line holds two equipments and reports KV_69.
        assertEquals(2, tl1.getEquipments().size());
        assertEquals(VoltageLevelEnum.KV_69, tl1.getBaseVoltage());
    }

    public void testEventIterator() throws Exception {
        Event event1 = createEvent();
        // Fixed times an hour apart, so the expected order does not depend on the clock.
        event1.setSmartTime(new SmartCalendar("10/10/2000 00:00:00"));
        event1.setDescription("Fault 1");

        Event event2 = createEvent();
        event2.setSmartTime(new SmartCalendar("10/10/2000 01:00:00"));
        event2.setDescription("Fault 2");

        Event event3 = createEvent();
        event3.setSmartTime(new SmartCalendar("10/10/2000 02:00:00"));
        event3.setDescription("Fault 3");

        tl1.addEvent(event1);
        tl1.addEvent(event2);
        tl1.addEvent(event3);

        // Events added directly to the line count together with those on its ends.
        assertEquals(3, tl1.getEvents().size());

        Iterator<Event> it1 = tl1.getEvents().iterator();

        assertEquals(event1, it1.next());
        assertEquals(event2, it1.next());
        assertEquals(event3, it1.next());

        // tl2 was looked up by the same name and must show the same three events in the same
        // order.
        Iterator<Event> it2 = tl2.getEvents().iterator();

        assertEquals(event1, it2.next());
        assertEquals(event2, it2.next());
        assertEquals(event3, it2.next());

        Event event4 = createEvent();
        event4.setSmartTime(new SmartCalendar("10/10/2000 02:01:00"));
        event4.setDescription("Fault 4");

        // event4 at 02:01 goes on the from end and must come last, after event3 at 02:00.
        tl1.getFrom().addEvent(event4);

        assertEquals(4, tl1.getEvents().size());

        it1 = tl1.getEvents().iterator();

        assertEquals(event1, it1.next());
        assertEquals(event2, it1.next());
        assertEquals(event3, it1.next());
        assertEquals(event4, it1.next());

        Event event5 = createEvent();
        // event5 is a year earlier and goes on the to end, so it must come first in the merged
        // iteration.
        event5.setSmartTime(new SmartCalendar("10/10/1999 02:01:00"));
        event5.setDescription("Fault 5");

        tl1.getTo().addEvent(event5);

        assertEquals(5, tl1.getEvents().size());

        it1 = tl1.getEvents().iterator();

        assertEquals(event5, it1.next());
        assertEquals(event1, it1.next());
        assertEquals(event2, it1.next());
        assertEquals(event3, it1.next());
        assertEquals(event4, it1.next());
    }

    /**
     * Stamps a fresh SmartCalendar; tests that depend on order set the time afterwards.
     */
    private Event createEvent() {
        Event event = new Event();
        event.setSmartTime(new SmartCalendar());
        return event;
    }
}
