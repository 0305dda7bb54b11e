/*
 * Infers busbar voltages from the topology and judges whether an equipment is bypassed, should
 * have its bypass switch opened, or seems to be entering a bypass, given candidate switch states.
 * Voltage estimation searches the topology breadth-first from the bus with a VoltageFinderVisitor.
 * It only fills a voltage that is missing or was itself estimated earlier. The three bypass checks
 * all start with the same eligibility test. They then combine breaker states, path connectivity
 * and recent closings; the apparent-bypass check also counts equipments already bypassed at the
 * same voltage level.
 */
package smart.model.filter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.VoltageLevelEnum;
import smart.model.topology.visitors.TopologyPath;
import smart.model.topology.visitors.VoltageFinderVisitor;

public class StateEstimator
{
	private static Logger logger = Logger.getLogger(StateEstimator.class);	

	/**
	 * A measured voltage (not NaN and not marked estimated) is never replaced. When the search
	 * yields NaN, the bus keeps whatever value it had, including an earlier estimate.
	 */
	public static void estimateVoltage(BusbarSection bus) {
		if (Double.isNaN(bus.getMeasurement().getVoltage()) || bus.getMeasurement().wasEstimatedVoltage()) {
			Topology topology = TopologyManager.getInstance().getTopology();
			double voltage = topology.bfs(bus, new VoltageFinderVisitor()).getVoltage(); 
			if (!Double.isNaN(voltage)) {
				bus.getMeasurement().setVoltage(voltage);
				bus.getMeasurement().markVoltageAsEstimated(true);
			}
		}
	}

	/**
	 * Runs the same search as estimateVoltage but writes nothing. It returns NaN both when no
	 * voltage is found and when the bus already holds a measured value.
	 */
	public static double getEstimatedVoltage(BusbarSection bus){
		if (Double.isNaN(bus.getMeasurement().getVoltage()) || bus.getMeasurement().wasEstimatedVoltage()) {
			Topology topology = TopologyManager.getInstance().getTopology();
			VoltageFinderVisitor visitor = new VoltageFinderVisitor();
			double voltage = topology.bfs(bus, visitor).getVoltage();
			if (!Double.isNaN(voltage)) {
				return voltage;
			}
		}
		return Double.NaN;
	}

	/**
	 * Returns true only when every guard passes. The equipment must be eligible, its bypass switch
	 * not open in the candidate states, and the switch not closed within a window of 1*60*60*1000
	 * = 3,600,000. It must also have exactly one breaker, and then either all its breakers are
	 * open or it is already bypassed.
	 */
	public static boolean bypassSwitchShouldBeOpened(ConductingEquipment equip, Switch bypassSwitch, List<Path> pathsToTerminals, EquipmentCandidateStates states) {
		if (!bypassedCanBeAnalysed(equip)) {
			return false;
		} else if (states.isOpen(bypassSwitch)) {
			return false;
		} else if (states.hasRecentlyBeenClosed(bypassSwitch, 1L* 60L* 60L *1000L)) {
			return false;
		} else if (equip.getBreakers().size() != 1){
			return false;
		} else if (allBreakersAreOpened(equip, pathsToTerminals, states) || equipIsBypassed(equip, pathsToTerminals, states)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Requires breaker1 not to be closed in the candidate states. Every bypass breaker must also
	 * be open both in those states and by its own isOpen.
	 */
	private static boolean allBreakersAreOpened(ConductingEquipment equip, List<Path> pathsToTerminals, EquipmentCandidateStates states) {
		if (states.isClose(equip.getBreaker1())) {
			return false;
		} else {
			// Verifica se todos os bypass breakers do equipment estao abertos
			for (Breaker b : equip.getBypassBreakers()) {
				if (!states.isOpen(b) || !b.isOpen()) {
					return false;
				}
			}
			return true;

		}
	}

	/**
	 * Requires breaker1 not to be open in the candidate states. At least one path must be
	 * connected under those states and be the equipment's normal path, and all bypass breakers
	 * must be open in the candidate states.
	 */
	private static boolean equipIsBypassed(ConductingEquipment equip, List<Path> pathsToTerminals, EquipmentCandidateStates states) {
		if (states.isOpen(equip.getBreaker1())) {
			return false;
		} else {

			boolean existConnectedPath = false;

			for (Path path : pathsToTerminals) {
				if (path.isConnected(states) && path.isNormalEquipmentPath(equip)) {
					existConnectedPath = true;
				}
			}

			if (!existConnectedPath) return false;

			// Verifica se todos os bypass breakers do equipment estao abertos
			for (Breaker b : equip.getBypassBreakers()) {
				if (!states.isOpen(b)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Requires breaker1 to exist and actually be open. Then any path holding a bypass breaker is
	 * enough if it is connected under the candidate states, or if it is connected now and the
	 * states do not expect that breaker to open.
	 */
	public static boolean estahBypassado(ConductingEquipment equip, List<Path> paths, EquipmentCandidateStates states) {
		if (!bypassedCanBeAnalysed(equip)) {
			return false;
		} else if (equip.getBreaker1() == null ||
				equip.getBreaker1().isOpen() == false) {
			return false;
		} else {
			for(Path path : paths) {
				for (Iterator<Breaker> iterator = equip.getBypassBreakers().iterator(); iterator.hasNext();) {
					Breaker bypassBreaker = iterator.next();
					if(path.contains(bypassBreaker) && (path.isConnected(states) || (path.isConnected() && !states.willOpen(bypassBreaker))))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each failing guard logs its reason at debug level. Beyond eligibility and breakers expected
	 * open, it needs either bypass breakers closed within the 3,600,000 window or measurements
	 * showing the equipment energized. It also needs a connected path through a bypass breaker
	 * with the bypass switch state overridden, and room to bypass one more equipment.
	 */
	public static boolean aparentaEstahSendoBypassado(ConductingEquipment equip, List<Path> paths, EquipmentCandidateStates states) {
		logger.debug("States: " + states);
		if (!bypassedCanBeAnalysed(equip)) {
			logger.debug("Equip " + equip.getName() + " not in a bypass operation! !canBeBypassed");
			return false;
		} else if (!states.willBeOpen(equip.getBreakers())) {
			logger.debug("Equip " + equip.getName() + " not in a bypass operation! Breakers: " + equip.getBreakers() + ". !states.willBeOpen");
			return false;
		} else if (!states.hasRecentlyBeenClosed(equip.getBypassBreakers(), 1L* 60L* 60L *1000L) && (equip.getEnergizedStatusFromMeasurements() != EnergizedStatusEnum.ENERGIZED)) {
			logger.debug("Equip " + equip.getName() + " not in a bypass operation! !states.hasRecentlyBeenClosed && !equip.measurementAreHigh");
			return false;
		} else if (!existeCaminhoQueContemDjTConectadoSemConsiderarChBypass(equip, paths, states)) {
			logger.debug("Equip " + equip.getName() + " not in a bypass operation! !existeCaminhoQueContemDjTConectadoSemConsiderarChBypass");
			return false;
		} else if (!ehPossivelBypassarMaisUmEquipment(equip, states, equip.getBypassBreakers())) {
			logger.debug("Equip " + equip.getName() + " not in a bypass operation! !ehPossivelBypassarMaisUmEquipment");
			return false;
		} else {
			logger.debug("Equip " + equip.getName() + " in a bypass operation!");
			return true;
		}
	}

	/**
	 * Only line segments, transformer windings and generators are eligible, and they must have a
	 * bypass switch, a base voltage other than 500 kV, and at least one breaker and one bypass
	 * breaker. All three public bypass checks call this first.
	 */
	private static boolean bypassedCanBeAnalysed(ConductingEquipment equip) {
		if (equip.getEquipmentType() != EquipmentTypeEnum.TRANSMISSIONLINESEGMENT &&
				equip.getEquipmentType() != EquipmentTypeEnum.TRANSFORMERWINDING &&
				equip.getEquipmentType() != EquipmentTypeEnum.GENERATOR) {
			return false;
		} else if (equip.getBypassSwitch() == null) {
			return false;
		} else if (equip.getVoltageLevel().getBaseVoltage() == VoltageLevelEnum.KV_500) {
			return false;
		} else if (equip.getBreakers().isEmpty() || equip.getBypassBreakers().isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	private static boolean existeCaminhoQueContemDjTConectadoSemConsiderarChBypass(ConductingEquipment equip, List<Path> paths, EquipmentCandidateStates states) {
		// The override goes into a new EquipmentCandidateStates built from states, not into states
		// itself, so the path check below sees the bypass switch set to false.
		EquipmentCandidateStates stateWrapper = new EquipmentCandidateStates(states);
		stateWrapper.setSwitchState(equip.getBypassSwitch(), false);
		for (Path path : paths) {
			for (Breaker bypassBreaker : equip.getBypassBreakers()) {
				if (path.contains(bypassBreaker) && path.isConnected(stateWrapper)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts other equipments of the same voltage level that are already bypassed, each judged
	 * with its own bypass paths. One more bypass is allowed while that count is below the number
	 * of bypass breakers. With 2 bypass breakers, 1 bypassed neighbour gives true and 2 give
	 * false; a null or empty collection gives false.
	 */
	private static boolean ehPossivelBypassarMaisUmEquipment(ConductingEquipment equip, EquipmentCandidateStates states, Collection<Breaker> djsTransfFechados) {
		if ((djsTransfFechados == null) || (djsTransfFechados.isEmpty())) {
			return false;
		} else {
			int numEquipsBypassados = 0;
			for (ConductingEquipment currentEquipment : equip.getVoltageLevel().getContainedResources()) {

				// Skips the equipment under test so it is not counted against itself.
				if (equip == currentEquipment) continue;

				if (estahBypassado(currentEquipment, TopologyPath.getBypassPathToTerminals(currentEquipment), states)) {
					logger.info("Equip " + currentEquipment.getName() + " is bypassed!");
					numEquipsBypassados++;
				}
			}
			if (numEquipsBypassados < djsTransfFechados.size()) {
				return true;
			} else {
				return false;
			}
		}
	}
}
