/*
 * Unchecked exception thrown when a property lookup finds no stored state.
 */
package smart.model.filter;

public class EquipmentCandidateStatesException extends RuntimeException {

	public EquipmentCandidateStatesException(String msg) {
		super(msg);
	}

}
