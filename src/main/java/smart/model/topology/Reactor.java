/*
 * Reactor equipment whose shouldReloadEnergizedStatus returns true, unlike PowerTransformerImpl.
 */
package smart.model.topology;

public class Reactor extends ConductingEquipmentImpl {
	public EquipmentTypeEnum getEquipmentType(){
		return EquipmentTypeEnum.REACTOR;
	}

	public boolean shouldReloadEnergizedStatus() {
		return true;
	}
}
