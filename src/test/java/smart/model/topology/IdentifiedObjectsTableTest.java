/*
 * Checks that IdentifiedObjectsMap, after receiving a named company and two regional areas (one
 * unnamed), throws ResourceNotFoundException for an unknown name with exactly the message asserted
 * below.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

public class IdentifiedObjectsTableTest extends TestCase {
    public void testAll() throws RemoteException {
		IdentifiedObjectsMap map = IdentifiedObjectsMap.getInstance();
		PowerSystemResource p1 = new CompanyImpl();
		p1.setName("Company");
		PowerSystemResource p2 = new RegionalAreaImpl();
		p2.setName("Regional Area");
		PowerSystemResource p3 = new RegionalAreaImpl();
		map.add(p1);
		map.add(p2);
		map.add(p3);
		try {
			map.getEquipment("any");
			fail("An unexpected object was found.");
		} catch (ResourceNotFoundException e) {
			assertEquals("Resource 'any' not found.", e.getMessage());
		}
    }
}
