package smart.model.topology;

import org.apache.log4j.Logger;

/**
 * Representa uma unidade geradora.<br/>
 * A fronteira da topologia termina em um gerador, ignorando tudo a partir do
 * seu interior, de modo a considerar apenas se está gerando ou não. <br/>
 * TODO estimar derivação estatística de MW ou MVAr a partir de um determinado
 * valor para que seja setado hasMw ou hasMvar.
 */
public class Generator extends ConductingEquipmentImpl {

	private static final String LINE_NAME = "transmissionLineName";
	private static final String TRANSFORMER_NAME = "transformerName";

	// Minimum MW/MVAr value for the generator to be considered as generating
	private static final double MIN_MW_MVAR_VALUE = 10.0;

	private static Logger logger = Logger.getLogger(Generator.class);
	private SimpleSwitch bypassSwitch;

	/**
	 * Inicializa uma nova instância de Generator.
	 */
	public Generator () {
		set(TRANSFORMER_NAME, "");
		set(LINE_NAME, "");
	}

	public String getTransformerName () {
		return (String) get(TRANSFORMER_NAME);
	}

	public void setTransformerName (String value) {
		set(TRANSFORMER_NAME, value);
	}

	public String getTransmissionLineName () {
		return (String) get(LINE_NAME);
	}

	public void setTransmissionLineName (String value) {
		set(LINE_NAME, value);
	}

	@Override
	public EquipmentTypeEnum getEquipmentType () {
		return EquipmentTypeEnum.GENERATOR;
	}

	/**
	 * True only when the MW reading exceeds 10.0. A NaN reading compares false, so it gives false.
	 */
	public boolean hasMw () {
		// TODO should add a configuration value to accept or not using small values generation
		if(getMeasurement().getMw() > MIN_MW_MVAR_VALUE) {
			return true;
		}
		return false;
	}

	public boolean hasMvar () {
		// TODO should add a configuration value to accept or not using small values generation
		if(getMeasurement().getMvar() > MIN_MW_MVAR_VALUE) {
			return true;
		}
		return false;
	}

	public TransmissionLineSegment getTransmissionLineSegment () {

		// A name of "" passes this check and then fails the lookup, which is logged and gives
		// null.
		if (getTransmissionLineName() == null) {
			return null;
		}
		try {
			ConductingEquipment equipment = TopologyManager.getInstance().getTopology()
					.getEquipment(getTransmissionLineName());
			// Assumes the named equipment is a TransmissionLine and returns its "from" segment.
			return ((TransmissionLine) equipment).getFrom();
		} catch (ResourceNotFoundException e) {
			logger.warn("Returning null!! Cause: Generator's TransmissionLine not found! " + getName() + " "
					+ getTransmissionLineName(), e);
			return null;
		}
	}

	@Override
	public Switch getBypassSwitch () {
		return this.bypassSwitch;
	}

	public void setBypassSwitch (SimpleSwitch bypassSwitch) {
		this.bypassSwitch = bypassSwitch;
	}

	@Override
	public boolean shouldReloadEnergizedStatus () {
		// the energized status should be always refreshed
		return true;
	}

	/**
	 * The topology boundary stops at a generator, so nothing beyond it is traversed.
	 */
	@Override
	public boolean isTerminal () {
		return true;
	}

	@Override
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements () {
		// UNKNOWN when neither MW nor MVAr has a reading.
		if(Double.isNaN(this.getMeasurement().getMw()) && Double.isNaN(this.getMeasurement().getMvar())) {
			return EnergizedStatusEnum.UNKNOWN;
		}
		// A single high reading is enough to count as energized. Not energized needs both readings
		// to be low.
		if(mwIsHigh() || mvarIsHigh()) {
			return EnergizedStatusEnum.ENERGIZED;
		}
		if(mwIsLow() && mvarIsLow()) {
			return EnergizedStatusEnum.NOT_ENERGIZED;
		}
		return EnergizedStatusEnum.UNKNOWN;
	}
}
