/*
 * Declares one end of a transmission line: its source tag, the paired segment at the other end,
 * its busbars, bypass switch and reactor, its protected-zone equipment, and the line it belongs
 * to.
 */
package smart.model.topology;

import java.util.List;

public interface TransmissionLineSegment extends ConductingEquipment {

	public TransmissionLineSegment getOtherSegment();

	public void setOtherSegment(TransmissionLineSegment otherSegment);

	public TransmissionLineSegmentTypeEnum getSource();

	public String getTransmissionLineName();


	public BusbarSection getBusbar1();

	public BusbarSection getBusbar2();

	public Switch getBypassSwitch();

	public Reactor getReactor();
	
	
	public List<? extends ConductingEquipment> getEquipmentsInProtectedZone();
	
	public TransmissionLine getTransmissionLine();

	/**
	 * @return True if this segment is a link, False otherwise
	 */
	public boolean isLink();

	public void setLink(boolean link);
	
	public boolean isFromConsumer();
	
}
