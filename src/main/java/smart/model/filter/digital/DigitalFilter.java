/*
 * Filter stage that plugs a DigitalDetector into the AbstractFilter chain, optionally after a
 * previous filter.
 */
package smart.model.filter.digital;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class DigitalFilter extends AbstractFilter {

    public DigitalFilter() {
        super();
    }

    public DigitalFilter(Filter filtroAnterior) {
        super(filtroAnterior);
    }

    /**
     * Each call builds a fresh detector with its own marks and attempt counts.
     */
    public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
        return new DigitalDetector();
    }
}
