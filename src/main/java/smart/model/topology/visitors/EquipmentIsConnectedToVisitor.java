/*
 * Answers whether a traversal from a start equipment reaches one target equipment, consulting the
 * candidate states handed to the parent class. Only the target can ever be added to the
 * terminators set, so its size is 0 when the target is not reached and 1 when it is.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.HashSet;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Topology;

/**
 * Visitor for applying AbstractVisitorUsingstates algorithm in spite of BFS or
 * DFS to validate equipments connections
 * 
 * 
 */
public class EquipmentIsConnectedToVisitor extends AbstractVisitorUsingStates {

	private HashSet<ConductingEquipment> terminators;
	private ConductingEquipment equipToFind;

	public EquipmentIsConnectedToVisitor(ConductingEquipment equipToFind,
			EquipmentCandidateStates states) {
		super(states);
		terminators = new HashSet<ConductingEquipment>();
		this.equipToFind = equipToFind;
	}

	@Override
	public Result doVisit(ConductingEquipment equip, Path path,
			Predecessor predecessors) {
		if (equip.equals(equipToFind)) {
			terminators.add(equipToFind);
			return Topology.Visitor.Result.SUCCESS;
		} else {
			return Topology.Visitor.Result.CONTINUE;
		}
	}

	@Override
	public Collection<ConductingEquipment> getTerminators() {
		return terminators;
	}
	
	@Override
	public int getMaxDepth() {
		
		// Fixed depth of 20, whatever the start or target equipment.
		return 20;
	}
}
