/*
 * Base class for a single piece of substation equipment: it keeps a substation link, a
 * measurement, a stored IMPEDIDO flag and a list of events in arrival order. getCode and hashCode
 * work out their values from the name and cache them, and equality compares names. reset drops
 * events whose time differs from simulated time by more than the configured seconds (multiplied by
 * 1000 to get milliseconds). forceReset first clears all events.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.scada.Event;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Abstract class for device that represents simple equipment: a device that
 * represents just one equipment in a substation.
 */
public abstract class AbstractEquipment extends IdentifiedObjectImpl implements Equipment {

	private Substation substation = null;
	private Measurement measurement = new MeasurementImpl();

	/** List of events reported to this equipment. */
	protected List<Event> events = new LinkedList<Event>();

	/** Lapse time in milliseconds of event protection. */
	private final int LAPSE_TIME = SmartModelProperties.getNumSecondsEventProtectionBeforeLapse() * 1000;

	/** String code of this equipment. */
	private String code = null;

	private static final String IMPEDIDO = "IMPEDIDO";
	private static final Logger LOGGER = Logger.getLogger(AbstractEquipment.class);
	
	/** Hashcode for this equipment. */
	private int hashcode = Integer.MAX_VALUE;

	/** Default constructor. */
	public AbstractEquipment() {
		set(IMPEDIDO, Boolean.FALSE);
	}


	@Override
	public String getCode() {
		if (code == null) {
			// The code is the text before the first '-', so "12T1-MRD" gives "12T1". A name made
			// only of dashes splits to an empty array and gives "". The value is cached, so a
			// later name change does not affect it.
			String[] tokens = getName().split("-");
			if (tokens.length == 0) {
				code = "";
			} else {
				code = tokens[0];
			}
		}
		return code;
	}


	@Override
	public char getBay() {
		// Returns the third character of the name, so "12T1-MRD" gives 'T'. A name shorter than
		// three characters throws an exception.
		return getName().charAt(2);
	}

	@Override
	public final Measurement getMeasurement() {
		return measurement;
	}


	@Override
	public RegionalArea getRegionalArea() {
		if (getSubstation() == null) {
			return null;
		}

		return getSubstation().getRegionalArea();
	}


	@Override
	public void addEvent(Event aEvent) {
		events.add(aEvent);
	}


	/** Remove lapsed events */
	public void removeLapsedEvents() {
		List<Event> evtsToRemove = new LinkedList<Event>();
		for (Event evt : events) {
			// Events are collected first and removed afterwards, because removing from the list
			// inside the for-each loop would throw ConcurrentModificationException.
			SmartCalendar simulatedTime = CalendarManager.getInstance().getSimulatedTime();
			if (evt.getSmartTime().diff(simulatedTime) > LAPSE_TIME) {
				evtsToRemove.add(evt);
			}
		}

		for (Event evtToRemove : evtsToRemove) {
			events.remove(evtToRemove);
		}
	}


	@Override
	public Collection<Event> getEvents() {
		return events;
	}

	@Override
	public Event getLastEvent() {
		// Events are appended in arrival order, so the last element is taken as the latest event.
		return events.isEmpty() ? null : events.get(events.size() - 1);
	}

	@Override
	public long getLastEventTime() {
		Event lastEvent = getLastEvent();
		// The value -1 means there are no events.
		long lastEventTime = lastEvent == null ? -1 : lastEvent.getScadaTime().getTime();

		LOGGER.info("Last event time for " + getName() + " was " + lastEventTime + " (" + new Date(lastEventTime) + ")");
		return lastEventTime;
	}

	@Override
	public boolean containsEvent(String mnStr) {

		for (Event evt : events) {
			// Compares by the mnemonic's SCADA code and stops at the first event that matches.
			if (evt.getMnemonic().getScadaCode().equals(mnStr)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractEquipment) {
			AbstractEquipment e = (AbstractEquipment) obj;
			return getName().equals(e.getName());
		}
		return false;
	}

	@Override
	public void setSubstation(Substation substation) {
		this.substation = substation;
	}

	@Override
	public Substation getSubstation() {
		return substation;
	}

	@Override
	public void reset() {
		removeLapsedEvents();
	}

	@Override
	public void forceReset() {
		events.clear();
		reset();
	}

	@Override
	public int hashCode() {
		// Integer.MAX_VALUE marks "not yet computed". The hash comes from the name, which keeps it
		// consistent with equals.
		if (hashcode == Integer.MAX_VALUE) {
			hashcode = getName().hashCode();
		}
		return hashcode;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Hook for reloading the energized status; does nothing by default.
	 */
	public void posReloadEnergizedStatus() {
	}

	
	@Override
	public boolean isImpedido() {
		// The constructor stores FALSE and setImpedido stores a primitive boolean, so the unboxing
		// here gets a value.
		return (Boolean) get(IMPEDIDO);
	}

	@Override
	public void setImpedido(boolean impedido) {
		set(IMPEDIDO, impedido);
	}

}
