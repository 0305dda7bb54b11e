/*
 * Loads one properties file on first use into a static Properties table and serves each setting
 * through typed getters. Every getter goes through getProperty, which calls loadProperties first.
 * That method reads the file found by getResourceAsStream and checks that every Key constant is
 * present, and the whole load fails if any is missing. Values stay strings in the table and are
 * parsed to int, double or boolean again on each call. setProperty changes only the in-memory
 * table, never the file.
 */
package smart.model.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import smart.model.topology.ExceptionInInitializerError;

public class SmartModelProperties {

    /**
     * Resolved against the process working directory, not the classpath; getResourceAsStream tries
     * this folder second.
     */
    private static final String PROPERTIES_FILENAME_PATH = "src/main/resources";
    private static final String PROPERTIES_FILENAME = "smartmodel.properties";
    /**
     * Null before the first load attempt. Each attempt assigns a fresh table, and getProperty
     * reads it only after loadProperties returns normally.
     */
    private static Properties properties;
    /**
     * Set only after the file was read and all keys were validated; while false, every getter
     * retries the whole load.
     */
    private static boolean loaded;

    /**
     * Each constant's name, via toString, is the exact property key expected in the file. Adding
     * or renaming a constant therefore needs the same key in the file, or loading fails for every
     * getter.
     */
    public static enum Key {
	DIGITAL_HARMONIZER_FILENAME, PDS_HARMONIZER_FILENAME, ANALOGICAL_HARMONIZER_FILENAME, MAPPING_FILENAME, TOPOLOGY_FILENAME, TOPOLOGY_CHANGE_FILENAME, WATCHDOG_SLEEPTIME, TIME_WITHOUTLOG_FORREALOADINGTOPOLOGY, SCADA_SLEEPTIME, SHOULD_GENERATE_REGRESSION_LOG, NUM_MAX_TENTATIVAS, REGION, MNEMONIC_FILENAME, TRIP_CLASS_FILENAME, NUM_SECONDS_EVENT_PROTECTION_BEFORE_LAPSE, MAX_EMPTY_COLLECTS_NUMBER, MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST, NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE, TIMEOUT_RESEND, LIMINF_MVAR_500, LIMINF_MVAR_230, LIMINF_MVAR_138, LIMINF_MVAR_69, LIMINF_MVAR_13, LIMINF_MVAR_UNKNOWN, LIMINF_VOLTAGE_500, LIMINF_VOLTAGE_230, LIMINF_VOLTAGE_138, LIMINF_VOLTAGE_69, LIMINF_VOLTAGE_13, LIMINF_VOLTAGE_UNKNOWN, LIMINF_MW_500, LIMINF_MW_230, LIMINF_MW_138, LIMINF_MW_69, LIMINF_MW_13, LIMINF_MW_UNKNOWN, LIMSUP_MVAR_500, LIMSUP_MVAR_230, LIMSUP_MVAR_138, LIMSUP_MVAR_69, LIMSUP_MVAR_13, LIMSUP_MVAR_UNKNOWN, LIMSUP_VOLTAGE_500, LIMSUP_VOLTAGE_230, LIMSUP_VOLTAGE_138, LIMSUP_VOLTAGE_69, LIMSUP_VOLTAGE_13, LIMSUP_VOLTAGE_UNKNOWN, LIMSUP_MW_500, LIMSUP_MW_230, LIMSUP_MW_138, LIMSUP_MW_69, LIMSUP_MW_13, LIMSUP_MW_UNKNOWN, ELEBRA_REMOTE_SUBSTATIONS, STATE_FILENAME, STATE_SAVE_INTERVAL, TEMPO_CLOSURE_EXPIRA, TEMPO_AFINIDADE, NUM_MAX_REPETICOES_REMOTAMALUCA, NUM_MIN_SINALIZACOES_DJ_REMOTAMALUCA, NUM_MIN_SINALIZACOES_CHAVES_REMOTAMALUCA, MAX_TIME_WITHOUT_CHANGE_VOLTAGE, MAX_TIME_WITHOUT_CHANGE_MW, MAX_TIME_WITHOUT_CHANGE_MVAR, MAX_TIME_TO_EXPIRE_PAS_HISTORY, SECONDS_OLD_TO_CONSIDER_SUDDEN_DECREASE, MW_MIN_BEFORE_SUDDEN_DECREASE, MW_MAX_AFTER_SUDDEN_DECREASE, RAW_EVENTS_BUS, FILTERED_EVENTS_BUS, STATE_PACKET_BUS, EVENTS_TO_RESEND_RESET_TIME, NUM_MIN_ERRO_GROSSEIRO, WEB_INF_DIR, REST_PORT, NUM_MIN_SINALIZACOES_DJ_CRA_REMOTAMALUCA, SHOULD_LOG_REST_REQUESTS, GATEWAY_URL;
    };

    /**
     * Returns the raw string. After a successful load it is non-null for every Key, because
     * loadProperties rejects a file that lacks any of them.
     */
    public static String getProperty(final Key key) {
	loadProperties();
	return properties.getProperty(key.toString());
    }

    /**
     * Loads first so that the lazy load cannot later replace the table and drop this override. The
     * change lasts only for this process and is not written to the file.
     */
    public static void setProperty(final Key key, final String value) {
	loadProperties();
	properties.setProperty(key.toString(), value);
    }

    private static void loadProperties() {
	if (!loaded) {
	    try {
		// A new table on each attempt keeps entries from an earlier failed attempt from mixing in.
		properties = new Properties();
		// If getResourceAsStream finds nothing it returns null, and Properties.load then throws
		// NullPointerException, which lands in the generic catch below.
		properties.load(getResourceAsStream(PROPERTIES_FILENAME));
		// Validates presence only, not format: a key with an empty or non-numeric value passes
		// here and fails later in its typed getter.
		for (final Key key : Key.values()) {
		    if (properties.get(key.toString()) == null) {
			throw new ExceptionInInitializerError(
				"Property not found in " + PROPERTIES_FILENAME + ":" + key);
		    }
		}
	    } catch (ExceptionInInitializerError e) {
		// Rethrown as is, so the generic catch below does not wrap the missing-key error a second
		// time.
		throw e;
	    } catch (Exception e) {
		e.printStackTrace();
		// Any I/O or parse failure is printed and wrapped. loaded stays false, so the next getter
		// call tries the file again.
		throw new ExceptionInInitializerError(e);
	    }
	    loaded = true;
	}
    }

    /**
     * Looks in three places and returns the first hit: the name as a path from the working
     * directory, then under src/main/resources, then the classpath root. For smartmodel.properties
     * that means ./smartmodel.properties, then src/main/resources/smartmodel.properties, then
     * /smartmodel.properties on the classpath. Only the classpath branch can return null, because
     * the two file branches check that the file exists first.
     */
    public static InputStream getResourceAsStream(final String filename) throws FileNotFoundException {
	if (new File(filename).exists()) {
	    return new FileInputStream(new File(filename));
	} else if (new File(PROPERTIES_FILENAME_PATH + File.separator + filename).exists()) {
	    return new FileInputStream(new File(PROPERTIES_FILENAME_PATH + File.separator + filename));
	} else {
	    // Class.getResourceAsStream treats a leading slash as the classpath root. Resource names
	    // always use a forward slash, whatever the platform.
	    return SmartModelProperties.class.getResourceAsStream("/" + filename);
	}
    }

    /**
     * Returned exactly as written in the file; no path resolution happens here.
     */
    public static String getDigitalHarmonizerFilename() {
	return getProperty(Key.DIGITAL_HARMONIZER_FILENAME);
    }

    public static String getPDSHarmonizerFilename() {
	return getProperty(Key.PDS_HARMONIZER_FILENAME);
    }

    public static String getAnalogicalHarmonizerFilename() {
	return getProperty(Key.ANALOGICAL_HARMONIZER_FILENAME);
    }

    public static String getMappingFilename() {
	return getProperty(Key.MAPPING_FILENAME);
    }

    public static String getTopologyFilename() {
	return getProperty(Key.TOPOLOGY_FILENAME);
    }

    public static String getTopologyChangeFilename() {
	return getProperty(Key.TOPOLOGY_CHANGE_FILENAME);
    }


    /**
     * Integer getters go through getIntProperty and throw NumberFormatException when the value is
     * not a plain decimal integer: 1000 parses, but 1000.0 or 1e3 does not.
     */
    public static int getWatchdogSleepTime() {
	return getIntProperty(Key.WATCHDOG_SLEEPTIME);
    }

    public static int getTimeWithoutLogForReloadingTopology() {
	return getIntProperty(Key.TIME_WITHOUTLOG_FORREALOADINGTOPOLOGY);
    }

    public static int getScadaSleepTime() {
	return getIntProperty(Key.SCADA_SLEEPTIME);
    }

    public static int getNumMaxTentativas() {
	return getIntProperty(Key.NUM_MAX_TENTATIVAS);
    }

    public static String getRegion() {
	return getProperty(Key.REGION);
    }

    public static String getMnemonicFileName() {
	return getProperty(Key.MNEMONIC_FILENAME);
    }

    public static String getElebraRemoteSubstations() {
	return getProperty(Key.ELEBRA_REMOTE_SUBSTATIONS);
    }

    public static String getTripClassFileName() {
	return getProperty(Key.TRIP_CLASS_FILENAME);
    }

    public static int getNumSecondsEventProtectionBeforeLapse() {
	return getIntProperty(Key.NUM_SECONDS_EVENT_PROTECTION_BEFORE_LAPSE);
    }

    public static int getNumberOfSecondsTimeoutSwitchStateChange() {
	return getIntProperty(Key.NUMBER_OF_SECONDS_TIMEOUT_SWITCH_STATE_CHANGE);
    }

    /**
     * Each limit getter reads one key per bound, quantity and voltage class, and parses it with
     * Double.parseDouble, which accepts forms such as 500, 525.5 or 5.25E2.
     */
    public static double getLimSupMW500() {
	return getDoubleProperty(Key.LIMSUP_MW_500);
    }

    public static double getLimSupMVar500() {
	return getDoubleProperty(Key.LIMSUP_MVAR_500);
    }

    public static double getLimSupMW230() {
	return getDoubleProperty(Key.LIMSUP_MW_230);
    }

    public static double getLimSupMVar230() {
	return getDoubleProperty(Key.LIMSUP_MVAR_230);
    }

    public static double getLimSupMW138() {
	return getDoubleProperty(Key.LIMSUP_MW_138);
    }

    public static double getLimSupMVar138() {
	return getDoubleProperty(Key.LIMSUP_MVAR_138);
    }

    public static double getLimSupMW69() {
	return getDoubleProperty(Key.LIMSUP_MW_69);
    }

    public static double getLimSupMVar69() {
	return getDoubleProperty(Key.LIMSUP_MVAR_69);
    }

    public static double getLimSupMW13() {
	return getDoubleProperty(Key.LIMSUP_MW_13);
    }

    public static double getLimSupMVar13() {
	return getDoubleProperty(Key.LIMSUP_MVAR_13);
    }

    public static double getLimSupMWUnknown() {
	return getDoubleProperty(Key.LIMSUP_MW_UNKNOWN);
    }

    public static double getLimSupMVarUnknown() {
	return getDoubleProperty(Key.LIMSUP_MVAR_UNKNOWN);
    }

    public static double getLimSupVoltage500() {
	return getDoubleProperty(Key.LIMSUP_VOLTAGE_500);
    }

    public static double getLimSupVoltage230() {
	return getDoubleProperty(Key.LIMSUP_VOLTAGE_230);
    }

    public static double getLimSupVoltage138() {
	return getDoubleProperty(Key.LIMSUP_VOLTAGE_138);
    }

    public static double getLimSupVoltage69() {
	return getDoubleProperty(Key.LIMSUP_VOLTAGE_69);
    }

    public static double getLimSupVoltage13() {
	return getDoubleProperty(Key.LIMSUP_VOLTAGE_13);
    }

    public static double getLimSupVoltageUnknown() {
	return getDoubleProperty(Key.LIMSUP_VOLTAGE_UNKNOWN);
    }

    public static double getLimInfMW500() {
	return getDoubleProperty(Key.LIMINF_MW_500);
    }

    public static double getLimInfMVar500() {
	return getDoubleProperty(Key.LIMINF_MVAR_500);
    }

    public static double getLimInfMW230() {
	return getDoubleProperty(Key.LIMINF_MW_230);
    }

    public static double getLimInfMVar230() {
	return getDoubleProperty(Key.LIMINF_MVAR_230);
    }

    public static double getLimInfMW138() {
	return getDoubleProperty(Key.LIMINF_MW_138);
    }

    public static double getLimInfMVar138() {
	return getDoubleProperty(Key.LIMINF_MVAR_138);
    }

    public static double getLimInfMW69() {
	return getDoubleProperty(Key.LIMINF_MW_69);
    }

    public static double getLimInfMVar69() {
	return getDoubleProperty(Key.LIMINF_MVAR_69);
    }

    public static double getLimInfMW13() {
	return getDoubleProperty(Key.LIMINF_MW_13);
    }

    public static double getLimInfMVar13() {
	return getDoubleProperty(Key.LIMINF_MVAR_13);
    }

    public static double getLimInfMWUnknown() {
	return getDoubleProperty(Key.LIMINF_MW_UNKNOWN);
    }

    public static double getLimInfMVarUnknown() {
	return getDoubleProperty(Key.LIMINF_MVAR_UNKNOWN);
    }

    public static double getLimInfVoltage500() {
	return getDoubleProperty(Key.LIMINF_VOLTAGE_500);
    }

    public static double getLimInfVoltage230() {
	return getDoubleProperty(Key.LIMINF_VOLTAGE_230);
    }

    public static double getLimInfVoltage138() {
	return getDoubleProperty(Key.LIMINF_VOLTAGE_138);
    }

    public static double getLimInfVoltage69() {
	return getDoubleProperty(Key.LIMINF_VOLTAGE_69);
    }

    public static double getLimInfVoltage13() {
	return getDoubleProperty(Key.LIMINF_VOLTAGE_13);
    }

    public static double getLimInfVoltageUnknown() {
	return getDoubleProperty(Key.LIMINF_VOLTAGE_UNKNOWN);
    }

    public static int getStateSaveInterval() {
	return getIntProperty(Key.STATE_SAVE_INTERVAL);
    }

    public static String getStateFilename() {
	return getProperty(Key.STATE_FILENAME);
    }

    public static int getTempoClosureExpira() {
	return getIntProperty(Key.TEMPO_CLOSURE_EXPIRA);
    }

    public static int getTempoAfinidade() {
	return getIntProperty(Key.TEMPO_AFINIDADE);
    }

    public static int getNumMaxRepeticoesRemotaMaluca() {
	return getIntProperty(Key.NUM_MAX_REPETICOES_REMOTAMALUCA);
    }

    public static int getNumMinSinalizacoesChavesRemotaMaluca() {
	return getIntProperty(Key.NUM_MIN_SINALIZACOES_CHAVES_REMOTAMALUCA);
    }

    public static int getNumMinSinalizacoesDjRemotaMaluca() {
	return getIntProperty(Key.NUM_MIN_SINALIZACOES_DJ_REMOTAMALUCA);
    }

    public static int getNumMinSinalizacoesDjCRARemotaMaluca() {
	return getIntProperty(Key.NUM_MIN_SINALIZACOES_DJ_CRA_REMOTAMALUCA);
    }

    /**
     * Integer.parseInt rejects surrounding whitespace. Properties.load strips leading blanks from
     * a value but keeps trailing ones, so a value written as 30 followed by a space fails here.
     */
    private static int getIntProperty(final Key key) {
	return Integer.parseInt(getProperty(key));
    }

    /**
     * Boolean.parseBoolean yields true only for true in any letter case. Any other value,
     * including yes, 1, or true with a trailing space, yields false rather than an error.
     */
    private static boolean getBooleanProperty(final Key key) {
	return Boolean.parseBoolean(getProperty(key));
    }

    public static String getRawDatabusName() {
	return getProperty(Key.RAW_EVENTS_BUS);
    }

    public static String getFilteredDatabusName() {
	return getProperty(Key.FILTERED_EVENTS_BUS);
    }

    /**
     * Unlike the integer case, Double.parseDouble trims whitespace first, so a trailing blank in
     * the file is harmless; NaN and Infinity are also accepted.
     */
    private static double getDoubleProperty(final Key key) {
	return Double.parseDouble(getProperty(key));
    }

    public static int getMaxTimeWithoutChangeVoltage() {
	return getIntProperty(Key.MAX_TIME_WITHOUT_CHANGE_VOLTAGE);
    }

    public static int getMaxTimeWithoutChangeMw() {
	return getIntProperty(Key.MAX_TIME_WITHOUT_CHANGE_MW);
    }

    public static int getMaxTimeWithoutChangeMVar() {
	return getIntProperty(Key.MAX_TIME_WITHOUT_CHANGE_MVAR);
    }

    public static int getMwMaxAfterSuddenDecrease() {
	return getIntProperty(Key.MW_MAX_AFTER_SUDDEN_DECREASE);
    }

    public static int getMwMinBeforeSuddenDecrease() {
	return getIntProperty(Key.MW_MIN_BEFORE_SUDDEN_DECREASE);
    }

    public static int getSecondsOldToConsiderSuddenDecrease() {
	return getIntProperty(Key.SECONDS_OLD_TO_CONSIDER_SUDDEN_DECREASE);
    }

    public static int getMaxTimeToExpirePasHistory() {
	return getIntProperty(Key.MAX_TIME_TO_EXPIRE_PAS_HISTORY);
    }

    public static String getStatePacketBus() {
	return getProperty(Key.STATE_PACKET_BUS);
    }

    public static int getMaxEmptyCollectsNumber() {
	return getIntProperty(Key.MAX_EMPTY_COLLECTS_NUMBER);
    }

    public static int getMaxEmptyCollectsNumberAfterStateChangeRequest() {
	return getIntProperty(Key.MAX_EMPTY_COLLECTS_NUMBER_AFTER_STATECHANGEREQUEST);
    }

    /**
     * A misspelled value silently reads as false, since boolean parsing never fails.
     */
    public static boolean getShouldGenerateRegressionLog() {
	return getBooleanProperty(Key.SHOULD_GENERATE_REGRESSION_LOG);
    }

    public static int getTimeoutResend() {
	return getIntProperty(Key.TIMEOUT_RESEND);
    }

    public static int getEventsToResendResetTime() {
	return getIntProperty(Key.EVENTS_TO_RESEND_RESET_TIME);
    }

    public static int getNumMinutosErroGrosseiro() {
	return getIntProperty(Key.NUM_MIN_ERRO_GROSSEIRO);
    }

    public static String getWebInfDir() {
	return getProperty(Key.WEB_INF_DIR);
    }

    public static String getGatewayURL() {
	return getProperty(Key.GATEWAY_URL);
    }

    /**
     * Any int the file holds is returned as is, including 0 or a negative number.
     */
    public static int getRestPort() {
	return getIntProperty(Key.REST_PORT);
    }

    public static boolean getShouldLogRestRequests() {
	return getBooleanProperty(Key.SHOULD_LOG_REST_REQUESTS);
    }
}
