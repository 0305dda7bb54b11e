package smart.identifier;

/**
 * Reads what an equipment code tells about the equipment.
 */
public interface EquipmentTypeIdentifier {

	/**
	 * Throws when the name does not follow the coding rules.
	 */
	String getEquipmentSequence(String equipmentName) throws EquipmentTypeException;
}
