package smart.model.topology;

/**
 * Equipamento do tipo CapacitorBank.
 * (Tipo: shunt mais a restrição de estar conectado SEMPRE à um ÚNICO barramento)
 */
public class CapacitorBank extends ConductingEquipmentImpl {

    @Override
    public EquipmentTypeEnum getEquipmentType() {
        return EquipmentTypeEnum.CAPACITORBANK;
    }

    /**
     * Always true, so every capacitor bank has its energized status re-evaluated on each reload
     * pass.
     */
    @Override
    public boolean shouldReloadEnergizedStatus() {
        return true;
    }
}
