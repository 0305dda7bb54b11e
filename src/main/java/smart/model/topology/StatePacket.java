/*
 * Carries one snapshot of equipment state for analysis: equipment identifiers grouped by why they
 * matter, the related events, and the simulated time read when the packet is built. The
 * constructor stores the caller's collections as given, then init merges three of them into the
 * set that iteration, isValid and getEquipsToBeAnalysed all share.
 */
package smart.model.topology;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import smart.model.scada.Event;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class StatePacket implements Serializable, Iterable<String> {
	
	/**
	 * Union built once in init; an identifier present in several source collections appears once,
	 * in HashSet order.
	 */
	private Set<String> equipsToBeAnalysed;
	private Collection<String> equipsWithEvents = null;
	
	private Collection<String> equipsWithEventsAtCurrentWindow = null;
	private Collection<String> equipsThatStateHaveChanged = null;
	private Collection<String> equipsThatStateHaveChangedIntraWindow = null;
	
	private List<Event> events;
	private SmartCalendar calendar;

	public StatePacket(Collection<String> equipsWithEvents, Collection<String> equipsWithEventsAtCurrentWindow, Collection<String> equipsThatStateHaveChanged, Collection<String> equipsThatStateHaveChangedIntraWindow, List<Event> events){
		this.equipsWithEvents = equipsWithEvents;
		this.equipsWithEventsAtCurrentWindow = equipsWithEventsAtCurrentWindow;
		this.equipsThatStateHaveChanged = equipsThatStateHaveChanged;
		this.equipsThatStateHaveChangedIntraWindow = equipsThatStateHaveChangedIntraWindow;
		this.events = events;
		
		init();
	}
	
	private void init() {
		// Read at each construction, so every packet records the simulated time of its own
		// creation.
		this.calendar = CalendarManager.getInstance().getSimulatedTime();
		this.equipsToBeAnalysed = new HashSet<String>();
		// All three collections must be non-null, as HashSet.addAll throws NullPointerException on
		// null. Example: current-window {A,B}, changed {B,C}, intra-window {} gives {A,B,C};
		// equipsWithEvents is not added.
		equipsToBeAnalysed.addAll(this.equipsWithEventsAtCurrentWindow);
		equipsToBeAnalysed.addAll(this.equipsThatStateHaveChanged);
		equipsToBeAnalysed.addAll(this.equipsThatStateHaveChangedIntraWindow);
	}
	
	public Collection<String> getEquipsToBeAnalysed() {
		return equipsToBeAnalysed;
	}

	public Collection<String> getEquipsWithEvents() {
		return equipsWithEvents;
	}

	/**
	 * False when the three merged collections were all empty, even if events hold entries.
	 */
	public boolean isValid() {
		return !equipsToBeAnalysed.isEmpty();
	}

	@Override
	public String toString() {
		return new StringBuilder("Calendar:").append(calendar)
		  .append("\n   EquipmentsWithEvents: ").append(equipsWithEvents)
		  .append("\n   EquipmentsToBeAnalysed: ").append(equipsToBeAnalysed)
		  .append(  "\n\t   EquipmentsWithEventsAtCurrentWindow: ").append(equipsWithEventsAtCurrentWindow)
		  .append(  "\n\t   EquipmentsThatStateHaveChanged: ").append(equipsThatStateHaveChanged)
		  .append(  "\n\t   EquipmentsThatStateHaveChangedIntraWindow: ").append(equipsThatStateHaveChangedIntraWindow)
		  .append("\n   Events: ").append(eventsToString())
		  .toString();
	}
	
	

	/**
	 * Empty string for no events, otherwise one tab-indented line per event.
	 */
	private String eventsToString() {
		String buffer="";
		for (Event ev : events) {
			buffer+="\n\t"+ev;
		}
		return buffer;
	}

	public Collection<Event> getEvents() {
		return events;
	}

	public SmartCalendar getCalendar() {
		return calendar;
	}

	@Override
	public Iterator<String> iterator() {
		return equipsToBeAnalysed.iterator();
	}
	
	/**
	 * Built at class load, so CalendarManager is called then; every caller shares this instance,
	 * whose isValid is false.
	 */
	private static StatePacket emptyStatePacket = new StatePacket(Collections.emptyList(),Collections.emptyList(),Collections.emptyList(),Collections.emptyList(),Collections.emptyList());
	public static StatePacket emptyStatePacket() {return emptyStatePacket;}

}
