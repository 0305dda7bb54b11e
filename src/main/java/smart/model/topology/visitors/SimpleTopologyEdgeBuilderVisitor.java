/*
 * Adds edges from one source node of a SimpleTopology to the other nodes the traversal reaches,
 * looking nodes up in a map keyed by equipment. Equipments that have no node return CONTINUE.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.Map;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.SimpleTopology;
import smart.model.topology.Topology;

/**
 * Visitor que identifica as arestas que compões o grafo
 * 
 *
 */
public class SimpleTopologyEdgeBuilderVisitor extends AbstractVisitor {

	private SimpleTopology.Node source;
	private Map<ConductingEquipment, SimpleTopology.Node> allNodes;
	
	public SimpleTopologyEdgeBuilderVisitor(SimpleTopology.Node source, Map<ConductingEquipment, SimpleTopology.Node> allNodes) {
		this.source = source;
		this.allNodes = allNodes;
	}

	@Override
	public Collection<ConductingEquipment> getTerminators() {
		return null;
	}

	@Override
	protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessors) {
		SimpleTopology.Node target = allNodes.get(equipment);
		// Excluding source stops the node from getting an edge to itself.
		if(target != null && target != source) {
			source.addEdge(new SimpleTopology.Edge(source, target, new Path(path)));
			// Once a node is reached, the result is SUCCESS if the path crosses switches and SKIP
			// otherwise.
			return path.hasSwitches() ? Topology.Visitor.Result.SUCCESS : Topology.Visitor.Result.SKIP;
		}
		return Topology.Visitor.Result.CONTINUE;
	}

}
