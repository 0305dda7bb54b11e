package smart.model.topology;

import java.util.List;

/**
 * Terminals are Comparable, so they can be sorted or kept in sorted collections.
 */
public interface Terminal extends IdentifiedObject, Comparable<Terminal>{

  public ConnectivityNode getConnectivityNode();

  public void setConnectivityNode(ConnectivityNode connectivityNode);

  /**
   * Retorna o equipamento condutor ao qual esse terminal está conectado.
   */
  public ConductingEquipment getConductingEquipment();
  
  /**
   * Define o equipamento condutor ao qual esse terminal está conectado.
   */
  public void setConductingEquipment(ConductingEquipment conductingEquipment);
  
  /**
   * Retorna o nome do nó ao qual esse terminal está conectado.
   */
  public String getConnectivityNodeName();

  /**
   * Verifica se este terminal está conectado ao equipamento informado.
   */
  public boolean isConnectedTo(ConductingEquipment conductingEquipment);
  
  /**
   * This overload checks by equipment type, not by a given instance.
   */
  public boolean isConnectedTo(EquipmentTypeEnum equipmentType);
  
  public List<ConductingEquipment> getEquipmentsFrom();
}
