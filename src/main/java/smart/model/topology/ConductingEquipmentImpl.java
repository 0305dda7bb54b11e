/*
 * Models a piece of conducting equipment in the substation topology, linking its named terminals,
 * its own and bypass breakers, and the switches around it. From the time-ordered open/close events
 * of breakers on its paths to terminals it builds a short history string of disconnection ('A')
 * and reconnection ('F') transitions. The reclosure, opening and maintenance queries read that
 * string. Measurement checks compare MW, MVar and voltage readings against limits chosen by base
 * voltage. A bounded energized-status history records each reload so path checks can ask whether
 * an equipment was energized before a given time. Paths to terminals, related switches and linked
 * switches are computed on first use and cached.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.exception.SmartModelException;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.scada.ScadaManager;
import smart.model.topology.visitors.PathToTerminalsUsingStatesVisitor;
import smart.model.topology.visitors.TopologyPath;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public abstract class ConductingEquipmentImpl extends AbstractEquipment implements ConductingEquipment {
	/**
	 * Bounded, newest-first record of energized status, filled by posReloadEnergizedStatus and
	 * read by wasEnergized(SmartCalendar).
	 */
	private EnergizedHistory energizedHistory = new EnergizedHistory();
	
	/**
	 * Kept separate from breakers; getAllBreakers joins both lists with the own breakers first.
	 */
	private List<Breaker> bypassBreakers = new LinkedList<Breaker>();
	private List<Breaker> breakers = new LinkedList<Breaker>();
	/**
	 * Cache for getAllRelatedSwitches; null means not yet built, and once built it is never
	 * rebuilt, so breakers must be in place before the first maintenance check.
	 */
	private List<Switch> switches = null;
	/**
	 * Keyed by terminal name, so each name holds at most one terminal.
	 */
	private Map<String, Terminal> terminals = new HashMap<String, Terminal>();
	
	/**
	 * Lazily filled by getPathsToTerminals and reused by every history and protection check
	 * afterwards.
	 */
	private List<Path> pathsToTerminals = null;

	private static final String VOLTAGE_LEVEL = "voltageLevel";
	/**
	 * Both statuses start UNKNOWN, which isEnergized and wasEnergized report as false.
	 */
	protected EnergizedStatusEnum isEnergizedStatus = EnergizedStatusEnum.UNKNOWN;
	protected EnergizedStatusEnum wasEnergizedStatus = EnergizedStatusEnum.UNKNOWN;
	/**
	 * Cache for getSwitches, built once from the terminals present on its first call.
	 */
	private List<Switch> linkedSwitches = null;

	private static final Logger LOGGER = Logger.getLogger(ConductingEquipment.class);
	
	/**
	 * A terminal whose name is already present replaces the earlier one in the map, yet is still
	 * pointed back at this equipment.
	 */
	public void addTerminal(Terminal terminal) {
		terminals.put(terminal.getName(), terminal);
		terminal.setConductingEquipment(this);
	}

	public VoltageLevel getVoltageLevel() {
		return (VoltageLevel) get(VOLTAGE_LEVEL);
	}

	public void setVoltageLevel(VoltageLevel voltageLevel) {
		set(VOLTAGE_LEVEL, voltageLevel);
	}

	public VoltageLevelEnum getBaseVoltage() {
		return getVoltageLevel().getBaseVoltage();
	}

	public Terminal getTerminal(String label) {
		return terminals.get(label);
	}

	public Iterator<Terminal> terminalIterator() {
		return terminals.values().iterator();
	}
	
	/**
	 * Related when the regional area name matches ignoring case, or when the substation reports
	 * the region as related; either match is enough.
	 */
	public boolean isRelatedWithRegion(String regionName) {
		if (!getRegionalArea().getName().equalsIgnoreCase(regionName) && !getSubstation().isRelatedWithRegion(regionName)) {
			return false;
		}
		
		return true;
	}
	
	public Collection<Terminal> getTerminals() {
		return terminals.values();
	}
	
	/**
	 * Joins terminal names with ", " and no trailing separator, in the map's iteration order,
	 * which is not insertion order; no terminals gives an empty string.
	 */
	public String getTerminalsName(){
		String terminalsName = "";
		
		Iterator<Terminal> itTerminal = getTerminals().iterator();
		while(itTerminal.hasNext()){
			Terminal terminal = itTerminal.next();
			
			terminalsName += (itTerminal.hasNext())?
					String.valueOf(terminal.getName()) + ", "
					: terminal.getName();
		}
		
		return terminalsName;
	}

	/**
	 * Equality needs the same runtime class and equal names, with two null names counting as
	 * equal; terminals and breakers play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConductingEquipmentImpl other = (ConductingEquipmentImpl) obj;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName())) {
			return false;
		}
		return true;
	}

	public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
		return EnergizedStatusEnum.UNKNOWN;
	}

	/**
	 * The canEstimate flag is ignored here; both overloads give the same answer.
	 */
	@Override
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements(boolean canEstimate) {
		return getEnergizedStatusFromMeasurements();
	}

	public List<Breaker> getBreakers() {
		return breakers;
	}

	/**
	 * Returns the first own breaker, or null when the list is empty; bypass breakers are never
	 * returned here or by getBreaker2.
	 */
	public Breaker getBreaker1() {
		if (breakers.size() < 1) {
			return null;
		}

		return breakers.get(0);
	}

	public Breaker getBreaker2() {
		if (breakers.size() < 2) {
			return null;
		}

		return breakers.get(1);
	}

	public List<Breaker> getBypassBreakers() {
		return bypassBreakers;
	}

	public Switch getBypassSwitch() {
		return null;
	}

	/**
	 * Only ENERGIZED counts; UNKNOWN and every other status give false, so isNotEnergized is true
	 * for them.
	 */
	public boolean isEnergized() {
		if (isEnergizedStatus == EnergizedStatusEnum.ENERGIZED)
			return true;
		return false;
	}

	public boolean wasEnergized() {
		if (wasEnergizedStatus == EnergizedStatusEnum.ENERGIZED)
			return true;
		
		return false;
	}

	public EnergizedStatusEnum getIsEnergizedStatus() {
		return isEnergizedStatus;
	}

	public EnergizedStatusEnum getWasEnergizedStatus() {
		return wasEnergizedStatus;
	}

	/**
	 * Computed once through TopologyPath and cached, so later topology changes are not seen by
	 * this equipment.
	 */
	public List<Path> getPathsToTerminals() {
		if (pathsToTerminals == null) {
			pathsToTerminals = TopologyPath.getPathToTerminals(this);
		}
		
		return pathsToTerminals;
	}

	public boolean wasNotEnergized() {
		return !wasEnergized();
	}

	public boolean isNotEnergized() {
		return !isEnergized();
	}

	public void setWasEnergizedStatus(EnergizedStatusEnum status) {
		this.wasEnergizedStatus = status;
	}

	public void setIsEnergizedStatus(EnergizedStatusEnum newIsEnergizedStatus) {
		this.isEnergizedStatus = newIsEnergizedStatus;
		
	}

	public double getSupposedInterruptedLoad() {
		return Double.NaN;
	}

	/**
	 * A failed own or bypass breaker counts only when the equipment is not presumed to be in
	 * maintenance.
	 */
	public boolean anyBreakerHasFailed() {
		if (!getFailedBreakers().isEmpty() && !equipmentSupposedToBeInMaintenance()) { 
			return true;
		}
		return false;
	}

	@Override
	public List<Breaker> getFailedBreakers() {
		List<Breaker> failedBreakers = new ArrayList<Breaker>();
		for (Breaker b : getAllBreakers()) {
			if (b.getStateHistory().hasFailed()) {
				failedBreakers.add(b);
			}
		}
		
		return failedBreakers;
	}

	/**
	 * True only when the whole history is exactly one disconnection, "A", and some breaker event
	 * closes in the current window.
	 */
	public boolean anyBreakerHasOpened() {
		if (anySwitchStateChangedInTheLastWindow() && getHistory(false).equals("A"))
			return true;
		return false;
	}

	public boolean anyBreakerHasSignalized() {
		if (anySwitchStateChangedInTheLastWindow() && getHistory(false).length() > 0)
			return true;
		return false;
	}

	public boolean anyBreakerHasClosed() {
		if (anySwitchStateChangedInTheLastWindow() && getHistory(false).equals("F"))
			return true;
		return false;
	}

	/**
	 * Uses the history that skips transitions following a control request, so an
	 * operator-commanded open then close does not count; "...AF" means the last disconnection was
	 * followed by a reconnection.
	 */
	public boolean anyBreakerHasSuccessfulReclosure() {
		if (anySwitchStateChangedInTheLastWindow() && getHistory(true).endsWith("AF") && !equipmentSupposedToBeInMaintenance())
			return true;
		return false;
	}

	/**
	 * Same as the successful case but requires the history to end "AFA": reconnected and then
	 * disconnected again.
	 */
	public boolean anyBreakerHasUnsuccessfulReclosure() {
		if (anySwitchStateChangedInTheLastWindow() && getHistory(true).endsWith("AFA") && !equipmentSupposedToBeInMaintenance())
			return true;
		return false;
	}

	/**
	 * Unlike the other checks this does not need a window match for any event; instead the history
	 * must start with a reconnection then a disconnection, and the first close-then-open pair must
	 * fall in the current window.
	 */
	public boolean anyBreakerThatWasOpenedHasClosedAndOpened() {
		String history = getHistory(false);
		
		if (history.startsWith("FA") && firstClosedAndOpenedEventsAreInTheCurrentWindow(history) && !equipmentSupposedToBeInMaintenance())
			return true;
		
		return false;
	}
	
	/**
	 * Presumed in maintenance when any related switch has any event at all, or any own breaker
	 * (bypass breakers excluded here) has a close or open from manual input; the first match is
	 * logged and ends the search.
	 */
	public boolean equipmentSupposedToBeInMaintenance() {
		for (Switch sw : getAllRelatedSwitches()) {
			if (!sw.getEvents().isEmpty()) {
				LOGGER.info("equipmentSupposedToBeInMaintenance:"+this+" "+sw);
				
				return true;
			}
		}
		
		for (Breaker bk : getBreakers()) {
			for (Event evt : bk.getEvents()) {
				if ((evt.getMnemonic().equals(Mnemonic.CLOSE_FROMMANUALINPUT)) || (evt.getMnemonic().equals(Mnemonic.OPEN_FROMMANUALINPUT))) {
					LOGGER.info("equipmentSupposedToBeInMaintenance:"+this+" "+evt);
					
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Builds the cached list from the bypass switch, if there is one, followed by the switches of
	 * every own and bypass breaker; duplicates are not removed.
	 */
	private List<Switch> getAllRelatedSwitches() {
		if (this.switches != null) {
			return switches;
		}
		
		this.switches = new LinkedList<Switch>();
		
		Switch bypassSwitch = getBypassSwitch();
		if (bypassSwitch != null) {
			this.switches.add(bypassSwitch);
		}
		
		for (Breaker breaker : getAllBreakers()) {
			this.switches.addAll(breaker.getSwitches());
		}
		
		return switches;
	}

	/**
	 * True when some open/close event of an own or bypass breaker has a closure time exactly equal
	 * to the end of the current dynamic window; events without a closure time are skipped.
	 */
	protected boolean anySwitchStateChangedInTheLastWindow() {
		long lastClosureTime = getLastClosureTime();
		
		for (Breaker b : getAllBreakers()) {
			for (Event event : b.getEvents()) {
				if (event != null && event.getClosureTime() != null && event.getMnemonic().isOpenCloseOperation() && event.getClosureTime().getTime() == lastClosureTime) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Looks only at the first adjacent close-then-open pair among open/close events of breakers on
	 * the paths; the answer depends on that pair alone and later pairs are never examined.
	 */
	private boolean firstClosedAndOpenedEventsAreInTheCurrentWindow(String history) {
		if (history.length() == 0)
			return false;
		
		List<BreakerEventInfo> breakerEventInfoList = new LinkedList<BreakerEventInfo>();
		// Events come from every breaker on the paths to terminals, not just this equipment's own
		// breakers, already sorted by event order.
		for (BreakerEventInfo info : getBreakerEventInfoList(getBreakersFromPaths(getPathsToTerminals()))) {
			if(info.isOpenCloseOperation()) {
				breakerEventInfoList.add(info);
			}
		}
		
		if (breakerEventInfoList.size() < 2) {
			return false;
		}
		
		long lastClosureTime = getLastClosureTime();
	    for (int pos = 0; pos < (breakerEventInfoList.size() - 1); pos++) {
			BreakerEventInfo currentBrEvInfo = breakerEventInfoList.get(pos);
			BreakerEventInfo nextBrEvInfo = breakerEventInfoList.get(pos + 1);
			
			if ((currentBrEvInfo.isClosingMnemonic()) && (nextBrEvInfo.isOpeningMnemonic())) {
				// Both events must share a closure time equal to the window end; for example
				// closure times 500 and 500 with window end 500 give true, while 500 and 480 give
				// false and stop the search.
				if ((currentBrEvInfo.getClosureTime() == nextBrEvInfo.getClosureTime()) && (currentBrEvInfo.getClosureTime() == lastClosureTime)) {
					return true;					
				}
				
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the current window's end time, or -1 when the window end is null or the ScadaManager
	 * lookup fails, in which case the equality tests that use it compare against -1.
	 */
	private long getLastClosureTime() {
		try {
			SmartCalendar endTimeCurrentWindow = ScadaManager.getInstance().getDynamicWindowController().getEndTimeCurrentWindow();
			if (endTimeCurrentWindow != null) {
				return endTimeCurrentWindow.getTime();
			} else {
				LOGGER.error("Error trying to get the end time of the current window (null)!");
			}
		} catch (SmartModelException e) {
			LOGGER.error("Error trying to get ScadaManager! This shouldn't ever happen!", e);
		}
		
		return -1;
	}

	@Override
	public boolean stateHasChangedRecently() {
		if (getHistory(false).length() > 0)
			return true;
		
		return false;
	}
	
	/**
	 * Replays all open/close events of path breakers in order, keeping a flag for whether any path
	 * was connected. A drop to zero connected paths appends 'A'; a rise from zero on a closing
	 * event appends 'F'. Example: flag starts true, an open leaves 0 paths connected giving "A",
	 * then a close leaves 1 connected giving "AF".
	 */
	private String getHistory(boolean considerStateChangeByRequest) {
		List<Path> pathsToTerminals = getPathsToTerminals();
				
		if (pathsToTerminals.isEmpty())
			return "";
		
		/* getting breakers related to the conducting equipment, these breakers are calculated using paths to terminals */
		Collection<BreakerEventInfo> breakerEventInfoList = getBreakerEventInfoList(getBreakersFromPaths(pathsToTerminals));
				
		StringBuilder history = new StringBuilder();
		// Seeds the running flag from the starting connectivity rather than assuming connected or
		// disconnected.
		boolean thereWasAnyConnectedPath = thereWasAnyConnectedPath();
		
		for (BreakerEventInfo breakerEventInfo : breakerEventInfoList) {
			if(breakerEventInfo.isOpenCloseOperation()) {
				long timeToCheck = breakerEventInfo.getTime();
				
				/* checking if at this time there is at least one path with all switches closed */
				int numberOfConnectedPaths = 0;
				for (Path path : pathsToTerminals) {
					// Only paths that pass through one of this equipment's own or bypass breakers
					// count, even though events come from any breaker on any path.
					if (path.isConnected(timeToCheck) && pathContainsEquipmentBreakers(path)) {
						numberOfConnectedPaths++;
					}
				}
				
				// When requested, a transition right after a control operation on the same breaker
				// is not recorded, though the running flag below is still updated.
				boolean shouldRecordTransition = !considerStateChangeByRequest || !breakerEventInfo.hasAPreviousEventRequest();
				if ((numberOfConnectedPaths == 0) && thereWasAnyConnectedPath) {
					if (shouldRecordTransition) {
						history.append('A');
					}
				} else if ((numberOfConnectedPaths >= 1) && !thereWasAnyConnectedPath && breakerEventInfo.isClosingMnemonic() && shouldRecordTransition) {
					history.append('F');
				}
				
				// Updated for every open/close event, recorded or not, so a skipped transition
				// still shifts the baseline for the next one.
				thereWasAnyConnectedPath = numberOfConnectedPaths > 0;
			}
		}
					
		return history.toString();
	}

	private boolean pathContainsEquipmentBreakers(Path path) {
		for (Breaker breaker : getAllBreakers()) {
			if (path.contains(breaker)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Collected into a set, so a breaker shared by several paths yields its events only once.
	 */
	private Set<Breaker> getBreakersFromPaths(List<Path> pathsToTerminals) {
		Set<Breaker> breakers = new HashSet<Breaker>();
		
		for (Path path : pathsToTerminals) {
			breakers.addAll(path.getBreakers());
		}
		
		return breakers;
	}

	/**
	 * Checks connectivity at time 0L and that the path's far terminal was energized before the
	 * path's first event; one such path suffices.
	 */
	private boolean thereWasAnyConnectedPath() {
		for (Path path : getPathsToTerminals()) {
			if (path.isConnected(0L) && pathWasEnergized(path)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The far terminal is cast to this class. A path with no first event counts as energized, and
	 * so does a terminal whose energized history has no entry old enough.
	 */
	private boolean pathWasEnergized(Path path) {
		ConductingEquipmentImpl equip = (ConductingEquipmentImpl) path.getTerminal();
		Event firstEvt = path.getFirstEvent();
		if (firstEvt == null) {
			return true;
		}
		return equip.wasEnergized(firstEvt.getSmartTime());
	}

	/**
	 * Sorts each breaker's events on their own first so that each entry can record whether the
	 * event just before it on the same breaker was a control operation; the merged list is then
	 * sorted again across breakers.
	 */
	private List<BreakerEventInfo> getBreakerEventInfoList(Set<Breaker> breakers) {
		List<BreakerEventInfo> breakerEventInfoList = new LinkedList<BreakerEventInfo>();
		
		for (Breaker breaker : breakers) {
			List<Event> sortedEvents = new LinkedList<Event>(breaker.getEvents()); 
			Collections.sort(sortedEvents);
			boolean wasPreviousEventRequest = false;
			for (Event event : sortedEvents) {
				breakerEventInfoList.add(new BreakerEventInfo(breaker, event, wasPreviousEventRequest));
				wasPreviousEventRequest = event.getMnemonic().isControlOperation();
			}
		}
		
		Collections.sort(breakerEventInfoList);
		
		return breakerEventInfoList;
	}

	/**
	 * Snapshot of one breaker event with its mnemonic, times and the previous-request flag;
	 * ordering is delegated entirely to the wrapped Event.
	 */
	private class BreakerEventInfo implements Comparable<BreakerEventInfo> {
		private boolean hasAPreviousEventRequest;
		private Mnemonic mnemonic;
		private Event evt;
		private long time;
		/**
		 * Stays 0 when the event has no closure time.
		 */
		private long closureTime;
		private Breaker breaker;
		
		private BreakerEventInfo(Breaker breaker, Event evt, boolean hasAPreviousEventRequest) {
			this.breaker = breaker;
			this.hasAPreviousEventRequest = hasAPreviousEventRequest;
			mnemonic = evt.getMnemonic();
			this.evt = evt;
			time = evt.getPreciseCalendar().getTime();
			if (evt.getClosureTime() != null) {
				closureTime = evt.getClosureTime().getTime();
			}			
		}
		public boolean hasAPreviousEventRequest() {
			return hasAPreviousEventRequest;
		}

		/**
		 * Closing covers both the plain and the manual-input close mnemonics; isOpeningMnemonic
		 * does the same for opens.
		 */
		public boolean isClosingMnemonic() {
			if (mnemonic.equals(Mnemonic.CLOSE) || mnemonic.equals(Mnemonic.CLOSE_FROMMANUALINPUT)) {
				return true;
			}
			return false;
		}
		
		public boolean isOpeningMnemonic() {
			if(mnemonic.equals(Mnemonic.OPEN) || mnemonic.equals(Mnemonic.OPEN_FROMMANUALINPUT)) {
				return true;
			}
			return false;
		}
		
		public long getTime() {
			return time;
		}
		
		public long getClosureTime() {
			return closureTime;
		}

		public int compareTo(BreakerEventInfo bei) {
			return evt.compareTo(bei.evt);
		}

		public Breaker getBreaker() {
			return breaker;
		}

		public boolean isOpenCloseOperation() {
			return mnemonic.isOpenCloseOperation();
		}
		
		public String toString() {
			return breaker + "(" + mnemonic + "," + time + "," + hasAPreviousEventRequest + ")"+
				" - ScadaTime:" + evt.getScadaTime() + ",RemoteTime:" + evt.getRemoteTime() + ",SmartTime" + evt.getSmartTime();
		}		
	}
	
	/**
	 * True only when at least one path is connected under the given states and every connected
	 * path contains one of the given breakers. Example: three paths, two connected, both with a
	 * listed breaker gives true; if only one of those two has one, false. An empty breaker list or
	 * no connected path gives false.
	 */
	public boolean breakersAreProtecting(List<Breaker> breakers, EquipmentCandidateStates states) {
		int numberOfConnectedPaths = 0;
		int numberOfConnectedPathsWithBreaker = 0;
		
		if (breakers.isEmpty()) return false;
		
		for (Path path : getPathsToTerminals()) {
			if (path.isConnected(states)) {
				numberOfConnectedPaths++;
				if(path.containsAny(breakers)) {
					numberOfConnectedPathsWithBreaker++;
				}
			}
		}
		
		if (numberOfConnectedPaths > 0 && (numberOfConnectedPaths == numberOfConnectedPathsWithBreaker)) {
			return true;
		}
		return false;
	}
	
	public boolean anyBreakerHasReclosured() {
		if (anyBreakerHasSuccessfulReclosure() || anyBreakerHasUnsuccessfulReclosure())
			return true;
		return false;
	}

	public boolean isTerminal() {
		return false;
	}

	/**
	 * Returns a new list each call, own breakers first then bypass breakers, so callers may modify
	 * it freely.
	 */
	public List<Breaker> getAllBreakers() {
		List<Breaker> list = new LinkedList<Breaker>();
		list.addAll(getBreakers());
		list.addAll(getBypassBreakers());
		return list;
	}

	public Collection<Event> getAllBreakersEvents() {
		Collection<Event> events = new LinkedList<Event>();
		for (Breaker b : getAllBreakers()) {
			events.addAll(b.getEvents());
		}
		return events;
	}

	@Override
	public boolean allBreakersAreFullySupervised() {
		for (Breaker breaker : getAllBreakers()) {
			if (!breaker.allSwitchesAreSupervised()) {
				return false;
			}
		}
		return true;
	}
	
	public boolean measurementAreHigh() {
		return false;
	}

	/**
	 * A NaN reading is never high; otherwise the check goes to the value overload using the
	 * base-voltage limit.
	 */
	@Override
	public boolean mwIsHigh() {
		double mw = this.getMeasurement().getMw();
		if (Double.isNaN(mw)) {
			return false;
		}
		return mwIsHigh(mw);
	}
	
	@Override
	public boolean mvarIsHigh() {
		double mvar = this.getMeasurement().getMvar();
		if (Double.isNaN(mvar)) {
			return false;
		}

		return mvarIsHigh(mvar);
	}

	@Override
	public boolean voltageIsHigh() {
		double voltage = this.getMeasurement().getVoltage();
		if (Double.isNaN(voltage)) {
			return false;
		}

		return voltageIsHigh(voltage);
	}

	@Override
	public boolean mwIsLow() {
		double mw = this.getMeasurement().getMw();
		if (Double.isNaN(mw)) {
			return false;
		}
		return mwIsLow(mw);
	}
	
	@Override
	public boolean mvarIsLow() {
		double mvar = this.getMeasurement().getMvar();
		if (Double.isNaN(mvar)) {
			return false;
		}
		return mvarIsLow(mvar);
	}

	@Override
	public boolean voltageIsLow() {
		double voltage = this.getMeasurement().getVoltage();
		if (Double.isNaN(voltage)) {
			return false;
		}
		
		return voltageIsLow(voltage);
	}

	/**
	 * Compares the magnitude, so -150 with an upper limit of 100 is high because 150 > 100; the
	 * same holds for MVar and voltage.
	 */
	protected boolean mwIsHigh(double value) {
		if (Math.abs(value) > getLimSupMwValues()) {
			return true;
		}
		return false;
	}

	protected boolean mvarIsHigh(double value) {
		if (Math.abs(value) > getLimSupMvarValues()) {
			return true;
		}
		return false;
	}

	protected boolean voltageIsHigh(double value) {
		if (Math.abs(value) > getLimSupVoltageValues()) {
			return true;
		}
		return false;
	}
	
	/**
	 * The low checks include the limit itself: a magnitude equal to the lower limit counts as low.
	 */
	protected boolean mwIsLow(double value) {
		if (Math.abs(value) <= getLimInfMwValues()) {
			return true;
		}
		return false;
	}
	
	protected boolean mvarIsLow(double value) {
		if (Math.abs(value) <= getLimInfMvarValues()) {
			return true;
		}
		return false;
	}
	
	protected boolean voltageIsLow(double value) {
		if (Math.abs(value) <= getLimInfVoltageValues()) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the property for the base voltage of this equipment's voltage level; any base voltage
	 * not listed falls back to the unknown-voltage limit, and the five sibling methods follow the
	 * same pattern.
	 */
	private double getLimSupMwValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_13:
			return SmartModelProperties.getLimSupMW13();
		case KV_69:
			return SmartModelProperties.getLimSupMW69();
		case KV_138:
			return SmartModelProperties.getLimSupMW138();
		case KV_230:
			return SmartModelProperties.getLimSupMW230();
		case KV_500:
			return SmartModelProperties.getLimSupMW500();
		default:
			return SmartModelProperties.getLimSupMWUnknown();
		}
	}
	
	private double getLimSupMvarValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_13:
			return SmartModelProperties.getLimSupMVar13();
		case KV_69:
			return SmartModelProperties.getLimSupMVar69();
		case KV_138:
			return SmartModelProperties.getLimSupMVar138();
		case KV_230:
			return SmartModelProperties.getLimSupMVar230();
		case KV_500:
			return SmartModelProperties.getLimSupMVar500();
		default:
			return SmartModelProperties.getLimSupMVarUnknown();
		}
	}
	
	private double getLimSupVoltageValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_13:
			return SmartModelProperties.getLimSupVoltage13();
		case KV_69:
			return SmartModelProperties.getLimSupVoltage69();
		case KV_138:
			return SmartModelProperties.getLimSupVoltage138();
		case KV_230:
			return SmartModelProperties.getLimSupVoltage230();
		case KV_500:
			return SmartModelProperties.getLimSupVoltage500();
		default:		
			return SmartModelProperties.getLimSupVoltageUnknown();
		}		
	}	
	
	private double getLimInfMwValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_13:
			return SmartModelProperties.getLimInfMW13();
		case KV_69:
			return SmartModelProperties.getLimInfMW69();
		case KV_138:
			return SmartModelProperties.getLimInfMW138();
		case KV_230:
			return SmartModelProperties.getLimInfMW230();
		case KV_500:
			return SmartModelProperties.getLimInfMW500();
		default:
			return SmartModelProperties.getLimInfMWUnknown();
		}
	}
	
	private double getLimInfMvarValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_13:
			return SmartModelProperties.getLimInfMVar13();
		case KV_69:
			return SmartModelProperties.getLimInfMVar69();
		case KV_138:
			return SmartModelProperties.getLimInfMVar138();
		case KV_230:
			return SmartModelProperties.getLimInfMVar230();
		case KV_500:
			return SmartModelProperties.getLimInfMVar500();
		default:
			return SmartModelProperties.getLimInfMVarUnknown();
		}
	}
	
	private double getLimInfVoltageValues() {
		switch (getVoltageLevel().getBaseVoltage()) {
		case KV_13:
			return SmartModelProperties.getLimInfVoltage13();
		case KV_69:
			return SmartModelProperties.getLimInfVoltage69();
		case KV_138:
			return SmartModelProperties.getLimInfVoltage138();
		case KV_230:
			return SmartModelProperties.getLimInfVoltage230();
		case KV_500:
			return SmartModelProperties.getLimInfVoltage500();
		default:		
			return SmartModelProperties.getLimInfVoltageUnknown();
		}		
	}

	@Override
	public List<BusbarSection> getBusbars() {
		return getVoltageLevel().getBusbarSections();
	}
	
	@Override
	public String getPrintableName() {
		return getName();
	}
	
	@Override
	public String[] getAllSubstationsName() {
		return new String[]{getSubstation().getName()};
	}
	
	/**
	 * Compares this equipment's base voltage with the substation's by identity, which for enum
	 * constants is equality.
	 */
	@Override
	public boolean isHighestVoltage() {
		if(getSubstation().getBaseVoltage() == this.getBaseVoltage()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Records the current status with the simulated time, so wasEnergized(SmartCalendar) can later
	 * look it up.
	 */
	@Override
	public void posReloadEnergizedStatus() {
		energizedHistory.putStatus(this.getIsEnergizedStatus());
	}

	/**
	 * A time older than every recorded status yields null, which is treated as energized.
	 */
	private boolean wasEnergized(SmartCalendar calendar) {
		EnergizedStatusEnum status = energizedHistory.getStatus(calendar);
		if (status == null) return true;
		return status.equals(EnergizedStatusEnum.ENERGIZED);
	}
	
	/**
	 * Uses the substation's candidate switch states from before the latest events; the substation
	 * must be a SubstationImpl for the cast to succeed.
	 */
	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents() {
		return getConnectedEquipmentsBeforeLatestEvents(((SubstationImpl)getSubstation()).getSwitchCandidateStatesBeforeLastestEvents());
	}
	
	/**
	 * Runs a depth-first search over the whole topology from this equipment with a state-aware
	 * visitor, then keeps the far terminal of each path found; the set removes duplicates when
	 * several paths reach the same equipment.
	 */
	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(EquipmentCandidateStates states) {
		PathToTerminalsUsingStatesVisitor visitor = new PathToTerminalsUsingStatesVisitor(states);
		
		List<Path> paths = 
			TopologyManager.getInstance().getTopology()
				.dfs(this, visitor)
				.getPaths();
		
		Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
		for (Path path : paths) {
			connectedEquips.add(path.getTerminal());
		}
		
		return connectedEquips;
	}

	@Override
	public void reset() {
		super.reset();
	}

	/**
	 * Gathers own events plus, recursively, the events of related equipment (the breakers); the
	 * set drops duplicates, so the list order is unspecified.
	 */
	@Override
	public List<Event> getAllRelatedEvents() {
		Set<Event> relatedEvents = new HashSet<Event>();
		relatedEvents.addAll(getEvents());
		
		for (ConductingEquipment relatedEquip : getRelatedEquipments()) {
			relatedEvents.addAll(relatedEquip.getAllRelatedEvents());
		}
		
		return new LinkedList<Event>(relatedEvents);
	}

	@Override
	public List<? extends ConductingEquipment> getRelatedEquipments() {
		return getAllBreakers();
	}

	/**
	 * Collects every equipment of type SIMPLESWITCH at the connectivity nodes of this equipment's
	 * terminals; a switch sharing two such nodes is added twice.
	 */
	@Override
	public List<Switch> getSwitches() {
		if (linkedSwitches != null)
			return this.linkedSwitches;
		
		this.linkedSwitches = new LinkedList<Switch>();
		for	(Terminal term : getTerminals()) {
			for (Terminal terminal : term.getConnectivityNode().getTerminals()) {
				if (terminal.getConductingEquipment().getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
					this.linkedSwitches.add((Switch) terminal.getConductingEquipment());
				}
			}
		}
		
		return this.linkedSwitches;
	}

	/**
	 * Returns the first terminal connected to the other equipment, or null; with several matches,
	 * which one wins depends on map order.
	 */
	@Override
	public Terminal getConnectionTerminal(ConductingEquipment otherEquipment) {
		for (Terminal terminal : getTerminals()) {
			if (terminal.isConnectedTo(otherEquipment)) {
				return terminal;
			}
		}
		
		return null;
	}

	@Override
	public Terminal getConnectionTerminal(EquipmentTypeEnum equipmentType) {
		for (Terminal terminal : getTerminals()) {
			if (terminal.isConnectedTo(equipmentType)) {
				return terminal;
			}
		}
		
		return null;
	}

	@Override
	public boolean isConnectedTo(ConductingEquipment otherEquipment) {
		if (getConnectionTerminal(otherEquipment) != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isConnectedToAny(Collection<ConductingEquipment> otherEquipments) {
		for (ConductingEquipment equipment : otherEquipments) {
			if (isConnectedTo(equipment)) {
				return true;
			}
		}
			
		return false;
	}

	@Override
	public boolean isConnectedTo(EquipmentTypeEnum equipmentType) {
		if (getConnectionTerminal(equipmentType) != null) {
			return true;
		}
		return false;
	}

	@Override
	public Switch getConnectionSwitch(EquipmentTypeEnum equipmentType) {
		for (Switch sw : getSwitches()) {
			if (sw.isConnectedTo(equipmentType)) {
				return sw;
			}
		}
		
		return null;
	}

	@Override
	public Switch getConnectionSwitch(ConductingEquipment otherEquipment) {
		for (Switch sw : getSwitches()) {			
			if (sw.isConnectedTo(otherEquipment)) {
				return sw;
			}
		}
		
		return null;		
	}

	@Override
	public boolean isConnectedBySwitchTo(ConductingEquipment otherEquipment) {
		if (getConnectionSwitch(otherEquipment) != null) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean isConnectedBySwitchTo(EquipmentTypeEnum equipmentType) {
		if (getConnectionSwitch(equipmentType) != null) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public Set<ConductingEquipment> findNeighborEquipments() {
		return SimpleTopology.getInstance().findConnectedNodeEquipments(this);
	}
	
	@Override
	public Set<ConductingEquipment> findNeighborEquipments(EquipmentCandidateStates states) {
		return SimpleTopology.getInstance().findConnectedReachableNodeEquipments(this, states);
	}
	
	@Override
	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum type) {
		return this.<T> filterEquipments(findNeighborEquipments(), type);
	}

	@Override
	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum type, EquipmentCandidateStates states) {
		return this.<T> filterEquipments(findNeighborEquipments(states), type);
	}
	
	@Override
	public Set<Path> findPathsToNeighborEquipment(ConductingEquipment connectedEquipment) {
		return SimpleTopology.getInstance().findPathsBetweenEquipments(this, connectedEquipment);
	}

	@Override
	public Set<Path> findPathsToNeighborEquipment(ConductingEquipment connectedEquipment, EquipmentCandidateStates states) {
		return SimpleTopology.getInstance().findConnectedPathsBetweenEquipments(this, connectedEquipment, states);
	}
	
	@Override
	public boolean isRegulationEquipment() {
		return getEquipmentType().isRegulationEquipment();
	}
	
	@Override
	public boolean isBayEquipment() {
		return getEquipmentType().isBayEquipment();
	}
	
	@Override
	public boolean isLinkedRegulationEquipment() {
		if 	(isRegulationEquipment() && findLinkedEquipment() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Non-regulation equipment always gets null. Among neighboring bay equipment that is not
	 * itself regulation equipment, it picks the one reached by the shortest path containing
	 * switches. Example: paths of length 3 and 2 pick the length-2 target; on a tie the first
	 * found is kept because the test is strictly shorter.
	 */
	@Override
	public ConductingEquipment findLinkedEquipment() {
		if (!isRegulationEquipment()) {
			return null;
		}
		
		ConductingEquipment linkedEquipment = null;
		Path closestPath = null;
		for (ConductingEquipment equipment : findNeighborEquipments()) {
			if (equipment.isBayEquipment() && !equipment.isRegulationEquipment()) {
				for (Path path : findPathsToNeighborEquipment(equipment)) {
					if (path.hasSwitches() && (closestPath == null || path.length() < closestPath.length())) {
						linkedEquipment = equipment;
						closestPath = path;
					}
				}
			}
		}
		
		return linkedEquipment;
	}

	@Override
	public List<ConductingEquipment> findNeighborBayEquipments() {
		return findNeighborBayEquipments(null);
	}
	
	/**
	 * Walks every bay equipment type and leaves out neighbors that are regulation equipment linked
	 * to some bay equipment.
	 */
	@Override
	public List<ConductingEquipment> findNeighborBayEquipments(EquipmentCandidateStates states) {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		
		for (EquipmentTypeEnum equipmentType : EquipmentTypeEnum.getBayEquipmentTypes()) {
			for (ConductingEquipment equipment : findNeighborEquipmentsByType(equipmentType, states)) {
				if (!equipment.isLinkedRegulationEquipment()) {
					equipments.add(equipment);
				}
			}
		}
		
		return equipments;
	}
	
	@Override
	public List<ConductingEquipment> findNeighborRegulationEquipments() {
		return findNeighborRegulationEquipments(null);
	}
	
	@Override
	public List<ConductingEquipment> findNeighborRegulationEquipments(EquipmentCandidateStates states) {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		
		for (EquipmentTypeEnum equipmentType : EquipmentTypeEnum.getRegulationEquipmentTypes()) {
			equipments.addAll(findNeighborEquipmentsByType(equipmentType, states));
		}
		
		return equipments;
	}

	@Override
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments() {
		return findNeighborLinkedRegulationEquipments(null);
	}
	
	/**
	 * Keeps only regulation neighbors whose linked equipment is this very object, compared by
	 * reference rather than equals.
	 */
	@Override
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments(EquipmentCandidateStates states) {
		List<ConductingEquipment> regulationEquipments = new LinkedList<ConductingEquipment>();
		
		for (ConductingEquipment regulationEquipment : findNeighborRegulationEquipments(states)) {
			if (regulationEquipment.isLinkedRegulationEquipment() && (regulationEquipment.findLinkedEquipment() == this)) {
				regulationEquipments.add(regulationEquipment);
			}
		}
		
		return regulationEquipments;
	}

	/**
	 * Selects by equipment type and casts unchecked to T, so the caller must pick a T that matches
	 * that type.
	 */
	private <T extends ConductingEquipment> Set<T> filterEquipments(Set<ConductingEquipment> equipments, EquipmentTypeEnum type) {
		Set<T> filteredEquipments = new HashSet<T>();
		
		for (ConductingEquipment equipment : equipments) {
			if (equipment.getEquipmentType() == type) {
				filteredEquipments.add((T) equipment);
			}
		}
		
		return filteredEquipments;
	}

	/**
	 * Status history, newest first; putStatus inserts at the front and getStatus scans from the
	 * front.
	 */
	private class EnergizedHistory {
		private class EnergizedHistoryElem {
			long time;
			EnergizedStatusEnum status;

			public EnergizedHistoryElem(long time, EnergizedStatusEnum status) {
				this.time = time;
				this.status = status;
			}
			
			public String toString() {
				return "[" + new SmartCalendar(time) + "," + status + "]";
			}
		}
		
		private List<EnergizedHistoryElem> history = Collections.synchronizedList(new LinkedList<EnergizedHistoryElem>());
		
		/**
		 * Before inserting, drops the oldest entry once the list holds more than 10, so it never
		 * grows beyond 11: at 11 it drops to 10, then the new entry makes 11 again.
		 */
		public void putStatus(EnergizedStatusEnum status) {
			synchronized (history) {
				if (history.size() > 10) {
					history.remove(history.size() - 1);
				} 
				
				history.add(0, new EnergizedHistoryElem(CalendarManager.getInstance().getSimulatedTime().getTime(), status));					
			}
		}
		
		/**
		 * Returns the newest status recorded strictly before the given time, or null when no entry
		 * is that old; an entry at exactly the same time is not used.
		 */
		public EnergizedStatusEnum getStatus(SmartCalendar calendar) {
			long time = calendar.getTime();
			for (EnergizedHistoryElem elem : history) {
				if (elem.time < time) {
					return elem.status;
				}
			}
			
			return null;
		}
		
		public String toString() {
			return this.history.toString();
		}
	}
}
