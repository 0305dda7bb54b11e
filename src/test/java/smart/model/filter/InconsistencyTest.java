/*
 * Checks that InconsistencyComparator orders an empty inconsistency and two one-switch
 * inconsistencies differently under BYPASS and NORMAL modes, using a topology loaded before each
 * test.
 */
package smart.model.filter;

import java.util.Collections;
import java.util.LinkedList;

import junit.framework.TestCase;

import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.util.CalendarManager;

/**
 * Unit tests to Inconsistences classes.
 */
public class InconsistencyTest extends TestCase
{
	Topology topology;
	private static final String DIR = "src/test/resources/topology.xml";

	public void setUp() throws Exception
	{
		//Loading the topology
		topology = TopologyManager.getInstance(DIR).getTopology();
	}
	
	/**
	 * Checks that the inconsistency comparator orders inconsistencies correctly.
	 */
	public void testComparator() throws Exception
	{
		// The default constructor selects NORMAL, but setMode picks the mode explicitly before
		// each sort.
		InconsistencyComparator comparator = new InconsistencyComparator();
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		LinkedList<Inconsistency> list = new LinkedList<Inconsistency>();
		
		Inconsistency empty = new Inconsistency(this);
		
		Inconsistency com1 = new Inconsistency(this);
		// A true correctState means open, so when states hold no entry for this switch, a lost
		// OPEN event is recorded for it; otherwise an item is recorded only if the held state
		// differs.
		com1.addInvalidSwitchState((Switch)topology.getEquipment("12J8-NTD"), true, states, CalendarManager.getInstance().getSimulatedTime());
		
		Inconsistency com2 = new Inconsistency(this);
		com2.addInvalidSwitchState((Switch)topology.getEquipment("32J8-6-NTD"), false, states, CalendarManager.getInstance().getSimulatedTime());
		
		list.add(empty);
		list.add(com1); 
		list.add(com2); // com2 should be first
		
		comparator.setMode(InconsistencyComparator.Mode.BYPASS);
		// BYPASS ranks first the inconsistency whose lost events include a bypass switch, so com2
		// leads only if its switch is a bypass and com1's is not.
		Collections.sort(list, comparator);
		
		assertEquals(com2, list.getFirst());
		assertEquals(com1, list.get(1));
		// emptyCompare sorts an inconsistency with no lost or spurious items after all non-empty
		// ones in both modes.
		assertEquals(empty, list.getLast()); //The empty inconsistency
		
		comparator.setMode(InconsistencyComparator.Mode.NORMAL);
		// NORMAL reverses that bypass step, so com1 now comes before com2.
		Collections.sort(list, comparator);

		assertEquals(com1, list.getFirst());
		assertEquals(com2, list.get(1));
		assertEquals(empty, list.getLast()); //The empty inconsistency
	}
}
