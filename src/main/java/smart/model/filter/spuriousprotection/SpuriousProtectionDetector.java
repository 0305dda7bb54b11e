/*
 * Collects breakers and trip events through addEvent, then getInconsistencies reports the trip
 * events on equipment those breakers may protect as spurious. A breaker is collected in one of two
 * ways: its own PEDIDOCONTROLEABRIR event arrives, or it already holds such an event when a trip
 * reaches its equipment. All matches go into a single "Spurious events." inconsistency. Both lists
 * persist across calls until reset clears them.
 */
package smart.model.filter.spuriousprotection;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;

public class SpuriousProtectionDetector implements InconsistencyDetector {

	private static final Logger LOGGER = Logger
			.getLogger(SpuriousProtectionDetector.class);

	/**
	 * Duplicates are kept, so a breaker added twice contributes its matching trip events twice.
	 */
	private List<Breaker> breakers = new LinkedList<Breaker>();

	private List<Event> tripEvents = new LinkedList<Event>();

	public Collection<Inconsistency> getInconsistencies() {
		// With no collected breakers, nothing is reported, even if trip events were stored.
		if (!breakers.isEmpty()) {
                    List<Event> spuriousEvent = new LinkedList<Event>();
                    for (Breaker breaker : breakers) {
                    for (ConductingEquipment protectedEquip : breaker.getPossibleProtectedEquipments()) {
                        spuriousEvent.addAll(getTripEventsFrom(protectedEquip));
                    }
			}
            			if (!spuriousEvent.isEmpty()) {
                            Inconsistency inconsistency =
                                new Inconsistency(this, "Spurious events.");
                            inconsistency.addInvalidEvents(spuriousEvent);
                            return Collections.singletonList(inconsistency);
                        }
		}
		return Collections.emptyList();
	}

	private Collection<Event> getTripEventsFrom(ConductingEquipment protectedEquip) {
		List<Event> relatedEvents = new LinkedList<Event>();
		for (Event event : tripEvents) {
			// Matching compares equipment names, not object identity.
			if (event.getEquipmentName().equals(protectedEquip.getName())) {
				relatedEvents.add(event);
			}
		}

		return relatedEvents;
	}

	public void reset() {
		breakers.clear();
		tripEvents.clear();
	}

	public void addEvent(Event event) {

		// A breaker's own PEDIDOCONTROLEABRIR event makes the cast safe by the type check. Any
		// other breaker event with a trip mnemonic falls to the trip branch.
		if ((event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER)
				&& (event.getMnemonic().equals(Mnemonic.PEDIDOCONTROLEABRIR))) {
			breakers.add((Breaker) event.getEquipment());
		} else if (event.getMnemonic().isTrip()) {
			// The trip event is stored even when none of its equipment's breakers holds a
			// PEDIDOCONTROLEABRIR event.
			for (Breaker equipBreaker : event.getEquipment().getAllBreakers()) {
				if (containsPCABEvent(equipBreaker.getEvents())) {
					breakers.add(equipBreaker);
				}
			}
			tripEvents.add(event);
		}
	}

	private boolean containsPCABEvent(Collection<Event> events) {
		for (Event evt : events) {
			if (evt.getMnemonic().equals(Mnemonic.PEDIDOCONTROLEABRIR)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "SpuriousProtection";
	}

	/**
	 * No equipment is exposed; results come only through getInconsistencies.
	 */
	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}

}
