/*
 * Keeps one bus per name, each with a list of consumer subscriptions, and delivers each object by
 * walking that list. A subscription either runs its consumer directly or queues it on its own
 * single-thread executor. A subscription may also carry a filter that skips objects.
 */
package smart.util.databus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * A named bus: what is put on it reaches every consumer, in the order put. A synchronous
 * consumer is called on the caller's thread before putDatabusObject returns; an asynchronous one
 * on a thread of its own.
 */
public class Databus {

	private static final Logger logger = Logger.getLogger(Databus.class);

	/**
	 * Guarded by getInstance's class lock; the same name always gives the same bus.
	 */
	private static final Map<String, Databus> instances = new HashMap<String, Databus>();

	private final String name;
	/**
	 * Copy-on-write, so each put walks a snapshot, and consumers added or removed during a put
	 * take effect from the next put.
	 */
	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();

	private Databus(String name) {
		this.name = name;
	}

	public static synchronized Databus getInstance(String name) {
		Databus databus = instances.get(name);
		if (databus == null) {
			databus = new Databus(name);
			instances.put(name, databus);
		}
		return databus;
	}

	public void addDataConsumer(DataConsumer consumer) {
		addDataConsumer(consumer, true);
	}

	public void addDataConsumer(DataConsumer consumer, boolean synchronous) {
		subscriptions.add(new Subscription(consumer, null, synchronous));
	}

	public void addDataConsumer(DataConsumer consumer, DatabusFilter filter) {
		subscriptions.add(new Subscription(consumer, filter, true));
	}

	public void remAllDataConsumers() {
		for (Subscription subscription : subscriptions)
			if (subscription.executor != null)
				subscription.executor.shutdown();
		// shutdown lets tasks already queued run but accepts no new ones.
		subscriptions.clear();
	}

	public void putDatabusObject(final DatabusObject databusObject) {
		for (final Subscription subscription : subscriptions) {
			if (subscription.filter != null && !subscription.filter.accept(databusObject))
				continue;
			if (subscription.executor == null) {
				// An exception from a synchronous consumer goes to the caller, and the remaining
				// subscriptions do not receive this object.
				subscription.consumer.consume(databusObject);
			} else {
				subscription.executor.execute(new Runnable() {
					public void run() {
						try {
							subscription.consumer.consume(databusObject);
						} catch (RuntimeException e) {
							logger.error("Consumer of bus " + name + " failed", e);
						}
					}
				});
			}
		}
	}

	private class Subscription {
		private final DataConsumer consumer;
		private final DatabusFilter filter;
		private final ExecutorService executor;

		Subscription(DataConsumer consumer, DatabusFilter filter, boolean synchronous) {
			this.consumer = consumer;
			this.filter = filter;
			// One daemon thread per asynchronous subscription keeps that consumer's objects in
			// order and does not keep the JVM alive.
			this.executor = synchronous ? null : Executors.newSingleThreadExecutor(r -> {
				Thread thread = new Thread(r, "Databus " + name);
				thread.setDaemon(true);
				return thread;
			});
		}
	}
}
