package smart.model.filter.crazyremote;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Substation;
import smart.model.util.SmartModelProperties;
import smart.util.SmartCalendar;

/**
 * Verifica a hipótese de que a remota da subestação esteja enviando
 * sinalizações indevidas.
 * A análise é feita da seguinte forma:
 * - Se tem um número mínimo configurado de eventos de chaves; e
 * - Se tem um número mínimo configurado de eventos de disjuntores; e
 * - Se estes eventos foram registrados no mesmo horário e não se repetiram
 *   durante a sincronização;
 * então algo errado está acontecendo.
 * Também é sinalizado quando um número mínimo de disjuntores abre e fecha.
 */
public class CrazyRemoteDetector implements InconsistencyDetector {

   // qtd de repeticoes que caracteriza rotina de sincronizacao
   private static final int NUM_MAX_REPETICOES = SmartModelProperties.getNumMaxRepeticoesRemotaMaluca();
   /**
    * Read once when the class loads; changing the properties later has no effect on these limits.
    */
   private static final int NUM_MIN_SINALIZACOES_DJ = SmartModelProperties.getNumMinSinalizacoesDjRemotaMaluca();
   private static final int NUM_MIN_SINALIZACOES_DJ_CRA = SmartModelProperties.getNumMinSinalizacoesDjCRARemotaMaluca();
   private static final int NUM_MIN_SINALIZACOES_CHAVES = SmartModelProperties.getNumMinSinalizacoesChavesRemotaMaluca();

   private Substation substation;
   private LinkedList<Event> eventos = new LinkedList<Event>();

   // usado para verificar possiveis repeticoes
   private LinkedList<Event> eventosRepetidosDuranteSincronizacao = new LinkedList<Event>();
   /**
    * Keeps its value across reset(), so repeated synchronisation rounds are counted over several
    * analysis cycles.
    */
   private int numRepeticoesDuranteSincronizacao = 0;
   private static Logger logger = Logger.getLogger(CrazyRemoteDetector.class);

   public CrazyRemoteDetector(Substation substation) {
      super();
      this.substation = substation;
   }


   @Override
   public Collection<Inconsistency> getInconsistencies() {

	  // eventos de disjuntor e chave no mesmo horario, fora de repeticao de sincronizacao
      if (possuiPeloMenosNEventosDeChave(NUM_MIN_SINALIZACOES_CHAVES) &&
            possuiPeloMenosNEventosDeDisjuntor(NUM_MIN_SINALIZACOES_DJ) &&
            eventosForamRegistradosNoMesmoHorario() && !houveRepeticaoDuranteSincronizacao()) {

         // The first rule wins: when it matches, the open/close rule is not evaluated and only one
         // inconsistency is returned, carrying every stored event.
         Inconsistency inconsistence = new Inconsistency("CrazyRemoteDetector - possuiPeloMenosNEventosDeDisjuntorEChave:"+this);
         inconsistence.addInvalidEvents(eventos);
         return Collections.singletonList(inconsistence);
      }
      // disjuntores que abrem e fecham
      else if (possuiPeloMenosNEventosDeDisjuntorAbreFecha(NUM_MIN_SINALIZACOES_DJ_CRA)) {

         Inconsistency inconsistence = new Inconsistency("CrazyRemoteDetector - possuiPeloMenosNEventosDeDisjuntorCRA:"+this);
         inconsistence.addInvalidEvents(eventos);
         return Collections.singletonList(inconsistence);
         
      }
      return Collections.emptyList();
   }


   /**
    * Verifica se a mesma configuracao de eventos de sincronizacao se repete.
    * Estas repeticoes indicam que eh rotina de sincronizacao.
    */
   private boolean houveRepeticaoDuranteSincronizacao() {

      // Events that are not all synchronisation events leave the counter and the stored pattern
      // unchanged.
      if (!eventosSaoDeSincronizacao())
    	  return false;     

      if (eventosSeRepetiram())
         numRepeticoesDuranteSincronizacao++;
      else {
         // se nao houveram repeticoes entao jah volta a uma situacao normal
         // jah rememoriza os estados a serem comparados
         numRepeticoesDuranteSincronizacao = 0;
         eventosRepetidosDuranteSincronizacao.clear();
         eventosRepetidosDuranteSincronizacao.addAll(eventos);
      }
      // Equality, not >=, so only the round that reaches the limit counts as a repetition; with a
      // limit of 3, rounds 4, 5 and later report false again until the pattern changes and the
      // counter restarts.
      boolean houveRepeticao = numRepeticoesDuranteSincronizacao == NUM_MAX_REPETICOES;
      if (houveRepeticao) logger.info("Repeticao detectada! "+eventosRepetidosDuranteSincronizacao);
      return houveRepeticao;
   }


   /**
    * Verifica se todos os eventos atuais (equipamento e mnemonico) jah ocorreram
    * na ultima configuracao memorizada.
    */
   private boolean eventosSeRepetiram() {
      // Only equipment name and mnemonic are compared, and only in one direction: a current subset
      // of the stored pattern also counts as a repetition.
      for (Event evt : eventos) {
         if (!eventoOcorreu(evt))
            return false;
      }
      return true;
   }

   private boolean eventoOcorreu(Event evtASerVerificado) {
      for (Event evt : eventosRepetidosDuranteSincronizacao) {
         if (evt.getEquipmentName().equals(evtASerVerificado.getEquipmentName()) &&
             evt.getMnemonic().equals(evtASerVerificado.getMnemonic())) {

            return true;
         }
      }
      return false;
   }


   /**
    * Events are treated as synchronisation events when all of them come from the PDS source.
    */
   private boolean eventosSaoDeSincronizacao() {
      // An empty list is not treated as synchronisation.
      if (eventos.isEmpty()) return false;
      
      for (Event evt : eventos) {
         if (evt.getSource() != EventSourceEnum.PDS)
            return false;
      }
      return true;
   }


   /**
    * Verifica se ha no minimo n eventos de chaves.
    */
   private boolean possuiPeloMenosNEventosDeChave(int n) {
      int numOcorrencias = 0;
      for (Event evt : eventos) {
         // Events with no resolved equipment are not counted, even when they carry a name.
         if (evt.getEquipmentName() != null && evt.getEquipment() != null &&
        	 evt.getEquipment() instanceof SimpleSwitch)
            numOcorrencias++;
      }
      if (numOcorrencias >= n) return true;
      else return false;
   }


   /**
    * Verifica se ha no minimo n eventos de disjuntores.
    */
   private boolean possuiPeloMenosNEventosDeDisjuntor(int n) {
      int numOcorrencias = 0;
      for (Event evt : eventos) {
         if (evt.getEquipmentName() != null && evt.getEquipment() != null &&
        	 evt.getEquipment() instanceof Breaker)
            numOcorrencias++;
      }
      
      if (numOcorrencias >= n) return true;
      else return false;
   }
   
   /**
    * Verifica se ha no minimo n disjuntores com pelo menos 2 eventos de abre/fecha cada.
    */
   private boolean possuiPeloMenosNEventosDeDisjuntorAbreFecha(int n) {
      Map<String, Integer> counter = new HashMap<String, Integer>();
      for (Event evt : eventos) {
         if (evt.getEquipmentName() != null && evt.getEquipment() != null && 
        	 evt.getEquipment() instanceof Breaker && 
        	 evt.getMnemonic().isOpenCloseOperation()) {
        	// Counted by equipment name; a breaker needs two or more open/close events to count
        	// once. Open plus close on 12T3 and 12T4 gives two breakers.
        	Integer equipCounter = counter.get(evt.getEquipmentName());
        	if (equipCounter == null) counter.put(evt.getEquipmentName(), 1);
        	else counter.put(evt.getEquipmentName(), equipCounter + 1);
         }
      }
      
      int numEventosDeDisjuntorAbreFecha = 0;
      for (Map.Entry<String, Integer> entry : counter.entrySet()) {
		if (entry.getValue() >= 2)
			numEventosDeDisjuntorAbreFecha++;
	  }  
      
      if (numEventosDeDisjuntorAbreFecha >= n) return true;
      else return false;
   }


   /**
    * Verifica se todos os eventos possuem o mesmo instante de registro.
    */
   private boolean eventosForamRegistradosNoMesmoHorario() {
	   if (eventos.isEmpty())
		   return false;

	   SmartCalendar tempoBase = eventos.getFirst().getScadaTime();
	   // A first event with no SCADA time, or any later event without one, makes the set count as
	   // not simultaneous.
	   if (tempoBase == null) return false; // se nao tem tempo entao nao retorna
	   boolean sucesso = true;
	   for (Event evt : eventos) {
		   if (!sucesso) break; // sucesso = false entao nem segue
		   SmartCalendar tempoComp = evt.getScadaTime();
		   if (tempoComp == null || 
			   (tempoComp != null && tempoBase.compareTo(tempoComp) != 0)) {
			   sucesso = false;
		   }
	   }
	   return sucesso;
   }

   @Override
   public void reset() {
      // Only the events are cleared; the synchronisation pattern and its counter are kept on
      // purpose.
      eventos.clear();
   }

   @Override
   public void addEvent(Event evento) {
      eventos.add(evento);
   }

   /**
    * Retorna todos os equipamentos daquela subestacao.
    * Nao eh so os equipamentos que sofreram tele-controle.
    * Logo, para redundancia, marca todos os equipamentos.
    */
   @Override
   public Collection<ConductingEquipment> relatedEquipments() {
      // Every equipment of the substation is returned, not only those that have events.
      return substation.getEquipments();
   }

   @Override
   public String toString() {
      return substation.toString();
   }
}
