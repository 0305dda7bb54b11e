package smart.model.filter.breakerreclosure;

import smart.model.filter.AbstractInconsistencyDetector;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;

/**
 * Cria um BreakerReclosureDetector para cada disjuntor da regiao e os encapsula nesse detector.
 * Em seguida, ele delega a responsabilidade de detectar eventuais reclosures para cada um desses elementos.
 */
public class CompositeBreakerReclosureDetector extends AbstractInconsistencyDetector {
	
	/**
	 * Throws when the configured region cannot be resolved in the topology.
	 */
	public CompositeBreakerReclosureDetector() throws ResourceNotFoundException {
		init();
	}
	
	private void init() throws ResourceNotFoundException {
		Topology topology = TopologyManager.getInstance().getTopology();
		// Only breakers in the substations of the configured region get a detector; other
		// equipment is skipped.
		for(Substation s: topology.getRegion(SmartModelProperties.getRegion()).getSubstations()) {
			for(ConductingEquipment equip: s.getEquipments()) {
				if(equip.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
					addInconsistencyDetector(new BreakerReclosureDetector((Breaker) equip));
				}
			}
		}
	}
}
