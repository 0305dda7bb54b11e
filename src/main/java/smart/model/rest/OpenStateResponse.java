package smart.model.rest;

import java.util.StringTokenizer;

/**
 * Holds five nullable flags in a fixed order: PDS, SDE, ALR, open, supervised. toString and the
 * String constructor use the same comma-separated form, where null is written as "-".
 */
public class OpenStateResponse {
	
	private String SEPARATOR = ",";
	
	private Boolean openPds;
	private Boolean openSde;
	private Boolean openAlr;
	private Boolean open;
	private Boolean supervised;

	/**
	 * Construtor.
	 * 
	 * @param state O estado do disjuntor.
	 */
	public OpenStateResponse(String state) {
		// StringTokenizer skips empty tokens, so "true,,false" yields two tokens. Tokens after the
		// fifth are never read.
		StringTokenizer st = new StringTokenizer(state, SEPARATOR);
		this.openPds = toBoolean(st);
		this.openSde = toBoolean(st);
		this.openAlr = toBoolean(st);
		this.open = toBoolean(st);
		this.supervised = toBoolean(st);
	}

	/**
	 * Construtor.
	 * 
	 * @param openPds
	 * @param openSde
	 * @param openAlr
	 * @param open
	 * @param supervised
	 */
	public OpenStateResponse(Boolean openPds, Boolean openSde, Boolean openAlr, Boolean open, Boolean supervised) {
		this.openPds = openPds;
		this.openSde = openSde;
		this.openAlr = openAlr;
		this.open = open;
		this.supervised = supervised;
	}

	/**
	 * Método que retorna o estado PDS.
	 * 
	 * @return PDS esta aberto ou fechado.
	 */
	public Boolean getOpenPDS() {
		return this.openPds;
	}

	/**
	 * Método que retorna o estado SDE.
	 * 
	 * @return SDE esta aberto ou fechado.
	 */
	public Boolean getOpenSde() {
		return this.openSde;
	}
	
	/**
	 * Método que retorna o estado ALR.
	 * 
	 * @return ALR esta aberto ou fechado.
	 */
	public Boolean getOpenAlr() {
		return this.openAlr;
	}

	/**
	 * Método que retorna o estado do disjuntor.
	 * 
	 * @return Disjuntor está aberto ou fechado.
	 */
	public Boolean getOpen() {
		return this.open;
	}

	/**
	 * Método que retorna o estado da supervisão nesse disjuntor.
	 * 
	 * @return Disjuntor está sob ou fora da supervisão.
	 */
	public Boolean getSupervised() {
		return this.supervised;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append(this.toString(this.openPds))
				.append(this.SEPARATOR).append(this.toString(this.openSde))
				.append(this.SEPARATOR).append(this.toString(this.openAlr)).append(this.SEPARATOR)
				.append(this.toString(this.open)).append(this.SEPARATOR)
				.append(this.toString(this.supervised)).toString();
	}
	
	/**
	 * Writing null as "-" lets toBoolean read it back as null.
	 */
	private String toString(Boolean b) {
		return b != null 
				? b.toString() 
				: "-";
	}	
	
	/**
	 * Fails with IllegalArgumentException when fewer than five tokens remain. Matching
	 * "true"/"false" ignores case.
	 */
	private Boolean toBoolean(StringTokenizer st) {
		if (!st.hasMoreTokens())
			throw new IllegalArgumentException("No more tokens!");
		String s = st.nextToken();
		if ("-".equals(s))
			return null;
		if ("true".equalsIgnoreCase(s))
			return true;
		if ("false".equalsIgnoreCase(s))
			return false;
		throw new IllegalArgumentException("'" + s + "' is not a boolean value!");
	}
}
