package smart.model.rest;

import java.util.LinkedList;
import java.util.List;

/**
 * An equipment name with an ordered list of name/value state properties. The no-arg constructor
 * leaves the name null.
 */
public class TopologyDumpElement {
	
	private String equipment;
	private List<TopologyDumpElementProperty> properties = new LinkedList<TopologyDumpElementProperty>();

	/**
	 * Construtor.
	 */
	public TopologyDumpElement() {
	}
	
	/**
	 * Construtor.
	 * 
	 * @param equipmentName Nome do equipamento.
	 */
	public TopologyDumpElement(String equipmentName) {
		this.equipment = equipmentName;
	}

	/**
	 * Método que define o nome do equipamento.
	 * 
	 * @param equipment Nome do equipamento.
	 */
	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	/**
	 * Método que retorna o nome do equipamento.
	 * 
	 * @return Nome do equipamento.
	 */
	public String getEquipment() {
		return equipment;
	}

	/**
	 * Método que define a lista de propriedades desse equipamento.
	 * 
	 * @param properties Lista de propriedades.
	 */
	public void setProperties(List<TopologyDumpElementProperty> properties) {
		// Replaces the list reference as given. A null list makes addProperty and getProperty
		// throw NullPointerException.
		this.properties = properties;
	}

	/**
	 * Método que retorna a lista de propriedades desse equipamento.
	 * 
	 * @return Lista de propriedades.
	 */
	public List<TopologyDumpElementProperty> getProperties() {
		return properties;
	}

	/**
	 * Método que anexa uma propriedade a um equipamento.
	 * 
	 * @param name Nome da propriedade.
	 * @param value Valor da propriedade.
	 */
	public void addProperty(String name, String value) {
		// Duplicate names are not checked, so the same property can be added twice.
		this.properties.add(new TopologyDumpElementProperty(name, value));
	}
	
	/**
	 * Método que retorna a propriedade pelo seu nome.
	 * 
	 * @param propertyName Nome da propriedade procurada.
	 * @return Propriedade procurada.
	 */
	public TopologyDumpElementProperty getProperty(TopologyDumpElementPropertyNameEnum propertyName) {
		// Returns the first property whose name equals the enum constant's name, ignoring case.
		// Returns null if none match.
		for (TopologyDumpElementProperty property : this.getProperties()) {
			if (property.getName().equalsIgnoreCase(propertyName.name())) {
				return property;
			}
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.equipment + " " + this.getProperties();
	}
}
