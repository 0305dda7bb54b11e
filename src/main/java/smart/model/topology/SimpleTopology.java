/*
 * Reduces the full topology to a graph whose nodes are only node equipments and whose edges carry
 * the Path of equipments between two of them, then answers neighbour, path and connectivity
 * queries on that graph. One shared instance is filled by load, which clears all derived state,
 * builds a Node for each node equipment and then walks the topology from each one with an
 * edge-building visitor. Queries take optional EquipmentCandidateStates: null means pure topology,
 * otherwise only edges whose path conducts under those states count. An equipment without a node
 * is handled by finding the edges whose paths contain it and cutting those paths at that
 * equipment.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.visitors.SimpleTopologyEdgeBuilderVisitor;

public class SimpleTopology {

	/**
	 * Graph vertex wrapping one node equipment; edges are kept in insertion order, and equality
	 * follows only the wrapped equipment, which comparisons such as
	 * edge.getTarget().equals(target) rely on.
	 */
	public static class Node {

		private ConductingEquipment equipment;
		private Set<Edge> edges = new LinkedHashSet<Edge>();

		public Node(ConductingEquipment equipment) {
			this.equipment = equipment;
		}

		public Set<Edge> getEdges() {
			return edges;
		}

		public void addEdge(Edge edge) {
			getEdges().add(edge);
		}

		public ConductingEquipment getEquipment() {
			return equipment;
		}

		public String toString() {
			return getEquipment().toString();
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof Node)) {
				return false;
			}

			Node other = (Node)obj;

			return other.getEquipment().equals(getEquipment());
		}
	}

	/**
	 * Directed connection from source to target through path; reverse swaps the ends and reverses
	 * the path, and equality compares only the equipment sequence of the two paths, not the end
	 * nodes.
	 */
	public static class Edge {

		private Node source;
		private Node target;
		private Path path;

		public Edge(Node source, Node target, Path path) {
			this.source = source;
			this.target = target;
			this.path = path;
		}

		public Path getPath() {
			return path;
		}

		public Node getSource() {
			return source;
		}

		public Node getTarget() {
			return target;
		}

		/**
		 * An edge is alive when its path conducts under the given candidate states; callers skip
		 * this test entirely when states is null.
		 */
		public boolean alive(EquipmentCandidateStates states) {
			return path.isConnected(states);
		}

		public Edge reverse() {
			return new Edge(getTarget(), getSource(), getPath().reverse());
		}

		public String toString() {
			return new StringBuilder("FROM: ")
					.append(getSource())
					.append(" TO: ")
					.append(getTarget())
					.append(" USING: ")
					.append(getPath().getPathEquipments())
					.toString();
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof Edge)) {
				return false;
			}

			Edge other = (Edge)obj;

			return SimpleTopology.equals(getPath(), other.getPath());
		}
	}

	/**
	 * Shared graph, created lazily under the class lock; it holds no nodes until load is called.
	 */
	private static SimpleTopology instance;

	public static synchronized SimpleTopology getInstance() {
		if (instance == null) {
			instance = new SimpleTopology();
		}

		return instance;
	}

	private Topology topology;
	/**
	 * Node equipments grouped by substation, each list in the same highest-voltage-first order as
	 * nodeEquipments; node equipments without a substation are left out.
	 */
	private Map<Substation, List<ConductingEquipment>> nodeEquipmentsBySubstation =
		new LinkedHashMap<Substation, List<ConductingEquipment>>();
	/**
	 * Node equipments that are generators, the roots that hasConnectionWithRoot searches for.
	 */
	private List<ConductingEquipment> nodeRootEquipments =
		new LinkedList<ConductingEquipment>();
	private List<ConductingEquipment> nodeEquipments =
		new LinkedList<ConductingEquipment>();
	/**
	 * Node lookup by equipment; an equipment missing here is not a node, and single-equipment
	 * queries on it return empty sets or false.
	 */
	private Map<ConductingEquipment, Node> nodes =
		new LinkedHashMap<ConductingEquipment, Node>();

	private SimpleTopology() {
	}

	/**
	 * Replaces the topology and rebuilds every derived structure, so any Node or Edge obtained
	 * earlier belongs to the previous graph.
	 */
	public void load(Topology topology) {
		this.topology = topology;

		buildGraph();
	}

	public Node getNode(ConductingEquipment equipment) {
		return nodes.get(equipment);
	}

	public boolean hasNode(ConductingEquipment equipment) {
		return nodes.containsKey(equipment);
	}

	/**
	 * Returns null, not an empty list, for a substation that has no node equipments.
	 */
	public List<ConductingEquipment> getNodeEquipmentsBySubstation(Substation substation) {
		return nodeEquipmentsBySubstation.get(substation);
	}

	public List<ConductingEquipment> getNodeEquipments() {
		return nodeEquipments;
	}

	public List<ConductingEquipment> getNodeRootEquipments() {
		return nodeRootEquipments;
	}

	/**
	 * Encontra todas as arestas (Edge) incidentes, no grafo, num equipamento de nó (SimpleTopology.isNodeEquipment()).
	 */
	public Set<Edge> findEdges(ConductingEquipment source) {
		return findEdges(source, null);
	}

	public Set<Edge> findAliveEdges(ConductingEquipment source, EquipmentCandidateStates states) {
		return findEdges(source, states);
	}

	public Set<ConductingEquipment> findNeighbors(ConductingEquipment equipment) {
		return findNeighbors(equipment, null);
	}

	public Set<ConductingEquipment> findReachableNeighbors(ConductingEquipment equipment, EquipmentCandidateStates states) {
		return findNeighbors(equipment, states);
	}

	/**
	 * At least one of the two equipments must be a node equipment, otherwise
	 * IllegalArgumentException is thrown.
	 */
	public Set<Path> findPathsBetweenEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment) {
		return findPathsBetween(sourceEquipment, targetEquipment, null);
	}

	public Set<Path> findConnectedPathsBetweenEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states) {
		return findPathsBetween(sourceEquipment, targetEquipment, states);
	}

	public Set<ConductingEquipment> findConnectedNodeEquipments(ConductingEquipment equipment) {
		return findConnectedNodeEquipments(equipment, null);
	}

	public Set<ConductingEquipment> findConnectedReachableNodeEquipments(ConductingEquipment equipment, EquipmentCandidateStates states) {
		return findConnectedNodeEquipments(equipment, states);
	}

	/**
	 * Edges whose path passes through the equipment, searched only among node equipments of its
	 * substation; an edge crossing substations is returned in both directions.
	 */
	public Set<Edge> findEdgesContaining(ConductingEquipment equipment) {
		return findEdgesContaining(equipment, null, null);
	}

	public boolean hasConnectionWithRoot(ConductingEquipment equipment, EquipmentCandidateStates states) {
		return hasConnectionWithRoot(getNode(equipment), states);
	}

	/**
	 * An equipment with no node is reported as unconnected rather than searched.
	 */
	private boolean hasConnectionWithRoot(Node node, EquipmentCandidateStates states) {
		if (node == null) {
			return false;
		}

		return hasConnectionWithRoot(node, states, new LinkedHashSet<Node>());
	}

	/**
	 * Depth-first search toward any generator. The root test runs before marking visited, so a
	 * start node that is a generator answers true at once, and visited stops a cycle such as A to
	 * B to A from recursing forever. With states null every edge is followed.
	 */
	private boolean hasConnectionWithRoot(Node node, EquipmentCandidateStates states, Set<Node> visited) {
		if (isNodeRootEquipment(node.getEquipment())) {
			return true;
		}

		visited.add(node);

		for (Edge edge : findEdges(node, states)) {
			Node toVisit = edge.getTarget();

			if (!visited.contains(toVisit)) {
				if (hasConnectionWithRoot(toVisit, states, visited)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A node equipment simply returns its neighbours. For other equipment each edge passing
	 * through it offers its target as a candidate, kept only if a path exists between the
	 * equipment and that target; e.g. a breaker on an edge bus1 to bus2 yields bus2 when the cut
	 * path from the breaker to bus2 conducts.
	 */
	private Set<ConductingEquipment> findConnectedNodeEquipments(ConductingEquipment equipment, EquipmentCandidateStates states) {
		if (isNodeEquipment(equipment)) {
			return findNeighbors(equipment, states);
		}

		Set<ConductingEquipment> connectedEquipments = new LinkedHashSet<ConductingEquipment>();

		for (Edge edge : findEdgesContaining(equipment)) {
			ConductingEquipment candidateConnectedEquipment = edge.getTarget().getEquipment();

			if (hasPathsBetween(equipment, candidateConnectedEquipment, states)) {
				connectedEquipments.add(candidateConnectedEquipment);
			}
		}

		return connectedEquipments;
	}

	/**
	 * Only paths that conduct under the given states count; null states asks only about
	 * topology.
	 */
	private boolean hasPathsBetween(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states) {
		// This check matters for non-node equipment, whose cut paths come from edges that
		// findEdgesContaining does not filter by state.
		for (Path path : findPathsBetween(sourceEquipment, targetEquipment, states)) {
			if (states == null || path.isConnected(states)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Two nodes look up direct edges; a non-node and a node cut the edges containing the non-node,
	 * searching with the node as target filter when it is the target and as source filter when it
	 * is the source; two non-nodes are rejected.
	 */
	private Set<Path> findPathsBetween(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states) {
		Node sourceNode = getNode(sourceEquipment);
		Node targetNode = getNode(targetEquipment);

		if (sourceNode != null && targetNode != null) {
			return findPathsBetweenNodes(sourceNode, targetNode, states);
		} else if (targetNode != null) {
			return findPathsBetweenNonNodeAndNode(sourceEquipment, targetNode, findEdgesContaining(sourceEquipment, null, targetNode), states);
		} else if (sourceNode != null) {
			return findPathsBetweenNonNodeAndNode(targetEquipment, sourceNode, findEdgesContaining(targetEquipment, sourceNode, null), states);
		}

		throw new IllegalArgumentException("Pelo menos um dos equipamentos (source ou target) deve ser um equipamento com nó!");
	}

	/**
	 * Cuts each edge's path at the non-node equipment and keeps the side touching node. With the
	 * equipment at index 2, an edge leaving node gives subpath(0, 3) and an edge arriving at node
	 * gives subpath(2). Duplicates are dropped by content through containsPath.
	 */
	private Set<Path> findPathsBetweenNonNodeAndNode(ConductingEquipment nonNodeEquipment, Node node, Collection<Edge> edges, EquipmentCandidateStates states) {
		Set<Path> paths = new LinkedHashSet<Path>();

		for (Edge edge : edges) {
			int index = edge.getPath().indexOf(nonNodeEquipment);
			Path path = null;

			if (edge.getSource().equals(node)) {
				path = edge.getPath().subpath(0, index + 1);
			} else if (edge.getTarget().equals(node)) {
				path = edge.getPath().subpath(index);
			}

			if (!containsPath(paths, path)) {
				paths.add(path);
			}
		}

		return paths;
	}

	/**
	 * Null source and target match every edge containing the equipment; otherwise an edge matches
	 * when its source equals source or its target equals target. An edge crossing substations also
	 * matches with its ends swapped, and its reverse is added too, so callers find an orientation
	 * that starts or ends at the wanted node.
	 */
	private Set<Edge> findEdgesContaining(ConductingEquipment pathEquipment, Node source, Node target) {
		Set<Edge> edges = new LinkedHashSet<Edge>();

		// An equipment whose substation has no node equipments, or that has no substation, yields
		// an empty set because the lookup returns null.
		List<ConductingEquipment> equipments = getNodeEquipmentsBySubstation(pathEquipment.getSubstation());

		if (equipments != null) {
			for (ConductingEquipment equipment : equipments) {
				// getNode never returns null here, since the substation lists and the nodes map
				// are built from the same node equipments.
				for (Edge edge : getNode(equipment).getEdges()) {
					if (edge.getPath().contains(pathEquipment) &&
						(
							(source == null && target == null) ||
							(source != null && (edge.getSource().equals(source) || (crossSubstation(edge) && edge.getTarget().equals(source)))) ||
							(target != null && (edge.getTarget().equals(target) || (crossSubstation(edge) && edge.getSource().equals(target))))
						)
					) {
						edges.add(edge);

						if (crossSubstation(edge)) {
							edges.add(edge.reverse());
						}
					}
				}
			}
		}

		return edges;
	}

	private boolean crossSubstation(Edge edge) {
		return !edge.getSource().getEquipment().getSubstation().equals(edge.getTarget().getEquipment().getSubstation());
	}

	/**
	 * Only direct edges count; paths through intermediate nodes are not assembled. When states is
	 * given, dead edges were already removed by findEdges.
	 */
	private Set<Path> findPathsBetweenNodes(Node source, Node target, EquipmentCandidateStates states) {
		Set<Path> paths = new LinkedHashSet<Path>();

		for (Edge edge : findEdges(source, states)) {
			if (edge.getTarget().equals(target)) {
				paths.add(edge.getPath());
			}
		}

		return paths;
	}

	/**
	 * Null edges give an empty set, and edges sharing a target collapse to one node.
	 */
	private Set<Node> findTargets(Set<Edge> edges) {
		Set<Node> targets = new LinkedHashSet<Node>();

		if (edges != null) {
			for (Edge edge : edges) {
				targets.add(edge.getTarget());
			}
		}

		return targets;
	}

	private Set<ConductingEquipment> findNeighbors(ConductingEquipment equipment, EquipmentCandidateStates states) {
		Set<ConductingEquipment> neighbors = new LinkedHashSet<ConductingEquipment>();

		for (Node node : findTargets(findEdges(equipment, states))) {
			neighbors.add(node.getEquipment());
		}

		return neighbors;
	}

	private Set<Edge> findEdges(ConductingEquipment source, EquipmentCandidateStates states) {
		return findEdges(getNode(source), states);
	}

	/**
	 * Returns a new set, so callers can change it without touching the node's own edges; a null
	 * node gives an empty set.
	 */
	private Set<Edge> findEdges(Node node, EquipmentCandidateStates states) {
		Set<Edge> aliveEdges = new LinkedHashSet<Edge>();

		if (node != null) {
			for (Edge edge : node.getEdges()) {
				if (states == null || edge.alive(states)) {
					aliveEdges.add(edge);
				}
			}
		}

		return aliveEdges;
	}

	/**
	 * Order matters: nodes must exist before edges are built, because the edge visitor receives
	 * the nodes map to resolve the far end of each edge.
	 */
	private void buildGraph() {
		resetNodeEquipments();
		createNodes();
		createEdgeConnections();
	}

	private void createEdgeConnections() {
		for (ConductingEquipment equipment : getNodeEquipments()) {
			createEdgeConnections(equipment);
		}
	}

	private void createEdgeConnections(ConductingEquipment equipment) throws TopologyNotInitializedException {
		Node source = getNode(equipment);

		// The visitor is given the source node and the full nodes map, which is why createNodes
		// has to run before this.
		topology.dfs(equipment, new SimpleTopologyEdgeBuilderVisitor(source, nodes), true);
	}

	private void createNodes() {
		for (ConductingEquipment equipment : getNodeEquipments()) {
			nodes.put(equipment, new Node(equipment));
		}
	}

	/**
	 * Clearing all four structures first lets load be called repeatedly; they are then refilled
	 * from a sorted copy of the topology's equipments.
	 */
	private void resetNodeEquipments() {
		nodes.clear();
		nodeEquipments.clear();
		nodeRootEquipments.clear();
		nodeEquipmentsBySubstation.clear();

		List<ConductingEquipment> allEquipments = new LinkedList<ConductingEquipment>(topology.getConductingEquipments());

		// Puts node equipments first, highest base voltage first, and everything else after; e.g.
		// a 500 kV busbar, a 230 kV generator and a breaker sort as busbar, generator, breaker.
		// Collections.sort is stable, so equal voltages keep topology order.
		Collections.sort(allEquipments, new Comparator<ConductingEquipment>() {

			public int compare(ConductingEquipment o1, ConductingEquipment o2) {
				if (isNodeEquipment(o1) && isNodeEquipment(o2)) {
					double kv1 = o1.getVoltageLevel().getBaseVoltage().getValue();
					double kv2 = o2.getVoltageLevel().getBaseVoltage().getValue();

					// highest voltage first
					return Double.compare(kv2, kv1);
				} else if (isNodeEquipment(o1) && !isNodeEquipment(o2)) {
					return -1;
				} else if (!isNodeEquipment(o1) && isNodeEquipment(o2)) {
					return 1;
				}

				return 0;
			}
		});

		for (ConductingEquipment equipment : allEquipments) {
			if (isNodeEquipment(equipment)) {
				nodeEquipments.add(equipment);

				if (isNodeRootEquipment(equipment)) {
					nodeRootEquipments.add(equipment);
				}

				Substation equipmentSubstation = equipment.getSubstation();

				// Equipment without a substation still becomes a node but never enters the
				// substation lists, so findEdgesContaining never scans its edges.
				if (equipmentSubstation != null) {
					List<ConductingEquipment> substationEquipments = nodeEquipmentsBySubstation.get(equipmentSubstation);

					if (substationEquipments == null) {
						substationEquipments = new LinkedList<ConductingEquipment>();

						nodeEquipmentsBySubstation.put(equipmentSubstation, substationEquipments);
					}

					substationEquipments.add(equipment);
				}
			}
		}
	}

	/**
	 * Decides which equipment types become graph nodes; any other type, such as breakers or
	 * switches, is never a node.
	 */
	public static boolean isNodeEquipment(ConductingEquipment equipment) {
		EquipmentTypeEnum type = equipment.getEquipmentType();

		return
			type == EquipmentTypeEnum.BUSBARSECTION ||
			type == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT ||
			type == EquipmentTypeEnum.CAPACITORBANK ||
			type == EquipmentTypeEnum.GENERATOR ||
			type == EquipmentTypeEnum.STATICCOMPENSATOR ||
			type == EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR ||
			type == EquipmentTypeEnum.REACTOR ||
			type == EquipmentTypeEnum.TRANSFORMERWINDING;
	}

	/**
	 * Only generators are roots.
	 */
	public static boolean isNodeRootEquipment(ConductingEquipment equipment) {
		EquipmentTypeEnum type = equipment.getEquipmentType();

		if (type == EquipmentTypeEnum.GENERATOR) {
			return true;
		}

		return false;
	}

	/**
	 * Compares by content through equals(Path, Path), so two distinct Path objects with the same
	 * equipment sequence count as one.
	 */
	private static boolean containsPath(Collection<Path> paths, Path target) {
		for (Path path : paths) {
			if (equals(path, target)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Two nulls are equal and one null is not; otherwise lengths must match and equipments must be
	 * equal position by position, so [A, B] differs from [B, A].
	 */
	private static boolean equals(Path p1, Path p2) {
		if (p1 == null || p2 == null) {
			if (p1 == p2) {
				return true;
			}

			return false;
		}

		if (p1.length() != p2.length()) {
			return false;
		}

		Iterator<ConductingEquipment> e1 = p1.iterator();
		Iterator<ConductingEquipment> e2 = p2.iterator();

		while (e1.hasNext() && e2.hasNext()) {
			if (!e1.next().equals(e2.next())) {
				return false;
			}
		}

		return true;
	}
}
