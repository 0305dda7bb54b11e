package smart.model.dynamicwindow;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.util.SmartModelProperties;

/**
 * Holds the counting state for one sequence of collects; addEvents must be called once per collect
 * for the counts to mean anything.
 */
public class TopologicSynchronizingSinalizerImpl implements
		TopologicSynchronizingSinalizer {

	/**
	 * Tipo da coleta quanto a mudancas de estado e pedidos de controle.
	 */
	private enum StateChangeRequestType
	{
		/** Coleta sem eventos. */
		NONE,
		/** Caso onde apenas tiveram requests de abertura e fechamento de chave. */
		ONLY_REQUESTS,
		/** Caso que tem eventos alem dos requests de alteracao de estados. */
		NOT_ONLY_REQUESTS;
	}
	
	/**
	 * Tipo de sincronizacao.
	 */
	public enum SynchronizeTypeEnum
	{
		/**
		 * NO_SYNC means do not synchronize; ROUTINE_SYNC comes from enough empty collects or an
		 * urgent request; STATECHANGEREQUEST_SYNC applies while a control-request monitoring line
		 * is open.
		 */
		NO_SYNC, ROUTINE_SYNC, STATECHANGEREQUEST_SYNC;
	}
	
	/**
	 * Numero de coletas vazia necessarias para se sincronizar uma janela dinamica.
	 */
	public static final int MAX_EMPTY_COLLECTS_NUMBER = SmartModelProperties.getMaxEmptyCollectsNumber();
	
	/**
	 * O maximo numero de coletas apos o request/mudanca de estado.
	 */
	public static final int MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST = SmartModelProperties.getMaxEmptyCollectsNumberAfterStateChangeRequest();
	
	/**
	 * Attribute used to account the number of consecutive collects without state
	 * events.
	 */
	protected int numberEmptyCollects = 0;
	
	/**
	 * Atributo que conta o numero de coletas, apos um request/mudanca de estado, 
	 * para ser sincronizar o equiamento.
	 */
	protected int numberCollectsAfterStateChangeRequest = 0;
	
	/**
	 * Flag for an urgent synchronization request.
	 */
	private boolean synchronizingRequestWasDone = false;

	/**
	 * Flag indicando se tem coletas sendo feitas apos um request/mudança de estado.
	 */
	private boolean synchronizingCausedByStateChangeRequest = false;
	
	/**
	 * Variable for logging.
	 */
	private static Logger logger = Logger.getLogger(TopologicSynchronizingSinalizerImpl.class);
	
	/* (non-Javadoc)
	 * @see smart.model.dynamicwindow.TopologicSynchronizingSinalizer#addEvents(java.util.Collection)
	 */
	@Override
	public void addEvents(Collection<Event> events)
	{
        // A null events collection fails here; the caller must pass an empty one for a collect
        // with no events.
        StateChangeRequestType stateChangeRequestType = this.getStateChangeRequestType(events);
        
        // Se a coleta so tem pedidos de controle, inicia-se linha de monitoracao
        if (stateChangeRequestType == StateChangeRequestType.ONLY_REQUESTS)
        {
        	// A collect with only control requests always restarts the monitoring line, even one
        	// already running.
        	numberCollectsAfterStateChangeRequest = 0;
        	synchronizingCausedByStateChangeRequest = true;
        }
        
        // While the monitoring line is open, the routine empty-collect counter does not move.
        if (synchronizingCausedByStateChangeRequest) // TODO Eh preciso usar esta flag, pois deve-se saber quando estado inicial esta de fato estah estavel. Ou usar dinamica com tipos de estados robustos (status abertura, tentando etc).
        {
        	// Se ainda nao foi atingido a quantidade de coletas para que se possa acreditar que nao tem mais
        	// gente querendo ficar mudando equipamento, entao vai-se contando a quantidade de coletas sem ter
        	// nenhum request.
            if (stateChangeRequestType != StateChangeRequestType.NOT_ONLY_REQUESTS && 
            		numberCollectsAfterStateChangeRequest != MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST)
            {
        		// This branch is reached on the call that opened the line, so the counter stays 0
        		// there; empty collects then count up to the limit, and the next call after that
        		// resets.
        		if (stateChangeRequestType == StateChangeRequestType.ONLY_REQUESTS)
        			// Reinicia a linha à vontade
        			numberCollectsAfterStateChangeRequest = 0;
        		else // Coleta vazia: conta mais uma coleta sem requests
        			numberCollectsAfterStateChangeRequest++;
            }
            // Se já atingiu a quantidade de coletas para que se possa acreditar que nao tem mais
        	// gente querendo ficar mudando equipamento, ou se houve eventos alem de requests,
        	// entao reseta as variaveis da linha de monitoracao
            else
            	this.reset(); // Reset contador de vazios, inativa requests de sincr. imediata e requests/mudancas de estados
        }
        else if (this.isThereAnyStateChangeEvents(events)
        	|| numberEmptyCollects >= MAX_EMPTY_COLLECTS_NUMBER)
        {
        	// Se tiver pedidos/mudança de estados, ou se atingir a quantidade de coletas sem estados
            numberEmptyCollects = 0;
        }
        else
        {
        	// Se nao acontecer mudanca de estado em um dado equipamento, entao conta o numero de coletas vazias
        	numberEmptyCollects++;
        }
	}
	
	@Override
	public SynchronizeTypeEnum topologyMustBeSynchronized()
	{
		// The synchronization type is only read here; the counters change only in addEvents and
		// reset, except that an urgent request clears the empty count below.
		logger.debug("Number of empty collects: "+ numberEmptyCollects
					 + " "+ synchronizingRequestWasDone + " "+ synchronizingCausedByStateChangeRequest);
		
		// Caso natural
		if (numberEmptyCollects == MAX_EMPTY_COLLECTS_NUMBER)
			return SynchronizeTypeEnum.ROUTINE_SYNC;
		
		// Caso de ser uma solicitacao de sincronismo imediato
		if (synchronizingRequestWasDone)
		{
			// The urgent flag is not cleared, so ROUTINE_SYNC keeps being returned until
			// removeSynchronizationRequestWithUrgency or reset is called.
			numberEmptyCollects = 0;
			return SynchronizeTypeEnum.ROUTINE_SYNC;
		}
		
		// Caso da cadeia de linhas de monitoracao voltarem de onde estavam
		if (synchronizingCausedByStateChangeRequest)
			return SynchronizeTypeEnum.STATECHANGEREQUEST_SYNC;

		// Checked after the routine and urgent cases, so those take priority over the state-change
		// type.
		return SynchronizeTypeEnum.NO_SYNC;
	}
	
	/**
	 * Metodo que inferi o tipo da coleta (se eh de estado, requests ou nao ter ocorrerncias para nao jogar para memoria)
	 * 
	 * @param events Eventos a serem testados
	 * @return Tipo da coleta
	 */
	private StateChangeRequestType getStateChangeRequestType(Collection<Event> events)
	{
		// Realiza a varredura
		if (events.isEmpty())
			return StateChangeRequestType.NONE;
		else 
			for (Event ev : events)
				// Se for um evento que nao eh pedido de controle
				if (ev != null && !ev.getMnemonic().equals(Mnemonic.PEDIDOCONTROLEABRIR) && !ev.getMnemonic().equals(Mnemonic.PEDIDOCONTROLEFECHAR))
					return StateChangeRequestType.NOT_ONLY_REQUESTS;
		// Se chegar aqui, quer dizer que so tiveram pedidos de controle (ou eventos nulos)
		return StateChangeRequestType.ONLY_REQUESTS;
	}
	
	
	/**
	 * Metodo para se saber se tem estados mudando em um dado coleta.
	 * 
	 * @param events
	 *            Eventos da coleta.
	 * @return True, se houver abertura, fechamento ou pedido de controle.
	 */
	private boolean isThereAnyStateChangeEvents(Collection<Event> events) 
	{
		// Control requests count as state changes here, so they also reset the routine
		// empty-collect counter.
		Mnemonic[] syncEvents = {
				Mnemonic.OPEN, 
				Mnemonic.CLOSE,
				Mnemonic.PEDIDOCONTROLEABRIR, 
				Mnemonic.PEDIDOCONTROLEFECHAR
										};
		return this.isThereAnyGivenMnemonicEvents(events, syncEvents);
	}

	/**
	 * Metodo para se testar se há algum tipo de mnemonicos passados na coleta.
	 * 
	 * @param events Eventos para se conferir os mnemonicos.
	 * @param mnemonicosTeste Mnemonicos procurados.
	 * @return True, se algum evento tiver um dos mnemonicos.
	 */
	private boolean isThereAnyGivenMnemonicEvents(Collection<Event> events, Mnemonic[] mnemonicosTeste)
	{
		// Realiza a varredura
		for (Event ev : events)
			for (Mnemonic mnemonic : mnemonicosTeste)
				// Se o evento tiver um dos mnemonicos
				if (ev != null && ev.getMnemonic().equals(mnemonic))
					return true;
		// Nenhum evento com os mnemonicos procurados
		return false;
	}

	@Override
	public void makeSynchronizationRequestWithUrgency()
	{
		// Repeated requests are idempotent; the flag is a plain boolean with no counting.
		logger.info("Request for synchronization registered with success!");
		synchronizingRequestWasDone = true;
	}
	
	@Override
	public void removeSynchronizationRequestWithUrgency()
	{
		synchronizingRequestWasDone = false;
	}
	
	@Override
	public void reset()
	{
		// Desativa o sincr. imediato
		synchronizingRequestWasDone = false;
		// Reinicia condicao das coletas
		numberEmptyCollects = 0;
		// Clearing this flag closes the monitoring line, so routine counting starts again on the
		// next collect.
		numberCollectsAfterStateChangeRequest = 0;
		// Desativa o flag de coletas sendo feitas apos um request/mudança de estado
		synchronizingCausedByStateChangeRequest = false;
	}

}
