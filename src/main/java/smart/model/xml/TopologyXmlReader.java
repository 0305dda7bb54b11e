/*
 * Builds a Topology from an XML resource using a Castor mapping file. loadTopology clears the
 * shared IdentifiedObjectsMap singleton before unmarshalling, because the TopologyListener adds
 * every named object and every derived line, transformer and connectivity node into that map while
 * parsing. After unmarshalling, makeAssociations fills in upward references, and the Company is
 * wrapped in a TopologyImpl. Each checked parsing or IO failure is rethrown as
 * TopologyXmlReaderException with the original as its cause.
 */
package smart.model.xml;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

import smart.model.topology.Company;
import smart.model.topology.Equipment;
import smart.model.topology.IdentifiedObjectsMap;
import smart.model.topology.RegionalArea;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyImpl;
import smart.model.util.SmartModelProperties;

public class TopologyXmlReader {
	private static Logger logger = Logger.getLogger(TopologyXmlReader.class);
	
	/**
	 * Resolved once when the class loads, so every call reuses the same mapping resource name.
	 */
	private static final String MAPPING_FILENAME = SmartModelProperties.getMappingFilename();
	
	public static Topology loadTopology(String path) throws TopologyXmlReaderException {
		logger.info("Loading topology: " + path);
		
		try {
			InputStream input = SmartModelProperties.getResourceAsStream(MAPPING_FILENAME);
			Mapping mapping = new Mapping();
			mapping.loadMapping(new InputSource(input));
			
			// limpa o mapa para poder criar uma nova topologia
			IdentifiedObjectsMap.getInstance().clear();

			Unmarshaller unmarshaller = new Unmarshaller(mapping);
			// A new listener per load starts with an empty connectivity-node cache, so node names
			// from an earlier topology are never reused.
			unmarshaller.setUnmarshalListener(new TopologyListener());
			// The cast assumes the root element maps to Company; any other root type throws
			// ClassCastException, which is not wrapped.
			Company company = (Company) unmarshaller.unmarshal(
				new InputSource(SmartModelProperties.getResourceAsStream(path)));
			
			// cria as associacoes parent/child entre os objetos
			makeAssociations(company);
			
			Topology topology = new TopologyImpl(company); 
			
			logger.info("Topology loaded!");
			
			return topology;
		}
		catch(MappingException e) {
			throw new TopologyXmlReaderException(e);
			}
		catch(MarshalException e) {
			throw new TopologyXmlReaderException(e);
			}
		catch(ValidationException e) {
			throw new TopologyXmlReaderException(e);
			} 
		catch (RemoteException e) {
			throw new TopologyXmlReaderException(e);
			} 
		catch (FileNotFoundException e) {
			throw new TopologyXmlReaderException(e);
			}
	} // end loadTopology(String path)
	
	/**
	 * The XML nesting only gives downward links, so this sets each substation's region and each
	 * equipment's substation by walking regions, substations and equipments in order.
	 */
	private static void makeAssociations(Company company) throws RemoteException {
		
		// associa as subestacoes as regionais e o equipamentos as subestacoes
		for (RegionalArea region : company.getRegionalAreas()) {
				for (Substation substation : region.getSubstations()) {
					substation.setRegionalArea(region);
					for (Equipment equip : substation.getEquipments()) {
							equip.setSubstation(substation);
					}
				}
		}
	}// end makeAssociations(Company company)
	
}
