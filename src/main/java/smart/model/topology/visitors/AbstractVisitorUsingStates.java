/*
 * Visitor base that stops traversal at open switches before the subclass sees them. A switch's
 * position comes from the candidate states when they are given and otherwise from the switch's own
 * flag. The visited hook runs first for every equipment, including skipped switches.
 */
package smart.model.topology.visitors;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;

public abstract class AbstractVisitorUsingStates extends AbstractVisitor {

    protected EquipmentCandidateStates states;

    public AbstractVisitorUsingStates(EquipmentCandidateStates states) {
        this.states = states;
    }

    /**
     * Leaves states null, so visit falls back to each switch's own isOpen.
     */
    public AbstractVisitorUsingStates() {
    }

    @Override
    public final Result visit(ConductingEquipment equip, Path path, Predecessor predecessors) {
        this.visited(equip);
        if (equip instanceof Switch) {
            // switch aberto nada é visitado na frente
            Switch s = (Switch) equip;
            // Example: with states set, a switch whose own flag is closed but which the states
            // report open is still skipped.
            if ((states != null && states.isOpen(s) || states == null && s.isOpen())) {
                return Result.SKIP;
            }
        }

        return this.doVisit(equip, path, predecessors);
    }

    protected void visited(ConductingEquipment equip) {
    }
}
