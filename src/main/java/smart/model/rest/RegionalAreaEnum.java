package smart.model.rest;

/**
 * Enumeração para os nomes das regionais.
 */
public enum RegionalAreaEnum {
	
	LESTE("leste", "CROL"),
	OESTE("oeste", "CROO"),
	SUL("sul", "CROS"),
	NORTE("norte", "CRON"),
	CENTRO("centro", "CROP");
	
	private String description;
	private String name;
	
	/**
	 * The description is the lowercase label. The name is the code that getByName matches.
	 */
	private RegionalAreaEnum(String description, String name) {
		this.description = description;
		this.name = name;
	}

	/**
	 * Descrição da região.
	 * 
	 * @return Descrição da região.
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Nome da região.
	 * 
	 * @return Nome da região.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Método que retorna a região a partir do seu nome.
	 * 
	 * @param name Nome da região que deve ser considerado para procurar a região em questão.
	 * @return A região que está sendo procurada.
	 */
	public static RegionalAreaEnum getByName(String name) {
		// Matches on the name, ignoring case. An unknown or null name falls through and returns
		// null.
		for (RegionalAreaEnum area : RegionalAreaEnum.values())
			if (area.getName().equalsIgnoreCase(name))
				return area;
		return null;
	}
}
