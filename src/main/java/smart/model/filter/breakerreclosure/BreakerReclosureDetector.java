/*
 * Watches one breaker for unexpected operations, using the events passed to addEvent, which are
 * kept in arrival order until reset. If a PEDIDOCONTROLEABRIR event exists and the last breaker
 * event is OPEN, the other breaker events are marked invalid, keeping the command and that final
 * event. Otherwise, if the open/close sequence ends with an open followed by a close, no trip
 * event is present and the breaker is at 500, 230 or 138 kV, every breaker event is marked
 * invalid. relatedEquipments is built lazily from the breaker's protected equipment and cached.
 */
package smart.model.filter.breakerreclosure;

import java.util.Collection;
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
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevelEnum;

/**
 * Detecta disjuntores que foram religados indevidamente, sem atender a um comando a distância ou uma proteção. Por exemplo, abre-fecha.
 *
 */
public class BreakerReclosureDetector implements InconsistencyDetector {
	/**
	 * The single breaker this detector judges; its voltage level and protected equipment drive the
	 * checks.
	 */
	private Breaker breaker;

	private static Logger logger = Logger.getLogger(BreakerReclosureDetector.class);

	/**
	 * Os eventos recebidos por este detector.
	 */
	private List<Event> events = new LinkedList<Event>();

	/**
	 * Stays null until the first relatedEquipments call, then is cached for the detector's life.
	 */
	private List<ConductingEquipment> relatedEquipments;


	public BreakerReclosureDetector(Breaker breaker) {
		this.breaker = breaker;
	}


	@Override
	public void addEvent(Event event) {
		events.add(event);
	}

	
	@Override
	public Collection<Inconsistency> getInconsistencies() {
		Collection<Inconsistency> inconsistencies = new LinkedList<Inconsistency>();
		// The command case is checked first; when it matches, the reclosure check is skipped.
		if(hasEventWithMnemonic(events, Mnemonic.PEDIDOCONTROLEABRIR) && lastBreakerEventHasTheMnemonic(events, Mnemonic.OPEN)) {
			inconsistencies.add(createInconsistency(Mnemonic.PEDIDOCONTROLEABRIR, Mnemonic.OPEN));
		} else if(breakerReclosure()) {
			// Any trip event in the list suppresses the report, whichever equipment it came from
			// and wherever it sits in the list.
			if(!hasTripEvents(events) && appliesAtThisVoltageLevel()) {
				Inconsistency anInconsistency = new Inconsistency(this);
				for(Event event: events) {
					// Non-breaker events, such as protection events, remain in the list but are
					// never marked invalid.
					if(event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER) {
						anInconsistency.addInvalidEvent(event);
					}
				}
				inconsistencies.add(anInconsistency);
			}
		}

		if(!inconsistencies.isEmpty()) {
			logger.info(new StringBuilder("Detected:").append(inconsistencies).toString());
		}

		return inconsistencies;
	}


	private Inconsistency createInconsistency(Mnemonic controlMnemonic, Mnemonic openCloseMnemonic) {
		Inconsistency anInconsistency = new Inconsistency(this);
		Event lastEvent = getBreakerEventHasTheMnemonic(events, openCloseMnemonic);
		for(Event event: events) {
			if(event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER) {
				// Identity comparison keeps exactly the final breaker event, even if an earlier
				// event has the same mnemonic.
				if(!event.getMnemonic().equals(controlMnemonic) && event != lastEvent) {
					anInconsistency.addInvalidEvent(event);
				}
			}
		}
		return anInconsistency;
	}
	
	private boolean appliesAtThisVoltageLevel() {
		// Other voltage levels never produce a reclosure inconsistency.
		return (breaker.getBaseVoltage() == VoltageLevelEnum.KV_500) || (breaker.getBaseVoltage() == VoltageLevelEnum.KV_230) || (breaker.getBaseVoltage() == VoltageLevelEnum.KV_138);
	}

	private boolean hasTripEvents(Collection<Event> events) {
		for(Event event: events) {
			if(event.getMnemonic().isTrip()) {
				return true;
			}
		}
		return false;
	}

	private boolean hasEventWithMnemonic(Collection<Event> events, Mnemonic mnemonic) {
		for(Event event: events) {
			if(event.getMnemonic().equals(mnemonic)) {
				return true;
			}
		}
		return false;
	}

	private boolean lastBreakerEventHasTheMnemonic(List<Event> events, Mnemonic mnemonic) {
		Event event = getBreakerEventHasTheMnemonic(events, mnemonic);
		// The helper returns the last breaker event whatever its mnemonic, so the mnemonic is
		// checked here.
		if((event != null) && (event.getMnemonic() != null) && (event.getMnemonic().equals(mnemonic))) {
			return true;
		}
		return false;
	}


	/**
	 * Walks the whole list and keeps the last event whose equipment is a breaker; returns null
	 * when there is none.
	 */
	private Event getBreakerEventHasTheMnemonic(List<Event> events, Mnemonic mnemonic) {
		Event lastEvent = null;
		for(Event event: events) {
			if(event.getEquipment().getEquipmentType() == EquipmentTypeEnum.BREAKER) {
				lastEvent = event;
			}
		}
		return lastEvent;
	}
	
	/**
	 * Procura por sequencia abertura-fechamento, que eh indicio de reclosure.
	 * Eh necessario uma sequencia de abertura-fechamento para descartar falhas de sensor de status do disjuntor.
	 */
	private boolean breakerReclosure() {
		// Example: OPEN, CLOSE, OPEN, CLOSE builds "AFAF", which ends with "AF", so the result is
		// true. CLOSE, OPEN builds "FA", which does not. Other mnemonics add nothing.
		String buffer = "";
		for(Event event: events) {
			if(event.getMnemonic().equals(Mnemonic.OPEN)) {
				buffer += "A";
			} else if(event.getMnemonic().equals(Mnemonic.CLOSE)) {
				buffer += "F";
			}
		}
		return buffer.endsWith("AF");
	}
	
	@Override
	public String toString() {
		return new StringBuilder("FilterReclosure-").append(breaker).toString();
	}


	@Override
	public void reset() {
		events.clear();
	}


	@Override
	public Collection<ConductingEquipment> relatedEquipments() {
		// The list is built once; later changes to the breaker's protected equipment are not
		// picked up.
		if(relatedEquipments == null) {
			relatedEquipments = new LinkedList<ConductingEquipment>();
			for(ConductingEquipment equip: breaker.getPossibleProtectedEquipments()) {
				if(equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
					TransmissionLineSegment tls = (TransmissionLineSegment) equip;
					relatedEquipments.add(tls);
					// Both segments of a line are related, so events at the other terminal also
					// concern this breaker.
					if(tls.getOtherSegment() != null) {
						relatedEquipments.add(tls.getOtherSegment());
					}
				}
				else if(equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
					TransformerWinding tw = (TransformerWinding) equip;
					// For a transformer winding, the whole power transformer is related rather
					// than the winding.
					relatedEquipments.add(tw.getPowerTransformer());
				}
			}			

			// The breaker itself is added only when it can protect a transmission line.
			if(breaker.canProtectAnyTransmissionLine()) {
				relatedEquipments.add(breaker);
			}
		}
		return relatedEquipments;
	}
}
