package smart.model.xml;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.UnmarshalListener;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.ConnectivityNodeImpl;
import smart.model.topology.Generator;
import smart.model.topology.IdentifiedObject;
import smart.model.topology.IdentifiedObjectsMap;
import smart.model.topology.PowerTransformer;
import smart.model.topology.PowerTransformerImpl;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Terminal;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLineImpl;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevel;

/**
 * Castor callback that builds the shared topology while the XML is read. It fills the
 * IdentifiedObjectsMap singleton, so one instance belongs to one load, and that load must clear
 * the map beforehand.
 */
public class TopologyListener implements UnmarshalListener {
	private static Logger logger = Logger.getLogger(TopologyListener.class);
	
	// hash das conexoes
	private Map<String, ConnectivityNode> connectivityNodes = new HashMap<String, ConnectivityNode>();
	// mapa contendo todos os objetos
	private IdentifiedObjectsMap map = IdentifiedObjectsMap.getInstance();

	@Override
	public void initialized(Object obj) {
	}
	
	@Override
	public void attributesProcessed(Object object) {
		// Every object Castor creates through this mapping is assumed to be an IdentifiedObject;
		// any other type throws ClassCastException here.
		IdentifiedObject identifiedObject = (IdentifiedObject) object;
		
		// caso o objeto possua um nome, insere no map.
		if(identifiedObject.getName()!=null  &&  !identifiedObject.getName().equals("")){
			// Unnamed objects are not registered and cannot be found by name later.
			map.add(identifiedObject);
		}
		
		// caso seja um terminal, insere todo objeto para o mapa de ConnectivityNode.
		if(object instanceof Terminal) {
			Terminal terminal = (Terminal) object;
			// Terminals that give the same node name share one ConnectivityNode, which is created
			// on first use. This is how terminals become connected.
			ConnectivityNode connectivityNode = getConnectivityNode(
					terminal.getConnectivityNodeName());
			connectivityNode.addTerminal(terminal);
			// Keeps the link both ways, so both node and terminal can reach each other.
			terminal.setConnectivityNode(connectivityNode);
		}
	}
	
	@Override
	public void fieldAdded(String fieldName, Object parent, Object child) {
		// A conducting equipment nested under a VoltageLevel learns its parent, since Castor only
		// fills the parent's collection.
		if(parent instanceof VoltageLevel && child instanceof ConductingEquipment){
			((ConductingEquipment)child).setVoltageLevel((VoltageLevel)parent);
		}
	}
	
	/**
	 * Returns the single node for this name, creating and caching it if absent. A null name is a
	 * valid HashMap key, so all nameless terminals share one node.
	 */
	private ConnectivityNode getConnectivityNode(String name) {
		ConnectivityNode connectivityNode = connectivityNodes.get(name);
		if(connectivityNode == null) {
			connectivityNode = new ConnectivityNodeImpl();
			connectivityNode.setName(name);
			connectivityNodes.put(name, connectivityNode);
		}
		return connectivityNode;
	}
	
	
	@Override
	public void unmarshalled(Object obj) {
		// The checks are independent ifs, so an object that matches several types gets several
		// handlers.
		if(obj instanceof TransmissionLineSegment) {
			handleTransmissionLine((TransmissionLineSegment)obj);
		}
		if(obj instanceof TransformerWinding) {
			handleTransformerWinding((TransformerWinding)obj);
		}
		if(obj instanceof Generator) {
			handleGenerator((Generator)obj);
		}
		if (obj instanceof Substation) {
			handleSubstation((Substation)obj);
		}
	}
	
	/**
	 * Associa a subestacao aos voltageLevels dela.
	 * Ja seta o nome para todos os VLs de uma subestacao.
	 * @param substation 
	 */
	private void handleSubstation(Substation substation) {
		for(VoltageLevel voltageLevel : substation.getContainedResources()) {
			voltageLevel.setSubstation(substation);
			// Overrides any name from the XML, e.g. code "SE1" with base voltage KV230 gives
			// "SE1_KV230". It runs after the children were unmarshalled, so they were keyed by
			// their old names.
			voltageLevel.setName(substation.getCode() + "_" + voltageLevel.getBaseVoltage().name());
			
			IdentifiedObjectsMap.getInstance().add(voltageLevel);
		}
		
	}
	private void handleTransmissionLine(TransmissionLineSegment currentLineSegment) {
		try {
			// procura linha no map
			IdentifiedObjectsMap iomap = IdentifiedObjectsMap.getInstance();
			// Segments with the same line name are grouped into one line. The first segment
			// creates it and later ones are appended.
			TransmissionLineImpl transmissionLine = 
				(TransmissionLineImpl) iomap.getEquipment(
						currentLineSegment.getTransmissionLineName());

			// linha ja existe, insere segmento da linha na linha existente
			transmissionLine.addResource(currentLineSegment);
		} catch (ResourceNotFoundException e) {
			// linha não existe, cria uma nova linha no mapa e insere o segmento
			TransmissionLineImpl transmissionLine = new TransmissionLineImpl();
			transmissionLine.setName(currentLineSegment.getTransmissionLineName());
			transmissionLine.addResource(currentLineSegment);
			IdentifiedObjectsMap.getInstance().add(transmissionLine);
		} catch (ClassCastException e) {
			// ClassCastException e disparada quando o nome
			// do objeto no mapa ja existe, porem com outro tipo. Ex. TransmissionLineImpl 
			// com o mesmo nome de Source.

			String equipName = currentLineSegment.getTransmissionLineName();
			try {
				// A line is not created in this case, so the segment belongs to no line.
				logger.warn(equipName + " (" + IdentifiedObjectsMap.getInstance().getEquipment(equipName).getClass().getName() + ") is not a instance of TransmissionLineImpl!");
			} catch (ResourceNotFoundException e1) {
				logger.warn("Should not be here!");
			}
		}
	}

	private void handleTransformerWinding(TransformerWinding currentTransformerWinding) {
		try {
			// procura trafo no map
			IdentifiedObjectsMap iomap = IdentifiedObjectsMap.getInstance();
			// Any non-PowerTransformerImpl under this name raises a ClassCastException, which is
			// logged, as in the line handler.
			PowerTransformerImpl powerTransformer = 
				(PowerTransformerImpl) iomap.getEquipment(currentTransformerWinding.getPowerTransformerName());

			// trafo ja existe, insere enrolamento nele
			powerTransformer.addResource(currentTransformerWinding);
		} catch (ResourceNotFoundException e) {
			// trafo não existe, cria um novo trafo no mapa e insere o enrolamento
			PowerTransformerImpl powerTransformer = new PowerTransformerImpl();
			powerTransformer.setName(currentTransformerWinding.getPowerTransformerName());
			powerTransformer.addResource(currentTransformerWinding);
			IdentifiedObjectsMap.getInstance().add(powerTransformer);
		} catch (ClassCastException e) {
			// o nome do trafo ja existe no mapa com outro tipo; o enrolamento fica sem trafo.
			logger.warn(currentTransformerWinding.getPowerTransformerName() + " is not a instance of PowerTransformerImpl!");
		}
	}
	
	/**
	 * Metodo que trata os trafos de geradores como elevadores.
	 * @param generator
	 */
	private void handleGenerator(Generator generator){
		IdentifiedObjectsMap iomap = IdentifiedObjectsMap.getInstance();
		
		if(generator.getTransformerName() != null){
			PowerTransformer powerTransformer;
			
			try {
				// A generator may run before its windings. The transformer it creates here is then
				// reused by the winding handler, if both are PowerTransformerImpl.
				powerTransformer =  (PowerTransformer) iomap.getEquipment(generator.getTransformerName());
				
			} catch (ResourceNotFoundException e) {
				// trafo não existe, cria um novo trafo no mapa
				powerTransformer = new PowerTransformerImpl();
				powerTransformer.setName(generator.getTransformerName());
				IdentifiedObjectsMap.getInstance().add(powerTransformer);
			} catch (ClassCastException e) {
				logger.warn(generator.getTransformerName() + " is not a instance of PowerTransformer!");
				return;
			}
			// marca o trafo como elevador
			powerTransformer.setIsElevator(true);
		}
	}
}
