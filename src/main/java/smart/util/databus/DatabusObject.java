/*
 * Wraps one payload for the bus; toString shows the payload through String.valueOf, so a null
 * payload prints as "null".
 */
package smart.util.databus;

import java.io.Serializable;

/**
 * What travels on a Databus: one payload.
 */
public class DatabusObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object info;

	public DatabusObject(Object info) {
		this.info = info;
	}

	public Object getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return String.valueOf(info);
	}
}
