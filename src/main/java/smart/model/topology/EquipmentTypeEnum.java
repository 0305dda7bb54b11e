/*
 * Classifies each kind of equipment by two flags, bay and regulation, and links it to the
 * Equipment subclass that models it. Subclasses such as Generator and GroundTransformer return
 * their own constant from getEquipmentType. Two static accessors build and cache the list of bay
 * types and the list of regulation types from the per-constant flags.
 */
package smart.model.topology;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Classificação dos equipamentos.
 * 
 */
public enum EquipmentTypeEnum implements Serializable {

	/**
	 * The arguments are bayEquipment, regulationEquipment and the modelling class. Every constant
	 * flagged as regulation is also flagged as bay, so the 4 regulation types are a subset of the
	 * 10 bay types.
	 */
	BREAKER(false, false, Breaker.class),
	SIMPLESWITCH(false, false, SimpleSwitch.class),
	BUSBARSECTION(false, false, BusbarSectionImpl.class),
	TRANSMISSIONLINE(true, false, TransmissionLineImpl.class),
	TRANSMISSIONLINESEGMENT(true, false, TransmissionLineSegmentImpl.class),
	GENERATOR(true, false, Generator.class),
	REACTOR(true, true, Reactor.class),
	CAPACITORBANK(true, true, CapacitorBank.class),
	SYNCHRONOUSCOMPENSATOR(true, true, SynchronousCompensator.class),
	STATICCOMPENSATOR(true, true, StaticCompensator.class),
	GROUNDTRANSFORMER(true, false, GroundTransformer.class),
	POWERTRANSFORMER(true, false, PowerTransformerImpl.class),
	TRANSFORMERWINDING(true, false, TransformerWindingImpl.class),
	SUBSTATION(false, false, SubstationImpl.class),
	/**
	 * SMART maps to Equipment, the upper bound of relatedClass, rather than to a concrete
	 * subclass.
	 */
	SMART(false, false, Equipment.class);

	/**
	 * Tipos de equipamentos de regulação.
	 */
	private static List<EquipmentTypeEnum> regulationEquipmentTypes;

	/**
	 * Tipos de equipamentos de vão (bay).
	 */
	private static List<EquipmentTypeEnum> bayEquipmentTypes;
	private boolean bayEquipment;
	private boolean regulationEquipment;

	private Class<? extends Equipment> relatedClass;

	private EquipmentTypeEnum (boolean bayEquipment, boolean regulationEquipment, Class<? extends Equipment>relatedClass) {
		this.bayEquipment = bayEquipment;
		this.regulationEquipment = regulationEquipment;
		this.relatedClass = relatedClass;
	}

	public boolean isBayEquipment() {
		return bayEquipment;
	}

	public boolean isRegulationEquipment() {
		return regulationEquipment;
	}

	public Class<? extends Equipment> getRelatedClass() {
		return relatedClass;
	}

	/**
	 * @return lista com os tipos de equipamentos que sejam de regulação.
	 */
	public static List<EquipmentTypeEnum> getRegulationEquipmentTypes() {
		// The list is built on the first call by scanning values() in declaration order, giving
		// REACTOR, CAPACITORBANK, SYNCHRONOUSCOMPENSATOR and STATICCOMPENSATOR. Later calls return
		// the same LinkedList instance, so any change a caller makes to it stays visible.
		if (regulationEquipmentTypes == null) {
			regulationEquipmentTypes = new LinkedList<>();
			for (EquipmentTypeEnum type : EquipmentTypeEnum.values()) {
				if (type.isRegulationEquipment())
					regulationEquipmentTypes.add(type);
			}
		}

		return regulationEquipmentTypes;
	}

	/**
	 * @return lista com os tipos de equipamentos que sejam de vão (bay).
	 */
	public static List<EquipmentTypeEnum> getBayEquipmentTypes() {
		// The list is built lazily in the same way, from the 10 constants whose first constructor
		// argument is true. Every call returns the same list instance.
		if (bayEquipmentTypes == null) {
			bayEquipmentTypes = new LinkedList<>();
			for (EquipmentTypeEnum type : EquipmentTypeEnum.values()) {
				if (type.isBayEquipment())
					bayEquipmentTypes.add(type);
			}
		}

		return bayEquipmentTypes;
	}

}
