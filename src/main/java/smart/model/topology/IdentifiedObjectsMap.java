package smart.model.topology;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Repositório de Identified Objects.
 * Singleton.
 */
public class IdentifiedObjectsMap {

	private static IdentifiedObjectsMap instance;
	private Map<String, ConductingEquipment> equipments;
	private Map<String, Substation> substations;
	private Map<String, RegionalArea> regions;
	private Map<String, PowerSystemResource> resources;

	private IdentifiedObjectsMap () {
		equipments = new HashMap<>();
		substations = new HashMap<>();
		regions = new HashMap<>();
		resources = new HashMap<>();
	}

	/**
	 * Lazy singleton without synchronization, shared by all callers.
	 */
	public static IdentifiedObjectsMap getInstance () {
		if(instance == null) {
			instance = new IdentifiedObjectsMap();
		}
		return instance;
	}

	/**
	 * Guarda um novo objeto identificado.
	 * 
	 * @param obj - objeto identificado.
	 */
	public void add (IdentifiedObject obj) {
		assert obj.getName() != null : "Name is required!";

		// An object implementing several of these types is stored in each matching map. A later
		// object with the same name replaces an earlier one.
		if(obj instanceof ConductingEquipment) {
			equipments.put(obj.getName(), (ConductingEquipment) obj);
		}
		if(obj instanceof Substation) {
			substations.put(((Substation) obj).getName(), (Substation) obj);
		}
		if(obj instanceof RegionalArea) {
			regions.put(obj.getName(), (RegionalArea) obj);
		}
		if(obj instanceof PowerSystemResource) {
			resources.put(obj.getName(), (PowerSystemResource) obj);
		}
	}

	/**
	 * @return lista de todos os conducting equipments modelados.
	 */
	public Collection<ConductingEquipment> getConductingEquipments () {
		return equipments.values();
	}

	/**
	 * @return lista de todas as substations modeladas.
	 */
	public Collection<Substation> getSubstations () {
		return substations.values();
	}

	/**
	 * @return lista de todos os recursos modelados.
	 */
	public Collection<PowerSystemResource> getResources () {
		return resources.values();
	}

	/**
	 * @param name - nome do recurso.
	 * @return o recurso de acordo com o nome informado.
	 * @throws ResourceNotFoundException
	 */
	@SuppressWarnings({"unchecked"})
	public <T extends ConductingEquipment> T getEquipment (String name) throws ResourceNotFoundException {
		try {
			// If the name is missing, ResourceNotFoundException is thrown, not null.
			return (T) getResource(name, equipments);
		} catch (ClassCastException e) {
			return null;
		}
	}

	/**
	 * @param name - subestacao com o nome informado.
	 * @return a substation modelada com base no nome informado.
	 * @throws ResourceNotFoundException
	 */
	public Substation getSubstation (String name) throws ResourceNotFoundException {
		return getResource(name, substations);
	}

	/**
	 * @param name - região com o nome informado.
	 * @return a região de acordo com o nome informado.
	 * @throws ResourceNotFoundException
	 */
	public RegionalArea getRegion (String name) throws ResourceNotFoundException {
		return getResource(name, regions);
	}

	/**
	 * @param name - nome do recurso.
	 * @return o recurso de acordo com o nome informado.
	 * @throws ResourceNotFoundException
	 */
	@SuppressWarnings({"unchecked"})
	public <T extends PowerSystemResource> T getResource (String name) throws ResourceNotFoundException {
		try {
			return (T) getResource(name, resources);
		} catch (ClassCastException e) {
			return null;
		}
	}

	/**
	 * Obtem um recurso de um map de recursos.
	 * 
	 * @param name - nome do recurso.
	 * @param repository
	 * @return recurso de acordo com o nome informando.
	 * @throws ResourceNotFoundException
	 */
	private <T> T getResource (String name, Map<String, T> repository) throws ResourceNotFoundException {
		T result = repository.get(name);
		if(result != null) {
			return result;
		}
		// An unknown name always throws, so these getters never return null for a missing entry.
		throw new ResourceNotFoundException("Resource '" + name + "' not found.");
	}

	/**
	 * Limpa o repositório.
	 */
	public void clear () {
		// Only empties the maps. The singleton instance stays the same.
		equipments.clear();
		substations.clear();
		regions.clear();
		resources.clear();
	}

	/**
	 * @param equipmentCode
	 * @return {@code true} se o código de equipamento está contido no repositório de equipamentos modelados.
	 */
	public boolean contains (String equipmentCode) {
		return equipments.containsKey(equipmentCode);
	}
}
