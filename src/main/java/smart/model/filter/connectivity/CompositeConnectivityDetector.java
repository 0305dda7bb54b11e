/*
 * Builds, once at construction, the connectivity detectors for every substation of the configured
 * region in the shared topology. Generators and transmission line segments each get their own
 * detector as soon as they are met in the scan. Transformer windings are instead resolved to their
 * owning power transformer and gathered first. Transformer detectors are then added only after
 * every substation has been scanned. A winding whose transformer cannot be found is logged and
 * skipped.
 */
package smart.model.filter.connectivity;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.AbstractInconsistencyDetector;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Generator;
import smart.model.topology.PowerTransformer;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLineSegment;
import smart.model.util.SmartModelProperties;

/**
 * This class is the composite of all connectivity inconsistency detectors to be used in the smart.
 */
public class CompositeConnectivityDetector extends AbstractInconsistencyDetector {

    private static final Logger logger = Logger
            .getLogger(CompositeConnectivityDetector.class);

    /**
     * Any ResourceNotFoundException that init does not catch itself, such as one from the topology
     * or region lookup, propagates out of this constructor.
     */
    public CompositeConnectivityDetector() throws ResourceNotFoundException{
        super();
        init();
    }

    private void init() throws ResourceNotFoundException {
        Topology topology = TopologyManager.getInstance().getTopology();
        Set<PowerTransformer> transformers = new HashSet<PowerTransformer>();
        // Only the region named by SmartModelProperties.getRegion() is scanned, and equipment of
        // any other type falls through the if-chain without a detector.
        for(Substation s : topology.getRegion(SmartModelProperties.getRegion()).getSubstations()){
            for(ConductingEquipment equip : s.getEquipments()){
                if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
                    //NOTE: Collecting the transformers in a set avoids creating two
                    // instances of transformer detectors for the same transformer.
                    TransformerWinding w = (TransformerWinding)equip;
                    try {
                        // Looks the transformer up by the name stored on the winding and casts the
                        // result to PowerTransformer.
                        transformers.add( (PowerTransformer) topology
                                .getEquipment(w.getPowerTransformerName()));
                    } catch (ResourceNotFoundException e) {
                        // The failure is only logged, so that winding contributes no detector and
                        // the scan continues with the next equipment.
                        logger.warn("Can't find transformer: " + w
                                .getPowerTransformerName());
                    }
                } else if (equip.getEquipmentType() == EquipmentTypeEnum.GENERATOR) {
                    addInconsistencyDetector(new GeneratorDetector((Generator) equip));
                } else if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
                    addInconsistencyDetector(new LineDetector((TransmissionLineSegment) equip));
                }

            }
        }

        //Adding all transformers
        for (PowerTransformer powerTransformer : transformers) {
            // Because this loop runs after the scan, transformer detectors are added after every
            // generator and line detector.
            addInconsistencyDetector(new TransformerDetector(powerTransformer));
        }
    }



}
