package smart.model.topology;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Topology is an Interface that represents the network of connections between
 * power sytem elements and components.
 * 
 */
public interface Topology extends Serializable, Remote {

	<T extends ConductingEquipment> T getEquipment(String name)
			throws ResourceNotFoundException;
	
	/**
	 * The shown implementation returns only the transmission line segments of the named
	 * substation, not all its equipment.
	 */
	List<ConductingEquipment> getEquipments(String se)
			throws ResourceNotFoundException;

	/**
	 * Returns a PowerSystemResouce with specified code.
	 * 
	 * @param name
	 *            resource
	 * @return PowerSystemResouce
	 * @throws ResourceNotFoundException
	 */
	<T extends PowerSystemResource> T getResource(String name)
			throws ResourceNotFoundException;

	/**
	 * Verifies if the Topology has a resource with specified code.
	 * 
	 * @param equipmentCode
	 *            code
	 * @return if the resouce exists
	 */
	boolean contains(String equipmentCode);

	/**
	 * Returns Topology's substation.
	 * 
	 * @param substationCode
	 *            substation code
	 * @return Substation
	 * @throws ResourceNotFoundException
	 */
	Substation getSubstation(String substationCode)
			throws ResourceNotFoundException;

	/**
	 * Returns the Topology company.
	 */
	Company getCompany();

	/**
	 * Returns a Collection of Substations in this topology.
	 * 
	 * @return Collection<Substation>
	 */
	Collection<Substation> getSubstations();

	/**
	 * Returns a Collection of Conducting Equipments in this topology.
	 * 
	 * @return Collection<ConductingEquipment
	 */
	Collection<ConductingEquipment> getConductingEquipments();

	/* ------------------------ End of POJO-like methods ---------------------- */

	<T extends Visitor> T bfs(ConductingEquipment source, T visitor);

	<T extends Visitor> T bfs(ConductingEquipment source, T visitor,
			boolean canCrossSubstation);

	/**
	 * Traverses the Topology depth-first using a certain visitor pattern.
	 * Crossing two substations is not allowed
	 * 
	 * @param source
	 *            starting point
	 * @param visitor
	 *            defnes the visitor behavior
	 * @return visitor
	 */
	<T extends Visitor> T dfs(ConductingEquipment source, T visitor);

	/**
	 * Traverses the Topology depth-first using a certain visitor pattern.
	 * 
	 * @param source
	 *            starting point
	 * @param visitor
	 *            defnes the visitor behavior
	 * @param canCrossSubstation
	 *            if true, the visitor can cross two susbstations
	 * @return visitor
	 */
	<T extends Visitor> T dfs(ConductingEquipment source, T visitor,
			boolean canCrossSubstation);

	/**
	 * Resolves a regional area by name through the same lookup map used for equipment and
	 * substations.
	 */
	RegionalArea getRegion(String name) throws ResourceNotFoundException;

	/**
	 * Only one state keeper may exist per topology; a second call fails with
	 * ExceptionInInitializerError.
	 */
	void initStateKeeper(String initialStatesFileName, boolean autoSave);

	/**
	 * Recomputes the energized status of every equipment marked for state reload, then refreshes
	 * substation status.
	 */
	void reloadEquipmentsStates();

	void resetEquipments();

	void dumpEquipmentsState(String fileName);

	/**
	 * Maps every switch name to true when the switch is open and false when closed.
	 */
	Map<String, Boolean> getSwitchStateDump();

	List<BusbarSection> getBusbarToCheckVoltageChange();

	List<TransmissionLine> getConsumerTransmissionLines();

	public static interface Visitor {

		/**
		 * SKIP stops descent below the visited node, CONTINUE descends, SUCCESS ends the current
		 * branch in DFS, FINISH stops the whole traversal.
		 */
		enum Result {
			SKIP, SUCCESS, CONTINUE, FINISH
		}

		/**
		 * Visit a node.
		 * 
		 * @param current
		 *            node that is being visited
		 * @param path
		 *            path to the node, mat be null
		 * @param predecessors
		 *            hashmap ofnode->predecessor, may be null
		 * 
		 * @return next step for BFS / DFS loop
		 */
		Result visit(ConductingEquipment current, Path path,
				Predecessor predecessors);

		/**
		 * Traversal stops expanding once the current depth reaches this value; zero means the
		 * source is never expanded.
		 */
		int getMaxDepth();

		/**
		 * Called before each node is processed, with the BFS queue depth or the DFS path length.
		 */
		void setCurrentDeep(int deep);

		/**
		 * Retrieves a collection of terminators that matched some specific
		 * traversal type. May be null.
		 */
		Collection<ConductingEquipment> getTerminators();

		/**
		 * Retrieves a collection of paths between source and terminators that
		 * matched some specific traversal type. May be null.
		 */
		List<Path> getPaths();
	}
}
