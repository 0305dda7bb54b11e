package smart.gateway.parser;

/**
 * An alarm: time "HH:mm:ss" in columns [0,8), category [9,55), equipment [55,81), description
 * from 81.
 */
public class ALR extends EventPoint {

	private static final long serialVersionUID = 1L;

	public ALR() {
	}

	ALR(String line, long collectTime) {
		// Category at 9, equipment at 55, description at 81. The time is read from [0,8), with no
		// milliseconds.
		super(line, collectTime, 9, 55, 81);
	}
}
