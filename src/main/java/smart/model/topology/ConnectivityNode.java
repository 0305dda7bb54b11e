package smart.model.topology;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;

/**
 * Representa o nó de conectividade da subestação.
 */
public interface ConnectivityNode extends IdentifiedObject {
	
	/**
	 * Retorna todos terminais presentes nesse connectivity node.
	 */
	public Set<Terminal> getTerminals();
	
	/**
	 * Returns an iterator over this connectivity node terminals.
	 */
	public Iterator<Terminal> terminalIterator();
	
	/**
	 * Adiciona um terminal do nó de conectividade.
	 */
	public void addTerminal(Terminal terminal);
	
	/**
	 * Retorna TRUE se este ConnectivityNode também contiver
	 * o terminal <code>anotherTerminal</code>, FALSE caso contrário.
	 * Nua dúvida, prefira usar {@link ConnectivityNode#getTerminals()} e
	 * conferir o valor retornado. Se o conjunto de nós de conectividade
	 * de muitos equipamentos for necessário, pode ficar meio pesado.
	 */
	public boolean hasConnectionWith(Terminal anotherTerminal);
	

	
	
	/***
	 * Indica se este conectivity node possui um terminal de equipamento
	 * ConductingEquipment.
	 * @param otherEquipment ConductingEquipment para avaliar a conexão
	 * @return true se existe um terminal associado a este ConductingEquipment
	 * @throws RemoteException
	 */
	public boolean hasConnectionWith(ConductingEquipment otherEquipment) throws RemoteException;
	
	/**
	 * Retorna true se esse connectivity node está conectado a algum
	 * equipment do tipo eqType . Essa informação é útil para identificarmos
	 * por exemplo regiões do diagrama (CN) que possuem barramento conectado.
	 */
	public boolean hasConnectionWith(EquipmentTypeEnum eqType) throws RemoteException;

}
