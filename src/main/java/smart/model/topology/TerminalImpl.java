package smart.model.topology;

import java.util.LinkedList;
import java.util.List;

/**
 * Implementa o terminal de um equipamento condutor: o ponto em que ele toca um nó de
 * conectividade.
 */
public class TerminalImpl extends IdentifiedObjectImpl implements Terminal {

	private ConnectivityNode connectivityNode;
	private ConductingEquipment conductingEquipment;
	/**
	 * Given by the topology XML; the listener joins the terminals that name the same node.
	 */
	private String connectivityNodeName;

	public TerminalImpl() {
		super();
	}

	@Override
	public ConnectivityNode getConnectivityNode() {
		return connectivityNode;
	}

	@Override
	public void setConnectivityNode(ConnectivityNode connectivityNode) {
		this.connectivityNode = connectivityNode;
	}

	@Override
	public ConductingEquipment getConductingEquipment() {
		return conductingEquipment;
	}

	@Override
	public void setConductingEquipment(ConductingEquipment conductingEquipment) {
		this.conductingEquipment = conductingEquipment;
	}

	@Override
	public String getConnectivityNodeName() {
		return connectivityNodeName;
	}

	public void setConnectivityNodeName(String connectivityNodeName) {
		this.connectivityNodeName = connectivityNodeName;
	}

	/**
	 * True when another terminal on this terminal's node belongs to the equipment; an equipment
	 * is not connected to itself.
	 */
	@Override
	public boolean isConnectedTo(ConductingEquipment equipment) {
		// A null equipment, or this terminal's own equipment, is never connected.
		if (equipment == null || equipment.equals(conductingEquipment))
			return false;
		return getEquipmentsFrom().contains(equipment);
	}

	@Override
	public boolean isConnectedTo(EquipmentTypeEnum equipmentType) {
		// The own equipment is already left out by getEquipmentsFrom.
		for (ConductingEquipment equipment : getEquipmentsFrom())
			if (equipment.getEquipmentType() == equipmentType)
				return true;
		return false;
	}

	/**
	 * The equipments of the other terminals on this terminal's node.
	 */
	@Override
	public List<ConductingEquipment> getEquipmentsFrom() {
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>();
		// A terminal not yet on a node gives an empty list, never null.
		if (connectivityNode == null)
			return equipments;
		for (Terminal terminal : connectivityNode.getTerminals()) {
			ConductingEquipment equipment = terminal.getConductingEquipment();
			// Leaves out this terminal, terminals without equipment, and other terminals of the
			// same equipment. An equipment with two terminals on the node appears twice.
			if (terminal != this && equipment != null && !equipment.equals(conductingEquipment))
				equipments.add(equipment);
		}
		return equipments;
	}

	@Override
	public int compareTo(Terminal other) {
		// Orders by name only. Two terminals with the same name compare equal, so a sorted set
		// keeps one. A null name throws NullPointerException.
		return getName().compareTo(other.getName());
	}
}
