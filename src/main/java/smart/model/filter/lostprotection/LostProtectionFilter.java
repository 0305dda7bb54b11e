/*
 * Filter stage for lost protection events; the factory method builds a new composite detector on
 * each call, and each one scans the region's topology again.
 */
package smart.model.filter.lostprotection;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;

public class LostProtectionFilter extends AbstractFilter {

    public LostProtectionFilter() {
    }

    public LostProtectionFilter(Filter filtroAnterior) {
        super(filtroAnterior);
    }

    public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
        try {
            return new CompositeLostProtectionDetector();
        } catch (ResourceNotFoundException e) {
            // Topology lookup failures are rethrown as the project's own
            // ExceptionInInitializerError, which must be unchecked because the method declares no
            // throws.
            throw new smart.model.topology.ExceptionInInitializerError(e);
        }
    }
}
