/*
 * Filter stage that can be chained after a previous filter. Its detection element is a fresh
 * composite connectivity detector built from the current topology.
 */
package smart.model.filter.connectivity;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;

public class ConnectivityFilter extends AbstractFilter{

    public ConnectivityFilter() {}

    public ConnectivityFilter(Filter filtroAnterior) {
        super(filtroAnterior);
    }

    @Override
    public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
        try {
            return new CompositeConnectivityDetector();
        } catch (ResourceNotFoundException e) {
            // The method declares no checked exception, so a topology lookup failure is rethrown
            // wrapped in the project's own error type.
            throw new smart.model.topology.ExceptionInInitializerError(e);
        }
    }

}
