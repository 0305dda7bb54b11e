package smart.model.topology;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;

/**
 * Interface para o objeto ConductingEquipment da base de dados.
 */
public interface ConductingEquipment extends Equipment {
    
	/**
	 * Retorna todos os path para os terminais do equipamento.
	 */
	public abstract List<Path> getPathsToTerminals();
	
	/**
	 * Retorna todos terminais presentes nesse equipment.
	 */
	public abstract Collection<Terminal> getTerminals();
	
	/**
	 * Returns an iterator over this equipment terminals.
	 */
	public abstract Iterator<Terminal> terminalIterator();
	
	/**
	 * Insere um terminal no equipment.
	 */
	public abstract void addTerminal(Terminal terminal);
	
	/**
	 * Returns a terminal with <code>terminalName</code>.
	 */
	public abstract Terminal getTerminal(String terminalName);
    
    /**
     * Retorna o nível de tensão deste equipamento.
     */
    public abstract VoltageLevel getVoltageLevel();
    
    /**
     * Seta o nível de tensão deste equipamento.
     */
    public abstract void setVoltageLevel(VoltageLevel voltageLevel);
	
	/**
	 * Return all terminal names to be used on insertion on database.
	 * @return a string containing all terminal names.
	 */
	public abstract String getTerminalsName();
	
	/**
	 * Retorna o estado de energização do equipamento a partir das
	 * medidas dadas por ele. Qualquer disjuntor aberto é ignorado neste
	 * método.
	 * @return
	 */
	public abstract EnergizedStatusEnum getEnergizedStatusFromMeasurements();
	
	/**
     * Retorna o estado de energização do equipamento a partir das
     * medidas dadas por ele. Permite que os disjuntores possam ser
     * considerados, mas é melhor usar com cuidado pois se o disjuntor
     * forçado ainda não tiver recebido a informação será encontrado um
     * erro.
     * @param considerateBreakers se disjuntores devem ser considerados ao
     * estimar o estado de energização.
     * @return
     */
    public EnergizedStatusEnum getEnergizedStatusFromMeasurements(
            boolean considerateBreakers);
	
	/**
	 * Retorna o(s) disjuntor(es) que protege(m) este equipamento.
	 * (Esta coleção NÃO é garantida ser modificável)
	 */
	public abstract List<Breaker> getBreakers();	
	
	/**
	 * Retorna true se esse equipment estiver com alguma medida P mt alta
	 */
	public abstract boolean mwIsHigh();
	
	/**
	 * Retorna true se esse equipment estiver com alguma medida Q mt alta
	 */
	public abstract boolean mvarIsHigh();
	
	/**
	 * Retorna true se esse equipment estiver com alguma medida V mt alta
	 */
	public abstract boolean voltageIsHigh();
	
	/**
	 * Retorna true se esse equipment estiver com alguma medida P baixa
	 */
	public abstract boolean mwIsLow();
	
	/**
	 * Retorna true se esse equipment estiver com alguma medida Q baixa
	 */
	public abstract boolean mvarIsLow();
	
	/**
	 * Retorna true se esse equipment estiver com alguma medida V baixa
	 */
	public abstract boolean voltageIsLow();
	
	
	/**
	 * Returna lista de disjuntores de bypass para este equipamento.
	 */
	public abstract List<Breaker> getBypassBreakers();
	
	/**
	 * Retorna o bypass switch deste equipamento.
	 */
	public abstract Switch getBypassSwitch();
	
	/**
	 * Retorna o disjuntor primário de proteção deste equipamento.
	 */
	public abstract Breaker getBreaker1();
	
	/**
	 * Retorna o disjuntor secundário de proteção deste equipamento.
	 */
	public abstract Breaker getBreaker2();
	
	
	

	/**
	 * Indica se alguma breaker desse equipment que foi aberta em algum momento da janela temporal
	 * abriu e fechou em seguida em algum momento da janela de tempo
	 */
	public abstract boolean anyBreakerThatWasOpenedHasClosedAndOpened();
	
	
	/**
	 * Indica se qualquer breaker desse equipment religou com sucesso dentro da janela temporal
	 */
	public abstract boolean anyBreakerHasSuccessfulReclosure();
	
	
	/**
	 * Indica se qualquer breaker desse equipment falhou em religar dentro da janela temporal
	 */
	public abstract boolean anyBreakerHasUnsuccessfulReclosure();
	
	
	/**
	 * Indica se qualquer breaker desse equipment relagou dentro da janela temporal
	 */
	public abstract boolean anyBreakerHasReclosured();
	
	
	/**
	 * Indica se qualquer breaker desse equipment falhou dentro da janela temporal
	 */
	public abstract boolean anyBreakerHasFailed();
	
	
	/**
	 * Indica se qualquer breaker desse equipment sinalizou bloqueio ou falha dentro da janela temporal
	 */
	public abstract boolean anyBreakerHasSignalized();
	
	
	/**
	 * Indica se qualquer breaker abriu dentro da janela temporal.
	 */
	public abstract boolean anyBreakerHasOpened();
	
	
	/**
	 * Indica se qualquer breaker fechou dentro da janela temporal.
	 */
	public abstract boolean anyBreakerHasClosed();
	
	
	/**
	 * Indica se houve alguma mudança de estado dentro da janela temporal
	 */
	public abstract boolean stateHasChangedRecently();
	
	
	
	/**
	 * Procura em <code>events</code> por um equipment que tenha um disjuntor e analisa 
	 * se há uma sequência de bloqueio/falha de disjuntor no próprio equipment
	 * retorna a lista de disjuntores com falha
	 * Atenção: pelas características dos eventos, muitas vezes quando o equipment
	 * apresenta "indisponibilidade com falha de bomba", o correto é tratar essa indisponibilidade 
	 * como indisponibilidade de bomba e não como indisponibilidade de disjuntor
	 * 
	 */
	public abstract List<Breaker> getFailedBreakers();
	
	
	
	/**
	 * Indica se o equipamento é um terminal.
	 * (Um equipamento é dito ser terminal se ele possuir
	 * MENOS que 1 disjuntor E menos que 2 chaves.)
	 */
	public boolean isTerminal();
	
	
	
	/**
	 * Perform a tree-walk and returns all events related to this equipment and
	 * neighbors search.
	 * This does NOT include other equipments' events (except regulation equipment
	 * breaker/switches) and neighbors' events!
	 */
	public List<Event> getAllRelatedEvents();
	
	/**
	 * Gets all related equipments (i.e: breakers, switches, regulations, etc.)
	 */
	public List<? extends ConductingEquipment> getRelatedEquipments();
	
	
	/**
	 * Inerface: semelhante ao <code>getBreakers()</code>, retornando ALL Breakers.
	 */
	public List<Breaker> getAllBreakers();
	
	
	/**
	 * Obtem (pelos disjuntores) todos os eventos que são do mesmo tipo deste equipamento.
	 */
	public Collection<Event> getAllBreakersEvents();
	
	
	/**
	 * Determina se todos os disjuntores deste equipamento possuem
	 * nível de supervisão FULLY (nível de supervisão padrão)
	 */
	public boolean allBreakersAreFullySupervised();
	
	/**
	 * Retorna true se esse equipment deve reavaliar o estado de energização.
	 * False, caso contrário.
	 */
	public boolean shouldReloadEnergizedStatus();
	
	/**
	 * Indica se o conjunto de disjuntores fornecido protege o equipamento de
	 * maneira adequada.
	 * @return true se os disjuntores realmente protegem o equipamento.
	 */
	public boolean breakersAreProtecting(List<Breaker> breakers, 
			EquipmentCandidateStates equipmentCandidateStates);
	
	/**
	 * Atualiza o atributo de estado de energização de cada equipamento.
	 */
	public void posReloadEnergizedStatus();
	
	/**
	 * Pode ser usado para atualizar o estado de energização de outros
	 * métodos, não apenas {@link #posReloadEnergizedStatus}.
	 * @param energizedStatus
	 */
	public void setIsEnergizedStatus(EnergizedStatusEnum energizedStatus);
	
	/**
	 * Deve ser usado para atualizar o estado pregresso de energização.
	 * @param energizedStatus
	 */
	public void setWasEnergizedStatus(EnergizedStatusEnum energizedStatus);
	
	/**
	 * Retorna o estado de energização deste equipamento. Esse estado
	 * é o último calculado, ou seja, ele é atualizado por métodos
	 * como {@link #posReloadEnergizedStatus} ou {@link #setIsEnergizedStatus}.
	 */
	public EnergizedStatusEnum getIsEnergizedStatus ();
	
	/**
	 * Retorna o estado de energização pregresso deste equipamento.
	 */
	public EnergizedStatusEnum getWasEnergizedStatus();
	
	/**
	 * Indica se o equipamento está energizado.
	 * (Utiliza-se do último cáculo de estado de energização.
	 */
	public boolean isEnergized();
	
	/**
	 * Indica se o equipamento estava energizado antes da avaliação atual.
	 * (Utiliza-se do último cáculo de estado de energização.
	 */
	public boolean wasEnergized();
	
	/**
	 * Indica se o equipamento não está energizado.
	 * (Utiliza-se do último cáculo de estado de energização.
	 */
	public boolean isNotEnergized();
	
	/**
	 * Indica se o equipamento não estava energizado.
	 * (Utiliza-se do último cáculo de estado de energização.
	 */
	public boolean wasNotEnergized();
	
	/**
	 * Retorna a lista de barramentos associada (conectada) a esse equipamento.
	 * Não funciona para entidades <code>BusbarSection</code>.
	 */
	public List<BusbarSection> getBusbars();
	
	
	///////////////////////////////////////////////////////////////////////
	// Métodos do modelo lógico de equipamentos
	
	
	/**
	 * Indica se o equipamento é equipamento de regulação.
	 */
	public boolean isRegulationEquipment();
	
	/**
	 * Indica se o equipamento é equipamento de bay.
	 */
	public boolean isBayEquipment();
	
	/**
	 * Indica se o equipamento é um equipamento de regulação
	 * e está ligado a outros, que talvez não sejam de regulação.
	 */
	public boolean isLinkedRegulationEquipment();
	
	
	/**
	 * Retorna o equipamento ao qual este equipamento de regulação
	 * está ligado.
	 * @return <b><i>null</b></i> se não houver equipamento, ou o
	 * equipamento característico, caso ele exista.
	 */
	public ConductingEquipment findLinkedEquipment();
	
	/**
	 * Retorna uma lista de equipamentos de mesmo tipo e bay deste
	 * equipamento.
	 */
	public List<ConductingEquipment> findNeighborBayEquipments();

	/**
	 * Retorna uma lista de equipamentos de mesmo tipo e bay deste
	 * equipamento.
	 * <br><br>
	 * Este método permite que o usuário econtre vizinhos dos vizinhos
	 * correspondentes.
	 */
	public List<ConductingEquipment> findNeighborBayEquipments(
			EquipmentCandidateStates equipmentCandidateStates);
	
	
	/**
	 * Retorna uma lista de equipamentos de mesmo tipo e não-bay deste
	 * equipamento.
	 */
	public List<ConductingEquipment> findNeighborRegulationEquipments();
	
	/**
	 * Retorna uma lista de equipamentos de mesmo tipo e não-bay deste
	 * equipamento.
	 * <br><br>
	 * Este método permite que o usuário econtre vizinhos dos vizinhos
	 * correspondentes.
	 */
	public List<ConductingEquipment> findNeighborRegulationEquipments(
			EquipmentCandidateStates equipmentCandidateStates);
	
	/**
	 * Retorna uma lista de equipamentos de mesmo bay e tipo e não-bay ligado
	 * deste equipamento.
	 */
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments();
	
	/**
	 * Retorna uma lista de equipamentos de mesmo bay e tipo e não-bay ligado
	 * deste equipamento.
	 * <br><br>
	 * Este método permite que o usuário econtre vizinhos dos vizinhos
	 * correspondentes.
	 */
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments(
			EquipmentCandidateStates equipmentCandidateStates);
	
	
	/**
	 * Obtem o nome que deve ser impresso deste equipamento. O nome possui
	 * o formato: [regiao] subestacao: nomeEquipamento.
	 */
	public String getPrintableName();
	
	
	/**
	 * Obtem o todos os nomes de substação ao qual o equipamento está ligado.
	 * Normalmente apenas 1, mas se o equipamento for bay, ou terminal com
	 * linha de transmissão conectada, pode ter mais de uma.
	 */
	public String[] getAllSubstationsName();
	
	
	/**
	 * Obtém a carga interrompida do equipamento.
	 */
	public double getSupposedInterruptedLoad();


	/**
	 * Indica se este equipamento está conectado ao nível de tensão mais alto de sua
	 * subestação.
	 * (Note que um equipamento pode não ter página no mimic.)
	 */
	public boolean isHighestVoltage();
	
	
	/** 
	 * Obtém os equipamentos conectados ao equipamento atual após na avaliação
	 * atual. Para baixo, só devem retornar para a bay, para cima devem 
	 * subir pelas chaves que não já foram avaliadas.
	 * <br><br>
	 * Cuidado: os equipamentos retornados são os mais recentes, não importa
	 * quando as conexões foram avaliadas pela última vez.
	 * 
	 * @return todos os equipamentos condutores conectados ao equipamento atual.
	 */
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents();	
	
	
	/** 
	 * Obtém os equipamentos conectados ao equipamento atual após na avaliação
	 * atual. Para baixo, só devem retornar para a bay, para cima devem 
	 * subir pelas chaves que não já foram avaliadas.
	 * <br><br>
	 * Cuidado: os equipamentos retornados são os mais recentes, não importa
	 * quando as conexões foram avaliadas pela última vez.
	 * 
	 * @return todos os equipamentos condutores conectados ao equipamento atual.
	 */
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(
			EquipmentCandidateStates equipmentCandidateStates);
	
	
	/**
	 * Indica se o equipamento deve estar em manutenção.
	 * Apenas não usar disjuntores.
	 */
	public boolean equipmentSupposedToBeInMaintenance();
	
	
	/**
     * Retorna os switches que deste equipament fazem parte.
     * Obs.: Importante atentar para o uso correto desta função! Essa lista
     * representa as chaves diretamente associadas ao equipamento, ou seja,
     * apenais utilize este método quando desejar evitar um loop infinito
     * ou avaliar explicitamente o estado de uma chave de acordo com um
     * critério de enésima ordem (ou seja, quando o critério não for sempre
     * o mesmo para todos as chaves).
     */
	public List<Switch> getSwitches();
	
	/**
	 * Encontra os equipamentos visinhos ao equipamento passível de transição de estados.
	 */
	public Set<ConductingEquipment> findNeighborEquipments();
	
	/**
	 * Encontra os equipamentos vizinhos a este equipamento passível de
	 * transição de estados. A comparção de estado com os estados de
	 * equipamentos vizinhos é feito tomando <code>equipmentCandidateStates</code>
	 * como parâmetro.
	 * @param equipmentCandidateStates o estado do equipamento para considerações
	 * de avaliação.
	 */
	public Set<ConductingEquipment> findNeighborEquipments(
			EquipmentCandidateStates equipmentCandidateStates);
	
	/**
     * Encontra um caminho até o equipamento desejado. O caminho será aquele
     * que for mais fácil achar utilizando uma DFS.
     * @param goalEq equipamento meta do caminho
     * @return os caminhos até o equipamento meta.
     */
    public Set<Path> findPathsToNeighborEquipment(
    		ConductingEquipment goalEq);
    
    /**
     * Encontra um caminho até o equipamento desejado. O caminho será aquele
     * que for mais fácil achar utilizando uma DFS.
     * 
     * @param goalEq equipamento meta do caminho
     * @param equipmentCandidateStates estados considerados para avaliação dos equipamentos candidatos.
     * @return os caminhos até o equipamento meta.
     */
    public Set<Path> findPathsToNeighborEquipment(
    		ConductingEquipment goalEq, 
    		EquipmentCandidateStates equipmentCandidateStates);
    
    /**
     * Encontra os equipamentos vizinhos do tipo <code>eqType</code>.
     */
    public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum eqType);
    
    /**
     * Encontra os equipamentos vizinhos do tipo <code>eqType</code>,
     * considerando os estados candidatos fornecidos.
     */
    public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum eqType, EquipmentCandidateStates equipmentCandidateStates);
    
    /**
     * Returns this equipment's terminal that connects to otherEquipment.
     */
    public Terminal getConnectionTerminal(ConductingEquipment otherEquipment);
    
    /**
     * Returns this equipment's terminal that connects to equipment of type equipType.
     */
    public Terminal getConnectionTerminal(EquipmentTypeEnum equipType);
    
    /**
     * Indicates whether this equipment shares a connection with otherEquipment.
     */
    public boolean isConnectedTo(ConductingEquipment otherEquipment);
    
    /**
     * Indicates whether this equipment is connected to at least one equipment in the given
     * collection.
     */
    public boolean isConnectedToAny(Collection<ConductingEquipment> otherEquipment);
    
    /**
     * Returns the switch through which this equipment connects to equipment of type equipType.
     */
    public Switch getConnectionSwitch(EquipmentTypeEnum equipType);
    
    /**
     * Returns the switch through which this equipment connects to otherEquipment.
     */
    public Switch getConnectionSwitch(ConductingEquipment otherEquipment);
    
    /**
     * Indicates whether the connection to otherEquipment goes through a switch.
     */
    public boolean isConnectedBySwitchTo(ConductingEquipment otherEquipment);

    /**
     * Indicates whether this equipment is connected to any equipment of type equipType.
     */
    public boolean isConnectedTo(EquipmentTypeEnum equipType);
    
    /**
     * Indicates whether a switch links this equipment to equipment of type equipType.
     */
    public boolean isConnectedBySwitchTo(EquipmentTypeEnum equipType);
    
}
