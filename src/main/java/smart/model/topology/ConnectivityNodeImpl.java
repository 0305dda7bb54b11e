/*
 * Holds the terminals joined at one node and answers whether a given terminal, equipment or
 * equipment type is among them. Adding a terminal also points that terminal at this node.
 */
package smart.model.topology;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implementa o nó de conectividade: os terminais que nele estão ligados entre si.
 */
public class ConnectivityNodeImpl extends IdentifiedObjectImpl implements ConnectivityNode {

	/**
	 * Keeps insertion order, and a terminal already present is not added again.
	 */
	private final Set<Terminal> terminals = new LinkedHashSet<Terminal>();

	public ConnectivityNodeImpl() {
		super();
	}

	@Override
	public Set<Terminal> getTerminals() {
		// The set itself is returned, so changes made through it change the node.
		return terminals;
	}

	@Override
	public Iterator<Terminal> terminalIterator() {
		return terminals.iterator();
	}

	/**
	 * The terminal now points back at this node; a null terminal is ignored.
	 */
	@Override
	public void addTerminal(Terminal terminal) {
		if (terminal == null)
			return;
		terminals.add(terminal);
		terminal.setConnectivityNode(this);
	}

	@Override
	public boolean hasConnectionWith(Terminal anotherTerminal) {
		return terminals.contains(anotherTerminal);
	}

	@Override
	public boolean hasConnectionWith(ConductingEquipment otherEquipment) {
		// A null equipment never matches, so the result is false.
		for (Terminal terminal : terminals)
			if (otherEquipment != null && otherEquipment.equals(terminal.getConductingEquipment()))
				return true;
		return false;
	}

	@Override
	public boolean hasConnectionWith(EquipmentTypeEnum eqType) {
		for (Terminal terminal : terminals)
			if (terminal.getConductingEquipment() != null && terminal.getConductingEquipment().getEquipmentType() == eqType)
				return true;
		return false;
	}
}
