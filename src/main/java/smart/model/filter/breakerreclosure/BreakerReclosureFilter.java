package smart.model.filter.breakerreclosure;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;
import smart.model.topology.ResourceNotFoundException;

/**
 * Esse detector procura por eventos de Reclosure de Disjuntores, que ocorre quando um disjuntor fecha apos abrir sem a emissao de um evento de trip.
 */
public class BreakerReclosureFilter extends AbstractFilter {

	public BreakerReclosureFilter() {}


	public BreakerReclosureFilter(Filter previousFilter) {
		super(previousFilter);
	}


	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		try {
			// The topology lookup exception is rethrown unchecked so the filter keeps the factory
			// signature.
			return new CompositeBreakerReclosureDetector();
		} catch (ResourceNotFoundException e) {
			throw new smart.model.topology.ExceptionInInitializerError(e);
		}
	}
}
