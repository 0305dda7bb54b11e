package smart.util.databus;

import java.io.Serializable;

/**
 * Puts what it produces on the bus it is given.
 */
public interface DataProducer extends Serializable {

	/**
	 * Serializable, unlike Databus.
	 */
	void setOutputDatabus(Databus databus);
}
