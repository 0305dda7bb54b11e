package smart.gateway.parser;

import smart.gateway.coleta.ColetaInvalidaException;

/**
 * A digital point: "CODE S", the equipment code, a blank and its state, A (open) or F (closed).
 */
public class PDS extends Ponto {

	private static final long serialVersionUID = 1L;

	private String equipmentName;
	private boolean open;

	PDS(String line) {
		String text = line.trim();
		// The split is at the last blank, so a code with blanks keeps them.
		int blank = text.lastIndexOf(' ');
		String state = text.substring(blank + 1);
		// A lone "A" has no blank and is rejected. The state is case-sensitive.
		if (blank < 0 || !(state.equals("A") || state.equals("F")))
			throw new ColetaInvalidaException("PDS invalido: " + line);
		// The raw, untrimmed line is kept.
		setScadaStr(line);
		equipmentName = text.substring(0, blank).trim();
		open = state.equals("A");
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public boolean isOpen() {
		return open;
	}

	@Override
	public String getId() {
		return equipmentName;
	}
}
