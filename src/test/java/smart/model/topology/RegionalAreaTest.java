/*
 * Two areas with the same name must be equal under equals; assertNotSame only checks that areas
 * are distinct object references.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

public class RegionalAreaTest extends TestCase {

	public void testEquals() throws RemoteException {
		RegionalArea ra1 = new RegionalAreaImpl();
		ra1.setName("ra1");
		RegionalArea ra2 = new RegionalAreaImpl();
		ra2.setName("ra1");
		RegionalArea ra3 = new RegionalAreaImpl();
		ra3.setName("ra3");
		assertEquals(ra1, ra2);
		assertNotSame(ra1, ra3);
		assertNotSame(ra2, ra3);
	}
}
