/*
 * Filter stage that builds a SynchronizationDetector as its detector. Passing an earlier filter to
 * the second constructor lets AbstractFilter chain this stage after it.
 */
package smart.model.filter.synchronization;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class FiltroDeSincronizacao extends AbstractFilter {

	public FiltroDeSincronizacao() {
		super();
	}

	public FiltroDeSincronizacao(Filter filtroAnterior) {
		super(filtroAnterior);
	}

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		return new SynchronizationDetector();
	}

}
