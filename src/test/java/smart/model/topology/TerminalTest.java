/*
 * Checks that TerminalImpl keeps the connectivity node it is given and that terminals with the
 * same name compare equal, using two terminals on separate nodes built in setUp.
 */
package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

public class TerminalTest extends TestCase {

	private Terminal terminal1;
	private Terminal terminal2;

	private ConnectivityNode cn1;
	private ConnectivityNode cn2;

	protected void setUp() throws Exception {
		cn1 = new ConnectivityNodeImpl();
		this.terminal1 = new TerminalImpl();
		this.terminal1.setName("Terminal A");
		this.terminal1.setConnectivityNode(cn1);
		cn2 = new ConnectivityNodeImpl();

		this.terminal2 = new TerminalImpl();
		this.terminal2.setName("Terminal B");
		this.terminal2.setConnectivityNode(cn2);
	}

	public void testGetConnectivityNode() {

		assertEquals(cn1, this.terminal1.getConnectivityNode());
		assertEquals(cn2, this.terminal2.getConnectivityNode());

	}

	public void testEquals() throws RemoteException {

		final Terminal terminal3 = new TerminalImpl();
		terminal3.setName("Terminal A");

		// terminal3 has no connectivity node, yet it is expected to equal terminal1. assertNotSame
		// compares references only.
		assertEquals(this.terminal1, terminal3);
		assertNotSame(this.terminal1, this.terminal2);
		assertNotSame(terminal3, this.terminal2);
	}
}
