/*
 * Unit tests for node equality, which follows the name, and for how addTerminal links a terminal
 * back to its node and moves it between nodes. setUp builds three nodes, two of them named alike,
 * and two unattached terminals.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

/**
 * Teste de unidade da classe <code>ConnectivityNode</code>.
 */
public class ConnectivityNodeTest extends TestCase {
	
	private ConnectivityNode cn1;
	private ConnectivityNode cn2;
	private ConnectivityNode cn3;
	private Terminal t1;
	private Terminal t2;
	
	@Override
	public void setUp() throws RemoteException {
		cn1 = new ConnectivityNodeImpl();
		cn2 = new ConnectivityNodeImpl();
		cn3 = new ConnectivityNodeImpl();
		t1 = new TerminalImpl();
		t2 = new TerminalImpl();
		
		cn1.setName("cnA");
		cn2.setName("cnA");
		cn3.setName("cnB");
		t1.setName("t1");
		t2.setName("t2");
	}
	
	public void testEquals() {
		// cn1 and cn2 are distinct objects that share the name "cnA", so equals must compare by
		// name; assertNotSame only checks that the references differ.
		assertEquals(cn1, cn2);
		assertNotSame(cn1, cn3);
		assertNotSame(cn2, cn3);
	}
	
	public void testAddTerminal() throws RemoteException {
		// These locals shadow the fields, so only the fields t1 and t2 from setUp are shared with
		// this test.
		ConnectivityNode cn1 = new ConnectivityNodeImpl();
		cn1.setName("cn1");
		assertEquals(0, cn1.getTerminals().size());
		ConnectivityNode cn2 = new ConnectivityNodeImpl();
		cn2.setName("cn2");
		assertEquals(0, cn2.getTerminals().size());
		assertNull(t1.getConnectivityNode());
		assertNull(t2.getConnectivityNode());
		cn1.addTerminal(t1);		
		assertEquals(cn1, t1.getConnectivityNode());
		assertEquals(1, cn1.getTerminals().size());
		cn2.addTerminal(t2);
		assertEquals(cn2, t2.getConnectivityNode());
		assertEquals(1, cn2.getTerminals().size());
		// t2 already belongs to cn2; adding it to cn1 reassigns its node to cn1 and raises cn1's
		// count to 2.
		cn1.addTerminal(t2);
		assertEquals(cn1, t2.getConnectivityNode());
		assertEquals(2, cn1.getTerminals().size());
		// Adding null is only expected not to throw; nothing is asserted afterwards.
		cn1.addTerminal(null);
	}

}
