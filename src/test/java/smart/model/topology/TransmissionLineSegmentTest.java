/*
 * Unit tests for transmission line segments, run against a topology read from an XML fixture
 * before each test. Four segments are fetched by name: the two ends of one line, a third segment
 * whose measurements are set directly, and a fourth that is expected to be a link.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.xml.TopologyXmlReaderException;

public class TransmissionLineSegmentTest extends TestCase{

	private TransmissionLineSegment tl1;
	private TransmissionLineSegment tl2;
	private TransmissionLineSegment tl3;
	private TransmissionLineSegment tl4;
	private Topology topology ;

	public TransmissionLineSegmentTest(){ 
	}

	@Override
	public void setUp() throws TopologyXmlReaderException, ResourceNotFoundException, RemoteException{  
		// Loaded through the TopologyManager singleton. getEquipment throws
		// ResourceNotFoundException when a name is absent, which fails setUp.
		topology = TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology();
		tl1 = (TransmissionLineSegment) topology.getEquipment("02J1-CGD");
		tl2 = (TransmissionLineSegment) topology.getEquipment("02J1-CGU");
		tl3 = (TransmissionLineSegment) topology.getEquipment("02M1-SMD");
		tl4 = (TransmissionLineSegment) topology.getEquipment("05G5-PAQ");
	}

	public void testSetGetSegment() throws RemoteException{
		// Pairing is set in both directions, since each segment keeps its own reference to the
		// other.
		tl1.setOtherSegment(tl2);
		tl2.setOtherSegment(tl1);
		
		assertEquals(tl1,tl2.getOtherSegment());
		assertEquals(tl2,tl1.getOtherSegment());

	}

	public void testIsEnergized(){
		// With these readings, the measurement rules must yield ENERGIZED.
		tl3.getMeasurement().setVoltage(70);
		tl3.getMeasurement().setMw(6);
		tl3.getMeasurement().setMvar(-0.6);
		assertEquals(EnergizedStatusEnum.ENERGIZED,tl3.getEnergizedStatusFromMeasurements());
		
	}
	
	public void testAnyBreakerHasReclosure() throws RemoteException{
		assertFalse(tl1.anyBreakerHasUnsuccessfulReclosure());
		assertFalse(tl2.anyBreakerHasSuccessfulReclosure());
	}

	public void testGetTransmissionLineName() throws RemoteException{
		// Both ends carry the same line name attribute.
		assertEquals("02J1-CGD/CGU",tl1.getTransmissionLineName());
		assertEquals("02J1-CGD/CGU",tl2.getTransmissionLineName());
	}
	
	public void testGetTransmissionLineSource() throws RemoteException{
		// The two ends of one line must carry opposite source tags.
		assertEquals(TransmissionLineSegmentTypeEnum.FROM, tl1.getSource());
		assertEquals(TransmissionLineSegmentTypeEnum.TO, tl2.getSource());
	}
	
	public void testLink() throws RemoteException{
		assertTrue(tl4.isLink());
		assertFalse(tl1.isLink());
		assertFalse(tl2.isLink());
		assertFalse(tl3.isLink());
	}
	
	
}
