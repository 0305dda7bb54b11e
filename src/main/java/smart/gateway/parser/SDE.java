package smart.gateway.parser;

/**
 * An event of the sequence of events: time "HH:mm:ss.SSS" in columns [0,12), category [13,59),
 * equipment [59,85), description from 85.
 */
public class SDE extends EventPoint {

	private static final long serialVersionUID = 1L;

	public SDE() {
	}

	SDE(String line, long collectTime) {
		// Category at 13, equipment at 59, description at 85. The time is read from [0,12), with
		// milliseconds.
		super(line, collectTime, 13, 59, 85);
	}
}
