package smart.gateway.parser;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaInvalidaException;

/**
 * Reads the raw lines of a collect into points of one kind (PDS, PAS, SDE or ALR), one point a
 * line, keeping the collect's time.
 */
public class CollectConverter {

	/**
	 * A line that is not of that kind throws ColetaInvalidaException.
	 */
	@SuppressWarnings("unchecked")
	public static <R> Coleta<R> convert(Coleta<String> raw, Class<?> type) {
		Coleta<R> coleta = new Coleta<R>();
		// Event points put their time of day on this time's date, so it is copied before any line
		// is read.
		coleta.setTime(raw.getTime());
		for (String line : raw)
			coleta.addData((R) toPoint(line, type, raw.getTime()));
		return coleta;
	}

	private static Ponto toPoint(String line, Class<?> type, long collectTime) {
		if (type == PDS.class)
			return new PDS(line);
		if (type == PAS.class)
			return new PAS(line);
		if (type == SDE.class)
			return new SDE(line, collectTime);
		if (type == ALR.class)
			return new ALR(line, collectTime);
		// Only reached for a line, so an empty collect of any class converts without error.
		throw new ColetaInvalidaException("Tipo de coleta desconhecido: " + type);
	}
}
