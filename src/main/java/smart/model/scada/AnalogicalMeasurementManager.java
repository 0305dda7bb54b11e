/*
 * Maps raw analog measurement codes to equipment in the topology and stores each value on that
 * equipment's Measurement. The constructor reads a harmonizer file of "pattern; equipment
 * replacement; type replacement" lines into three lists that stay in the same order.
 * processMeasurement tries the patterns in file order, rewrites the code into an equipment name
 * and a measurement type, and looks the equipment up through TopologyManager. Each raw code's
 * outcome, found or not, is cached, so the pattern scan runs once per code.
 * setAnalogicalMeasurements feeds every PAS entry of a collection through processMeasurement.
 */
package smart.model.scada;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.PAS;
import smart.model.topology.Equipment;
import smart.model.topology.Measurement;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.util.SmartUtil;

/**
 * Analogic Measurements Handler! 
 *
 */
public class AnalogicalMeasurementManager {
    /**
     * Cache entry for one raw code: the harmonized equipment name and measurement type, and
     * whether the equipment was found; misses are stored too, with exists false.
     */
    private class EquipmentNameAndMeasurementType {
        private String equipmentName;
        private String measurementType;
        private boolean exists;
        
        
        public EquipmentNameAndMeasurementType(String equipmentName, String measurementType, boolean exists) {
            super();
            this.equipmentName = equipmentName;
            this.measurementType = measurementType;
            this.exists = exists;
        }

        
        /**
         * @return the equipmentName
         */
        public String getEquipmentName() {
            return equipmentName;
        }


        /**
         * @return the measurementType
         */
        public String getMeasurementType() {
            return measurementType;
        }

        
        /**
         * @return the exists
         */
        public boolean exists() {
            return exists;
        }
        
        
    }
    
    // constantes ------------------------------------------------------------
    private static final String ANALOGICAL_HARMONIZER_FILENAME = SmartModelProperties.getAnalogicalHarmonizerFilename();

    private static Logger logger = Logger.getLogger(AnalogicalMeasurementManager.class.getName());
    
    // atributos -------------------------------------------------------------
    private List<Pattern> patterns                      = new LinkedList<Pattern>(); 
    /**
     * The three lists are parallel: index i of patterns, equipCodeReplacements and
     * measurementTypeReplacements all come from the same file line, and processMeasurement walks
     * them in step.
     */
    private List<String> equipCodeReplacements          = new LinkedList<String>(); 
    private List<String> measurementTypeReplacements    = new LinkedList<String>();
    
    
    /**
     * Matched as prefixes of the harmonized type with startsWith, so a type such as "MW_A" still
     * counts as MW.
     */
    private static final String MVAR = "MVAR";
    private static final String MW   = "MW";
    private static final String KV   = "KV";
    private static final String TAP  = "TAP";
    private static final String AMP  = "AMP";
    
    
    /**
     * Keyed by the raw code. Nothing here removes entries, so a code cached as a miss stays a miss
     * even if its equipment later appears in the topology.
     */
    private Map<String, EquipmentNameAndMeasurementType> harmonizedEquipmentsCache = new HashMap<String, EquipmentNameAndMeasurementType>(); 
    
    
    // metodos -------------------------------------------------------------------------
    
    public AnalogicalMeasurementManager() {
        try {
            BufferedReader br = new BufferedReader(SmartUtil.getReader(ANALOGICAL_HARMONIZER_FILENAME));
            
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                // Lines are trimmed first, so blank lines and indented "#" comment lines are both
                // skipped.
                line = line.trim();

                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                
                // The separator absorbs the spaces around each ';'. Exactly three fields are
                // required, and any other count aborts construction.
                String[] params = line.split("\\s*;\\s*");
                if (params.length != 3) {
                    throw new smart.model.topology.ExceptionInInitializerError(
                            "Format error on analogical harmonizer file: " 
                            + ANALOGICAL_HARMONIZER_FILENAME + ", line: " + line);
                }
                // Each pattern is compiled once here with '$' appended; processMeasurement also
                // requires the pattern to match the whole code.
                patterns    .add(Pattern.compile(params[0] + '$'));
                equipCodeReplacements   .add(params[1]);
                measurementTypeReplacements .add(params[2]);
            }
            br.close();
        } catch (IOException e) {
            // A read failure also aborts construction, wrapped in the project's initializer error.
            throw new smart.model.topology.ExceptionInInitializerError(e);
        }
    }
    
    /**
     * Registra medidas analógicas coletadas no módulo Kernel
     * 
     * @param col  coleta com as informações PAS coletadas mais recentemente
     */
    public void setAnalogicalMeasurements(Coleta<PAS> col) {
        for (PAS pas : col) {
            processMeasurement(pas.getCode(), pas.getValue());
        }
    }
    
    /**
     * processa uma determinada medida!
     * 
     * @param code
     * @param value
     * @return equipamento
     */
    public Equipment processMeasurement(String code, double value) {
        // A null or empty code returns null before the cache is touched, so no entry is stored for
        // it.
        if (code == null || "".equals(code)) {
            return null;
        }
        
        String equipCode = null;
        String measurementType = null;
        
        // These iterators advance together with the pattern loop, which pairs each pattern with
        // the replacements from its own line.
        Iterator<String> itEquipRep = equipCodeReplacements.iterator();
        Iterator<String> itMeasurementRep = measurementTypeReplacements.iterator();
        
        Equipment equip = null;
        
        EquipmentNameAndMeasurementType cachedEquip = this.harmonizedEquipmentsCache.get(code);
        
        if (cachedEquip == null) { // if equip not in cache 
            for (Pattern pattern : patterns) {
                // Advanced before the match test, so the replacements stay aligned with their
                // pattern even when that pattern does not match.
                String equipCodeRep = itEquipRep.next();
                String measurementTypeRep = itMeasurementRep.next();
    
                Matcher matcher = pattern.matcher(code);
                if (matcher.matches()) {
                    // The replacements may use group references. For example, pattern "(\w+)_MW"
                    // on "AB1_MW" with replacement "$1" gives equipment "AB1", and a type
                    // replacement "MW" gives type "MW".
                    equipCode       = matcher.replaceAll(equipCodeRep);
                    measurementType = matcher.replaceAll(measurementTypeRep);
                    
                    // If no equipment has this name, the loop goes on to later patterns. equipCode
                    // then keeps the last matching pattern's result, which the miss log reports.
                    equip = getEquipment(equipCode);
                    if (equip != null) {
                        this.harmonizedEquipmentsCache.put(code, new EquipmentNameAndMeasurementType(equipCode, measurementType, true));
                        break;
                    }
                }
            }
        } else {
            // A cached miss leaves equip null, so it falls through to the miss branch below and
            // returns null without scanning the patterns.
            if (cachedEquip.exists()) {
                // A cached hit stores only the name, so the equipment is looked up in the topology
                // again on every call.
                equip = getEquipment(cachedEquip.getEquipmentName());
                measurementType = cachedEquip.getMeasurementType();
            } 
        }
        
        
        // Reached when no pattern matched, when no match named an existing equipment, or when the
        // code was a cached miss. A null equipCode means no pattern matched.
        if (equip == null) {
            this.harmonizedEquipmentsCache.put(code, new EquipmentNameAndMeasurementType(equipCode, measurementType, false));
            if (equipCode != null) {            
                logger.debug("Equipment '" + equipCode + "' not found in PAS event, PAS raw data: " + code);
            } else {
                logger.debug("Can't find a pattern to match '" + code + "'");
            }
            return null;
        }
        
                
        Measurement measurement = equip.getMeasurement(); 
        // An unknown type is only logged, and the equipment is still returned without its
        // measurement changing.
        if (measurementType.startsWith(MVAR)) {
            measurement.setMvar(value);
        } else if (measurementType.startsWith(MW)) {
            measurement.setMw(value);
        } else if (measurementType.startsWith(KV)) {
            measurement.setVoltage(value);
        } else if (measurementType.startsWith(TAP)) {
            measurement.setTapPosition(value);
        } else if (measurementType.startsWith(AMP)) {
            measurement.setAmper(value);
        } else {
            logger.debug("Unknown measurement type: " + measurementType + " in '" + code + "'");
        }
        
        return equip;
    }
    
    /**
     * Translates the topology's ResourceNotFoundException into null, which processMeasurement
     * treats as a miss.
     */
    private Equipment getEquipment(String equipCode) {
        try {
            return TopologyManager.getInstance().getTopology().getEquipment(equipCode);
        } catch (ResourceNotFoundException e1) {
            return null;
        }
    }
}
