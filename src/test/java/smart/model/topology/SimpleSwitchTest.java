/*
 * Loads the test topology and casts two named equipments to SimpleSwitch, which fails if the XML
 * maps them to another type. Checks the open and normal-open flags and the order of terminal
 * names.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.xml.TopologyXmlReaderException;

public class SimpleSwitchTest extends TestCase {
	private SimpleSwitch sw1;
	private SimpleSwitch sw2;
	private Topology topology;
	
	public void setUp() throws TopologyXmlReaderException, ResourceNotFoundException, RemoteException {
		topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
		sw1 = (SimpleSwitch) topology.getEquipment("32D1-1-ABX");
		sw2 = (SimpleSwitch) topology.getEquipment("32M1-6-ABX");
	}
	
	public void testOpen() {
		sw1.setOpen(true);
		sw2.setOpen(false);
		assertTrue(sw1.isOpen());
		assertFalse(sw2.isOpen());
		
		// Sets each switch back opposite to the earlier calls, which matters if the loaded
		// topology objects are shared between tests.
		sw1.setOpen(false);
		sw2.setOpen(true);		
	}
	
	
	public void testIsNormalOpen() {
		assertFalse(sw1.isNormalOpen());
		assertTrue(sw2.isNormalOpen());
		sw1.setNormalOpen(true);
		sw2.setNormalOpen(false);
		assertFalse(sw2.isNormalOpen());
		assertTrue(sw1.isNormalOpen());
	}	
	
	
	public void testGetTerminal() throws RemoteException {
		// Expected strings list sw1's T2 terminal first but sw2's T1 first, so the order is not
		// alphabetical and must match what getTerminalsName returns.
		assertEquals("T2-32D1-1-ABX, T1-32D1-1-ABX", sw1.getTerminalsName());
		assertEquals("T1-32M1-6-ABX, T2-32M1-6-ABX", sw2.getTerminalsName());
	}	
	
}
