package smart.identifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Codes such as "04B1-RCD" or "04B1-2-RCD": voltage digits, type letter and sequence number,
 * then an optional section number and the substation. The sequence is the part before the
 * section, so the sections of one busbar share it ("04B1").
 */
public class CHESFEquipmentIdentifier implements EquipmentTypeIdentifier {

	/**
	 * The whole code must match. "04B1-2-RCD" and "04B1-RCD" both give group 1 "04B1". Lowercase
	 * letters never match.
	 */
	private static final Pattern CODE = Pattern.compile("(\\d+[A-Z]+\\d+)(-\\d+)?-[A-Z0-9]+");

	@Override
	public String getEquipmentSequence(String equipmentName) throws EquipmentTypeException {
		// A null name is matched as "" and so throws EquipmentTypeException rather than
		// NullPointerException.
		Matcher matcher = CODE.matcher(equipmentName == null ? "" : equipmentName.trim());
		if (!matcher.matches())
			throw new EquipmentTypeException("Not an equipment code: " + equipmentName);
		return matcher.group(1);
	}
}
