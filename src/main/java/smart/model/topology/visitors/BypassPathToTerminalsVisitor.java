/*
 * Searches from a source equipment for terminal equipment reached through one of the source's
 * bypass breakers. A terminal counts when the current path is valid and contains a bypass breaker;
 * it is then recorded along with its path, and the visit returns SUCCESS. Otherwise the search
 * only continues into bays tagged busbar, bypass, or the source's own bay.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.HashSet;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.VoltageLevelEnum;

public class BypassPathToTerminalsVisitor extends AbstractVisitor {

    private final static char BYPASS_BAY = 'D';
    private final static char BUSBAR_BAY = 'B';
    
    private HashSet<ConductingEquipment> terminators = new HashSet<ConductingEquipment>();
    private ConductingEquipment sourceEquip;
    private char sourceBay;
    
    public BypassPathToTerminalsVisitor(ConductingEquipment sourceEquip) {
    	this.sourceEquip = sourceEquip;
    	this.sourceBay = sourceEquip.getBay();
    }

    @Override
    public Result doVisit(ConductingEquipment equip, Path path, Predecessor predecessors) {
    	char bay = equip.getBay();
    	
		// The terminal check runs before the bay filter, so a terminal in any bay can be accepted.
		if (equip.isTerminal() && path.isValid() && path.containsAny(sourceEquip.getBypassBreakers())) {
			terminators.add(equip);
			this.addPathToResult(path);
			return Result.SUCCESS;
		} 
		
    	if (bay == BUSBAR_BAY || bay == BYPASS_BAY || bay == sourceBay) {
			return Result.CONTINUE;
    	} 
    	
		// Non-terminal equipment outside the three allowed bays ends its branch.
		return Result.SKIP;
    }

	@Override
	public Collection<ConductingEquipment> getTerminators() {
		return terminators;
	}	
	
	@Override
	public int getMaxDepth() {
		// KV_500 sources get depth 11 instead of the default.
		VoltageLevelEnum voltageLevelEnum = sourceEquip.getBaseVoltage();
		if (voltageLevelEnum.equals(VoltageLevelEnum.KV_500)) {
			return 11;
		}
		
		return DEFAULT_BFS_DEPTH;
	}
}
