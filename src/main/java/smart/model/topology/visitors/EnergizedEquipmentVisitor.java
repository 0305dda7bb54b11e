/*
 * Searches from a source equipment for one that counts as energized; on the first hit it records
 * the hit, keeps the predecessors leading to it and may mark them energized. Open switches and
 * equipments outside the configured region are skipped. Callers read hasTerminators,
 * getTerminators and getPredecessorsList after the traversal.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.util.SmartModelProperties;

/**
 * Visitor that searches from a source equipment for an energized equipment
 * and, when allowed, marks the equipments on the path to it as energized
 * 
 * 
 */
public class EnergizedEquipmentVisitor extends AbstractVisitor {

	private List<ConductingEquipment> terminals;
	/**
	 * Null until a hit; then the predecessors that Predecessor reports for that hit.
	 */
	private Collection<ConductingEquipment> predecessorsList;
	private ConductingEquipment sourceEquip = null;
	/**
	 * Optional; when set, only predecessors whose name is a key may be marked energized.
	 */
	private Map<String, ConductingEquipment> mapEquipsToReloadState = null;
	/**
	 * Set on the first breaker visited and never cleared, so it stays true for every later visit
	 * by this visitor, on any branch.
	 */
	private boolean breakerWasFound = false;

	public EnergizedEquipmentVisitor(ConductingEquipment sourceEquip) {
		this.sourceEquip = sourceEquip;
		terminals = new LinkedList<ConductingEquipment>();
	}

	public EnergizedEquipmentVisitor(ConductingEquipment sourceEquip,
			Map<String, ConductingEquipment> mapEquipsToReloadState) {
		this.sourceEquip = sourceEquip;
		this.mapEquipsToReloadState = mapEquipsToReloadState;
		terminals = new LinkedList<ConductingEquipment>();
	}

	@Override
	public Collection<ConductingEquipment> getTerminators() {
		return terminals;
	}

	public Collection<ConductingEquipment> getPredecessorsList() {
		return predecessorsList;
	}
	
	public boolean hasTerminators() {
		return !terminals.isEmpty();
	}

	@Override
	public Result doVisit(ConductingEquipment equip, Path path,
			Predecessor predecessors) {
		if (equip instanceof Switch) {
			Switch sw = (Switch) equip;
			if (sw.isOpen()) {
				return Result.SKIP;
			}
		}
		
		if (!equip.isRelatedWithRegion(SmartModelProperties.getRegion())){
			return Result.SKIP;
		}
		
		if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER){
			breakerWasFound = true;
		}

		// Example: a busbar in another substation, with a valid, non-estimated measurement that
		// reads energized and reached after a breaker, is a hit. The same busbar in the source's
		// substation counts only if it is already flagged energized. Substations are compared by
		// reference.
		if (equip.isEnergized()
				|| (isValidAndEnergized(equip) && breakerWasFound && equip
						.getSubstation() != sourceEquip.getSubstation())) {
			// collects the equipments on the path to the energized one
			predecessorsList = predecessors.getPredecessorsList(equip);
			terminals.add(equip);
			// And set predecessors energized;
			if (canEnergizeOtherEquipsFrom(sourceEquip)) {
				// Marking happens only if the source may reload its energized status and is not a
				// reactor.
				for (ConductingEquipment predecessor : predecessorsList) {
					if (shouldBeEnergized(predecessor)) {
						predecessor
								.setIsEnergizedStatus(EnergizedStatusEnum.ENERGIZED);
					}
				}
			}

			return Result.FINISH;
		}
		return Result.CONTINUE;
	}

	private boolean canEnergizeOtherEquipsFrom(ConductingEquipment equip) {
		if (equip.shouldReloadEnergizedStatus()
				&& equip.getEquipmentType() != EquipmentTypeEnum.REACTOR) {
			return true;
		}
		return false;
	}

	private boolean shouldBeEnergized(ConductingEquipment equip) {
		if (mapEquipsToReloadState != null) {
			if ((mapEquipsToReloadState.containsKey(equip.getName()))
					&& (equip.shouldReloadEnergizedStatus())) {
				return true;
			} else {
				return false;
			}
		} else {
			return equip.shouldReloadEnergizedStatus();
		}
	}

	public static boolean isValidAndEnergized(ConductingEquipment equip) {
		if (isValid(equip) && isEnergized(equip)) {
			return true;
		}
		return false;
	}

	private static boolean isValid(ConductingEquipment equip) {
		if ((equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION)
				&& (!equip.getMeasurement().wasEstimatedVoltage())
				&& (equip.getMeasurement().isValid())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An equipment already flagged energized passes regardless of region; otherwise its
	 * measurement status must read energized and it must lie in the configured region.
	 */
	private static boolean isEnergized(ConductingEquipment equip) {
		if (equip.isEnergized()) {
			return true;
		}
		if (equip.getEnergizedStatusFromMeasurements(false) == EnergizedStatusEnum.ENERGIZED 
				&& equip.isRelatedWithRegion(SmartModelProperties.getRegion())) {
			return true;
		}
		return false;
	}
	
	@Override
	public int getMaxDepth() {
		
		// No depth bound, unlike the fixed limits of the other visitors here.
		return Integer.MAX_VALUE;
	}
}
