/*
 * Checks that parsing a comma-separated state string gives the same toString output as building
 * the object from five Boolean values, with "-" standing for null, and that malformed, short or
 * null input is rejected with exceptions.
 */
package smart.model.rest;

import org.junit.Assert;
import org.junit.Test;

public class OpenStateResponseTest {

	@Test
	public void test1() {
		OpenStateResponse r1 = new OpenStateResponse("true,-,false,-,true");
		OpenStateResponse r2 = new OpenStateResponse(true, null, false, null, true);
		Assert.assertEquals(r1.toString(), r2.toString());
	}
	
	@Test
	public void test2() {
		OpenStateResponse r1 = new OpenStateResponse("true,true,false,true,true");
		OpenStateResponse r2 = new OpenStateResponse(true, true, false, true, true);
		Assert.assertEquals(r1.toString(), r2.toString());
	}
	
	@Test
	public void test3() {
		// Six tokens are given but the constructor reads only five, so the trailing one is ignored
		// rather than rejected.
		OpenStateResponse r1 = new OpenStateResponse("-,-,-,-,-,-");
		OpenStateResponse r2 = new OpenStateResponse(null, null, null, null, null);
		Assert.assertEquals(r1.toString(), r2.toString());
	}
	
	@Test (expected = IllegalArgumentException.class)
	public void testInvalidConstructor1() {
		// The first token "true-" is neither "-" nor a boolean, so parsing fails immediately.
		new OpenStateResponse("true-,false,-true");
	}

	@Test (expected = IllegalArgumentException.class)
	public void testInvalidConstructor2() {
		new OpenStateResponse("true,sss,false,true");
	}
	
	@Test (expected = IllegalArgumentException.class)
	public void testInvalidConstructor3() {
		// An empty string yields no tokens, so the first read throws.
		new OpenStateResponse("");
	}
	
	@Test (expected = IllegalArgumentException.class)
	public void testInvalidConstructor4() {
		// Only one token exists, so reading the second throws.
		new OpenStateResponse("true");
	}
	
	@Test (expected = NullPointerException.class)
	public void testInvalidConstructor5() {
		// The null string reaches StringTokenizer, which throws before any token is read.
		new OpenStateResponse(null);
	}
	
	@Test (expected = IllegalArgumentException.class)
	public void testInvalidConstructor6() {
		new OpenStateResponse("true,-,fe,true");
	}
}
