package smart.model.topology;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A composite equipment (or equipment container) is one that can contain other
 * equipments (such as a bay for example).
 */
public abstract class AbstractEquipmentContainer<T extends ConductingEquipment> extends ConductingEquipmentImpl implements
		PowerSystemResourceContainer<T> {

	private Set<T> equipments = new HashSet<T>();

	/**{@inheritDoc} */
	@Override
	public VoltageLevelEnum getBaseVoltage() {
		// Result is the highest base voltage among contained equipment, or KV_UNKNOWN when the
		// container is empty.
		VoltageLevelEnum vl = VoltageLevelEnum.KV_UNKNOWN;
		for (Equipment equip : equipments) {
			if (equip.getBaseVoltage().getValue() > vl.getValue()) {
				vl = equip.getBaseVoltage();
			}
		}
		return vl;
	}

	/**
	 * Get all contained equipments.
	 * 
	 * @return equipments
	 */
	public Set<T> getEquipments() {
		// This set is separate from any set held by a superclass; resources live only in this
		// container's own equipments.
		return getContainedResources();
	}

	/**
	 * Returns the concatenation of the name of all equipments in this container
	 * 
	 * @return a String concatenating the name of all equipments in this container
	 */
	public String getEquipmentsString() {
		// Names are joined with no separator, in HashSet iteration order.
		String equips = "";
		for (Equipment equip : equipments) {
			equips += equip.getName();
		}
		return equips;
	}

	/**{@inheritDoc}*/
	@Override
	public Iterator<T> iterator() {
		return equipments.iterator();
	}

	/**{@inheritDoc}*/
	@Override
	public Set<T> getContainedResources() {
		return equipments;
	}

	/**{@inheritDoc}*/
	@Override
	public void addResource(T resource) {
		equipments.add(resource);
	}

}
