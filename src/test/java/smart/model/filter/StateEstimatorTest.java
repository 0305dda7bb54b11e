/*
 * Checks StateEstimator.estimateVoltage on busbars of a topology loaded from an XML resource. A
 * voltage set on one bus should reach the buses the search links to it and leave the others NaN.
 * Helpers put a substation's breakers and switches into their normal open state and set measured
 * voltages by bus code. Results are compared as Double objects, whose equals treats NaN as equal
 * to NaN, so NaN outcomes can be asserted.
 */
package smart.model.filter;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;

public class StateEstimatorTest extends TestCase
{
	private Topology topology;
	private static final String DIR = "src/test/resources/unitTests/topology.xml";

	@Override
	public void setUp() throws Exception {
		// Runs before each test method and fetches the topology through TopologyManager with the
		// XML path and the flag true.
		topology = TopologyManager.getInstance(DIR, true).getTopology();
	}

	/**
	 * Touches only breakers and simple switches, and each one takes its normal open state.
	 */
	private void updateOpenStateWithNormalOpen(String se) throws RemoteException, ResourceNotFoundException {
		for (Equipment equip : topology.getSubstation(se).getEquipments()) {
			if (equip.getEquipmentType() == EquipmentTypeEnum.BREAKER || equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
				Switch sw = (Switch) equip;
				sw.setOpen(sw.isNormalOpen());
			}
		}
	}

	private BusbarSection getBus(String cod) throws Exception {
		return (BusbarSection) topology.getEquipment(cod);
	}

	private void setKv(String codBarra, double voltage) throws Exception {
		BusbarSection bus = getBus(codBarra);
		// Skips the write when the lookup gives null.
		if (bus != null) {
			bus.getMeasurement().setVoltage(voltage);
		}
	}

	/**
	 * With normal states, 04B1-1-AGL takes the 100 set on 04BP-AGL. The search from 04B2-1-AGL
	 * finds no voltage, so that bus stays NaN.
	 */
	public void testGetKv04BP_AGL() throws Exception {
		updateOpenStateWithNormalOpen("AGL");

		setKv("04BP-AGL", 100.0);
		StateEstimator.estimateVoltage(getBus("04B1-1-AGL"));
		assertEquals(Double.valueOf(100.0), Double.valueOf(getBus("04B1-1-AGL").getMeasurement().getVoltage()));
		StateEstimator.estimateVoltage(getBus("04B2-1-AGL"));
		assertEquals(Double.valueOf(Double.NaN), Double.valueOf(getBus("04B2-1-AGL").getMeasurement().getVoltage()));
	}

	/**
	 * Uses the switch states as loaded; the voltage on 04BP-1-BGI should carry over to 04BP-3-BGI.
	 */
	public void test04BP3BGI() throws Exception {
		setKv("04BP-1-BGI", 100.0);
		StateEstimator.estimateVoltage(getBus("04BP-3-BGI"));
		assertEquals(Double.valueOf(100.0), Double.valueOf(getBus("04BP-3-BGI").getMeasurement().getVoltage()));
	}

	/**
	 * Uses the switch states as loaded; the 142.9 on 03B1-1-STD should reach 03B1-3-STD unchanged.
	 */
	public void test03B13STD() throws Exception {
		setKv("03B1-1-STD", 142.9);
		StateEstimator.estimateVoltage(getBus("03B1-3-STD"));
		assertEquals(Double.valueOf(142.9), Double.valueOf(getBus("03B1-3-STD").getMeasurement().getVoltage()));
	}

	/**
	 * No voltage is set in this test, so the search finds none and the bus stays NaN.
	 */
	public void testGetKv02BP_RIB() throws Exception {
		StateEstimator.estimateVoltage(getBus("02BP-RIB"));
		assertEquals(Double.valueOf(Double.NaN), Double.valueOf(getBus("02BP-RIB").getMeasurement().getVoltage()));
	}

	public void testGetKv04BP_AGL_ComEventos() throws Exception {
		updateOpenStateWithNormalOpen("AGL");

		Breaker b1 = (Breaker) topology.getEquipment("14D1-AGL");
		Breaker b2 = (Breaker) topology.getEquipment("14D2-AGL");
		// Closing 14D1-AGL lets 04B2-1-AGL receive the 100 as well.
		b1.setOpen(false);
		setKv("04BP-AGL", 100.0);

		StateEstimator.estimateVoltage(getBus("04B1-1-AGL"));
		assertEquals(Double.valueOf(100.0), Double.valueOf(getBus("04B1-1-AGL").getMeasurement().getVoltage()));
		StateEstimator.estimateVoltage(getBus("04B2-1-AGL"));
		assertEquals(Double.valueOf(100.0), Double.valueOf(getBus("04B2-1-AGL").getMeasurement().getVoltage()));

		// Opening both breakers should cut 04B2-1-AGL off again, while 04B1-1-AGL still reaches
		// 04BP-AGL.
		b1.setOpen(true);
		b2.setOpen(true);
		// This reset is needed because estimateVoltage keeps the old value when the search finds
		// nothing. Without it, the 100 estimated above would remain and the NaN assertion would
		// fail.
		setKv("04B2-1-AGL", Double.NaN);

		StateEstimator.estimateVoltage(getBus("04B1-1-AGL"));
		assertEquals(Double.valueOf(100.0), Double.valueOf(getBus("04B1-1-AGL").getMeasurement().getVoltage()));
		StateEstimator.estimateVoltage(getBus("04B2-1-AGL"));
		assertEquals(Double.valueOf(Double.NaN), Double.valueOf(getBus("04B2-1-AGL").getMeasurement().getVoltage()));
	}
}
