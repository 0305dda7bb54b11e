/*
 * Static compensator equipment that always requests a reload of its energized status and may link
 * to a power transformer, null until setPowerTransformer is called.
 */
package smart.model.topology;

public class StaticCompensator extends ConductingEquipmentImpl {

	private PowerTransformer transformer = null;

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.STATICCOMPENSATOR;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return true;
	}

	public PowerTransformer getPowerTransformer() {
		return transformer;
	}

	public void setPowerTransformer(PowerTransformer pt) {
		transformer = pt;
	}

}
