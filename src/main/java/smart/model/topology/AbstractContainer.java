/*
 * Holds contained power system resources in a mutable hash set and hands that same set out through
 * the getter, the iterator and addResource, so a change made through one is seen by the others.
 * setContainedResources adopts the caller's set itself, so later adds change the caller's set.
 */
package smart.model.topology;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractContainer<T extends PowerSystemResource> extends IdentifiedObjectImpl implements PowerSystemResourceContainer<T>,
		Iterable<T> {

	private Set<T> containedResources = new HashSet<T>();

	/** {@inheritDoc} */
	@Override
	public Set<T> getContainedResources() {
		return containedResources;
	}

	/**
	 * Replaces the set of contained resources.
	 * 
	 * @param containedResources
	 *            contained resources
	 */
	public void setContainedResources(Set<T> containedResources) {
		this.containedResources = containedResources;
	}

	/** {@inheritDoc} */
	@Override
	public void addResource(T resource) {
		containedResources.add(resource);
	}

	/** {@inheritDoc} */
	@Override
	public Iterator<T> iterator() {
		return containedResources.iterator();
	}

}
