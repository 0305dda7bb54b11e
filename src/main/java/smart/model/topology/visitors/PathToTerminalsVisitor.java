/*
 * Collects the terminal equipments reachable from a source, together with the paths that reach
 * them. A terminal is accepted only when the current path reports itself valid; non-terminals and
 * terminals on invalid paths return CONTINUE. TopologyPath runs this visitor with dfs and reads
 * back the collected paths.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.HashSet;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Topology;
import smart.model.topology.VoltageLevelEnum;

/**
 * Visitor for applying clear algorithm in spite of BFS or DFS to find
 * paths to terminal in electric model 
 * 
 * 
 */
public class PathToTerminalsVisitor extends AbstractVisitor {

    private HashSet<ConductingEquipment> terminators;
    private ConductingEquipment sourceEquip;

    public PathToTerminalsVisitor(ConductingEquipment sourceEquip)
    {
        terminators = new HashSet<ConductingEquipment>();
        this.sourceEquip = sourceEquip;
    }

    @Override
    public Result doVisit(ConductingEquipment equip, Path path, Predecessor predecessors)
    {		
        if (equip.isTerminal() && path.isValid()){
            terminators.add(equip);
            this.addPathToResult(path);
            return Topology.Visitor.Result.SUCCESS;
        }else{
            return Topology.Visitor.Result.CONTINUE;
        }        
    }
    

    public Collection<ConductingEquipment> getTerminators()
    {
        return terminators;
    }

    @Override
    public int getMaxDepth() {
        // Sources at 500 kV get a depth of 11; every other base voltage uses the inherited
        // DEFAULT_BFS_DEPTH.
        if (sourceEquip.getBaseVoltage().equals(VoltageLevelEnum.KV_500))
            return 11;
        else
            return DEFAULT_BFS_DEPTH;
    }

}
