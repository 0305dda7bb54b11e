/*
 * Checks transformer windings from the unit-test topology: the name link to the transformer, event
 * delegation, voltage levels, terminal names and equality. setUp runs before each test, but
 * getInstance without force reuses the first topology. The windings are therefore the same objects
 * across tests, and property changes made in one test remain visible in the next.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

public class TransformerWindingTest extends TestCase {


    private TransformerWindingImpl tw1, tw2, tw1Bogus;

    private Topology topology;

    @Override
    public void setUp() throws TopologyXmlReaderException,
        ResourceNotFoundException, RemoteException {
        topology =
            TopologyManager.getInstance("src/test/resources/unitTests/" +
                "topology.xml").getTopology();
        tw1 = (TransformerWindingImpl) topology
            .getEquipment("04T2-ABX-SEC");
        tw2 = (TransformerWindingImpl) topology
            .getEquipment("04T2-ABX-PRIM");
        tw1Bogus = (TransformerWindingImpl) topology
            .getEquipment("04T2-ABX-SEC");
    }

    public void testGetPowerTransformerName() {
        assertEquals("04T2-ABX", tw1.getPowerTransformerName());
        assertEquals("04T2-ABX", tw2.getPowerTransformerName());
        // The setter only rewrites the stored name property, which the getter reads back directly.
        tw1.setPowerTransformerName("04T2-MSI");
        tw2.setPowerTransformerName("04T2-MSI");
        assertEquals("04T2-MSI", tw1.getPowerTransformerName());
        assertEquals("04T2-MSI", tw2.getPowerTransformerName());
    }

    public void testGetEvents() throws SmartCalendarException,
        ResourceNotFoundException, RemoteException {

        Event e =
            createEvent(new SmartCalendar("27/11/2008 08:50:08"), "", "04T2-MRD",
                Mnemonic.ATUAPROTECAO, "", EventSourceEnum.ALR);

        TransformerWinding tw1 =
            (TransformerWinding) topology.getEquipment("04T2-MRD-SEC");

        PowerTransformer t1 =
            (PowerTransformer) topology.getEquipment("04T2-MRD");

        // Both counts start at zero and move together: the winding's getEvents returns the
        // transformer's collection, so adding one event to t1 makes tw1 report one as well.
        assertTrue(t1.getEvents().size() == 0);
        assertTrue(tw1.getEvents().size() == 0);

        t1.addEvent(e);
        assertTrue(t1.getEvents().size() == 1);
        assertTrue(tw1.getEvents().size() == 1);

    }

    private Event createEvent(SmartCalendar smartCalendar, String category,
        String equipmentCode, Mnemonic mnemonic, String nema,
        EventSourceEnum source) {

        // The calendar is not passed to Event; it reaches the event only through CalendarManager's
        // global simulated time, which is set just before construction and stays set afterwards.
        CalendarManager.getInstance().setSimulatedtTime(smartCalendar);
        return new Event(null, category, equipmentCode, mnemonic, nema, source);

    }

    public void testGetVoltage() {
        assertEquals("KV_69", tw1.getVoltageLevel().getBaseVoltage()
            .toString());
        assertEquals("KV_230", tw2.getVoltageLevel().getBaseVoltage()
            .toString());
    }

    public void testGetTerminal() throws RemoteException {
        // Either order of the two terminal names is accepted, since the test does not fix the
        // order in which getTerminalsName lists them.
        if (!"T2-04T2-ABX-SEC, T1-04T2-ABX-SEC"
            .equals(tw1.getTerminalsName())
            && !"T1-04T2-ABX-SEC, T2-04T2-ABX-SEC".equals(tw1
                .getTerminalsName()))
            fail();
        if (!"T2-04T2-ABX-PRIM, T1-04T2-ABX-PRIM"
            .equals(tw2.getTerminalsName())
            && !"T1-04T2-ABX-PRIM, T2-04T2-ABX-PRIM".equals(tw2
                .getTerminalsName()))
            fail();
    }

    public void testEquals() {
        // tw1Bogus is fetched by the same name as tw1, so equals must hold for two lookups of one
        // winding.
        assertTrue(tw1.equals(tw1Bogus));
    }
}
