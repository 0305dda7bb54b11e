/*
 * The contract for objects identified by name; IdentifiedObjectsMap keys its repositories by this
 * name.
 */
package smart.model.topology;

import java.io.Serializable;

public interface IdentifiedObject extends Serializable {

	public abstract String getName();
	
	public abstract void setName(String name);
}
