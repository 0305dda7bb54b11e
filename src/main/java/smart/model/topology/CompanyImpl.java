/*
 * Looks up a company's regional areas by name in the resources held by the inherited
 * AbstractContainer, and hashes a company by its name alone.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Iterator;

/**
 * Implementação da interface <code>Company</code>.
 */
public class CompanyImpl extends AbstractContainer<RegionalArea> implements Company {
	
	@Override
	public RegionalArea getRegionalArea(String regionalAreaName) throws ResourceNotFoundException {
		// Linear scan where the first match wins; a resource with a matching name that is not a
		// RegionalArea is skipped.
		for (Iterator<RegionalArea> iter = iterator(); iter.hasNext();) {
			PowerSystemResource tempPowerSystemResource = iter.next();
			if (tempPowerSystemResource.getName().equals(regionalAreaName)) {
				if (tempPowerSystemResource instanceof RegionalArea) {
					return (RegionalArea)tempPowerSystemResource;
				}
			}
		}
		// Throws instead of returning null, so callers must handle ResourceNotFoundException.
		throw new ResourceNotFoundException(regionalAreaName);
	}

	@Override
	public Collection<RegionalArea> getRegionalAreas() {
		return getContainedResources();
	}

	@Override
	public int hashCode() {
		// The name must be set before hashing, because getName() is dereferenced here.
		return getName().hashCode();
	}
}
