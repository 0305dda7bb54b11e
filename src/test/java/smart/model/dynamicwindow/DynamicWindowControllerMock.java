/*
 * Test double of DynamicWindowController that records which closures reached the parent's window
 * processing and which PAS collect was handed to the analogical refresh. Topology synchronization
 * is stubbed so no PDS resync events are added. consumeClosure forwards only non-empty closures to
 * the parent, then stores the closure's event list and sets the activation flag, which tests read
 * back through the getters.
 */
package smart.model.dynamicwindow;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum;
import smart.model.exception.SmartModelException;
import smart.model.scada.Event;
import smart.model.scada.harmonization.Harmonizator;

class DynamicWindowControllerMock extends DynamicWindowController {

	public DynamicWindowControllerMock(Harmonizator digitalHarmonizer,
			Harmonizator pdsHarmonizer) throws SmartModelException {
		super(digitalHarmonizer, pdsHarmonizer);
	}

	private boolean ativou = false;
	private Coleta<PDS> coletaPDSAtualizada;
	private Coleta<PAS> coletaPASAtualizada;
	/**
	 * Holds one entry per non-empty closure consumed, in arrival order.
	 */
	private List<Collection<Event>> atuacoes = new Vector<Collection<Event>>();

	@Override
	public void consumeClosure(Closure closure) {
		// Empty closures bypass the parent entirely, so the window times do not advance and
		// nothing is recorded.
		if (!closure.events().isEmpty()) {
			super.consumeClosure(closure);
			atuacoes.add(closure.events());
			ativou = true;
		}
	}

	@Override
	protected SynchronizeTypeEnum synchronizeTopology(Closure closure) {
		// Returning NO_SYNC keeps the parent's getEvents from appending PDS events from the
		// indexer and from resetting the signaler.
		return SynchronizeTypeEnum.NO_SYNC;
	}

	@Override
	protected void refreshAnalogicalPoints(Coleta<PAS> coletaPAS) {
		// Stores the collect instead of updating measurements, so it can be null when the indexer
		// finds none.
		this.coletaPASAtualizada = coletaPAS;
	}

	protected void insertEventsInTheBus(Collection<Event> novosEventos) {
	}

	protected TopologicSynchronizingSinalizer getTopologicSynchronizingSinalizer() {
		return new TopologicSynchronizingSinalizer() {
			@Override
			public void addEvents(Collection<Event> eventos) {
			}

			@Override
			public SynchronizeTypeEnum topologyMustBeSynchronized() {
				return SynchronizeTypeEnum.ROUTINE_SYNC;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * smart.model.dynamicwindow.TopologicSynchronizingSinalizer#makeSynchronizationRequestWithUrgency()
			 */
			@Override
			public void makeSynchronizationRequestWithUrgency() {
			}

			/**
			 * (non-Javadoc)
			 * 
			 * @see
			 * smart.model.dynamicwindow.TopologicSynchronizingSinalizer#removeSynchronizationRequestWithUrgency()
			 */
			@Override
			public void removeSynchronizationRequestWithUrgency() {
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see smart.model.dynamicwindow.TopologicSynchronizingSinalizer#reset()
			 */
			@Override
			public void reset() {
			}
		};
	}

	public boolean ativou() {
		return this.ativou;
	}

	/**
	 * @return the atuacoes
	 */
	public List<Collection<Event>> getAtuacoes() {
		return this.atuacoes;
	}

	/**
	 * @return the coletaPASSetada
	 */
	public Coleta<PAS> getColetaPASSetada() {
		return this.coletaPASAtualizada;
	}

	public Coleta<PDS> getColetaPDSSetada() {
		return this.coletaPDSAtualizada;
	}
}
