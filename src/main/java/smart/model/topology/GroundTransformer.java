/*
 * A ground transformer of type GROUNDTRANSFORMER whose energized status is not reloaded.
 */
package smart.model.topology;

/**
 * Transformador de aterramento.
 * 
 */
public class GroundTransformer extends ConductingEquipmentImpl {

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.GROUNDTRANSFORMER;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return false;
	}
}
