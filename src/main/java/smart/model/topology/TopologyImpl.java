/*
 * Builds a topology over the shared IdentifiedObjectsMap instance for one company, with lookups
 * and breadth- and depth-first traversals whose steps are driven by a Visitor's Result. The
 * constructor first links breakers, line ends and static compensators. It then builds the
 * region-filtered lists used later and marks each substation as inside or outside the ring by
 * repeatedly peeling off substations with a single neighbour. reloadEquipmentsStates marks every
 * tracked equipment as not energized, runs bfs with an EnergizedEquipmentVisitor to find which
 * ones are energized again, and then refreshes the derived status of equipment and substations. At
 * most one StateKeeper can be attached to save states.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.topology.visitors.EnergizedEquipmentVisitor;
import smart.model.util.SmartModelProperties;

/**
 * This class implements Topology.
 * 
 */
public class TopologyImpl implements Topology {

	private Company company;

	/**
	 * Map that stores all conducting equipments, providing fast access to them.
	 */
	private IdentifiedObjectsMap map;

	/**
	 * Null until initStateKeeper is called; while it is null, dumpEquipmentsState does nothing.
	 */
	private StateKeeper stateKeeper;

	/**
	 * Equipment whose energized status is recomputed on reload, limited to the configured region
	 * and sorted in createEquipmentsToReload.
	 */
	private List<ConductingEquipment> equipmentsToReloadState;
	private List<BusbarSection> busbarToCheckVoltageChange;

	/**
	 * The same equipment as equipmentsToReloadState, keyed by name; each EnergizedEquipmentVisitor
	 * is given this map.
	 */
	private Map<String, ConductingEquipment> mapEquipmentsToReloadState;
	/**
	 * Equipment related to the configured region; resetEquipments calls reset on each one.
	 */
	private List<ConductingEquipment> equipmentsToReset;

	private List<TransmissionLine> consumerTransmissionLines;

	private static Logger logger = Logger.getLogger(TopologyImpl.class);

	/* --------------------------- POJO methods ----------------------------------- */

	public TopologyImpl(Company company) {
		this.company = company;
		this.map = IdentifiedObjectsMap.getInstance();
		// makeAssociations must run before setRadialSubstations, because getMapWithSubstationLinks
		// only links segments whose other segment was set in makeAssociations.
		makeAssociations();
		// The lists are built once here from the map's current equipment, and nothing in this
		// class rebuilds them.
		createEquipmentsToReload();
		setRadialSubstations();
	}

	public void initStateKeeper(String initialStatesFileName, boolean autoSave) {
		// A second call throws ExceptionInInitializerError, so a topology holds at most one
		// StateKeeper.
		if (stateKeeper != null) {
			throw new ExceptionInInitializerError(
					"One state keeper per topology please!");
		}
		stateKeeper = new StateKeeper(this, initialStatesFileName, autoSave);
	}

	public void dumpEquipmentsState(String fileName) {

		if (stateKeeper != null) {
			stateKeeper.saveStates(fileName);
		}
	}

	/**
	 * Returns a ConductingEquipment by its code. Retrieved from the
	 * IdentifiedObjectsMap instance in a constant time.
	 * 
	 * @throws ResourceNotFoundException
	 */
	public <T extends ConductingEquipment> T getEquipment(String name)
			throws ResourceNotFoundException {
		return map.getEquipment(name);
	}

	public <T extends PowerSystemResource> T getResource(String name)
			throws ResourceNotFoundException {
		/* map.getResource throws ResourceNotFoundException */
		return map.getResource(name);
	}

	public boolean contains(String equipmentCode) {
		return map.contains(equipmentCode);
	}

	public Company getCompany() {
		return company;
	}

	public Collection<ConductingEquipment> getConductingEquipments() {
		return map.getConductingEquipments();
	}

	public List<TransmissionLine> getConsumerTransmissionLines() {
		return consumerTransmissionLines;
	}

	/* ------------------------ End of POJO-like methods ---------------------- */

	public <T extends Visitor> T bfs(ConductingEquipment source, T visitor) {
		return bfs(source, visitor, false);
	}

	/**
	 * BFS with hash as visited stack marker. ConductingEquipment must be
	 * .equals consistent with reference.
	 */
	public <T extends Visitor> T bfs(ConductingEquipment source, T visitor,
			boolean canCrossSubstation) {

		// toBeVisited and deepStack are added to and removed from in lockstep, so each dequeued
		// equipment is paired with its own depth; visited marks equipment once it is enqueued, so
		// each one enters the queue at most once.
		Queue<ConductingEquipment> toBeVisited = new LinkedList<ConductingEquipment>();
		Queue<Integer> deepStack = new LinkedList<Integer>();
		Map<ConductingEquipment, ConductingEquipment> visited = new HashMap<ConductingEquipment, ConductingEquipment>();

		toBeVisited.add(source);
		visited.put(source, source);
		deepStack.add(0);

		// Holds the connectivity node expanded most recently, across all dequeued equipment, so a
		// node is skipped only when it equals the one expanded just before.
		ConnectivityNode sourceNode = null;

		Predecessor predecessores = new Predecessor();

		while (!toBeVisited.isEmpty()) {

			/*
			 * yank a node from the FIFO stack
			 */
			ConductingEquipment currentEquipment = toBeVisited.remove();
			int currentDeep = deepStack.remove();
			// The source has depth 0 and is never passed to the visitor; it is treated as CONTINUE
			// so that its neighbours are expanded.
			visitor.setCurrentDeep(currentDeep);

			// if the node is the source, we only navigate. Do not call the visitor!!!
			Topology.Visitor.Result result = 
					!(currentEquipment == source) ?
					visitor.visit(currentEquipment, null,
							predecessores): Topology.Visitor.Result.CONTINUE;

			// FINISH ends the whole search at once. SKIP and SUCCESS do not expand this
			// equipment's neighbours, but the rest of the queue is still processed.
			if (result == Topology.Visitor.Result.FINISH) {
				return visitor;
			}

			if (result == Topology.Visitor.Result.CONTINUE) {

				// With a max depth of 2, the source (0) and its neighbours (1) are expanded, while
				// equipment at depth 2 is visited but not expanded.
				if (currentDeep < visitor.getMaxDepth()) {

					/* iterate over terminals */
					for (Terminal sourceTerminal : currentEquipment
							.getTerminals()) {

						/* iterate over terminal's current connectivity node */
						final ConnectivityNode currentNode = sourceTerminal
								.getConnectivityNode();

						if (currentNode == sourceNode) {
							continue;
						}

						sourceNode = currentNode;

						/* iterate over node's terminals */
						for (Terminal t : currentNode.getTerminals()) {

							// Skips the terminal being expanded, so an equipment does not reach
							// itself through its own terminal.
							if (t == sourceTerminal) {
								continue;
							}

							ConductingEquipment equipmentToBeVisited = t
									.getConductingEquipment();

							/*
							 * if the first conducting equipment is a bus bar
							 * section and the current equipment is a
							 * transmission line segment, and the transmission
							 * line segment has as predecessors only switches
							 * until reach the last segment (the last segment is
							 * the current segment removed from the stack), and
							 * belongs to another substation then skip it.
							 * 
							 * considering a line segment from substation A
							 * connected to the bar of a mutually opposing
							 * substation B sets substation B to have only one
							 * line segment, instead of two. substation B
							 * appears to be a radial substation.
							 */
							if (((
							source == currentEquipment && !canCrossSubstation) 
									? ((source
									.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT
									&& !source.getSubstation()
											.getName()
											.equals(equipmentToBeVisited
													.getSubstation().getName()) && source
									.getSubstation()
									.getTransmissionLineSegments().size() != 1) || (source
									.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING 
									&& !source
											.getVoltageLevel()
											.toString()
											.equals(equipmentToBeVisited
													.getVoltageLevel()
													.toString()))) : false )
									|| (source
													.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION
											&& currentEquipment
													.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT
											&& hasOnlySwitches(predecessores
													.getPredecessorsList(currentEquipment)) && !source
											.getSubstation()
											.getName()
											.equals(equipmentToBeVisited
													.getSubstation().getName())))

							{
								// A neighbour filtered out here is not marked visited, so it can
								// still be reached later along another path.
								continue;
							}

							/* put predecessor relation on hashmap */
							if (!visited.containsKey(equipmentToBeVisited)) {
								// Records only the first parent that discovers an equipment;
								// getPredecessorsList in the busbar rule reads chains built from
								// these entries.
								predecessores.put(equipmentToBeVisited,
										currentEquipment);
								toBeVisited.add(equipmentToBeVisited);
								visited.put(equipmentToBeVisited,
										equipmentToBeVisited);
								deepStack.add(currentDeep + 1);
							}
						}
					}
				}
			}
		}
		return visitor;
	}

	/**
	 * Example: a chain [A, S1, S2, B] with S1 and S2 of type SIMPLESWITCH gives true, while [A,
	 * S1, X, B] with X of another type gives false.
	 */
	private boolean hasOnlySwitches(List<ConductingEquipment> equips) {
		// Position 0 and the last entry are excluded; a list of two or fewer entries always
		// counts as only switches.
		for (int pos = 1; pos < (equips.size() - 1); pos += 1) {
			if (equips.get(pos).getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH) {
				return false;
			}
		}
		return true;
	}

	public <T extends Topology.Visitor> T dfs(ConductingEquipment source,
			T visitor) {
		return dfs(source, visitor, false);
	}

	public <T extends Topology.Visitor> T dfs(ConductingEquipment source,
			T visitor, boolean canCrossSubstation) {

		// Entries are removed from visited whenever they are popped from path, so visited tracks
		// only the current path and an equipment may be reached again along another branch.
		Set<ConductingEquipment> visited = new HashSet<ConductingEquipment>();
		Path path = new Path();
		path.push(source);
		visited.add(source);
		// A null sourceNode means no arrival node is excluded, so every terminal of the source is
		// expanded.
		dfsVisit(source, visitor, visited, path, null, canCrossSubstation);
		return visitor;
	}

	private Topology.Visitor.Result dfsVisit(ConductingEquipment current,
			Topology.Visitor visitor, Set<ConductingEquipment> visited,
			Path path, ConnectivityNode sourceNode, boolean canCrossSubstation) {

		// The depth is the path length, so the source alone gives 1.
		visitor.setCurrentDeep(path.length());

		// At the limit, the current equipment is popped and SKIP is returned; with max depth 3,
		// the path [S, A, B] stops at B without expanding it.
		if (path.length() >= visitor.getMaxDepth()) {
			visited.remove(path.pop());
			return Topology.Visitor.Result.SKIP;
		}

		for (Terminal sourceTerminal : current.getTerminals()) {
			final ConnectivityNode currentNode = sourceTerminal
					.getConnectivityNode();

			// Skips the node the current equipment was reached through, which the caller passes in
			// as sourceNode.
			if (currentNode == sourceNode) {
				continue;
			}

			for (Terminal t : currentNode.getTerminals()) {

				if (t == sourceTerminal) {
					continue;
				}

				ConductingEquipment equipmentToBeVisited = t
						.getConductingEquipment();

				// The substation and voltage-level filter applies only while the source itself is
				// expanded, that is, while it is both the first entry of the path and the current
				// equipment.
				ConductingEquipment source = path.getFirst();

				if ((source == current && !canCrossSubstation)

						&& (((source.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT
								&& !source.getSubstation()
										.getName()
										.equals(equipmentToBeVisited
												.getSubstation().getName()) && source
								.getSubstation()
								.getTransmissionLineSegments().size() != 1) || (source
								.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING && !source
								.getVoltageLevel()
								.toString()
								.equals(equipmentToBeVisited.getVoltageLevel()
										.toString()))))) {
					continue;
				}

				if (equipmentToBeVisited == current
						|| visited.contains(equipmentToBeVisited))
					continue;

				// Marked and pushed before visit, so the visitor sees a path that ends with the
				// neighbour being visited.
				visited.add(equipmentToBeVisited);
				path.push(equipmentToBeVisited);

				Topology.Visitor.Result result = visitor.visit(
						equipmentToBeVisited, path, null);

				switch (result) {
				case SKIP:
					// Only the neighbour is popped, and the loop goes on with the next terminal.
					visited.remove(path.pop());
					continue;
				case SUCCESS:
					// This pops the neighbour and also the current equipment, because this frame
					// returns before its final pop; the caller only reacts to FINISH, so it
					// resumes with its own next neighbour.
					visited.remove(path.pop());
					visited.remove(path.pop());
					return Topology.Visitor.Result.SUCCESS;
				case CONTINUE:
					// The recursive call pops equipmentToBeVisited itself before returning
					// anything other than FINISH.
					if (dfsVisit(equipmentToBeVisited, visitor, visited, path,
							currentNode, canCrossSubstation) == Topology.Visitor.Result.FINISH) {
						return Topology.Visitor.Result.FINISH;
					}
					break;
				case FINISH:
					// Returns without popping, so path and visited stay as they were at the moment
					// of FINISH.
					return Topology.Visitor.Result.FINISH;
				}

			}
		}

		// Pops the current equipment on a normal exit, so the caller's path ends with the caller
		// again.
		visited.remove(path.pop());
		return Topology.Visitor.Result.CONTINUE;
	}

	public void reloadEquipmentsStates() {
		long t1 = System.currentTimeMillis();
		beforeReloadingEquipmentsState();
		int numBusbarEnergized = 0;
		// Counts, right after the reset, the equipment accepted by
		// EnergizedEquipmentVisitor.isValidAndEnergized; when the count is zero, no bfs is run and
		// all tracked equipment stays NOT_ENERGIZED.
		for (ConductingEquipment equip : equipmentsToReloadState) {
			if (EnergizedEquipmentVisitor.isValidAndEnergized(equip)) {
				numBusbarEnergized += 1;
			}
		}
		if(numBusbarEnergized > 0) {
			// Runs in the sorted order; equipment for which isEnergized already returns true is
			// not searched again.
			for (ConductingEquipment equip : equipmentsToReloadState) {
				if(!equip.isEnergized() && checkIfItIsEnergized(equip)) {
					equip.setIsEnergizedStatus(EnergizedStatusEnum.ENERGIZED);
				}
			}			
		}
		afterReloadingEquipmentsState();
		long t2 = System.currentTimeMillis();
		logger.info("Reload states time (energized busbars: "+numBusbarEnergized+"):"+(t2-t1)+"ms");
	}

	private boolean checkIfItIsEnergized(ConductingEquipment equip) {
		EnergizedEquipmentVisitor visitor = new EnergizedEquipmentVisitor(
				equip, mapEquipmentsToReloadState);
		bfs(equip, visitor);
		// Any terminator found by the bfs counts as proof that equip is energized.
		return !visitor.getTerminators().isEmpty();
	}

	public void resetEquipments() {
		for (ConductingEquipment equip : equipmentsToReset) {
			equip.reset();
		}
	}

	private void afterReloadingEquipmentsState() {
		for (ConductingEquipment equip : equipmentsToReloadState) {
			// A previous status of UNKNOWN is replaced with the newly computed status, so it does
			// not stay unknown after the first reload.
			if (equip.getWasEnergizedStatus() == EnergizedStatusEnum.UNKNOWN) {
				equip.setWasEnergizedStatus(equip.getIsEnergizedStatus());
			}
			equip.posReloadEnergizedStatus();
		}
		// Substations are refreshed only after every tracked equipment has been updated.
		for (Substation sub : getSubstations()) {
			sub.reloadEnergizedStatus();
		}
	}

	private void beforeReloadingEquipmentsState() {
		for (ConductingEquipment equip : equipmentsToReloadState) {
			equip.setWasEnergizedStatus(equip.getIsEnergizedStatus());
			equip.setIsEnergizedStatus(EnergizedStatusEnum.NOT_ENERGIZED);
		}
	}

	public Substation getSubstation(String substationCode)
			throws ResourceNotFoundException {

		return map.getSubstation(substationCode);
	}

	public List<BusbarSection> getBusbarToCheckVoltageChange() {
		return busbarToCheckVoltageChange;
	}
	
	public RegionalArea getRegion(String name)
			throws ResourceNotFoundException {
		return map.getRegion(name);
	}

	private void createEquipmentsToReload() {
		equipmentsToReset = new LinkedList<ConductingEquipment>();
		for (ConductingEquipment equip : getConductingEquipments()) {
			// SmartModelProperties.getRegion is read at construction, so the region filter applies
			// to all three lists built here.
			if (equip.isRelatedWithRegion(SmartModelProperties.getRegion())) {
				equipmentsToReset.add(equip);				
			}
		}

		mapEquipmentsToReloadState = new HashMap<String, ConductingEquipment>();
		equipmentsToReloadState = new LinkedList<ConductingEquipment>();
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip.shouldReloadEnergizedStatus() && equip.isRelatedWithRegion(SmartModelProperties.getRegion())) {
				equipmentsToReloadState.add(equip);
				mapEquipmentsToReloadState.put(equip.getName(), equip);
			}
		}
		
		busbarToCheckVoltageChange = new LinkedList<BusbarSection>();
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION 
					&& equip.isRelatedWithRegion(SmartModelProperties.getRegion())) {
				busbarToCheckVoltageChange.add((BusbarSection)equip);
			}
		}

		// Sort order: transmission line segments first, then busbar sections, then everything
		// else, each group by descending base voltage. Example: segments at 138 and 230, a busbar
		// at 500 and another equipment at 69 give segment 230, segment 138, busbar 500, other 69.
		// Collections.sort is stable, so equal voltages keep their list order.
		Collections.sort(equipmentsToReloadState,
				new Comparator<ConductingEquipment>() {
					@Override
					public int compare(ConductingEquipment o1,
							ConductingEquipment o2) {

						final double kv1 = o1.getVoltageLevel()
								.getBaseVoltage().getValue();
						final double kv2 = o2.getVoltageLevel()
								.getBaseVoltage().getValue();
						if (o1.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT
								&& o2.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
							return kv1 == kv2 ?  0 : kv1 > kv2 ? -1 : 1;
						}
						if (o1.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
							return -1;
						}
						if (o2.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
							return 1;
						}
						if (o1.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION
								&& o2.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
							return kv1 == kv2 ? 0 : kv1 > kv2 ?  -1 : 1;
						}
						if (o1.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
							return -1;
						}
						if (o2.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
							return 1;
						}
						return kv1 == kv2 ? 0 : kv1 > kv2 ?  -1 : 1;
					}
				});
		
		consumerTransmissionLines = new LinkedList<TransmissionLine>();
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
				TransmissionLine transmissionLine = (TransmissionLine)equip;
				if (transmissionLine.isFromConsumer()) {
					consumerTransmissionLines.add(transmissionLine);
				}
			}
		}
	}

	private void makeAssociations() {

		/* Breakers -> Equipments */
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip.getEquipmentType() != EquipmentTypeEnum.SUBSTATION) {
				// Every breaker reported by a non-SUBSTATION equipment records that equipment; the
				// power transformer loop below finds static compensators through these records, so
				// this loop must finish first.
				for (Breaker breaker : equip.getAllBreakers()) {
					breaker.addPossibleProtectedEquipment(equip);
				}
			}
		}

		/* Transmission Line Segments: association between two ends */
		/* Power Transformers and Static Compensators */
		for (ConductingEquipment equip : getConductingEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
				TransmissionLine tl = (TransmissionLine)equip;
				// If one end is null, the other end's partner is set to null.
				if (tl.getFrom() != null) {
					tl.getFrom().setOtherSegment(tl.getTo());
				}
				if (tl.getTo() != null) {
					tl.getTo().setOtherSegment(tl.getFrom());
				}
			}
			if (equip.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
				PowerTransformer pt = (PowerTransformer)equip;
				for (Breaker breaker : pt.getStaticCompensatorBreakers()) {
						for (ConductingEquipment ceEquip : breaker.getPossibleProtectedEquipments()) {
							if (ceEquip.getEquipmentType() == EquipmentTypeEnum.STATICCOMPENSATOR) {
								((StaticCompensator)ceEquip).setPowerTransformer(pt);
							}
						}
				}				
			}
		}
		
	}

	public Collection<Substation> getSubstations() {
		return map.getSubstations();
	}

	public Map<String,Boolean> getSwitchStateDump()
	{
		Map<String,Boolean> map = new HashMap<String, Boolean>();
		for (ConductingEquipment equipment: getConductingEquipments())
		{
			if(equipment instanceof Switch)
			{
				Switch sw = (Switch) equipment;
				if(sw.isOpen())
				{
					// True means the switch is open; if two switches share a name, the later one
					// overwrites the earlier.
					map.put(sw.getName(), true);
				}
				else
				{
					map.put(sw.getName(), false);
				}
			}
		}
		
		return map;
	}

	private void setRadialSubstations() {
		Set<String> radialSubstations = getRadialSubstations();
		for (RegionalArea region : company.getRegionalAreas()) {
			for (Substation substation : region.getSubstations()) {
				// A substation not found to be radial is marked as inside the ring, including one
				// with no linked segments.
				if (radialSubstations.contains(substation.getCode())) {
					substation.setIsInsideTheRing(false);
				} else {
					substation.setIsInsideTheRing(true);
				}
			}
		}
	}

	/**
	 * Example: links A-B, B-C, and a ring C-D-E. Round 1 marks A, and removing it leaves B with
	 * {C}. Round 2 marks B, and removing it leaves C with {D, E}. Round 3 finds no
	 * single-neighbour entry and stops. The result is {A, B}. Two substations linked only to each
	 * other are both marked in the same round.
	 */
	private Set<String> getRadialSubstations() {
		Map<String, Set<String>> map = getMapWithSubstationLinks();
		Set<String> radialSubstations = new HashSet<String>();
		boolean foundRadial = true;
		while (foundRadial) {
			foundRadial = false;
			for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
				if (entry.getValue().size() == 1) {
					radialSubstations.add(entry.getKey());
					foundRadial = true;
				}
			}
			// Removing the radial substations can leave a neighbour with exactly one remaining
			// link, and that neighbour is found in the next round.
			removeRadialSubstationsFromMap(map, radialSubstations);
		}
		return radialSubstations;
	}

	private void addLink(Map<String, Set<String>> map, String sub1,
			String sub2) {
		/* Add sub2 to sub1 */
		Set<String> subs = map.get(sub1);
		if (subs == null) {
			subs = new HashSet<String>();
		}
		subs.add(sub2);
		map.put(sub1, subs);
	}

	/**
	 * Each link is added in both directions, and the sets remove duplicates, so two lines between
	 * A and B still give A a single neighbour.
	 */
	private Map<String, Set<String>> getMapWithSubstationLinks() {
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		for (RegionalArea region : company.getRegionalAreas()) {
			for (Substation substation : region.getSubstations()) {
				for (ConductingEquipment equip : substation.getEquipments()) {
					if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
						TransmissionLineSegment tls = (TransmissionLineSegment)equip;
						if (tls.getOtherSegment() != null) {
							String sub1 = tls.getSubstation().getCode();
							String sub2 = tls.getOtherSegment().getSubstation().getCode();
							addLink(map, sub1, sub2);
							addLink(map, sub2, sub1);
						}
					}
				}
			}
		}
		return map;
	}

	private static void removeRadialSubstationsFromMap(
			Map<String, Set<String>> map, Set<String> radiais) {
		for (String radial : radiais) {
			map.remove(radial);
			for (Set<String> subs : map.values()) {
				subs.remove(radial);
			}
		}
	}

	/**
	 * Returns only the transmission line segments of the substation found through getSubstation.
	 */
	public List<ConductingEquipment> getEquipments(String se)
			throws ResourceNotFoundException {
		List<ConductingEquipment> equips = new LinkedList<ConductingEquipment>();
		
		Substation substation = getSubstation(se);
		for (ConductingEquipment equip : substation.getEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
				equips.add(equip);
			}
		}
		return equips;
	}
}
