/*
 * Collects breakers reached by a traversal and sorts each into sets by its own position and by
 * candidate state: open, closed, about to open, failed, open-or-failed, and
 * closed-not-opening-not-failed. Traversal stops at simple switches that the candidate states
 * report open and at every breaker that has not failed, so only failed breakers let the search
 * reach equipment beyond them. The sets fill as doVisit runs and are read through the getters
 * after the search; getBreakers returns the union of open and closed.
 */
package smart.model.topology.visitors;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;

public class BreakerCatcherVisitor extends AbstractVisitor {

    private Set<Breaker> openedBreakers = new HashSet<Breaker>();
    private Set<Breaker> willOpenBreakers = new HashSet<Breaker>();
    private Set<Breaker> closedBreakers = new HashSet<Breaker>();
    private Set<Breaker> willBeClosedAndDidntFailBreakers = new HashSet<Breaker>();
    private Set<Breaker> failedBreakers = new HashSet<Breaker>();
    private Set<Breaker> willOpenOrFailedBreakers = new HashSet<Breaker>();
    /**
     * Must be non-null: doVisit calls it without a check.
     */
    private EquipmentCandidateStates states;

    public BreakerCatcherVisitor(EquipmentCandidateStates states) {
        this.states = states;
    }

    @Override
    public Result doVisit(ConductingEquipment equip, Path path, Predecessor predecessors) {
        if (equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH && states.isOpen((Switch) equip)) {
            return Result.SKIP;
        }

        if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
            Breaker breaker = (Breaker) equip;
            // Open versus closed comes from the breaker's own flag, not the candidate states, so a
            // breaker predicted to open still lands in closedBreakers.
            if (breaker.isOpen()) {
                openedBreakers.add((Breaker) equip);
            } else {
                closedBreakers.add((Breaker) equip);
            }

            // A breaker that has failed and will open is added to willOpenOrFailedBreakers twice,
            // which the set collapses to one entry.
            if (states.hasFailed(breaker)) {
                failedBreakers.add(breaker);
                willOpenOrFailedBreakers.add(breaker);
            }

            if (states.willOpen(breaker)) {
                willOpenBreakers.add(breaker);
                willOpenOrFailedBreakers.add(breaker);
            }

            // Example: closed, no pending open, not failed gives added; a closed breaker predicted
            // to open is left out.
            if (!breaker.isOpen() && !states.willOpen(breaker) && !states.hasFailed(breaker)) {
                willBeClosedAndDidntFailBreakers.add(breaker);
            }

            // Breakers that have not failed end the branch; a failed one falls through to
            // CONTINUE, so the search goes past it.
            if (!states.hasFailed(breaker)) {
                return Result.SKIP;
            }
        }

        return Result.CONTINUE;
    }

    public Set<Breaker> getOpenedBreakers() {
        return openedBreakers;
    }

    public Set<Breaker> getClosedBreakers() {
        return closedBreakers;
    }

    public Set<Breaker> getFailedBreakers() {
        return failedBreakers;
    }

    public Set<Breaker> getWillBeClosedAndDidntFailBreakers() {
        return willBeClosedAndDidntFailBreakers;
    }

    public Set<Breaker> getWillOpenOrFailedBreakers() {
        return willOpenOrFailedBreakers;
    }

    public Set<Breaker> getWillOpenBreakers() {
        return willOpenBreakers;
    }

    /**
     * Open and closed are disjoint by the breaker's flag, so the union holds each reached breaker
     * once.
     */
    public Set<Breaker> getBreakers() {
        Set<Breaker> allBreakers = new HashSet<Breaker>();
        allBreakers.addAll(this.openedBreakers);
        allBreakers.addAll(this.closedBreakers);
        return allBreakers;
    }

	@Override
	public Collection<ConductingEquipment> getTerminators() {
		// Returns null; this visitor records no terminators.
		return null;
	}
}
