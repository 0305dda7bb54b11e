package smart.model.topology;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class SubstationTest extends TestCase {

	private Substation s1;
	private Substation s2;
	
	/**
	 * The names are set after construction; hashCode relies on the name, so these objects must not
	 * go into hash collections before this.
	 */
	@Override
	public void setUp()
	throws RemoteException
	{
		this.s1 = new SubstationImpl();
		this.s2 = new SubstationImpl();
		this.s1.setFullName("ABAIXADORA");
		this.s2.setFullName("MESSIAS");
		this.s2.setName("MSI");
		this.s1.setName("ABX");
	}
	
	
	/**
	 * Asserts that <code>getName()</code> and <code>getCode()</code> methods
	 * return the same string for a Substation object.
	 */
	public void testGetNameCode()
	{
		// getCode returns the short name, not the full name.
		assertEquals("ABX", this.s1.getName());
		assertEquals("ABX", this.s1.getCode());
		assertEquals("MSI", this.s2.getName());
		assertEquals("ABAIXADORA", this.s1.getFullName());
		assertEquals("MESSIAS", this.s2.getFullName());
	}
	
	/**
	 * Test that a substation is related with its region and neighbor's region
	 */
	public void testRelatedWithRegion() 
	{
		try {
			// This path is the same as the one in testInsideTheRing; the file must be present
			// from the working directory.
			Topology topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
			Substation msd = topology.getSubstation("MSD");
			// MSD is in one region and has a line to a substation in the other, so both regions
			// must match and an unrelated region must not.
			assertTrue(msd.isRelatedWithRegion("leste"));
			assertTrue(msd.isRelatedWithRegion("norte"));
			assertFalse(msd.isRelatedWithRegion("sul"));
        } catch (Exception e) {
        	e.printStackTrace();
	        fail();
        }
	}
	
	/**
	 * Test that a substation is properly marked as being or not insideTheRing
	 */
	public void testInsideTheRing() 
	{
		try {
			Topology topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
			
			// The expected outside-the-ring set for the eastern region; every other substation
			// there must be marked inside.
			String[] subs = { "MRD", "PEN", "PRD", "JRM", "SCL", "CGU", "MCO", "RLD", "BVT", "BGI" };
			List<String> notInsideTheRing = Arrays.asList(subs);			
			for (Substation sub : topology.getRegion("leste").getSubstations()) {
				if (sub.isInsideTheRing()) {
					assertTrue(!notInsideTheRing.contains(sub.getCode()));
				} else {
					assertTrue(notInsideTheRing.contains(sub.getCode()));
				}
			}
			
			Substation msd = topology.getSubstation("MSD");
			assertTrue(msd.isRelatedWithRegion("leste"));
			assertTrue(msd.isRelatedWithRegion("norte"));
			assertFalse(msd.isRelatedWithRegion("sul"));
		} catch (Exception e) {
        	e.printStackTrace();
	        fail();
        }
	}
}
