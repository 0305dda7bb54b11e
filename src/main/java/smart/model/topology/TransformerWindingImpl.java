/*
 * Winding equipment that takes most of its state from its power transformer, which it finds by a
 * name kept as a keyed property and resolves lazily from the shared TopologyManager topology.
 * Measured energized status and events are both delegated to that transformer, so all of its
 * windings report the same ones. The primary, secondary or tertiary role comes only from the name
 * suffix.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.scada.Event;

public class TransformerWindingImpl extends ConductingEquipmentImpl implements
    TransformerWinding {

    /**
     * Key under which the transformer name is kept in the inherited property store rather than in
     * a field; both name accessors use it.
     */
    private static final String PT_NAME = "powerTransformerName";

    private static Logger logger =
        Logger.getLogger(TransformerWindingImpl.class);

    private SimpleSwitch bypassSwitch;

    private Breaker staticCompensatorBreaker;
    private PowerTransformer powerTransformer;

    @Override
    public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
        return getPowerTransformer().getEnergizedStatusFromMeasurements();
    }

    /**
     * {@inheritDoc}
     * 
     * @see smart.model.topology.TransformerWinding#getPowerTransformerName()
     */
    public String getPowerTransformerName() {
        return (String) get(PT_NAME);
    }

    /**
     * @param powerTransformerName
     *            New value for member powerTransformerName
     */
    public void setPowerTransformerName(String powerTransformerName) {
        set(PT_NAME, powerTransformerName);
    }

    /* (non-Javadoc)
     * @see smart.model.topology.ConductingEquipmentImpl#getEquipmentType()
     */
    @Override
    public EquipmentTypeEnum getEquipmentType() {
        return EquipmentTypeEnum.TRANSFORMERWINDING;
    }

    @Override
    public Switch getBypassSwitch() {
        return bypassSwitch;
    }

    public void setBypassSwitch(SimpleSwitch bypassSwitch) {
        this.bypassSwitch = bypassSwitch;
    }

    @Override
    public boolean isTerminal() {
        // A winding is terminal unless its owning transformer reports isElevator, so all windings
        // of one transformer give the same answer.
        if (getPowerTransformer().isElevator()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldReloadEnergizedStatus() {
        return true;
    }

    @Override
    public Breaker getStaticCompensatorBreaker() {
        return staticCompensatorBreaker;
    }

    @Override
    public void setStaticCompensatorBreaker(Breaker staticCompensatorBreaker) {
        this.staticCompensatorBreaker = staticCompensatorBreaker;
    }

    @Override
    public PowerTransformer getPowerTransformer() {
        // Resolved on first call from the singleton's topology, so TopologyManager must already
        // have an instance. On ResourceNotFoundException a warning is logged and null is returned.
        // Because the field stays null, the next call repeats the lookup.
        if (powerTransformer == null) {
            try {
                powerTransformer = (PowerTransformer) TopologyManager
                    .getInstance().getTopology().getEquipment(
                        getPowerTransformerName());
            }
            catch (ResourceNotFoundException e) {
                logger.warn("Should not being thrown! "
                    + "PowerTransformerName:" + getPowerTransformerName(), e);
            }
        }
        return powerTransformer;
    }

    @Override
    public boolean isPrimary() {
        return this.getName().endsWith("PRIM");
    }

    @Override
    public boolean isSecondary() {
        return this.getName().endsWith("SEC");
    }

    @Override
    public boolean isTertiary() {
        return this.getName().endsWith("TERC");
    }

    @Override
    public Collection<Event> getEvents() {
        // Windings keep no events of their own; this returns the transformer's collection, or an
        // empty list when the transformer cannot be resolved.
        if (getPowerTransformer() == null) {
            return Collections.emptyList();
        }
        return getPowerTransformer().getEvents();
    }

    @Override
    public List<TransformerWinding> getOtherWindings() {
        List<TransformerWinding> others = new LinkedList<TransformerWinding>();

        PowerTransformer pt = getPowerTransformer();

        // Compared by reference, so only this object is left out; for a transformer with three
        // windings the result holds two.
        for (TransformerWinding w : pt.getWindings()) {
            if (w != this) {
                others.add(w);
            }
        }

        return others;

    }

}
