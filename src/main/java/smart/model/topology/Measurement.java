/*
 * Declares a measurement point's readings (voltage, MW, MVAr, amperes, tap position), its
 * estimated-voltage and validity flags, and trend queries over the MW and MVAr history.
 * Implementations are property-listenable and serializable, and the history getters return the
 * element type defined inside MeasurementImpl.
 */
package smart.model.topology;

import java.io.Serializable;
import java.util.List;

public interface Measurement extends PropertyListenable, Serializable {

	double getVoltage();

	void setVoltage(double voltage);

	double getMvar();

	void setMvar(double mvar);

	double getMw();

	void setMw(double mw);

	public double getTapPosition();

	void setTapPosition(double tap);
	
	public boolean wasEstimatedVoltage();
	
	public void markVoltageAsEstimated(boolean b);

	public boolean mvarDecreased();
	
	public boolean mwDecreased();

	public boolean mvarIncreased();
	
	public boolean mwIncreased();	
	
	public boolean mwSuddenlyDecreased();
	
	public boolean mvarSuddenlyDecreased();
	
	public List<MeasurementImpl.MeasurementHistoryElement> getMvarHistory();
	
	public List<MeasurementImpl.MeasurementHistoryElement> getMwHistory();

	public double getMaximumMw();

	public double getAmper();

	public void setAmper(double value);

	public void reset();

	void setValid(boolean isValid);

	boolean isValid();
}
