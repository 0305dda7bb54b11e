/*
 * Reconciles OPEN and CLOSE events that reach the same equipment from two sources, SDE and ALR.
 * addEvent groups the events per equipment. For each group, getInconsistencies picks one source
 * and reports the other source's events as invalid. When ALR is picked and both sources show the
 * same open/close sequence, it copies each SDE event's SCADA time into the matching ALR event's
 * remote time. The picked source and the simulated time of each analysis are remembered per
 * equipment. A choice therefore sticks until the expiry window passes, and reset clears only the
 * grouped events, not these memories.
 */
package smart.model.filter.synchronization;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class SynchronizationDetector implements InconsistencyDetector {

	private Map<Equipment, List<Event>> eventMap = new HashMap<Equipment, List<Event>>();

	private Map<Equipment, SmartCalendar> lastAnalysis = new HashMap<Equipment, SmartCalendar>();

	private Map<Equipment, EventSourceEnum> lastEventType = new HashMap<Equipment, EventSourceEnum>();

	/**
	 * The comparison in ultimaAnaliseExpirou is inclusive, so a gap exactly equal to this value
	 * still counts as not expired.
	 */
	private final int TEMPO_PARA_EXPIRAR_TIPOEVENTO = 300000; // 5 min

	public void addEvent(Event event) {
		// All other mnemonics are dropped here and never analysed.
		if (!event.getMnemonic().equals(Mnemonic.OPEN)
				&& !event.getMnemonic().equals(Mnemonic.CLOSE)) {
			return;
		}
		List<Event> eventList = eventMap.get(event.getEquipment());
		if (eventList == null) {
			eventList = new LinkedList<Event>();
			eventMap.put(event.getEquipment(), eventList);
		}
		eventList.add(event);
	}

	public Collection<Inconsistency> getInconsistencies() {
		Collection<Inconsistency> inconsistencias = new LinkedList<Inconsistency>();

		for (Map.Entry<Equipment, List<Event>> entry : eventMap.entrySet()) {
			Equipment equip = entry.getKey();
			List<Event> events = entry.getValue();

			SmartCalendar lastTime = lastAnalysis.get(equip);
			EventSourceEnum eventSource = lastEventType.get(equip);

			String eventosSDE = getStateChangeSequence(events,
					EventSourceEnum.SDE);
			String eventosALR = getStateChangeSequence(events,
					EventSourceEnum.ALR);

			// A new choice is made only when there is no stored choice or it has expired, and ALR
			// wins over SDE. Example: if the first analysis sees only SDE events, it picks SDE,
			// and ALR events arriving within the window are then reported as invalid. If neither
			// source has events, the old choice, possibly null, is kept.
			if ((eventSource == null) || (ultimaAnaliseExpirou(lastTime))) {
				if (eventosALR.length() != 0) {
					eventSource = EventSourceEnum.ALR;
				} else if (eventosSDE.length() != 0) {
					eventSource = EventSourceEnum.SDE;
				}
			}

			// A null source produces no inconsistency for this equipment.
			if (eventSource == EventSourceEnum.ALR) {
				Inconsistency inconsistence = createInconsistencyToRemoveEvents(
						events, EventSourceEnum.SDE);
				if (!inconsistence.isEmpty()) {
					inconsistencias.add(inconsistence);
				}
			} else if (eventSource == EventSourceEnum.SDE) {
				Inconsistency inconsistence = createInconsistencyToRemoveEvents(
						events, EventSourceEnum.ALR);
				if (!inconsistence.isEmpty()) {
					inconsistencias.add(inconsistence);
				}
			}

			// Time copying runs after invalidation and does something only when ALR is the picked
			// source.
			updateEventsRTUTime(events, eventSource, eventosSDE, eventosALR);

			// The choice is stored even when it is null, and the analysis time is refreshed on
			// every call.
			lastEventType.put(equip, eventSource);
			lastAnalysis.put(equip, CalendarManager.getInstance().getSimulatedTime());
		}

		return inconsistencias;
	}

	private boolean ultimaAnaliseExpirou(SmartCalendar lastTime) {
		// A null time, meaning no earlier analysis, counts as expired.
		if ((lastTime != null)
				&& (lastTime
						.diff(CalendarManager.getInstance().getSimulatedTime())) <= TEMPO_PARA_EXPIRAR_TIPOEVENTO) {
			return false;
		}
		return true;
	}

	public void reset() {
		// lastAnalysis and lastEventType survive reset, so source choices carry into the next
		// batch.
		eventMap.clear();
	}

	/**
	 * Builds one letter per event of the given source, in list order: "A" for OPEN and "F" for
	 * CLOSE. Example: ALR OPEN, SDE OPEN, ALR CLOSE gives "AF" for ALR.
	 */
	private String getStateChangeSequence(List<Event> events,
			EventSourceEnum origemEvento) {
		String s = "";
		Iterator<Event> itEventos = events.iterator();
		while (itEventos.hasNext()) {
			Event e = itEventos.next();
			if (e.getSource() != origemEvento) {
				continue;
			}
			if (Mnemonic.OPEN.equals(e.getMnemonic())) {
				s += "A";
			} else if (Mnemonic.CLOSE.equals(e.getMnemonic())) {
				s += "F";
			}
		}
		return s;
	}

	private Inconsistency createInconsistencyToRemoveEvents(
			List<Event> events, EventSourceEnum eventSource) {
		// The message names the ignored source and the one kept in its place.
		Inconsistency inconsistence = new Inconsistency(this,
				"Ignoring events from " + eventSource + " in favor of " +
                        ((eventSource == EventSourceEnum.SDE) ?
                        EventSourceEnum.ALR :
		                EventSourceEnum.SDE));
		for (Event e : events) {
			if (e.getSource() == eventSource) {
				inconsistence.addInvalidEvent(e);
			}
		}
		return inconsistence;
	}

	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		return "Synchronization";
	}

	protected void updateEventsRTUTime(List<Event> events,
			EventSourceEnum eventSource, String sdeStateChangeSequence,
			String alrStateChangeSequence) {
		if (eventSource == EventSourceEnum.ALR) {
			updateALREventsRemoteTime(events, sdeStateChangeSequence,
					alrStateChangeSequence);
		}
	}

	public void updateALREventsRemoteTime(List<Event> events) {
		// The ALR sequence lands in the parameter named for SDE and vice versa; only equality is
		// tested, so the order has no effect.
		updateALREventsRemoteTime(events, getStateChangeSequence(events,
				EventSourceEnum.ALR), getStateChangeSequence(events,
				EventSourceEnum.SDE));
	}

	protected void updateALREventsRemoteTime(List<Event> events,
			String sdeStateChangeSequence, String alrStateChangeSequence) {

		List<Event> alrEvents = getFilteredEventsBySource(events,
				EventSourceEnum.ALR);

		// Equal sequences mean equal counts, so the SDE iterator never runs out. Events are paired
		// by position: the nth ALR event takes the nth SDE event's time, whatever the times are.
		if (sdeStateChangeSequence.equals(alrStateChangeSequence)) {
			List<Event> sdeEvents = getFilteredEventsBySource(events,
					EventSourceEnum.SDE);

			Event sdeEvent;

			Iterator<Event> it = sdeEvents.iterator();

			for (Event alrEvent : alrEvents) {
				sdeEvent = it.next();
				// A clone is set, so the ALR event does not share the SDE event's calendar object.
				alrEvent.setRemoteTime(sdeEvent.getScadaTime().clone());
			}

		}
	}

	/**
	 * Overwrites every event's remote time with a copy of its own SCADA time, whatever its source.
	 */
	protected void updateEventsRemoteTimeWithScadaTime(List<Event> events) {
		for (Event event : events) {
			event.setRemoteTime(event.getScadaTime().clone());
		}
	}

	protected List<Event> getFilteredEventsBySource(List<Event> events,
			EventSourceEnum source) {
		// Keeps the input order, which updateALREventsRemoteTime depends on for positional
		// pairing.
		List<Event> filteredEvents = new LinkedList<Event>();
		for (Event event : events) {
			if (event.getSource() == source) {
				filteredEvents.add(event);
			}
		}
		return filteredEvents;
	}
}
