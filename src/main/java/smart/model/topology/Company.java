package smart.model.topology;

import java.util.Collection;

/**
 * Empresa proprietária de um conjunto de subestações.
 */
public interface Company extends PowerSystemResourceContainer<RegionalArea> {
	
	/**
	 * Retorna uma Região com um determinado nome.
	 */
	public RegionalArea getRegionalArea(String regionalAreaName) throws ResourceNotFoundException;
	
	/**
	 * Retorna as regiões da empresa.
	 */
	public Collection<RegionalArea> getRegionalAreas();

}
