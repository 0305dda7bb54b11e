/*
 * Reduces each incoming collect to the points that are new or whose SCADA string differs from the
 * last point seen with the same id. The map of latest points per id is kept across calls, and
 * getColeta returns every latest point.
 */
package smart.model.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaInvalidaException;
import smart.gateway.parser.Ponto;

public class CollectDifferentiator<T extends Ponto> {
	private Map<String, T> map = null;

	
	public CollectDifferentiator() {
		this.map = new HashMap<String, T>();
	}

	public Coleta<T> addColeta(Coleta<T> coleta) {
		
		if (coleta == null ) {
			throw new ColetaInvalidaException("Coleta nula ou os dados da coleta est\u00e3o nulos!"); 		
		}
		
		List<T> linkedList = new LinkedList<T>();
		for (T t : coleta) {
			T oldT = map.get(t.getId());
			
			if (oldT != null) {
				// If the stored point has a null SCADA string, the new point is always reported as
				// changed.
				if(oldT.getScadaStr() == null) {
					linkedList.add(t);
				} else if(!oldT.getScadaStr().equals(t.getScadaStr())) {
					linkedList.add(t);
				}
			} else {
				linkedList.add(t);				
			}
			// The point is stored even when unchanged, so the next comparison is against the most
			// recent value.
			map.put(t.getId(), t);
		}
		
		return new Coleta<T>(coleta.getTime(), linkedList);
	}
	
	public Coleta<T> getColeta() {
		return new Coleta<T>(map.values());
	}
	
}
