/*
 * Walks topology equipment until it reaches a busbar section whose voltage was measured rather
 * than estimated and is a number, stores that voltage and stops the walk. getVoltage then returns
 * it, or NaN if no such busbar was visited.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.Collections;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Topology;

public class VoltageFinderVisitor extends AbstractVisitorUsingStates {
	private double result = Double.NaN;

	@Override
	public Topology.Visitor.Result doVisit(ConductingEquipment equip, Path path, Predecessor predecessors) {
		if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
			// The result is assigned before the NaN test, so a NaN reading leaves it NaN and the
			// walk continues to the next equipment.
			if (!equip.getMeasurement().wasEstimatedVoltage()) {
				result = equip.getMeasurement().getVoltage();
				if (!Double.isNaN(result)) {
					return Topology.Visitor.Result.FINISH;
				}
			}
		}
		return Topology.Visitor.Result.CONTINUE;
	}

	public double getVoltage() {
		return result;
	}
	
	@Override
	public Collection<ConductingEquipment> getTerminators() {
		return Collections.emptyList();
	}	
}
