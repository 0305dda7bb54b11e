package smart.model.topology;

import java.util.Collection;

import smart.model.scada.Event;

/**
 * Representa um equipamento pertencente a uma subestação de energia elétrica.
 */
public interface Equipment extends PowerSystemResource, PropertyListenable {
	
	/**
	 * Retorna o código do número de série do equipamento.
	 */
	public String getCode();
	
	/**
	 * Retorna a subestação a que o equipamento está associado.
	 */
	public Substation getSubstation();
	
	/**
	 * Obtém a região ao qual o equipamento atual está associado (dado
	 * por intermédio de sua subestação).
	 */
	public RegionalArea getRegionalArea();
	
	/**
	 * Indica se este equipamento está relacionado com essa região acessando sua subestação.
	 * @param regionName
	 */
	public boolean isRelatedWithRegion(String regionName);
	
	/**
	 * Altera a subestação associada a este equipamento.
	 */
	public void setSubstation(Substation substation);
	
	/**
	 * Retorna a medida.
	 */
	public Measurement getMeasurement();
	
	/**
	 * Retorna o tipo do equipamento.
	 */
	public EquipmentTypeEnum getEquipmentType();
	
	/**
	 * Obtem uma coleção "viva" de eventos para este equipamento.
	 * @return todos os eventos deste equipamento.
	 */
	public Collection<Event> getEvents();
	
	/**
	 * Obtem o último evento recebido deste equipamento.
	 * Caso não existam eventos para o equipamento, null.
	 */
	public Event getLastEvent();
	
	/**
	 * Retorna o bay correspondente deste equipamento.
	 */
	public char getBay();
	
	/**
	 * Retorna o tempo de ocorrência do último evento recebido deste
	 * equipamento.
	 */
	public long getLastEventTime();
	
	/**
	 * Adiciona um evento a este equipamento. Se o evento não puder
	 * ser adicionado ao equipamento (e.g: equipamentos são de classes
	 * diferentes), uma RunTimeException é lançada.
	 */
	public void addEvent(Event event);
	
	/**
	 * Busca no histórico de eventos se o equipamento fez parte de um
	 * evento com o nome <code>event</code>.
	 */
	public boolean containsEvent(String event);
	
	/**
     * Obtém o nível de tensão versão equip.
     */
    VoltageLevelEnum getBaseVoltage();
	
	/**
	 * Forces remove all valid states of this equipment
	 */
	public void reset();
	
	/**
	 * Reseta os estados do equipamento a favor da segurança.
	 */
	public void forceReset();
	
	/**
	 * Retorna se este equipamento está impedido.
	 * A respeito do impedimento de equipamentos:
	 * "Por se tratar de uma máscara física, a seleção impedido deverá ser usada com cuidado,
	 * somente devendo ser usada para equipamentos que realmente não estavam energizados em
	 * operação normal do sistema ou que estão em manutenção"
	 */
	public boolean isImpedido();
	
	/**
	 * Define se este equipamento está impedido ou não. 
	 */
	public void setImpedido(boolean flagImpedido);
	
}
