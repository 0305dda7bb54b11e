package smart.gateway.parser;

import java.util.Calendar;

import smart.gateway.coleta.ColetaInvalidaException;

/**
 * What SDE and ALR share: a line of fixed columns, each trimmed: time of day, category,
 * equipment and description. The line carries no date: the time is put on the collect's day.
 */
abstract class EventPoint extends Ponto {

	private static final long serialVersionUID = 1L;

	private long time;
	private String category = "";
	private String equipmentName = "";
	private String description = "";

	EventPoint() {
	}

	/**
	 * columns: where the category, the equipment and the description begin; the time ends one
	 * column before the category.
	 */
	EventPoint(String line, long collectTime, int... columns) {
		setScadaStr(line);
		// The time ends one column before the category: [0,12) for SDE, [0,8) for ALR.
		String timeOfDay = column(line, 0, columns[0] - 1);
		// "14:03:27.250" splits into 14, 3, 27 and 250. "14:03:27" gives no fourth field, so the
		// milliseconds are 0.
		String[] fields = timeOfDay.split("[:.]");
		try {
			// The time of day is placed on the collect's date in the JVM's default zone.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(collectTime);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fields[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(fields[1]));
			calendar.set(Calendar.SECOND, Integer.parseInt(fields[2]));
			calendar.set(Calendar.MILLISECOND, fields.length > 3 ? Integer.parseInt(fields[3]) : 0);
			time = calendar.getTimeInMillis();
		} catch (RuntimeException e) {
			// A missing field or a non-numeric one ends up here, with the whole line in the
			// message.
			throw new ColetaInvalidaException("Horario invalido: " + line);
		}
		category = column(line, columns[0], columns[1]);
		equipmentName = column(line, columns[1], columns[2]);
		description = column(line, columns[2], line.length());
	}

	private static String column(String line, int begin, int end) {
		// A column past the line's end is "". A column cut short by the end is kept, so a
		// 70-character ALR line gives equipment [55,70).
		return begin >= line.length() ? "" : line.substring(begin, Math.min(end, line.length())).trim();
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getId() {
		// The equipment name is the id, so two events of one equipment share it.
		return equipmentName;
	}
}
