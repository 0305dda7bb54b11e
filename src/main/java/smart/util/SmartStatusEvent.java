/*
 * Carries one enum code, fixed at construction; its text is the code's own, or 'null' for a null
 * code.
 */
package smart.util;

import java.io.Serializable;

/**
 * A status notification carrying one code.
 */
public class SmartStatusEvent<E extends Enum<E>> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final E code;

	public SmartStatusEvent(E code) {
		this.code = code;
	}

	public E getCode() {
		return code;
	}

	@Override
	public String toString() {
		return String.valueOf(code);
	}
}
