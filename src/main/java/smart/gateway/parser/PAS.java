/*
 * Parses one analog line at its last comma, so a tag that itself holds commas stays whole:
 * 'A,B,3.5' gives code 'A,B' and value 3.5.
 */
package smart.gateway.parser;

import smart.gateway.coleta.ColetaInvalidaException;

/**
 * An analog point: "TAG,value".
 */
public class PAS extends Ponto {

	private static final long serialVersionUID = 1L;

	private String code;
	private double value;

	PAS(String line) {
		int comma = line.lastIndexOf(',');
		try {
			value = Double.parseDouble(line.substring(comma + 1).trim());
		} catch (RuntimeException e) {
			throw new ColetaInvalidaException("PAS invalido: " + line);
		}
		// With no comma, the whole line was tried as the number; it is still rejected here.
		if (comma < 0)
			throw new ColetaInvalidaException("PAS invalido: " + line);
		setScadaStr(line);
		code = line.substring(0, comma).trim();
	}

	public String getCode() {
		return code;
	}

	public double getValue() {
		return value;
	}

	@Override
	public String getId() {
		return code;
	}
}
