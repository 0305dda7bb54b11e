package smart.model.topology.visitors;

import java.util.Collection;
import java.util.HashSet;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Topology;

/**
 * Visitor for applying clear algorithm in spite of BFS or DFS to find
 * paths to terminal in electric model 
 * 
 * 
 */
public class PathToTerminalsUsingStatesVisitor extends AbstractVisitorUsingStates {

    private HashSet<ConductingEquipment> terminators;

    /**
     * @param states states to be consulted if equipment is open or close
     */
    public PathToTerminalsUsingStatesVisitor(EquipmentCandidateStates states)
    {
        super(states);
        terminators = new HashSet<ConductingEquipment>();
    }

    /**
     * Open or closed status comes from the candidate states given to the constructor.
     */
    @Override
    public Result doVisit(ConductingEquipment equip, Path path, Predecessor predecessors)
    {
        // Every terminal reached is recorded with its path. SUCCESS lets the search continue to
        // other terminals.
        if (equip.isTerminal()){
            terminators.add(equip);
            this.addPathToResult(path);
            return Topology.Visitor.Result.SUCCESS;
        }else{
            return Topology.Visitor.Result.CONTINUE;
        }        
    }
    

    /**
     * A set, so a terminal reached by several paths appears once, while each of those paths is
     * added to the result.
     */
    public Collection<ConductingEquipment> getTerminators()
    {
        return terminators;
    }
}
