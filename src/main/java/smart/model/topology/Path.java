/*
 * Models an ordered chain of conducting equipment held in a linked list and grown or shrunk at the
 * tail with push and pop. Queries classify the switches along the chain (breakers, bypass,
 * central, normal, ground). Other queries check whether every switch is closed under current,
 * candidate or historical states, and whether the mix of breakers and bypass switches forms an
 * acceptable path. Static helpers pick a bypass path, or the path through an equipment's own
 * breakers, out of a list of paths.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;

public class Path implements Iterable<ConductingEquipment> {

	private LinkedList<ConductingEquipment> path = new LinkedList<ConductingEquipment>();

	public Path() {
	}

	/**
	 * Copies the other path's list, so a later push or pop on either path leaves the other
	 * unchanged.
	 */
	public Path(Path path) {
		this(path.path);
	}

	public Path(List<ConductingEquipment> equipments) {
		this.path = new LinkedList<ConductingEquipment>(equipments);
	}

	/**
	 * push and pop both act on the tail, so the list behaves as a stack; pop throws on an empty
	 * path.
	 */
	public void push(ConductingEquipment equip) {
		this.path.add(equip);
	}

	public ConductingEquipment pop() {
		return this.path.removeLast();
	}

	/**
	 * An empty path is invalid. Counting stops with false as soon as breakers exceed the limit or
	 * a second bypass switch appears. Otherwise the path is valid with ordinary breakers and no
	 * bypass switch, with bypass breakers and exactly one bypass switch, or with exactly one
	 * ground switch and no breakers. For example, a 230 kV path with one ordinary breaker passes,
	 * and the same path with two breakers fails.
	 */
	public boolean isValid() {
		if (path.isEmpty())
			return false;
		
		int numBypassSwitches = 0;
		int numNonBypassBreakers = 0;
		int numBypassBreakers = 0;
		int numGroundSwitches = 0;
		
		// Only the first equipment's voltage decides the limit: 500 kV paths allow two breakers,
		// all others one.
		int MAX_BREAKERS = path.getFirst().getBaseVoltage() == VoltageLevelEnum.KV_500 ? 2 : 1;		
		
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch) {
				Switch sw = (Switch)equip;

				// Breakers are classified first, so a breaker is never counted as a ground or
				// bypass switch.
				if (sw.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
					if (sw.getType() == SwitchTypeEnum.BYPASS)
						numBypassBreakers++;
					else
						numNonBypassBreakers++;
					
				} else if (sw.isGround()) {
					numGroundSwitches++;
					
				} else if (sw.isBypass()) {
					numBypassSwitches++;
				}			
				
				if (numBypassBreakers + numNonBypassBreakers > MAX_BREAKERS || numBypassSwitches > 1)
					return false;
			}
		}
		
		if ( (numNonBypassBreakers > 0 && numBypassSwitches == 0) 	|| 
			 (numBypassBreakers > 0 && numBypassSwitches == 1) 		|| 
			 (numGroundSwitches == 1 && numNonBypassBreakers == 0 && numBypassBreakers == 0) )
			return true;
		else
			return false;
	}

	public int length() {
		return this.path.size();
	}

	/**
	 * Copies the sublist view into an independent path; the indices follow List.subList rules.
	 */
	public Path subpath(int fromIndex, int toIndex) {
		return new Path(path.subList(fromIndex, toIndex));
	}

	public Path subpath(int fromIndex) {
		return new Path(path.subList(fromIndex, path.size()));
	}

	public Path reverse() {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(
				path);
		Collections.reverse(equipments);
		return new Path(equipments);
	}

	public int indexOf(ConductingEquipment equipment) {
		return path.indexOf(equipment);
	}
	
	public String toString() {
		// The connection flag shown comes from each switch's own isOpen.
		return path.toString() + " <" + isConnected() + ">";
	}

	public Collection<ConductingEquipment> getPathEquipments() {
		return new LinkedList<ConductingEquipment>(this.path);
	}

	/**
	 * When states is given, openness comes only from those candidate states, and when it is null,
	 * from each switch itself. Any open switch disconnects the path, and a path with no switches
	 * counts as connected.
	 */
	public boolean isConnected(EquipmentCandidateStates states) {
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch) {
				Switch sw = (Switch)equip;
				if ((states != null && states.isOpen(sw)) || (states == null && sw.isOpen()))
					return false;
			}
		}

		return true;
	}

	/**
	 * Same check, using each switch's state history at the given time.
	 */
	public boolean isConnected(long timetoCheck) {
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch) {
				Switch sw = (Switch)equip;
				if (sw.getStateHistory().isOpened(timetoCheck))
					return false;
			}
		}

		return true;
	}

	public boolean isConnected() {
		return isConnected(null);
	}
	
	public boolean isBypass() {
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch) {
				if (((Switch)equip).isBypass())
					return true;
			}
		}		
		return false;
	}

	/**
	 * True when any equipment on this path is one of equip's breakers.
	 */
	public boolean isNormalEquipmentPath(ConductingEquipment equip) {
		for (ConductingEquipment pathEquip : path) {
			if (equip.getBreakers().contains(pathEquip))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the first path that contains a bypass switch, or null.
	 */
	public static Path findBypassPath(Collection<Path> paths) {
		for (Path path : paths) {
			if (path.isBypass())
				return path;
		}

		return null;
	}	
	
	public static Path findEquipmentPath(List<Path> paths, ConductingEquipment equip) {
		for (Path path : paths) {
			if (path.isNormalEquipmentPath(equip))
				return path;
		}

		return null;
	}
	
	public List<Switch> getSwitches() {
		List<Switch> switches = new LinkedList<Switch>();
		
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch) {
				switches.add((Switch)equip);
			}
		}
		
		return switches;
	}

	public List<Switch> getBypassSwitches() {
		List<Switch> switches = new LinkedList<Switch>();
		
		for (Switch sw : getSwitches()) {
			if (sw.isBypass()) {
				switches.add(sw);
			}
		}
		
		return switches;
	}
	
	public List<Switch> getNormalSwitches() {
		List<Switch> switches = new LinkedList<Switch>();
		
		for (Switch sw : getSwitches()) {
			if (sw.isNormal()) {
				switches.add(sw);
			}
		}
		
		return switches;		
	}

	public List<Switch> getCentralSwitches() {
		List<Switch> switches = new LinkedList<Switch>();
		
		for (Switch sw : getSwitches()) {
			if (sw.isCentral()) {
				switches.add(sw);
			}
		}
		
		return switches;		
	}
	
	/**
	 * states must not be null, and desiredState true selects open breakers. Breakers are chosen by
	 * equipment type before the cast.
	 */
	public List<Breaker> getBreakersByState(boolean desiredState, EquipmentCandidateStates states) {
		List<Breaker> switches = new LinkedList<Breaker>();

		for (ConductingEquipment equip : path) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER && desiredState == states.isOpen((Breaker)equip)) {
				switches.add((Breaker)equip);
			}
		}

		return switches;
	}

	public List<Switch> getSwitchesByState(boolean desiredState, EquipmentCandidateStates states) {
		List<Switch> switches = new LinkedList<Switch>();
		
		for (ConductingEquipment equip : path) {
			if (equip instanceof Switch && desiredState == states.isOpen((Switch)equip)) {
				switches.add((Switch)equip);
			}
		}
		
		return switches;
	}

	public Iterator<ConductingEquipment> iterator() {
		return path.iterator();
	}
	
	/**
	 * Throws on an empty path, and returns null when the last element is not a terminal.
	 */
	public ConductingEquipment getTerminal(){
	    return path.getLast().isTerminal() ? path.getLast() : null;
	}
	
	public boolean contains(ConductingEquipment equipment) {
		return path.contains(equipment);
	}

	public boolean containsAny(Collection<? extends ConductingEquipment> equipments) {
		for (ConductingEquipment equipment : equipments) {
			if (contains(equipment))
				return true;
		}
		return false;
	}

	public List<Breaker> getBreakers() {
		List<Breaker> result = new LinkedList<Breaker>();
		for (ConductingEquipment equip : path) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)
				result.add((Breaker)equip);
		}

		return result;
	}
	
	public List<SimpleSwitch> getSimpleSwitches() {
		List<SimpleSwitch> result = new LinkedList<SimpleSwitch>();
		for (ConductingEquipment equip : path) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)
				result.add((SimpleSwitch)equip);
		}

		return result;
	}

	/**
	 * The set union keeps each breaker once, even when several paths share it.
	 */
	public static Collection<Breaker> getEssentialBreakers(Collection<Path> pathsToTerminals) {
		Collection<Breaker> result = new HashSet<Breaker>();
		for (Path path : pathsToTerminals) {
			result.addAll(path.getBreakers());
		}
		return result;
	}

	public ConductingEquipment getFirst() {
		return path.getFirst();
	}
	
	public ConductingEquipment getLast() {
		return path.getLast();
	}

	/**
	 * Gathers the events of every breaker on the path, sorts them by Event's natural order and
	 * returns the first, or null if there are none.
	 */
	public Event getFirstEvent() {
		List<Event> events = new ArrayList<Event>();
		for (ConductingEquipment equip : path) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)
				events.addAll(equip.getEvents());
		}

		Collections.sort(events);

		if(events.isEmpty())
			return null;
		else
			return events.get(0);
	}

	public boolean containsAllEquipments(Collection<? extends ConductingEquipment> equipments) {
		return path.containsAll(equipments);
    }

	public boolean hasBreakers() {
		return !getBreakers().isEmpty();
	}
	
	public boolean hasSimpleSwitches() {
		return !getSimpleSwitches().isEmpty();
	}

	public boolean hasBypassSwitches() {
		return !getBypassSwitches().isEmpty();
	}
	
	public boolean hasCentralSwitches() {
		return !getCentralSwitches().isEmpty();
	}

	public boolean hasNormalSwitches() {
		return !getNormalSwitches().isEmpty();
	}

	public boolean hasSwitches() {
		return !getSwitches().isEmpty();
	}

}
