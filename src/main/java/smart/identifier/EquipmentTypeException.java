package smart.identifier;

/**
 * An equipment code that does not follow the coding rules.
 */
public class EquipmentTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so each caller must handle a name that does not follow the coding rules.
	 */
	public EquipmentTypeException(String message) {
		super(message);
	}
}
