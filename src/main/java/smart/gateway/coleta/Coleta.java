package smart.gateway.coleta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * One collect from the SCADA gateway: its points and the time it was taken, in epoch ms.
 */
public class Coleta<T> implements Iterable<T>, Serializable {

	private static final long serialVersionUID = 1L;

	private final List<T> dados;
	private long time;

	public Coleta() {
		// Time is 0 until setTime is called.
		this(new ArrayList<T>(), 0);
	}

	public Coleta(Collection<T> dados) {
		this(dados, 0);
	}

	public Coleta(Collection<T> dados, long time) {
		// The collection is copied, so later changes to the caller's collection do not reach this
		// collect.
		this.dados = new ArrayList<T>(dados);
		this.time = time;
	}

	/**
	 * Same as the (dados, time) constructor, with the arguments swapped.
	 */
	public Coleta(long time, Collection<T> dados) {
		this(dados, time);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int size() {
		return dados.size();
	}

	public boolean isEmpty() {
		return dados.isEmpty();
	}

	public void addData(T dado) {
		dados.add(dado);
	}

	@Override
	public Iterator<T> iterator() {
		// This is the live list's iterator, so its remove changes the collect.
		return dados.iterator();
	}

	/**
	 * One point a line, in the raw form for a collect of raw lines.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (T dado : dados) {
			if (text.length() > 0)
				text.append('\n');
			text.append(dado);
		}
		return text.toString();
	}
}
