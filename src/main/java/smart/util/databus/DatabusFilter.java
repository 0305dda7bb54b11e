package smart.util.databus;

/**
 * Chooses what a consumer receives.
 */
public interface DatabusFilter {

	/**
	 * True passes the object to the consumer this filter guards. False withholds it from that
	 * consumer only.
	 */
	boolean accept(DatabusObject databusObject);
}
