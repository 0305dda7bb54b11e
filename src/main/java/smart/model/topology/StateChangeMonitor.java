/*
 * Turns each scan's event list into a StatePacket of equipment names: equipments holding events,
 * those named by events in the current window, those whose energized state flipped since the
 * previous call, and those protected by a breaker with an event whose state changed recently. The
 * constructor fixes two equipment lists, one without breakers and simple switches for state
 * tracking, and one without simple switches, with windings replaced by their power transformer,
 * for event lookup. A boolean per tracked equipment persists between calls, so analyze is stateful
 * and its first call only records a baseline.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.scada.Event;

public class StateChangeMonitor {

	/**
	 * Last seen energized state, indexed by position in equipmentsForStates; that list's order
	 * must stay the same between calls.
	 */
	private boolean[] states;
	private boolean firstTime;

	private Collection<ConductingEquipment> equipmentsForStates;
	private Collection<ConductingEquipment> equipmentsForEvents;

	private static Logger logger = Logger.getLogger(StateChangeMonitor.class);

	public StateChangeMonitor(Topology topology) {
		equipmentsForStates = createEquipmentsForStates(topology);
		equipmentsForEvents = createEquipmentsForEvents(topology);
		states = new boolean[equipmentsForStates.size()];
		firstTime = true; // not analyze characteristic on the first scan
	}

	/**
	 * Of the four collectors only getEquipsThatStateHaveChanged changes state, updating the stored
	 * values on every call.
	 */
	public StatePacket analyze(List<Event> events) {
		Collection<String> equipsWithEvents = getEquipsWithEvents();
		Collection<String> equipsWithEventsAtCurrentWindow = getEquipsWithEventsAtCurrentWindow(events);
		Collection<String> equipsThatStateHaveChanged = getEquipsThatStateHaveChanged();
		Collection<String> equipsThatStateHaveChangedIntraWindow = getEquipsThatStateHaveChangedIntraWindow(events);

		return new StatePacket(
				equipsWithEvents,
				equipsWithEventsAtCurrentWindow,
				equipsThatStateHaveChanged,
				equipsThatStateHaveChangedIntraWindow,
				events);
	}

	/**
	 * Simple switches are ignored, and names go through getEquipId, so a line segment event
	 * contributes its transmission line name.
	 */
	private Collection<String> getEquipsWithEventsAtCurrentWindow(List<Event> events) {
		Set<String> equips = new HashSet<String>();
		for (Event event : events) {
			Equipment equip = event.getEquipment();
			if (equip != null && equip.getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH) {
				equips.addAll(getEquipId(equip));
			}
		}
		return equips;
	}
	
	private Collection<String> getEquipsThatStateHaveChanged() {
		Set<String> equips = new HashSet<String>();
		int i = 0;
		for (ConductingEquipment equip : equipmentsForStates) {
			boolean newState = equip.isEnergized();
			// this equip changed?
			if (newState != states[i] && !firstTime) {
				// yes, change state so we can analyze it 
				logger.debug("Changed from " + states[i] + " to " + newState + ": " + equip.getName() +
						" Mvar history:" + equip.getMeasurement().getMvarHistory() +
						" Mw history:"+ equip.getMeasurement().getMwHistory());
				equips.addAll(getEquipId(equip));
			}
			// The stored state is updated on every call, including the first, which reports
			// nothing and only fills the baseline.
			states[i] = newState;
			i++;
		}
		firstTime = false;
		return equips;
	}
	
	/**
	 * Only breaker events count; each such breaker's possible protected equipments are reported
	 * when their state changed recently, whichever equipment the event itself names.
	 */
	private Collection<String> getEquipsThatStateHaveChangedIntraWindow(List<Event> events) {
		Set<Breaker> breakersToCheck = new HashSet<Breaker>();
		for (Event event : events) {
			Equipment equip = event.getEquipment();
			if (equip != null && equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
				breakersToCheck.add((Breaker)equip);
			}
		}

		Set<String> equipsThatStateHaveChanged = new HashSet<String>();
		for (Breaker b : breakersToCheck) {
			for (ConductingEquipment protectedEquip : b.getPossibleProtectedEquipments()) {
				if (protectedEquip.stateHasChangedRecently()) {
					// yes, change state so we can analyze it 
					equipsThatStateHaveChanged.addAll(getEquipId(protectedEquip));
				}
			}
		}
		return equipsThatStateHaveChanged;
	}
	
	/**
	 * Reports plain names; windings already stand here as their power transformer equipment.
	 */
	private Collection<String> getEquipsWithEvents() {
		Set<String> result = new HashSet<String>();
		for (ConductingEquipment equip : equipmentsForEvents) {
			if (!equip.getEvents().isEmpty()) {
				result.add(equip.getName());
			}
		}
		return result;
	}

	
	/**
	 * Line segments report only their transmission line name, windings report the transformer name
	 * and their own, and any other equipment just its own name.
	 */
	private Collection<String> getEquipId(Equipment equip) {
		List<String> equips = new LinkedList<String>();
		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			equips.add(((TransmissionLineSegment)equip).getTransmissionLineName());
		}
		else if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			equips.add(((TransformerWinding)equip).getPowerTransformerName());
			equips.add(equip.getName());
		}
		else {
			equips.add(equip.getName());
		}
		return equips;
	}

	private List<ConductingEquipment> createEquipmentsForStates(Topology topology) {
		List<ConductingEquipment> filteredEquipments = new LinkedList<ConductingEquipment>();
        for (ConductingEquipment equip : topology.getConductingEquipments()) {
            if (equip.getEquipmentType() != EquipmentTypeEnum.BREAKER &&
        	    equip.getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH) {
        	filteredEquipments.add(equip);
            }
        }
        return filteredEquipments;
	}

	private List<ConductingEquipment> createEquipmentsForEvents(Topology topology) {
		// The HashSet collapses several windings of one transformer into one entry; a transformer
		// name that cannot be resolved is logged and skipped.
		Set<ConductingEquipment> filteredEquipments = new HashSet<ConductingEquipment>();
        for (ConductingEquipment equip : topology.getConductingEquipments()) {
            if (equip.getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH) {
        		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
        			String powerTransformerName = ((TransformerWinding)equip).getPowerTransformerName();
        			try {
						filteredEquipments.add(topology.getEquipment(powerTransformerName));
					} catch (ResourceNotFoundException e) {
						logger.warn("Should not happen!!!", e);
					}
        		}
        		else {
        			filteredEquipments.add(equip);
        		}
        	}
        }
        return new LinkedList<ConductingEquipment>(filteredEquipments);
	}
}
