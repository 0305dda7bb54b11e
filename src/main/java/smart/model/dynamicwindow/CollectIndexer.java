package smart.model.dynamicwindow;

import java.util.Collection;
import java.util.Iterator;

import smart.gateway.coleta.Coleta;
import smart.util.RecentData;
import smart.util.SmartCalendar;

/**
 * Objeto que representa uma lista de coletas que podem estar mais recentes 
 * que um dado tempo (considerando o atraso)
 *  
 * Keeps coletas sorted by its time.
 * ATTENTION: The data is partialy sorted (just the recents). Older ones may be saved in the middle of 
 * recents coletas 
 *    
 * 
 * Conceitos: 
 * 
 * tempoBCK -> tempo da coleta que ocorreu imediatamente antes do tempo de referencia
 * 			   no pior pior caso, eh a ultima coleta feita ha LAG_INFORMACAO_DE_REDE 
 * 
 * tempoFWD -> tempo da coleta que ocorreu imediatamente depois do tempo de referencia.
 * 			   no pior caso pode ter sido feita ha LAG_INFORMACAO_DE_REDE
 *  		   medidaFWD - tempoReferencia > LAG_INFORMACAO_DE_REDE.
 *  
 *  Dado o tempo de referencia,
 *  o tempoBCK estah +- LAG_INFORMACAO_DE_REDE antes do tempoReferencia
 *  o tempoFWD estah +- LAG_INFORMACAO_DE_REDE depois do tempoReferencia
 * 
 *
 * @param <T> tipo dos dados da coleta
 */
public class CollectIndexer<T> {
	
	
	/**
	 * Eh essencial que ela esteja ordenada pelo tempo 
	 */
	private RecentData<Coleta<T>> recentCollects = null;
	
	
	/**
	 * NUMERO_MAXIMO_DE_COLETAS
	 * 
	 * Limita o numero de coletas que podem ser guardadas ao mesmo tempo por um fator empirico, 
	 * Usado para evitar explosoes de memoria.
	 * 
	 * Aconselha-se um valor N >= 2. Em ordem de magnitude
	 */
	private final int NUMERO_MAXIMO_DE_COLETAS = 40;
	
	public CollectIndexer(){
		// Holds at most NUMERO_MAXIMO_DE_COLETAS collects to bound memory.
		recentCollects = new RecentData<Coleta<T>>(NUMERO_MAXIMO_DE_COLETAS);
	}
	
	public void addCollect(Coleta<T> collect){		
		recentCollects.add(collect);		
	}
	
	/**
	 * Retorna a primeira coleta posterior ao tempo indicado; se nao houver,
	 * retorna a ultima coleta percorrida (ou null se nao houver coletas).
	 * 
	 * @invariant - a lista de coletas estah ordenada pelo tempo. (Para efeito eficiencia, eh ate possivel
	 * guardar coletas que estejam ANTES da ultima posicao (ate em memoria separada), mas 
	 * as mais recentes DEVEM OBRIGATORIAMENTE ESTAR EM ORDEM)
	 * 
	 * @param time
	 * @return
	 */
	public Coleta<T> getNextCollect(SmartCalendar time ){				
		Coleta<T> lastCollect = null;
		// Relies on recent collects being in time order; the first one later than time is taken.
		for (Coleta<T> c:recentCollects) {
			lastCollect = c;
			if(collectIsNext(c, time)){
				return c;			
			}
		}
		// When no collect is later than time, the last one iterated is returned as a fallback, so
		// callers cannot tell a later collect from the newest one.
		return lastCollect;
	}

	/**
	 * Retorna a coleta que estah 'antes' do tempo indicado
	 * em um diferenca maxima
	 * 
	 * @param time
	 * @param maximumDiff - tempo maximo que pode existir entre a coleta e o dado tempo
	 * @return
	 */
	public Coleta<T> getPreviousCollect(SmartCalendar time, long maximumDiff){
		// Returns the first collect strictly before time and within maximumDiff in iteration
		// order, which need not be the closest one to time.
		for (Coleta<T> c:recentCollects) {
			if(previousCollectIsValid(c, time, maximumDiff)){
				return c;			
			}
		}	
		return null;
	}
	
	private boolean collectIsNext(Coleta<T> collect, SmartCalendar time ){
		
		if(!collectCanBeUsed(collect)){
			return false;
		}
		if(new SmartCalendar(collect.getTime()).compareTo(time) > 0){
			return true;
		}
		return false;
	}
	
	private boolean previousCollectIsValid(Coleta<T> collect, SmartCalendar time, long maximumDiff ){
		
		if(!collectCanBeUsed(collect) ){
			return false;
		}
		// A collect at exactly the reference time is not considered previous.
		if(new SmartCalendar(collect.getTime()).compareTo(time) >= 0){
			return false;
		}
		if(new SmartCalendar(collect.getTime()).diff(time) <= maximumDiff){
			return true;
		}
		return false;
	}

	private boolean collectCanBeUsed(Coleta<T> collect){
		return (collect != null);
	}
	

	/**
	 * Importante - as coletas devem estar ordenadas pois essa lista serve para calcular
	 * os efeitos corretos entre coletas
	 */
	@SuppressWarnings("unchecked")
	public Collection<Coleta<T>> values() {
		return recentCollects.values();
	}

	public void clear() {
		recentCollects.clear();
	}

	public Coleta<T> getLastestCollect(int pos) {
		// pos counts back from the newest: 1 is the newest, size() the oldest; out of range gives
		// null. With 5 collects, pos 2 reads index 3.
		if(pos >= 1 && pos <= recentCollects.size()){
			return recentCollects.values().get(recentCollects.size() - pos );
		}else{
			return null;
		}
	}
	
	public Coleta<T> getLastestCollect() {
		if(recentCollects.size() == 0){
			return null;
		}
		
		// The newest collect is assumed to be stored last.
		return recentCollects.values().get(recentCollects.size() - 1); //ultima posicao		
	}
	
	
	public int getNumberOfCollects(){
		return recentCollects.size();
	}

}
