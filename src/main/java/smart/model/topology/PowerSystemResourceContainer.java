/*
 * Resource that also contains a set of resources of type T and accepts additions to it.
 */
package smart.model.topology;

import java.util.Iterator;
import java.util.Set;

public interface PowerSystemResourceContainer<T extends PowerSystemResource>
		extends PowerSystemResource 
{

	Set<T> getContainedResources();

	Iterator<T> iterator();

	void addResource(T resource);
}
