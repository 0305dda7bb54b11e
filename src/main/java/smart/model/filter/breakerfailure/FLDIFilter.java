package smart.model.filter.breakerfailure;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

/**
 * Esse detector procura pela presenca de FLDI, que acontece quando
 * um disjuntor que devia abrir, segundo o esquema de backup, nao abre, nem emite um evento de atuacaoDFL.
 */
public class FLDIFilter extends AbstractFilter {

	/**
	 * Builds an FLDIDetector per detection element; see FLDIDetector for the conditions.
	 */
	public FLDIFilter() {}

	public FLDIFilter(Filter previousFilter) {
	        super(previousFilter);
	    }

	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		return new FLDIDetector();
	}

}
