/*
 * Extends conducting equipment with transformer-specific access: windings by role (primary,
 * secondary, tertiary) or by voltage level, and the busbar sections and static compensator
 * breakers it relates to. It also asks whether its windings are or were energized and whether
 * winding breakers failed. An elevator flag is written and read through its own setter and getter.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.List;

public interface PowerTransformer extends ConductingEquipment {

	public void setIsElevator(boolean b);
	
	public boolean isElevator();
	
	public boolean anyWidingHasBeenDesenergized();

	public boolean staticCompensatorsBreakersOpenedOrFailed();	
	
	public EquipmentTypeEnum getEquipmentType();
	
	public Collection<TransformerWinding> getWindings();
	
	public boolean anyPrimaryWindingBreakerHasFailed();
	
	public boolean anySecondaryWindingBreakerHasFailed();
	
	public boolean anyTertiaryWindingBreakerHasFailed();
	
	public TransformerWinding getPrimaryWinding();

	public TransformerWinding getSecondaryWinding();
	
	public TransformerWinding getTertiaryWinding();
	
	public List<Breaker> getStaticCompensatorBreakers();

	public boolean allWindingsAreNotEnergized();

	public boolean allWindingsWereNotEnergized();
	
	public List<BusbarSection> getBusbarSections();
	
	public TransformerWinding get13kVTransformerWinding();

	public TransformerWinding get69kVTransformerWinding();	

	public TransformerWinding get138kVTransformerWinding();

	public TransformerWinding get230kVTransformerWinding();

	public TransformerWinding get500kVTransformerWinding();
	
	/**
	 * Equipment that was connected before the most recent events.
	 */
	Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents();
}
