package smart.model.dynamicwindow;

import java.util.Collection;

import smart.model.scada.Event;

/**
 * Interface para se ter um metodo para sinalizar se uma janela dinamica deve
 * ter sua topologia sincronizada. Pois uma topologia x so pode ser utilizada
 * por uma janela dinamica quando todos os closures ativados estao 
 * sincronizados com ela. Isso significa que sao no maximo closures que
 * iniciaram na versao x.
 * 
 * Basicamente para contabilizar a quantidade de coletas em estagio pleno (cenario
 * sem estados anormais).
 */
public interface TopologicSynchronizingSinalizer 
{
	
	/**
	 * Metodo para se add eventos.
	 * 
	 * @param events
	 */
	public void addEvents(Collection<Event> events);
	
	/**
	 * Faz uma contabilizacao de geracao de eventos normais e se tiver uma quantidade
	 * de x coletas de eventos normais retorna que se deve sincronizar. Eh importante
	 * notar que quando for internalizado que deve se sincronizar, so se sinalizara
	 * que pode sincronizar quando nao estiver hoje nenhum evento de estado mudado.
	 * 
	 * @return O tipo de sincronizacao a ser feita (NO_SYNC quando nao se deve sincronizar).
	 */
	public TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum topologyMustBeSynchronized();

	/**
	 * Metodo utilitario para logica de prioridades que indica la na classe
	 * InferenceEngineOperation que problema de performance na abertura de coleta
	 * no model deve ser sincronizada.
	 */
	public void makeSynchronizationRequestWithUrgency();
	
	/**
	 * Metodo utilitario para logica de prioridades que indica la na classe
	 * InferenceEngineOperation que problema de performance na abertura de coleta
	 * no model nao deve mais ser sincronizada.
	 */
	public void removeSynchronizationRequestWithUrgency();
	
	/**
	 * Reset the object to initial state. Used when all dynamic windows are closed.
	 */
	public void reset();
	
}
