package smart.model.filter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.util.SmartCalendar;

/**
 * After filtering the incoming events, an inconsistency analyser may detect some
 * faulty events. A faulty event is a False Positive (user input) or an ommited
 * event (SCADA lost). This class keeps track of these faulty events.
 */
public class Inconsistency
{
	/* Implementation notes:
		 * Many switches can be in inconsistent state. By comparing your propagated status
		 * with the correct status, you may detect more than one inconsistency.
		 * EquipmentCandidateStates holds the SCADA state, and spuriousItems
		 * holds the faulty ones.
		 */
	protected class SpuriousItem
	{
		private Event event;
		private Switch sw;
		private Mnemonic mnemonic;

		public SpuriousItem(Switch sw, Mnemonic mnemonic)
		{
			this.sw = sw;
			this.mnemonic = mnemonic;
		}

		public SpuriousItem(Event event)
		{
			this.event = event;
		}
		
		/**
		 * This is an overload, not an override of Object.equals. A match means the same event, or
		 * the same switch with the same direction; a manual-input open or close counts as the
		 * plain one.
		 */
		public boolean equals(Event ev)
		{
			if(ev.equals(event))
				return true;
			
			// Items built from an Event have a null sw. Unless the event matched above, they stop
			// here.
			if(ev.getEquipment() == null || ev.getMnemonic() == null || !ev.getEquipment().equals(sw)) 
				return false;

			if(ev.getMnemonic().equals(mnemonic))
				return true;

			if(ev.getMnemonic().equals(Mnemonic.OPEN_FROMMANUALINPUT) && mnemonic.equals(Mnemonic.OPEN) ||
					ev.getMnemonic().equals(Mnemonic.OPEN) && mnemonic.equals(Mnemonic.OPEN_FROMMANUALINPUT))
				return true;
			
			if(ev.getMnemonic().equals(Mnemonic.CLOSE_FROMMANUALINPUT) && mnemonic.equals(Mnemonic.CLOSE) ||
					ev.getMnemonic().equals(Mnemonic.CLOSE) && mnemonic.equals(Mnemonic.CLOSE_FROMMANUALINPUT))
				return true;
			
			return false;
		}
		
		public Switch getSwitch()
		{
			return sw;
		}
		
		@Override
		public String toString()
		{
			// Event-based items print the event's equipment and mnemonic; switch-based items print
			// the switch and the assumed wrong state.
			return event == null? sw +"/"+mnemonic : event.getEquipmentName()+"/"+event.getMnemonic();
		}
	}

	protected class LostItem
	{
		private Mnemonic mnemonic;
		private SmartCalendar calendar;
		
		public LostItem(Mnemonic mnemonic, SmartCalendar calendar)
		{
			this.mnemonic = mnemonic;
			this.calendar = calendar;
		}
		
		public Mnemonic getMnemonic()
		{
			return mnemonic;
		}
		
		public SmartCalendar getCalendar()
		{
			return calendar;
		}

		@Override
		public String toString()
		{
			return calendar +" - "+mnemonic;
		}
	}

	/** Missing events by equipment */
	Map<ConductingEquipment, LostItem> lostEvents = new HashMap<ConductingEquipment, LostItem>();

	/** Spurious switch states and events */
	List<SpuriousItem> spuriousItems = new LinkedList<SpuriousItem>();

	/** Description field */
	private String description;

	/** The algorithm that reported this inconsistency */
	private Object origin;

	/***************************************************************************
	 * Constructor
	 */
	public Inconsistency(Object origin)
	{
		this(origin, "?");
	}

	/***************************************************************************
	 * Constructor
	 */
	public Inconsistency(Object origin, String description)
	{
		this.origin = origin;
		this.description = description;
	}

	/***************************************************************************
	 * Adds a switch to the inconsistency list. If the switch has a state in
	 * states that differs from correctState, it is reported as spurious; if it
	 * has no state there, a lost event is recorded.
	 */
	public void addInvalidSwitchState(Switch sw, boolean correctState, EquipmentCandidateStates states, SmartCalendar calendar)
	{
		/*
		 * correctState is the state of the switch assumed to be right. True
		 * indicates that the switch is open, and false, closed. If the states
		 * map does not have the state of the switch, it is assumed this is a
		 * lost state.
		 */
		if(states.containsSwitchState(sw))
		{
			// A recorded state that differs from correctState is reported spurious with the
			// recorded direction, e.g. recorded open while correctState is false gives OPEN.
			if(states.isOpen(sw) != correctState)
			{
				Mnemonic spMnemonic = states.isOpen(sw) ? Mnemonic.OPEN : Mnemonic.CLOSE;
				spuriousItems.add(new SpuriousItem(sw, spMnemonic));
			}
		}
		else if(correctState)
		{
			//Issues a lost event, because the state candidate status does not have a
			//value for this switch
			lostEvents.put(sw, new LostItem(Mnemonic.OPEN, calendar));
		}
		else
			lostEvents.put(sw, new LostItem(Mnemonic.CLOSE, calendar));
	}

	/***************************************************************************
	 * Adds a collection of switches to be inserted to the inconsistency list.
	 */
	public void addInvalidSwitchState(
			Collection<? extends Switch> switches,
			boolean correctState,
			EquipmentCandidateStates states, SmartCalendar calendar)
	{
		for(Switch switchTmp : switches)
		{
			addInvalidSwitchState(switchTmp, correctState, states, calendar);
		}
	}

	/***************************************************************************
	 * Adds a custom lost event to compensate.
	 *
	 * @param equip Equipment affected
	 * @param m The mnemonic
	 * @param calendar The event time
	 */
	public void addCustomEventLost(ConductingEquipment equip, Mnemonic m, SmartCalendar calendar)
	{
		addCustomEventLost(equip, new LostItem(m, calendar));
	}
	
	/***************************************************************************
	 * Adds a custom lost event to compensate.
	 *
	 * @param equip Equipment affected
	 * @param lost The lost event
	 */
	public void addCustomEventLost(ConductingEquipment equip, LostItem lost)
	{
		lostEvents.put(equip, lost);
	}

	/***************************************************************************
	 * Adds an event reported as incorrect.
	 *
	 * @param event Faulty event
	 */
	public void addInvalidEvent(Event event)
	{
		spuriousItems.add(new SpuriousItem(event));
	}

	public void addInvalidEvents(Collection<Event> events)
	{
		for(Event ev: events)
			addInvalidEvent(ev);
	}
	
	/***************************************************************************
	 * Using the events available, atempts to compensate for the inconsistencies
	 * detected.
	 */
	public void fix(List<Event> events)
	{
		// An empty list is left untouched, even when lost events exist.
		if(events.isEmpty())
			return;

		if(!spuriousItems.isEmpty())
			//For each spurious item
			for(SpuriousItem item : spuriousItems)
			{
				//Remove the latest non-system event matching it
				for(ListIterator<Event> it = events.listIterator(events.size()); it.hasPrevious();)
				{
					Event ev = it.previous();
					if(ev.getSource() != EventSourceEnum.SYSTEM && item.equals(ev))
					{
						it.remove();
						break;
					}
				}
			}

		/* Insert the missing mnemonics that are not already in the list */
		for(Map.Entry<ConductingEquipment, LostItem> entry: lostEvents.entrySet())
		{
			//For every lost event...
			ConductingEquipment equip = entry.getKey();
			Mnemonic mnemonic = entry.getValue().getMnemonic();
			SmartCalendar calendar = entry.getValue().getCalendar();

			// A lost event is added only if no non-SYSTEM event for that equipment and mnemonic
			// exists. It is appended at the end, not placed by time.
			if(!eventAlreadyExists(events, equip, mnemonic))
			{
				//inserts the inferred event
				Event ev = new Event(calendar, "FILTER", equip.getName(), mnemonic, "00", EventSourceEnum.FILTER);

				events.add(ev);
			}
		}
	}

	/**
	 * Checks if such event already exists
	 */
	private boolean eventAlreadyExists(List<Event> events, ConductingEquipment equip, Mnemonic mnemonic)
	{
		for(Event ev: events)
		{
			// Assumes every non-SYSTEM event has an equipment, otherwise this throws
			// NullPointerException.
			if(ev.getSource() != EventSourceEnum.SYSTEM && ev.getEquipment().equals(equip) && mnemonic.equals(ev.getMnemonic()))
				return true;
		}
		return false;
	}

	/***************************************************************************
	 * Verifies if this inconsistency is empty, that is, it does not have
	 * missing events nor faulty events reported for it.
	 * */
	public boolean isEmpty()
	{
		if(lostEvents.isEmpty() && spuriousItems.isEmpty())
			return true;
		return false;
	}

	/***************************************************************************
	 * Sets a description to this inconsistency.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public String toString()
	{
		return "<" + origin + ", -" + spuriousItems + ", +" + lostEvents + ", " + description + ">";
	}
	
	/***************************************************************************
	 * Creates a new equipment states data structure considering this inconsistency
	 * report.
	 */
	public EquipmentCandidateStates createSwitchStates(EquipmentCandidateStates states)
	{
		// Works on a copy, so the caller's states are not changed. Every lostEvents key is cast to
		// Switch, so custom lost events on non-switch equipment throw here.
		EquipmentCandidateStates s = new EquipmentCandidateStates(states);
		for(Map.Entry<ConductingEquipment, LostItem> entry: lostEvents.entrySet())
			s.setSwitchState((Switch)entry.getKey(), entry.getValue().getMnemonic() == Mnemonic.OPEN);
		return s;
	}
}
