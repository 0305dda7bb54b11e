package smart.model.topology;

import smart.model.exception.SmartModelException;

/**
 * Exceção para alguma inconsistência:
 * - um equipamento não encontrado, ou
 * - um tipo de equipamento diferente do esperado, ou
 * - uma topologia inesperada ou não encontrado
 */
public class EquipmentMismatchException extends SmartModelException {

	private static final long serialVersionUID = 3955726554014284612L;

	public EquipmentMismatchException() {
	}

	/**
	 * @param message
	 */
	public EquipmentMismatchException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public EquipmentMismatchException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public EquipmentMismatchException(String message, Throwable cause) {
		super(message, cause);
	}

}
