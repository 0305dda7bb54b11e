/*
 * Tests path finding against a topology loaded from a test XML file in setUp. One test inspects
 * the two paths from a ground switch to its terminals. The other requires every transmission line
 * segment in one substation to have both a bypass path and a path through its own breakers.
 */
package smart.model.topology;

import java.rmi.RemoteException;
import java.util.List;

import junit.framework.TestCase;

import smart.model.topology.visitors.TopologyPath;

public class PathTest extends TestCase {

	Topology topology; 

	@Override
	public void setUp() throws Exception {
		// Loads the singleton from the XML file; the later calls to getInstance without an
		// argument rely on this having run first.
		topology = TopologyManager.getInstance(
				"src/test/resources/unitTests/topology.xml").getTopology();
	}

	public void testPathForGroundSwitch() {
		try {
			List<Path> pathsToTerminals = TopologyPath.getPathToTerminals(
												TopologyManager.getInstance().
												getTopology().getEquipment("01Y3-AGL"));

			assertTrue(pathsToTerminals.size() == 2);

			for(Path path : pathsToTerminals) {
				int cont1 = this.contEquipmentsAtPath(path, "31Y3-5-AGL", "21Y3-AGL", "31Y3-4-AGL");
				int cont2 = this.contEquipmentsAtPath(path, "41Y3-6-AGL");
				// Each counter counts listed switches that are absent from the path, so cont1 == 3
				// means none of the first three lie on it.
				assertTrue(cont1 == 3 || cont2 == 1);
			}
			return;
	
		} catch (Exception e) {
			// Assertion failures are Errors rather than Exceptions, so they pass through this
			// catch; only lookup or topology exceptions reach fail().
			fail();
		}
	}

	private Equipment getEquip(String name) throws ResourceNotFoundException, RemoteException, TopologyNotInitializedException{
		return TopologyManager.getInstance().getTopology().getEquipment(name);
	}

	/**
	 * Names that resolve to equipment other than a switch add nothing to the count.
	 */
	private int contEquipmentsAtPath(Path path, String... names) throws ResourceNotFoundException, RemoteException, TopologyNotInitializedException {
		int cont = 0;
		for (String name : names) {
			Equipment equipment = getEquip(name);
			if (equipment instanceof Switch) {
				if(!path.contains((Switch) equipment)){
					cont++;
				}
			}
		}
		return cont;
	}
	
	public void testFindBypassPathAtPEN() throws Exception {
		int numLinesWithOutBypass = 0;
		int numLinesUnprotected = 0;
		
		for (ConductingEquipment equip : topology.getSubstation("PEN").getEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
				List<Path> paths = equip.getPathsToTerminals();
				
				Path bypassPath = Path.findBypassPath(paths);				
				Path equipPath = Path.findEquipmentPath(paths, equip);
				
				if (equipPath == null)
					numLinesUnprotected++;
				
				if (bypassPath == null)
					numLinesWithOutBypass++;
			}
		}
		
		assertTrue(numLinesWithOutBypass == 0 && numLinesUnprotected == 0);
	}
	
}
