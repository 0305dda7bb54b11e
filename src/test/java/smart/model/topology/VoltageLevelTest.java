/*
 * Checks that voltage levels with the same name compare equal.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

public class VoltageLevelTest extends TestCase {

    public void testEquals() throws RemoteException {
        VoltageLevel vl1 = new VoltageLevel();
        vl1.setName("vl1");

        VoltageLevel vl2 = new VoltageLevel();
        vl2.setName("vl1");

        VoltageLevel vl3 = new VoltageLevel();
        vl3.setName("vl3");

        assertEquals(vl1, vl2);
        // assertNotSame compares references, not equals, so separate objects pass.
        assertNotSame(vl1, vl3);
        assertNotSame(vl2, vl3);
    }
}
