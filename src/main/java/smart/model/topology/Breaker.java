/*
 * Models a breaker that keeps a list of equipment it may protect and uses that list, with path
 * connectivity, to answer whether it protects something, is bypassed, can be bypassed, is grounded
 * or is isolated. Most checks come in two forms: one reads live switch positions, the other reads
 * an EquipmentCandidateStates of assumed positions. Paths come from getPathsToTerminals or
 * TopologyPath.getPathToTerminals and are tested with isConnected and contains. The grounding
 * checks search the topology held by the TopologyManager singleton, so that topology must be
 * loaded before they are called.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.StateEstimator;
import smart.model.topology.visitors.GroundSwitchFinderVisitor;
import smart.model.topology.visitors.TopologyPath;

public class Breaker extends AbstractSwitch implements ProtectedSwitch {

    @Override
    public EquipmentTypeEnum getEquipmentType() {
        return EquipmentTypeEnum.BREAKER;
    }

    /**
     * Filled only through addPossibleProtectedEquipment, which accepts duplicates. The getter
     * returns this live list, so anything a caller adds changes every later protection and bypass
     * check.
     */
    private List<ConductingEquipment> protectedEquipments = new LinkedList<ConductingEquipment>();

    /**
     * Stops at the first unsupervised switch. An empty switch list yields true.
     */
    public boolean allSwitchesAreSupervised() {
        List<Switch> switches = this.getSwitches();
        for (Switch sw : switches) {
            if (!sw.isSupervised()) {
                return false;
            }
        }
        return true;
    }

    public void addPossibleProtectedEquipment(ConductingEquipment equip) {
        protectedEquipments.add(equip);
    }

    public List<ConductingEquipment> getPossibleProtectedEquipments() {
        return protectedEquipments;
    }

    /**
     * Paths are judged against a fresh candidate state in which only this breaker's state is
     * overridden, so the answer does not depend on the breaker's live position.
     */
    public boolean couldBeProtectingAnyEquipment() {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(this, false);
        for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
            for (Path path : equip.getPathsToTerminals()) {
                if (path.isConnected(states) && path.contains(this)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike couldBeProtectingAnyEquipment, this reads live connectivity. An equipment is added
     * once for each connected path through this breaker, so it can appear more than once.
     */
    public List<ConductingEquipment> getProtectedEquipments() {
        List<ConductingEquipment> protectedEquipments = new ArrayList<ConductingEquipment>();
        for (ConductingEquipment possibleProtectedEquip : getPossibleProtectedEquipments()) {
            for (Path path : possibleProtectedEquip.getPathsToTerminals()) {
                if (path.isConnected() && path.contains(this)) {
                    protectedEquipments.add(possibleProtectedEquip);
                }
            }
        }
        return protectedEquipments;
    }

    /**
     * True as soon as one candidate is a transmission line segment. An empty candidate list gives
     * false.
     */
    public boolean canProtectAnyTransmissionLine() {
        for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
            if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as canProtectAnyTransmissionLine, matching power transformers instead.
     */
    public boolean canProtectAnyPowerTransformer() {
        for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
            if (equip.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldReloadEnergizedStatus() {
        return false;
    }

    /**
     * Runs a breadth-first search from this breaker and reports whether the visitor reached a
     * closed ground switch.
     */
    @SuppressWarnings("unchecked")
    public boolean isGrounded() {
        GroundSwitchFinderVisitor visitor = new GroundSwitchFinderVisitor();
        TopologyManager.getInstance().getTopology().bfs(this, visitor);
        return visitor.hasFoundClosedGroundSwitch();
    }

    /**
     * Same search, but the visitor judges switch positions from the given candidate states.
     */
    @SuppressWarnings("unchecked")
    public boolean isGrounded(EquipmentCandidateStates switchCandidates) {
        GroundSwitchFinderVisitor visitor = new GroundSwitchFinderVisitor(switchCandidates);
        TopologyManager.getInstance().getTopology().bfs(this, visitor);
        return visitor.hasFoundClosedGroundSwitch();
    }

    /**
     * A closed breaker is never bypassed. An open one is bypassed when a path from some candidate
     * equipment to its terminals contains one of that equipment's bypass breakers and is
     * connected, either under a fresh candidate state or live while that bypass breaker is not
     * marked to open.
     */
    public boolean isBypassed() {
        if (!this.isOpen()) {
            return false;
        }
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
            List<Path> paths = TopologyPath.getPathToTerminals(equip);
            for (Path path : paths) {
                for (Breaker bypassBreaker : equip.getBypassBreakers()) {
                    if (path.contains(bypassBreaker) && (path.isConnected(states) || path.isConnected() && !states.willOpen(bypassBreaker))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same rule as isBypassed(), but the closed test also reads the given states. The states must
     * be non-null because isClose is called first.
     */
    public boolean isBypassed(EquipmentCandidateStates states) {
        if (states.isClose(this)) {
            return false;
        }

        for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
            List<Path> paths = TopologyPath.getPathToTerminals(equip);
            for (Path path : paths) {
                for (Breaker bypassBreaker : equip.getBypassBreakers()) {
                    if (path.contains(bypassBreaker) && (path.isConnected(states) || path.isConnected() && !states.willOpen(bypassBreaker))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Allows another bypass only while the number of bypassed equipments in this voltage level is
     * below the number of bypass breakers in the substation at this base voltage. With two bypass
     * breakers and one bypassed equipment the result is true; with two bypassed equipments it is
     * false.
     */
    public boolean canBypass(EquipmentCandidateStates states) {
        if (this.isBypassed(states)) {
            return false;
        }
        int numEquipsBypassados = 0;
        for (ConductingEquipment currentEquipment : this.getVoltageLevel().getContainedResources()) {
            if (StateEstimator.estahBypassado(currentEquipment, TopologyPath.getPathToTerminals(currentEquipment), states)) {
                numEquipsBypassados++;
            }
        }
        if (numEquipsBypassados < this.getNumberOfByPassBreakers())
            return true;
        else
            return false;
    }

    public boolean canBypass() {
        return canBypass(new EquipmentCandidateStates());
    }

    /**
     * Counts every breaker of the substation that is flagged as bypass and whose voltage level has
     * the same base voltage as this one.
     */
    private int getNumberOfByPassBreakers() {
        int count = 0;

        for (Breaker breaker : this.getSubstation().getAllBreakers()) {
            if (breaker.getVoltageLevel().getBaseVoltage() == this.getVoltageLevel().getBaseVoltage() && breaker.isBypass())
                count++;
        }

        return count;
    }

    /**
     * Returns the first bypass breaker of the first candidate that StateEstimator reports as
     * bypassed under a fresh candidate state, or null when none is.
     */
    public Breaker getCurrentBreaker() {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        for (ConductingEquipment equip : getPossibleProtectedEquipments()) {
            List<Path> paths = TopologyPath.getPathToTerminals(equip);

            if (StateEstimator.estahBypassado(equip, paths, states)) {
                return equip.getBypassBreakers().get(0);
            }
        }
        return null;
    }

    /**
     * A null state makes the overload read live positions.
     */
    public boolean isIsolated() {
        return isIsolated(null);
    }

    /**
     * Isolated means every switch is open, read live when states is null and from states
     * otherwise. An empty switch list counts as isolated.
     */
    public boolean isIsolated(EquipmentCandidateStates states) {
        List<Switch> switches = getSwitches();
        for (Switch sw : switches) {
            if ((states == null && !sw.isOpen()) || (states != null && !states.isOpen(sw))) {
                return false;
            }
        }
        return true;
    }
}
