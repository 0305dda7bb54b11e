/*
 * Groups conducting equipment under one base voltage and links back to its substation. The base
 * voltage is kept as a generic attribute through the container's get/set. Busbar sections are
 * filtered out of the contained equipment on first request and cached; the sequence names and the
 * auxiliary subset are both derived from that cached list.
 */
package smart.model.topology;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.identifier.EquipmentTypeException;

public class VoltageLevel extends AbstractContainer<ConductingEquipment> {

    private static final String BASE_VOLTAGE = "baseVoltage";

    /**
     * Null until getBusbarSections first runs, then holds the filtered list for the life of the
     * object.
     */
    private List<BusbarSection> busbars = null;

    private Substation substation;

    public Substation getSubstation() {
        return substation;
    }

    public void setSubstation(Substation substation) {
        this.substation = substation;
    }

    @Override
    public String toString() {
        return getBaseVoltage().toString();
    }

    public Set<String> getBusbarSequences() throws EquipmentTypeException {
        // A set, so several sections sharing one busbar sequence give a single entry.
        Set<String> sequences = new HashSet<String>();
        for (BusbarSection section : getBusbarSections()) {
            sequences.add(section.getBusbarSequence());
        }
        return sequences;
    }

    public List<BusbarSection> getBusbarSections() {
        // The list is built only once, so equipment added to the container afterwards will not
        // show up here.
        if (busbars == null) {
            busbars = new LinkedList<BusbarSection>();
            for (ConductingEquipment equip : getContainedResources()) {
                if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
                    // The cast relies on the BUSBARSECTION type tag matching the runtime class.
                    busbars.add((BusbarSection) equip);
                }
            }
        }
        return busbars;
    }

    /**
     * A new list is built on each call from the cached busbar list and keeps its order.
     */
    public List<BusbarSection> getAuxiliarBusbarSections() {
        List<BusbarSection> filteredSections = new LinkedList<BusbarSection>();
        for (BusbarSection section : getBusbarSections()) {
            if (section.isAuxiliar()) {
                filteredSections.add(section);
            }
        }
        return filteredSections;
    }

    public VoltageLevelEnum getBaseVoltage() {
        // The cast assumes that only VoltageLevelEnum values are stored under this key, as
        // setBaseVoltage does.
        return (VoltageLevelEnum) get(BASE_VOLTAGE);
    }

    public void setBaseVoltage(VoltageLevelEnum voltageLevel) {
        set(BASE_VOLTAGE, voltageLevel);
    }

}
