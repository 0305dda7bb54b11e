/*
 * Looks for ground switches near a start equipment, recognised only by a name pattern, and records
 * each one it meets. hasFoundClosedGroundSwitch and getGroundSwitchesFounded report the outcome
 * after the traversal. Candidate states can be handed to the parent class, or left out by using
 * the no-argument constructor.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Topology;

public class GroundSwitchFinderVisitor extends AbstractVisitorUsingStates {

    /**
     * Set on the first match and never cleared.
     */
    private boolean found = false;
    private Set<SimpleSwitch> groundSwitchesFounded = new HashSet<SimpleSwitch>();
    /**
     * Public, static and not final, so a change made from anywhere alters the depth of every
     * instance.
     */
    public static int DEFAULT_BFS_DEPTH = 25; 


    public GroundSwitchFinderVisitor()
    {
        
    }

    public GroundSwitchFinderVisitor(EquipmentCandidateStates states)
    {
        super(states);
    }


    @Override
    public Result doVisit(ConductingEquipment equip, Path path, Predecessor predecessors)
    {               
        // ground switches are identified by "-7-" or "-7A-" in their names
        if (equip.getName().contains("-7-") || equip.getName().contains("-7A-")){
            found = true;
            getGroundSwitchesFounded().add((SimpleSwitch)equip);
            return Topology.Visitor.Result.FINISH;
        }

        return Topology.Visitor.Result.CONTINUE;
    }

    public Collection<ConductingEquipment> getTerminators()
    {
        // Results are read through the other getters; no terminator collection is kept.
        return null;
    }

	public boolean hasFoundClosedGroundSwitch() {
		return found;
	}

    @Override
    public int getMaxDepth() {
        
        return DEFAULT_BFS_DEPTH;
    }


	public Set<SimpleSwitch> getGroundSwitchesFounded() {
		return groundSwitchesFounded;
	}

}
