package smart.model.topology;

import java.rmi.RemoteException;

import junit.framework.TestCase;

/**
 * Teste de unidade para a classe <code>Company</code>.
 * Apenas um teste preliminar. Implementação correspondente à superclasse.
 */
public class CompanyTest extends TestCase {
	
	/**
	 * Companies with the same name must compare equal; assertNotSame only checks that the objects
	 * are distinct instances, not that they are unequal.
	 */
	public void testEquals() throws RemoteException {
		Company c1 = new CompanyImpl();
		c1.setName("c1");
		Company c2 = new CompanyImpl();
		c2.setName("c1");
		Company c3 = new CompanyImpl();
		c3.setName("c3");
		assertEquals(c1, c2);
		assertNotSame(c1, c3);
		assertNotSame(c2, c3);
	}

}
