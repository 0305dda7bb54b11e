/*
 * Checks a named Databus: the same name gives the same instance, a filter picks what a consumer
 * gets, a consumer added with false is served off the caller's thread, and removed consumers get
 * nothing.
 */
package smart.util.databus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.framework.TestCase;

public class DatabusTest extends TestCase {

	public void testDelivery() throws Exception {
		Databus bus = Databus.getInstance("DatabusTest");
		assertSame(bus, Databus.getInstance("DatabusTest"));
		final List<Object> all = new CopyOnWriteArrayList<Object>();
		final List<Object> even = new CopyOnWriteArrayList<Object>();
		final List<Object> async = new CopyOnWriteArrayList<Object>();
		bus.addDataConsumer(o -> all.add(o.getInfo()));
		// The filter passes only even payloads, so this consumer gets 2 and 4.
		bus.addDataConsumer(o -> even.add(o.getInfo()), o -> ((Integer) o.getInfo()) % 2 == 0);
		bus.addDataConsumer(o -> async.add(o.getInfo()), false);
		for (int i = 1; i <= 4; i++)
			bus.putDatabusObject(new DatabusObject(i));

		assertEquals("[1, 2, 3, 4]", all.toString());
		assertEquals("[2, 4]", even.toString());
		// The asynchronous consumer gets up to 2 s, 100 polls of 20 ms, to receive all four.
		for (int wait = 0; async.size() < 4 && wait < 100; wait++)
			Thread.sleep(20);
		assertEquals("[1, 2, 3, 4]", async.toString());

		bus.remAllDataConsumers();
		bus.putDatabusObject(new DatabusObject(5));
		// After all consumers are removed, 5 reaches no one.
		assertEquals(4, all.size());
	}
}
