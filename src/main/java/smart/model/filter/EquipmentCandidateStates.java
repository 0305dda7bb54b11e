/*
 * Holds one hypothesis of switch positions, per-equipment boolean properties and energized status,
 * stacked over an optional child layer. Switch-position lookups fall through from this layer to
 * the child and then to the switch itself. processEvent records each switch event in a per-switch
 * SwitchStateHistory, and open or close mnemonics set the position through setSwitchState, which
 * queues the switch for an energized refresh. updateEnergizedStates either floods energization
 * from the topology roots or re-evaluates only the equipment around queued switches.
 */
package smart.model.filter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.SimpleTopology;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;
import smart.model.topology.SwitchStateHistory;

/**
 * Representa um estado candidato dos equipamentos da subestacao. As informacoes
 * contidas nesta classe sao estados de: switches, mascaras mapeadas pelo SMART
 * e protecoes. Esta classe possui um relacionamento recursivo para manter uma
 * lista encadeada de estados candidatos.
 * 
 */
public class EquipmentCandidateStates implements Cloneable {

	/**
	 * Layer underneath this one, consulted only when this layer has no entry, so upper layers
	 * override lower ones.
	 */
	private EquipmentCandidateStates child;

	/**
	 * Property name mapped to per-equipment flags; getPropertyStates overlays these on the child's
	 * map, so entries here win.
	 */
	private Map<String, Map<Equipment, Boolean>> propertiesStates = new HashMap<String, Map<Equipment, Boolean>>();

	/**
	 * Candidate position per switch, true meaning open, holding only positions set in this layer.
	 */
	private Map<Switch, Boolean> switchStates = new HashMap<Switch, Boolean>();

	/**
	 * Cached energized status; when empty, the next update does a full load from the roots instead
	 * of an incremental reload.
	 */
	private Map<ConductingEquipment, EnergizedStatusEnum> energizedStates = new HashMap<ConductingEquipment, EnergizedStatusEnum>();

	/**
	 * History built from events processed in this layer; when a switch has none, the switch's own
	 * getStateHistory is used.
	 */
	private Map<Switch, SwitchStateHistory> stateHistory = new HashMap<Switch, SwitchStateHistory>();

	/**
	 * Switches whose candidate position changed since the last energized refresh; they drive the
	 * incremental reload.
	 */
	private Set<Switch> cacheSwitchsToUpdateEnergizeStates = new HashSet<Switch>();

	public EquipmentCandidateStates() {
		this(false);
	}

	public EquipmentCandidateStates(boolean updateEnergizedStates) {
		if (updateEnergizedStates)
			updateEnergizedStates();
	}

	/**
	 * New layer above child: switch and property maps start empty, but the energized cache and the
	 * pending switches are copied, so a filled child cache leads to the incremental path.
	 */
	public EquipmentCandidateStates(EquipmentCandidateStates child) {
		this(false);
		this.child = child;
		energizedStates = new HashMap<ConductingEquipment, EnergizedStatusEnum>(
				child.energizedStates);
		cacheSwitchsToUpdateEnergizeStates = new HashSet<Switch>(
				child.cacheSwitchsToUpdateEnergizeStates);
	}

	/**
	 * Picks a full or incremental computation depending on whether the cache is empty, then clears
	 * the pending switches in both cases.
	 */
	public void updateEnergizedStates() {
		if (energizedStates.isEmpty())
			loadEnergizedStates();
		else
			reloadEnergizedStatesInCache();
		clearSwitchesToUpdateCache();
	}

	/**
	 * The first layer, top down, that set the switch decides; otherwise the switch's live state is
	 * used.
	 */
	public boolean isOpen(Switch sw) {
		if (switchStates.containsKey(sw))
			return switchStates.get(sw);
		if (child != null)
			return child.isOpen(sw);
		return sw.isOpen();
	}

	public boolean isClose(Switch sw) {
		return !isOpen(sw);
	}

	public boolean containsPropertyState(String property, Equipment equipment) {
		if (!containsPropertyStates(property))
			return false;
		return propertiesStates.get(property).containsKey(equipment);
	}

	public boolean containsPropertyStates(String property) {
		return propertiesStates.containsKey(property);
	}

	/**
	 * Builds a merged view. The bottom layer must hold the property or an exception is thrown,
	 * even if upper layers hold it, and each upper layer overlays its own entries on a copy.
	 */
	public Map<Equipment, Boolean> getPropertyStates(String property) {
		if (child == null) {
			if (containsPropertyStates(property))
				return propertiesStates.get(property);
			throw new EquipmentCandidateStatesException("Property '" + property
					+ "' not found!");
		}
		Map<Equipment, Boolean> properties = new HashMap<Equipment, Boolean>(
				child.getPropertyStates(property));
		if (containsPropertyStates(property))
			properties.putAll(propertiesStates.get(property));
		return properties;
	}

	/**
	 * Searches the layers top down and throws only when no layer has a flag for this equipment.
	 */
	public boolean getPropertyState(String property, Equipment equip) {
		if (containsPropertyState(property, equip))
			return propertiesStates.get(property).get(equip);
		if (child != null)
			return child.getPropertyState(property, equip);
		throw new EquipmentCandidateStatesException("Property '" + property
				+ "' not found for " + equip + "!");
	}

	/**
	 * May recompute part or all of the energized cache, so even a query changes state.
	 */
	public boolean isEnergized(ConductingEquipment equip) {
		updateEnergizedStates();
		return isEquipmentEnergized(equip);
	}

	/**
	 * Unlike isOpen, this falls back to false rather than to the switch's live state, so it
	 * reports only candidate openings.
	 */
	public boolean willOpen(Switch sw) {
		if (switchStates.containsKey(sw))
			return switchStates.get(sw);
		if (child != null)
			return child.willOpen(sw);
		return false;
	}

	public boolean willBeClosed(Switch sw) {
		if (switchStates.containsKey(sw))
			return !switchStates.get(sw);
		if (child != null)
			return child.willBeClosed(sw);
		return false;
	}

	public boolean willBeOpen(List<Breaker> breakers) {
		for (final Switch sw : breakers) {
			if (willOpen(sw))
				return true;
		}
		return false;
	}

	/**
	 * False only when the switch is open both live and in the candidate view; for example, live
	 * open but candidate closed gives true.
	 */
	public boolean hasClosed(Switch sw) {
		if (sw.isOpen() && isOpen(sw))
			return false;
		return true;
	}

	public void processEvent(Event event) {
		final Equipment equip = event.getEquipment();

		if (!(equip instanceof Switch))
			return;

		final Switch sw = (Switch) equip;
		SwitchStateHistory switchHistory = stateHistory.get(sw);

		if (switchHistory == null) {
			switchHistory = new SwitchStateHistory(sw);
			stateHistory.put(sw, switchHistory);
		}
		switchHistory.processEvent(event);

		final Mnemonic mnemonic = event.getMnemonic();

		// Mnemonics other than open or close update the history but not the candidate state. These
		// writes go through setSwitchState, so the switch is queued for the energized refresh.
		if (Mnemonic.OPEN.equals(mnemonic)
				|| Mnemonic.OPEN_FROMMANUALINPUT.equals(mnemonic)) {
			setSwitchState(sw, true);
		} else if (Mnemonic.CLOSE.equals(mnemonic)
				|| Mnemonic.CLOSE_FROMMANUALINPUT.equals(mnemonic)) {
			setSwitchState(sw, false);
		}
	}

	public void reset() {
		stateHistory.clear();
		switchStates.clear();
		propertiesStates.clear();
		energizedStates.clear();
		clearSwitchesToUpdateCache();
	}

	/**
	 * Only switches with an event history in this layer are examined, then kept if they are
	 * breakers whose layered candidate position is open.
	 */
	public List<Breaker> getBreakersThatWillOpen() {
		final List<Breaker> result = new LinkedList<Breaker>();

		for (final Entry<Switch, SwitchStateHistory> e : stateHistory
				.entrySet()) {
			final Switch sw = e.getKey();

			if (sw.getEquipmentType() == EquipmentTypeEnum.BREAKER
					&& willOpen(sw)) {
				result.add((Breaker) sw);
			}
		}

		return result;
	}

	public List<Breaker> getFailuredBreakers() {
		final List<Breaker> result = new LinkedList<Breaker>();

		for (final Entry<Switch, SwitchStateHistory> e : stateHistory
				.entrySet()) {
			if (e.getValue().hasFailed()) {
				result.add((Breaker) e.getKey());
			}
		}

		return result;
	}

	/**
	 * Prefers this layer's processed history and falls back to the switch's own history.
	 */
	public boolean hasOpened(Switch sw) {
		final SwitchStateHistory state = stateHistory.get(sw);
		return state == null ? sw.getStateHistory().hasOpened() : stateHistory
				.get(sw).hasOpened();
	}

	public boolean containsSwitchState(Collection<? extends Equipment> equipments) {
		for (final Equipment equipment : equipments) {
			if (containsSwitchState(equipment)) {
				return true;
			}
		}

		return false;
	}

	public boolean containsSwitchState(Equipment equipment) {
		return switchStates.containsKey(equipment);
	}

	public boolean isOpened(List<? extends Switch> switches) {
		for (final Switch sw : switches) {
			if (isOpen(sw)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasRecentlyBeenClosed(List<Breaker> breakers, long time) {
		for (final Breaker sw : breakers) {
			if (hasRecentlyBeenClosed(sw, time))
				return true;
		}
		return false;
	}

	/**
	 * Needs the switch closed in the candidate view, plus either a candidate close in some layer
	 * or a recent update of its own history relative to time.
	 */
	public boolean hasRecentlyBeenClosed(Switch sw, long time) {
		if (isClose(sw) && (willBeClosed(sw)
				|| sw.getStateHistory().hasRecentlyBeenUpdated(time)))
			return true;
		return false;
	}

	/**
	 * The switch is queued for the energized refresh only when its position is new to this layer
	 * or differs from the stored one; writing the same value again changes nothing.
	 */
	public void setSwitchState(Switch sw, boolean state) {
		Boolean previousState = switchStates.get(sw);
		switchStates.put(sw, state);

		if (previousState == null || previousState.booleanValue() != state)
			cacheSwitchsToUpdateEnergizeStates.add(sw);
	}

	public void setSwitchesState(List<Switch> sws, boolean state) {
		for (final Switch sw : sws)
			setSwitchState(sw, state);
	}

	/**
	 * Read-only view of this layer's positions only; inherited positions are not included.
	 */
	public Map<Switch, Boolean> getSwitchStates() {
		return Collections.unmodifiableMap(switchStates);
	}

	public void setPropertyState(String property, Equipment equip,
			Boolean state) {
		Map<Equipment, Boolean> map = propertiesStates.get(property);
		if (map == null) {
			map = new HashMap<Equipment, Boolean>();
			propertiesStates.put(property, map);
		}
		map.put(equip, state);
	}

	@Override
	public String toString() {
		if (child != null)
			return switchStates.toString() + " SOBRE " + child.toString();
		return switchStates.toString();
	}

	public boolean reclosured(Collection<Breaker> breakers) {
		for (final Breaker b : breakers) {
			if (reclosured(b))
				return true;
		}
		return false;
	}

	/**
	 * A reclosure counts whether it succeeded or not.
	 */
	public boolean reclosured(Breaker breaker) {
		return successfulReclosured(breaker)
				|| unsuccessfulReclosured(breaker);
	}

	public boolean successfulReclosured(Switch sw) {
		if (!stateHistory.containsKey(sw)) {
			return sw.getStateHistory().successfulReclosured();
		}
		return stateHistory.get(sw).successfulReclosured();
	}

	public boolean successfulReclosured(Collection<? extends Switch> switches) {
		for (final Switch s : switches) {
			if (successfulReclosured(s))
				return true;
		}
		return false;
	}

	public boolean unsuccessfulReclosured(Switch sw) {
		if (!stateHistory.containsKey(sw)) {
			return sw.getStateHistory().unsuccessfulReclosured();
		}
		return stateHistory.get(sw).unsuccessfulReclosured();
	}

	public boolean unsuccessfulReclosured(Collection<? extends Switch> switches) {
		for (final Switch s : switches) {
			if (unsuccessfulReclosured(s))
				return true;
		}
		return false;
	}

	public boolean hasFailed(Breaker b) {
		return getFailuredBreakers().contains(b);
	}

	public void merge(EquipmentCandidateStates states) {
		// If both share the same child, the given states are put in between and keep that child
		// below them. Otherwise they are added at the bottom of the
		// chain.
		if (child != null && states.child == child) {
			states.child = child;
			child = states;
			return;
		}

		// Walks to the bottom layer; states, together with any child of its own, becomes the new
		// bottom.
		EquipmentCandidateStates grandSon = this;
		while (grandSon.child != null) {
			grandSon = grandSon.child;
		}
		grandSon.child = states;
	}

	/**
	 * Copies states into this object. The child chain is cloned, nested property maps and each
	 * switch history are copied entry by entry, and the other maps are copied directly into new
	 * containers. The energized cache is then refreshed using the copied pending switches. A null
	 * argument changes nothing, and if states has no child, this object keeps its current child.
	 */
	public void copy(EquipmentCandidateStates states) {
		if (states == null)
			return;
		if (states.child != null)
			child = states.child.clone();

		propertiesStates = new HashMap<String, Map<Equipment, Boolean>>();
		for (final Entry<String, Map<Equipment, Boolean>> entry : states.propertiesStates
				.entrySet()) {
			final Map<Equipment, Boolean> map = new HashMap<Equipment, Boolean>();
			propertiesStates.put(entry.getKey(), map);
			for (final Entry<Equipment, Boolean> internalEntry : entry
					.getValue().entrySet())
				map.put(internalEntry.getKey(), internalEntry.getValue());
		}

		energizedStates = new HashMap<ConductingEquipment, EnergizedStatusEnum>(
				states.energizedStates);
		switchStates = new HashMap<Switch, Boolean>(states.switchStates);
		stateHistory = new HashMap<Switch, SwitchStateHistory>();

		for (final Entry<Switch, SwitchStateHistory> entry : states.stateHistory
				.entrySet()) {
			stateHistory.put(entry.getKey(), entry.getValue().clone());
		}

		cacheSwitchsToUpdateEnergizeStates = new HashSet<Switch>(
				states.cacheSwitchsToUpdateEnergizeStates);

		updateEnergizedStates();
	}

	@Override
	public EquipmentCandidateStates clone() {
		// Starts from an empty, childless layer so that copy supplies everything, including the
		// cloned child chain.
		final EquipmentCandidateStates clonedStates = new EquipmentCandidateStates(
				false);
		clonedStates.copy(this);
		return clonedStates;
	}

	/**
	 * Answers from the cache when it can. Otherwise it scans the topology edges containing the
	 * equipment and, for each edge whose source is cached as energized, walks the path in order.
	 * It returns true on reaching the equipment before any open switch. For example, on a path B1,
	 * S2, X with S2 open in the candidate view, the walk stops at S2 and X is not energized by
	 * that edge. Equality is checked first, so an open switch still counts as reached.
	 */
	private boolean isEquipmentEnergized(ConductingEquipment equipment) {
		if (energizedStates.containsKey(equipment)) {
			if (energizedStates.get(equipment) == EnergizedStatusEnum.ENERGIZED)
				return true;
			return false;
		}

		final Set<Edge> edgesContaining = SimpleTopology.getInstance()
				.findEdgesContaining(equipment);

		for (final Edge edge : edgesContaining) {

			if (energizedStates.get(edge.getSource().getEquipment()) == EnergizedStatusEnum.ENERGIZED) {
				// walk the path from the energized source until an open switch
				for (final ConductingEquipment pathEquipment : edge.getPath()) {
					if (pathEquipment == equipment)
						return true;

					if (pathEquipment instanceof Switch
							&& isOpen((Switch) pathEquipment))
						break;
				}
			}
		}

		return false;
	}

	private void clearSwitchesToUpdateCache() {
		cacheSwitchsToUpdateEnergizeStates.clear();
	}

	/**
	 * Collects both end equipments of every edge through a queued switch and recomputes each of
	 * them; the rest of the cache stays as it is.
	 */
	private void reloadEnergizedStatesInCache() {
		final Set<ConductingEquipment> equipmentsToReload = new HashSet<ConductingEquipment>();

		for (final Switch changedSwitch : cacheSwitchsToUpdateEnergizeStates) {
			final Set<Edge> edges = SimpleTopology.getInstance()
					.findEdgesContaining(changedSwitch);
			for (final Edge edge : edges) {
				equipmentsToReload.add(edge.getSource().getEquipment());
				equipmentsToReload.add(edge.getTarget().getEquipment());
			}
		}

		for (final ConductingEquipment equipment : equipmentsToReload) {
			reloadEnergizedStates(equipment);
		}
	}

	private void loadEnergizedStates() {
		for (final ConductingEquipment equipment : SimpleTopology
				.getInstance().getNodeRootEquipments()) {
			loadEnergizedStates(equipment);
		}
	}

	/**
	 * Recomputes one equipment and recurses into its reachable neighbors only when its status is
	 * new or has changed, so propagation stops where statuses settle.
	 */
	private void loadEnergizedStates(ConductingEquipment equipment) {
		final EnergizedStatusEnum previousState = energizedStates
				.get(equipment);
		final EnergizedStatusEnum newState = findEnergizedStates(equipment);
		energizedStates.put(equipment, newState);

		if (previousState == null || newState != previousState) {
			for (final ConductingEquipment neighbor : SimpleTopology
					.getInstance().findReachableNeighbors(equipment, this)) {
				loadEnergizedStates(neighbor);
			}
		}
	}

	/**
	 * Propagates in the same way as loadEnergizedStates, but decides status by whether the
	 * topology finds a connection to a root under this candidate state.
	 */
	private void reloadEnergizedStates(ConductingEquipment equipment) {
		final EnergizedStatusEnum previousState = energizedStates
				.get(equipment);
		final EnergizedStatusEnum newState = findReloadedEnergizedStates(equipment);
		energizedStates.put(equipment, newState);

		if (previousState == null || newState != previousState) {
			for (final ConductingEquipment neighbor : SimpleTopology
					.getInstance().findReachableNeighbors(equipment, this)) {
				reloadEnergizedStates(neighbor);
			}
		}
	}

	/**
	 * Roots are always energized; any other equipment is energized if a neighbor reachable in this
	 * candidate state is energized according to isEquipmentEnergized.
	 */
	private EnergizedStatusEnum findEnergizedStates(
			ConductingEquipment equipment) {
		if (SimpleTopology.isNodeRootEquipment(equipment)) {
			return EnergizedStatusEnum.ENERGIZED;
		}

		final Set<ConductingEquipment> reachableNeighbors = SimpleTopology
				.getInstance().findReachableNeighbors(equipment, this);

		for (final ConductingEquipment neighbor : reachableNeighbors) {
			if (isEquipmentEnergized(neighbor)) {
				return EnergizedStatusEnum.ENERGIZED;
			}
		}

		return EnergizedStatusEnum.NOT_ENERGIZED;
	}

	private EnergizedStatusEnum findReloadedEnergizedStates(
			ConductingEquipment equipment) {
		if (SimpleTopology.getInstance().hasConnectionWithRoot(equipment, this)) {
			return EnergizedStatusEnum.ENERGIZED;
		}

		return EnergizedStatusEnum.NOT_ENERGIZED;
	}

}
