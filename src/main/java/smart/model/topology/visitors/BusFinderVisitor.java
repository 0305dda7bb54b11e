/*
 * Collects busbar sections reachable from a source breaker while staying at that breaker's base
 * voltage. Equipment at another voltage ends its branch, and open switches are already cut off by
 * the parent class. Reaching a busbar records it and returns FINISH. The found busbars are
 * returned as the terminators.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.VoltageLevelEnum;

public class BusFinderVisitor extends AbstractVisitorUsingStates {
	private List<ConductingEquipment> busbars = new LinkedList<ConductingEquipment>();

	private Breaker sourceBreaker = null;

	public BusFinderVisitor(Breaker breaker, EquipmentCandidateStates states) {
		super(states);
		this.sourceBreaker = breaker;
	}

	@Override
	public Result doVisit(ConductingEquipment equip, Path path, Predecessor predecessors) {
        // The voltage check comes first, so a busbar at a different voltage is skipped, not
        // recorded.
        if(!isSameBaseVoltage(equip))
        	return Result.SKIP;
        else if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) { // achou um busbar
            busbars.add((BusbarSection) equip);
            return Result.FINISH;
        }
        return Result.CONTINUE;
	}
	
	private boolean isSameBaseVoltage(ConductingEquipment equip) {
		VoltageLevelEnum targetVoltageLevelEnum = equip.getVoltageLevel().getBaseVoltage();
		VoltageLevelEnum sourceVoltageLevelEnum = sourceBreaker.getVoltageLevel().getBaseVoltage();
		// Both levels are read on each call; a null base voltage on the visited equipment throws a
		// NullPointerException here.
		return targetVoltageLevelEnum.equals(sourceVoltageLevelEnum);
	}

	@Override
	public Collection<ConductingEquipment> getTerminators() {
		return busbars;
	}

}
