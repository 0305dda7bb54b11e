/*
 * Static helpers that run a depth-first search from an equipment with a path-collecting visitor
 * and return the paths it gathered.
 */
package smart.model.topology.visitors;

import java.util.List;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;

public class TopologyPath {

	/**
	 * Fetched once when the class loads; every later call reuses this reference.
	 */
	private static Topology topology = TopologyManager.getInstance().getTopology();
	
	public static List<Path> getPathToTerminals(ConductingEquipment equipment) {
		return topology.dfs(equipment, new PathToTerminalsVisitor(equipment)).getPaths();
	}
	
	public static List<Path> getBypassPathToTerminals(ConductingEquipment equipment) {
		return topology.dfs(equipment, new BypassPathToTerminalsVisitor(equipment)).getPaths();
	}
}
