/*
 * Filter stage that adds the impossibilities check to the filter chain: each call of the factory
 * method returns a new ImpossibilitiesDetector, and the second constructor links this stage after
 * a previous filter.
 */
package smart.model.filter.impossibilities;

import java.rmi.RemoteException;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class ImpossibilitiesFilter extends AbstractFilter {

    public ImpossibilitiesFilter() throws RemoteException {
    }

    public ImpossibilitiesFilter(Filter filtroAnterior) {
        super(filtroAnterior);
    }

    public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
        return new ImpossibilitiesDetector();
    }
}
