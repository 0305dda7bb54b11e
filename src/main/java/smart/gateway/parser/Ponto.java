package smart.gateway.parser;

import java.io.Serializable;

/**
 * One point of a SCADA collect, kept with the raw line it was read from.
 */
public abstract class Ponto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scadaStr;

	public String getScadaStr() {
		return scadaStr;
	}

	/**
	 * Only parsers set it. It stays null on points made with a no-arg constructor.
	 */
	void setScadaStr(String scadaStr) {
		this.scadaStr = scadaStr;
	}

	/**
	 * The point's name, without its value: two readings of one point share it.
	 */
	public abstract String getId();

	@Override
	public String toString() {
		// The raw line, so Coleta.toString of points reproduces the gateway's lines.
		return scadaStr;
	}
}
