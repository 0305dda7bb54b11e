/*
 * Holds one parsed scenario measurement line: an equipment name with its voltage, active and
 * reactive power.
 */
package smart.model.filter;

class PASEntry
{
	String equipment;
	double kv;
	double mw;
	double mvar;

	public PASEntry(String equipment, String kv, String mw, String mvar)
	{
		this.equipment = equipment;
		// A "#" field yields NaN instead of a number; any other non-numeric text makes parseDouble
		// throw.
		this.kv = kv.trim().equals("#") ? Double.NaN : Double.parseDouble(kv);
		this.mw = mw.trim().equals("#") ? Double.NaN : Double.parseDouble(mw);
		this.mvar = mvar.trim().equals("#") ? Double.NaN : Double.parseDouble(mvar);
	}
}
