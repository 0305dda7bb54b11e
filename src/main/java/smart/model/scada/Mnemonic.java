/*
 * Keeps a registry of SCADA mnemonics keyed by code and equipment type, built lazily from the
 * static Mnemonic constants declared here and then from the lines of a configured mnemonic
 * resource. Every public lookup calls init(), which fills the shared static map once. Entries read
 * from the file replace constants with the same code and equipment type. Trip classes come from a
 * separate comma-separated resource that TripClass loads on first request, and file mnemonics
 * refer to them by key. Lookups that find nothing return UNKNOWN rather than null.
 */
package smart.model.scada;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import smart.model.topology.EquipmentTypeEnum;
import smart.model.util.SmartModelProperties;
import smart.util.SmartUtil;

public class Mnemonic implements Serializable {
	
	/**
	 * A mnemonic file line needs the code, equipment type and mnemonic type fields; the fourth,
	 * trip-class field is optional.
	 */
	private static final int MIN_NUMBER_OF_TOKENS = 3;

	/**
	 * isOpenCloseOperation() is true for both OPEN_OPERATION and CLOSE_OPERATION, and each other
	 * predicate tests a single constant.
	 */
	public static enum MnemonicTypeEnum {
		
		TRIP,
		BREAKER_FAILURE,
		OPEN_OPERATION,
		CLOSE_OPERATION,
		CONTROL_OPERATION,
		SYSTEM,
		OTHER,
	}
	
	/**
	 * Identity in equals and hashCode is the key alone, while compareTo orders by priority first
	 * and key second.
	 */
	public static class TripClass implements Comparable<TripClass>, Serializable {
		
		public static enum DefectTypeEnum {
			
			SISTEMIC,
			
			NOT_SISTEMIC,
		}
		
		public static enum TripClassEnum {
			
			BLOQUEIO
		}
		
		
		/**
		 * Set once every line has parsed, so a parse failure leaves it false and the next lookup
		 * reads the file again.
		 */
		private static boolean isLoaded = false;
		
		/**
		 * Shared by all callers and keyed by the first token of each line; a later line with the
		 * same key replaces an earlier one.
		 */
		private static Map<String, TripClass> tripClassMap = new HashMap<String, Mnemonic.TripClass>();
		
		private String key;
		
		private String value;
		
		/**
		 * The line's 1-based position in the file, with comment lines counted, or 0 when the
		 * line's fourth token is "0".
		 */
		private int priority;
		
		private DefectTypeEnum defectType = null;
		
		/**
		 * Loads the file on first use and returns null for a key it does not hold; a read or parse
		 * failure surfaces as ExceptionInInitializerError.
		 */
		public static TripClass getTripClass(String mcKey) {
			loadFile();
			if (tripClassMap.containsKey(mcKey)) return tripClassMap.get(mcKey);
			else return null;
		}
	
		private static void loadFile() {
			try {
				if (isLoaded) return;
				InputStream in = SmartModelProperties.getResourceAsStream(SmartModelProperties.getTripClassFileName());
				
				Scanner sc = new Scanner(in);
				int counter = 1;
				
				while(sc.hasNextLine()) {
					String line = sc.nextLine();
					if (!line.startsWith("#")) {
						String[] tokens = line.split("\\s*,\\s*");
						TripClass tripClass = null;
						// Only a fourth token exactly equal to "0" overrides the position. Any
						// other fourth token, and any further tokens, are ignored.
						if (tokens.length == 4 && tokens[3].equals("0")) {
							tripClass = new TripClass(tokens[0], tokens[1], DefectTypeEnum.valueOf(tokens[2]), 0);
						} else {
							tripClass = new TripClass(tokens[0], tokens[1], DefectTypeEnum.valueOf(tokens[2]), counter);
						}
						tripClassMap.put(tripClass.getKey(), tripClass);
					}
					counter++;
				}
				isLoaded = true;
				// Every TripClassEnum name must appear as a key in the file; for example, a file
				// with no BLOQUEIO line makes loading fail.
				for (TripClassEnum tce: TripClassEnum.values()) {
					if(!tripClassMap.containsKey(tce.name())) {
						throw new ExceptionInInitializerError("TripClass " + tce.name() + " not found!");
					}
				}
			} catch(Exception e) {
				throw new ExceptionInInitializerError(e);
			}
		}
		public TripClass(String key, String value, DefectTypeEnum defectType, int priority){
			this.key = key;
			this.value = value;
			this.defectType = defectType;
			this.priority = priority;
		}

		public String getKey() {
			return key;
		}

		public DefectTypeEnum getDefectType() {
			return defectType;
		}

		public String getValue() {
			return value;
		}

		public int getPriority() {
			return priority;
		}
		
		@Override
		public String toString() {
			return getValue();
		}
		
		@Override
		public int compareTo(TripClass other) {
			// Higher priority sorts first. With priorities 5 (this) and 2 (other), 2 - 5 = -3, so
			// this comes before other; equal priorities fall back to key order.
			int priOrder = other.getPriority() - getPriority();
			return (priOrder == 0? key.compareTo(other.getKey()) : priOrder);
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof TripClass) {
				TripClass other = (TripClass) obj;
				return other.getKey().equals(getKey());
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			return getKey().hashCode();
		}

		
		/**
		 * True only for lines that carried an explicit "0", since counted priorities start at 1.
		 */
		public boolean hasNullPriority() {
			
			if(this.priority  == 0){
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Built-in constants share this empty immutable list, so hasTripClass is false for them and
	 * adding to their getTripClasses() throws UnsupportedOperationException.
	 */
	private static final List<TripClass> EMPTY_TRIP_CLASSES = Collections.emptyList();
	
	/**
	 * load() registers each constant of type Mnemonic through reflection, once under every
	 * equipment type it lists.
	 */
	public static final Mnemonic CHECK_DIGITAL_CLOSE = new Mnemonic("CHECK_DIGITAL_CLOSE", true, true,
			Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.BREAKER);	
	
	public static final Mnemonic CHECK_DIGITAL_OPEN = new Mnemonic("CHECK_DIGITAL_OPEN", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.BREAKER);
	public static final Mnemonic RESET = new Mnemonic("RESET", false, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.SMART);
	
	public static final Mnemonic END = new Mnemonic("END", false, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.SMART);
	public static final Mnemonic SLEEP = new Mnemonic("SLEEP", false, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.SMART);
	
	/**
	 * Lists no equipment type, so load() never puts it in the map; it is only returned as the
	 * no-match result.
	 */
	public static final Mnemonic UNKNOWN = new Mnemonic("UNKNOWN", false, false,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.SYSTEM);
	
	public static final Mnemonic PAS_FROMMANUALINPUT = new Mnemonic("PASM", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.CONTROL_OPERATION, EquipmentTypeEnum.BUSBARSECTION);
	
	public static final Mnemonic FALHA_ENLACE = new Mnemonic("FALHA_ENLACE", true, true,			
			Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.CONTROL_OPERATION, EquipmentTypeEnum.SUBSTATION);
	
	public static final Mnemonic OPEN_FROMMANUALINPUT = new Mnemonic("MIAB", true, true,			
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.OPEN_OPERATION, EquipmentTypeEnum.BREAKER,
		EquipmentTypeEnum.SIMPLESWITCH);
	public static final Mnemonic CLOSE_FROMMANUALINPUT = new Mnemonic("MIFH", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.CLOSE_OPERATION, EquipmentTypeEnum.BREAKER,
		EquipmentTypeEnum.SIMPLESWITCH);
	public static final Mnemonic OPEN = new Mnemonic("ABER", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.OPEN_OPERATION, EquipmentTypeEnum.BREAKER,
		EquipmentTypeEnum.SIMPLESWITCH);
	public static final Mnemonic CLOSE = new Mnemonic("FECH", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.CLOSE_OPERATION, EquipmentTypeEnum.BREAKER,
		EquipmentTypeEnum.SIMPLESWITCH);
	public static final Mnemonic PEDIDOCONTROLEABRIR = new Mnemonic("PCAB", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.CONTROL_OPERATION, EquipmentTypeEnum.BREAKER);
	public static final Mnemonic PEDIDOCONTROLEFECHAR = new Mnemonic("PCFH", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.CONTROL_OPERATION, EquipmentTypeEnum.BREAKER);
	public static final Mnemonic CONTROLESUPERVISORIO = new Mnemonic("SRCS", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.CONTROL_OPERATION, EquipmentTypeEnum.BREAKER);
	public static final Mnemonic BREAKER_FAILURE = new Mnemonic("FLDI", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.BREAKER_FAILURE, EquipmentTypeEnum.BREAKER);
	public static final Mnemonic ABER_FECH = new Mnemonic("ABFH", false, false,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.OPEN_OPERATION, EquipmentTypeEnum.BREAKER);
	public static final Mnemonic FECH_ABER = new Mnemonic("FHAB", false, false,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.BREAKER_FAILURE, EquipmentTypeEnum.BREAKER);
	public static final Mnemonic ATUAPROTECAO = new Mnemonic("ATPR_GERADO_AUTOMATICAMENTE", true, true,
		Mnemonic.EMPTY_TRIP_CLASSES, Mnemonic.MnemonicTypeEnum.TRIP, EquipmentTypeEnum.TRANSMISSIONLINESEGMENT);

	
	private String scadaCode;
	
	/**
	 * File mnemonics carry exactly one equipment type; constants carry one or two, or none for
	 * UNKNOWN.
	 */
	private final EquipmentTypeEnum[] devices;
	
	private final boolean editable;
	
	private final boolean visible;
	
	
	private MnemonicTypeEnum type = MnemonicTypeEnum.SYSTEM;
	
	private List<TripClass> tripClasses = null;
	
	/**
	 * Null until the first init(); rebuilt by load() and read by every lookup.
	 */
	protected static Map<MnemonicKey, Mnemonic> mnemonics = null;

	/**
	 * Two keys are equal when they have the same code string and the same enum constant. hashCode
	 * tolerates a null code, but equals would throw on one.
	 */
	static class MnemonicKey {
		public String code;
		public EquipmentTypeEnum equipmentType;
		public MnemonicKey(String code, EquipmentTypeEnum equipmentType) {
			this.code = code;
			this.equipmentType = equipmentType;
		}
		
		@Override
		public boolean equals(Object another) {
			if (another instanceof MnemonicKey) {
				MnemonicKey anotherMnemonicKey = (MnemonicKey)another;
				if (code.equals(anotherMnemonicKey.code) && equipmentType == anotherMnemonicKey.equipmentType) return true;
				else return false;
			} else return false;
		}
		
		@Override
		public int hashCode() {
			// Mixes both fields with the usual multiplier of 31, so keys equal under equals() hash
			// alike.
			int hash = 7;
		    hash = 31 * hash + (code == null ? 0 : code.hashCode());
		    hash = 31 * hash + (equipmentType == null ? 0 : equipmentType.hashCode());
		    return hash;

		}

		@Override
		public String toString() {
			return code + "/" + equipmentType;
		}
	}
	
	/**
	 * Only the constants and loadFile create instances; the varargs array is stored as passed.
	 */
	private Mnemonic(String scadaCode, boolean editable, boolean visible,List<TripClass> tripClasses,
			MnemonicTypeEnum type, EquipmentTypeEnum... devices) {
		this.scadaCode = scadaCode;
		this.editable = editable;
		this.visible = visible;
		this.tripClasses = tripClasses;
		this.type = type;
		this.devices = devices;
	}
		
	/**
	 * Set only after load() finishes, so a failure leaves it false and the next lookup rebuilds
	 * the map from scratch.
	 */
	private static boolean loaded = false;
	
	/**
	 * Any failure in load() reaches callers as ExceptionInInitializerError.
	 */
	private static void init() throws ExceptionInInitializerError {
			
		try {
			if (!loaded) {     
				load();
				loaded = true;
			}
		}
		catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	/**
	 * Order matters: constants go in first, so file lines with the same code and equipment type
	 * overwrite them. f.get(null) works because every Mnemonic-typed field is static.
	 */
	private static void load() throws IllegalArgumentException, IllegalAccessException {
		
		mnemonics = new HashMap<Mnemonic.MnemonicKey, Mnemonic>();
		
		for (Field f: Mnemonic.class.getDeclaredFields()) {
			if (f.getType() == Mnemonic.class) {
				Mnemonic mnemonic = (Mnemonic)f.get(null);
				for (EquipmentTypeEnum equipType: mnemonic.getEquipmentTypes()) {
					mnemonics.put(new MnemonicKey(mnemonic.getScadaCode(), equipType) , mnemonic);
				}
			}
		}
		loadFile();
	}
	
	/**
	 * For example, "ABC ; BREAKER ; TRIP ; K1,K2" yields code ABC for BREAKER with type TRIP and
	 * the trip classes K1 and K2. Every file mnemonic is editable and visible. Blank and # lines
	 * are skipped after trimming. Any failure, including one while closing the reader, is wrapped
	 * in ExceptionInInitializerError.
	 */
	private static void loadFile() {
		BufferedReader reader = null;
		try {
			String resourceName = SmartModelProperties.getMnemonicFileName();
			
			reader = new BufferedReader(  SmartUtil.getReader(resourceName));
			String line = null;
			
			while( (line=reader.readLine()) != null) {
				line = line.trim();
				if(!line.startsWith("#") && !line.isEmpty()) {
					// code; equipment type; mnemonic type[; trip classes separated by commas]
					String[] split = line.split("\\s*;\\s*");
					// Fewer than three fields aborts the whole load; fields after the fourth are
					// ignored.
					if (split.length < MIN_NUMBER_OF_TOKENS) {
						throw new ExceptionInInitializerError("Invalid number of Mnemonics at line '" + line + "' (" + split.length + ")!");
					}
					
					String scadaCode = split[0].trim();
					// valueOf throws IllegalArgumentException for an unknown name, which aborts
					// loading.
					EquipmentTypeEnum equipType = EquipmentTypeEnum.valueOf(split[1].trim());
					MnemonicTypeEnum mnemonicType = MnemonicTypeEnum.valueOf(split[2].trim());
					
					// Lines with no fourth field keep this empty, mutable list.
					List<TripClass> tripClasses = new LinkedList<Mnemonic.TripClass>();
					if (split.length > 3) {
						String[] classes = split[3].split("\\s*,\\s*");
						for (String tClass: classes) {
							// The first call here triggers the trip-class file load. An unknown
							// key only prints a warning and still adds null, which
							// getAllTripClassesWithNotNullPriority later skips.
							TripClass tripClass = TripClass.getTripClass(tClass);
							if (tripClass == null) {
								System.err.println("TripClass Not found: " + tClass + "!");
							}
							tripClasses.add(tripClass);
						}
						
					}
					
					Mnemonic mnemonic = new Mnemonic(scadaCode, true, true, tripClasses, mnemonicType, equipType);
					for (EquipmentTypeEnum type : mnemonic.getEquipmentTypes()) {
						mnemonics.put(new MnemonicKey(mnemonic.getScadaCode(), type), mnemonic);
					}
				}
			}
		}
		catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	}
	
	/**
	 * Needs an exact match on both code and type. Unless the file has a line for that pair,
	 * ("FLDI", BREAKER) returns BREAKER_FAILURE and ("FLDI", SIMPLESWITCH) returns UNKNOWN.
	 */
	public static Mnemonic getByScadaCode(String scadaCode, EquipmentTypeEnum equipmentType) {
		init();
		return get(Mnemonic.mnemonics, scadaCode, equipmentType);
	}
		
	private static Mnemonic get(Map<MnemonicKey, Mnemonic> mnemonics, String code, EquipmentTypeEnum equipmentType) {
		init();
		MnemonicKey key = new MnemonicKey(code, equipmentType);
		Mnemonic result = mnemonics.get(key);
		if (result == null) result = Mnemonic.UNKNOWN;
		return result;
	}
	
	/**
	 * Ignores equipment type. When a code is registered under several types and the file has given
	 * them different mnemonics, which one comes back depends on HashMap order.
	 */
	public static Mnemonic getByScadaCode(String smartCode) {
		init();
		return get(Mnemonic.mnemonics, smartCode);
	}
	
	/**
	 * Yields one entry per map key, so a code registered under two equipment types appears twice,
	 * in HashMap order.
	 */
	public static List<String> getScadaCodeList() {
		init();
		List<String> scadaCodes = new LinkedList<String>();
		for(Mnemonic mnemonic : mnemonics.values()) {
			scadaCodes.add(mnemonic.getScadaCode());
		}
		return scadaCodes;
	}

	/**
	 * Scans the keys linearly and returns the first whose code matches. A null code matches no key
	 * and gives UNKNOWN.
	 */
	private static Mnemonic get(Map<MnemonicKey, Mnemonic> mnemonics, String code) {
		init();
		for (MnemonicKey mnemonicKey: mnemonics.keySet()) {
			if (mnemonicKey.code.equals(code)) return mnemonics.get(mnemonicKey);
		}
		return Mnemonic.UNKNOWN;
	}
	
	public String getScadaCode() {
		return this.scadaCode;
	}
	
	public EquipmentTypeEnum[] getEquipmentTypes() {
		return this.devices;
	}
	
	@Override
	public String toString() {
		return this.scadaCode;
	}
	
	/**
	 * Compares by code only, consistent with hashCode, so mnemonics for different equipment types
	 * that share a code compare equal.
	 */
	@Override
	public boolean equals(Object another) {
		if (another instanceof Mnemonic) {
			return this.scadaCode.equals(((Mnemonic)another).getScadaCode());
		} else return false;
	}
	
	@Override
	public int hashCode() {
		return scadaCode.hashCode();
	}
	
	public boolean isTrip() {
		return (type == MnemonicTypeEnum.TRIP ? true : false);
	}
	
	public boolean isOpenCloseOperation() {
		return (isOpenOperation() || isCloseOperation());
	}
	
	public boolean isOpenOperation() {
		return (type == MnemonicTypeEnum.OPEN_OPERATION ? true : false);
	}
	
	public boolean isCloseOperation() {
		return (type == MnemonicTypeEnum.CLOSE_OPERATION ? true : false);
	}
	
	public boolean isControlOperation() {
		return (type == MnemonicTypeEnum.CONTROL_OPERATION ? true : false);
	}
	
	public boolean isBreakerFailure() {
		return (type == MnemonicTypeEnum.BREAKER_FAILURE ? true : false);
	}
	
	/**
	 * Matches by trip-class key through TripClass.equals.
	 */
	public boolean hasTripClass(TripClass tripClass) {
		return tripClasses.contains(tripClass);
	}

	public List<TripClass> getTripClasses() {
		return tripClasses;
	}
	
	/**
	 * Builds a new list in the original order, leaving out nulls from unknown keys and classes
	 * whose file line set priority 0.
	 */
	public List<TripClass> getAllTripClassesWithNotNullPriority() {
		List<TripClass> notNullPriorityTripClasses = new LinkedList<TripClass>();
		for (TripClass tripClass : tripClasses) {
			
			if(tripClass != null && !tripClass.hasNullPriority()) {
				notNullPriorityTripClasses.add(tripClass);
			}
		}
		
		return notNullPriorityTripClasses;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public boolean isVisible() {
		return this.visible;
	}
}
