package smart.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The last values added, oldest first, up to a capacity: when full, adding drops the oldest.
 */
public class RecentData<T> implements Iterable<T> {

	private final int capacity;
	private final LinkedList<T> data = new LinkedList<T>();

	public RecentData(int capacity) {
		this.capacity = capacity;
	}

	public synchronized void add(T value) {
		// With capacity 3 holding 1,2,3, adding 4 leaves 2,3,4. Capacity must be at least 1, since
		// with 0 removeFirst throws NoSuchElementException.
		if (data.size() >= capacity)
			data.removeFirst();
		data.addLast(value);
	}

	public synchronized List<T> values() {
		return new ArrayList<T>(data);
	}

	public synchronized int size() {
		return data.size();
	}

	public synchronized void clear() {
		data.clear();
	}

	@Override
	public Iterator<T> iterator() {
		// Iterates a snapshot, so adds during iteration neither show nor throw.
		return values().iterator();
	}
}
