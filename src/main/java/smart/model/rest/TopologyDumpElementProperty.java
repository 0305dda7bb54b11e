package smart.model.rest;

/**
 * Uma propriedade de um equipamento no dump da topologia: nome e valor.
 */
public class TopologyDumpElementProperty {

	private String name;
	private String value;

	/**
	 * Name and value stay null until set.
	 */
	public TopologyDumpElementProperty() {
	}

	public TopologyDumpElementProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// A null name or value prints as "null".
		return name + "=" + value;
	}
}
