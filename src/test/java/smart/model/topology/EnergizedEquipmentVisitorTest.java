/*
 * Loads the unit-test topology from XML and resets every non-substation equipment to NOT_ENERGIZED
 * with NaN measurements. Each test then sets voltages and breaker or switch states around one
 * substation. It runs a breadth-first walk with EnergizedEquipmentVisitor from a start equipment.
 * The assertions check which equipments must stay not energized, or whether the visitor found
 * terminators.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.topology.visitors.EnergizedEquipmentVisitor;

/**
 * Testa a classe <code>EnergizedEquipmentVisitor</code>.
 */
public class EnergizedEquipmentVisitorTest extends TestCase {
	
	private Topology topology;
	
	@Override
	public void setUp() throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
		// Runs before every test, so each test starts from NOT_ENERGIZED statuses and cleared
		// measurements.
		resetEquipments();
	}

	public void testRLD() throws ResourceNotFoundException, RemoteException {
		ConductingEquipmentImpl _02L7RLD = (ConductingEquipmentImpl) topology.getEquipment("02L7-RLD");
		ConductingEquipmentImpl _02L6RLD = (ConductingEquipmentImpl) topology.getEquipment("02L6-RLD");
		Breaker _12L7RLD = (Breaker) topology.getEquipment("12L7-RLD");
		Breaker _12L6RLD = (Breaker) topology.getEquipment("12L6-RLD");
		ConductingEquipment _02BPRLD = topology.getEquipment("02BP-RLD");
		ConductingEquipment _02M1RLD = topology.getEquipment("02M1-RLD");
		
		// The busbar reads zero volts while 02M1 reads high and both line breakers are open, so
		// neither line should end up energized.
		_02BPRLD.getMeasurement().setVoltage(0);
		setMeasuresHigh(_02M1RLD);
		_12L7RLD.setOpen(true);
		_12L6RLD.setOpen(true);
		assertFalse(_02L7RLD.isEnergized());
		EnergizedEquipmentVisitor visitor = new EnergizedEquipmentVisitor(_02L7RLD);
		topology.bfs(_02L7RLD, visitor);
		// If the visitor had found terminators, this would force ENERGIZED and the next assertion
		// would fail; the test therefore requires that no terminator is found.
		if (visitor.hasTerminators()) {
			_02L7RLD.isEnergizedStatus = EnergizedStatusEnum.ENERGIZED;
		}
		assertFalse(_02L7RLD.isEnergized());
		assertFalse(_02L6RLD.isEnergized());
	}
	
	
	
	public void testCRD() throws ResourceNotFoundException, RemoteException {
		ConductingEquipmentImpl _03C1CRD = (ConductingEquipmentImpl) topology.getEquipment("03C1-CRD");
		Breaker _13C1CRD = (Breaker) topology.getEquipment("13C1-CRD");
		Breaker _13M2CRD = (Breaker) topology.getEquipment("13M2-CRD");
		ConductingEquipment _03B1SMD = topology.getEquipment("03B1-SMD");
		ConductingEquipment _03B1CRD = topology.getEquipment("03B1-CRD");
		Switch _33C18CRD = (Switch) topology.getEquipment("33C1-8-CRD");
		
		_03B1SMD.getMeasurement().setVoltage(137);
		_03B1CRD.getMeasurement().setVoltage(137);
		_13C1CRD.setOpen(true);
		_13M2CRD.setOpen(true);
		_33C18CRD.setOpen(true);
		assertFalse(_03C1CRD.isEnergized());
		EnergizedEquipmentVisitor visitor = new EnergizedEquipmentVisitor(_03C1CRD);
		topology.bfs(_03C1CRD, visitor);
		// Both busbars read 137, but with 13C1, 13M2 and 33C1-8 open, the walk from 03C1 must
		// reach no terminator.
		assertFalse(visitor.hasTerminators());
	}

	public void testTAC() throws ResourceNotFoundException, RemoteException {
		ConductingEquipmentImpl _02BPTAC = (ConductingEquipmentImpl) topology.getEquipment("02BP-TAC");
		ConductingEquipmentImpl _01B1TAC = (ConductingEquipmentImpl) topology.getEquipment("01B1-TAC");
		Breaker _12T5TAC = (Breaker) topology.getEquipment("12T5-TAC");
		ConductingEquipmentImpl _02T5TAC_prim = (ConductingEquipmentImpl) topology.getEquipment("02T5-TAC-PRIM");
		ConductingEquipmentImpl _02T5TAC_sec = (ConductingEquipmentImpl) topology.getEquipment("02T5-TAC-SEC");
		ConductingEquipmentImpl _02T5TAC = (ConductingEquipmentImpl) topology.getEquipment("02T5-TAC");
		ConductingEquipmentImpl _02V1TAC = (ConductingEquipmentImpl) topology.getEquipment("02V1-TAC");
		ConductingEquipmentImpl _02V2TAC = (ConductingEquipmentImpl) topology.getEquipment("02V2-TAC");
		
		setMeasuresHigh(_02BPTAC);
		setMeasuresHigh(_02V1TAC);
		setMeasuresHigh("02V2-TAC");
		setMeasuresHigh("02V3-TAC");
		setMeasuresHigh("02V4-TAC");
		setMeasuresHigh("04C1-TAC");
		setMeasuresHigh("04C1-CGD");
		setMeasuresHigh("04C2-TAC");
		setMeasuresHigh("04M4-TAC");
		setMeasuresHigh("04M5-TAC");
		setMeasuresHigh("04M6-TAC");
		setMeasuresHigh("04C1-CGD");
		assertFalse(_02T5TAC_prim.isEnergized());
		assertFalse(_02T5TAC_prim.isEnergized());
		assertFalse(_02T5TAC_sec.isEnergized());
		// This clears every measurement set above, so the walk below runs with all measurements
		// NaN and only 12T5 open.
		resetEquipments();
		_12T5TAC.setOpen(true);
		topology.bfs(_01B1TAC, new EnergizedEquipmentVisitor(_01B1TAC));
		assertFalse(_02T5TAC_prim.isEnergized());
		assertFalse(_02T5TAC_sec.isEnergized());
		assertFalse(_02T5TAC.isEnergized());
	}	

	public void testMSI() throws ResourceNotFoundException, RemoteException {
		Switch _35E18MSI = (Switch) topology.getEquipment("35E1-8-MSI");
		Switch _35V48MSI = (Switch) topology.getEquipment("35V4-8-MSI");
		ConductingEquipment _05V4MSI = topology.getEquipment("05V4-MSI");
		ConductingEquipment _05E1MSI = topology.getEquipment("05E1-MSI");
		_35E18MSI.setOpen(false);
		_35V48MSI.setOpen(false);
		// The value 1370 is written to all three measurements of 05V4, and both switches are
		// closed; the walk still starts from 05E1.
		_05V4MSI.getMeasurement().setVoltage(1370);
		_05V4MSI.getMeasurement().setMvar(1370);
		_05V4MSI.getMeasurement().setMw(1370);
		topology.bfs(_05E1MSI, new EnergizedEquipmentVisitor(_05E1MSI));
		assertFalse(_05V4MSI.isEnergized());
	}
	
	private void resetEquipments() throws RemoteException {
		for (ConductingEquipment equipment : topology.getConductingEquipments()) {
			// Substation entries are skipped. The rest are cast so the test, in the same package,
			// can write the status fields directly.
			if (equipment.getEquipmentType() != EquipmentTypeEnum.SUBSTATION) {
				ConductingEquipmentImpl ce = (ConductingEquipmentImpl) equipment;
				ce.isEnergizedStatus = EnergizedStatusEnum.NOT_ENERGIZED;
				ce.wasEnergizedStatus = EnergizedStatusEnum.NOT_ENERGIZED;
				// NaN is the cleared value for all three measurements.
				ce.getMeasurement().setMvar(Double.NaN);
				ce.getMeasurement().setMw(Double.NaN);
				ce.getMeasurement().setVoltage(Double.NaN);
			}
		}
	}
	
	/**
	 * Writes 1000 to voltage, Mvar and MW, which the tests use as the high reading.
	 */
	private void setMeasuresHigh(ConductingEquipment equipment) throws RemoteException {
		equipment.getMeasurement().setVoltage(1000);
		equipment.getMeasurement().setMvar(1000);
		equipment.getMeasurement().setMw(1000);
	}
	
	/**
	 * Resolves the equipment by name and throws ResourceNotFoundException if the XML lacks it.
	 */
	private void setMeasuresHigh(String equipment) throws RemoteException, ResourceNotFoundException {
		setMeasuresHigh(topology.<ConductingEquipment>getEquipment(equipment));
	}

}
