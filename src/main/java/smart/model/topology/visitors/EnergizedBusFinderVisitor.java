package smart.model.topology.visitors;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Topology;

/**
 * Visitor using candidate states that collects the busbar sections found
 * energized by their measurements
 * 
 * 
 */
public class EnergizedBusFinderVisitor extends AbstractVisitorUsingStates {

	/**
	 * Filled by doVisit; getTerminators returns this same list, so callers see later additions.
	 */
	private List<ConductingEquipment> busbars;

	/**
	 * Visitor constructor
	 * 
	 * @param states states to be consulted if equipment is open or close
	 */
	public EnergizedBusFinderVisitor(EquipmentCandidateStates states) {
		super(states);
		busbars = new LinkedList<ConductingEquipment>();
	}


	@Override
	public Result doVisit(ConductingEquipment equip, Path path,
			Predecessor predecessors) {
		
		// Only busbar sections can be collected. Every other equipment is passed through so the
		// search keeps going past it.
		if (equip.getEquipmentType() != EquipmentTypeEnum.BUSBARSECTION) {
			return Topology.Visitor.Result.CONTINUE;
		}
		// Uses the status derived from measurements, not the stored energized flag. The cast below
		// holds because the type was checked above.
		if (equip.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED){
			busbars.add((BusbarSection) equip);
			// SUCCESS records this busbar and lets the search go on for others.
			return Topology.Visitor.Result.SUCCESS;		
		} 
		return Topology.Visitor.Result.CONTINUE;
	}

	@Override
	public Collection<ConductingEquipment> getTerminators() {
		return busbars;
	}
}
