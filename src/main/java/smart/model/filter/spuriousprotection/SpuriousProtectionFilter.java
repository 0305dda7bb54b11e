/*
 * Filter stage that builds a SpuriousProtectionDetector as its detector. Passing an earlier filter
 * to the second constructor lets AbstractFilter chain this stage after it.
 */
package smart.model.filter.spuriousprotection;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class SpuriousProtectionFilter extends AbstractFilter {

	public SpuriousProtectionFilter() {
		super();
	}

	public SpuriousProtectionFilter(Filter filtroAnterior) {
		super(filtroAnterior);
	}

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		return new SpuriousProtectionDetector();
	}

}
