/*
 * Drives CrazyRemoteDetector directly against a unit-test topology, feeding events that all share
 * one timestamp and checking how many inconsistencies come back. The expected counts rely on the
 * configured minimums in SmartModelProperties and on how the topology classes each named
 * equipment.
 */
package smart.model.filter.crazyremote;

import java.util.Collection;

import junit.framework.TestCase;

import smart.model.filter.Inconsistency;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.TopologyManager;
import smart.util.SmartCalendar;

/**
 * Tem que ficar de olho para nao dar falso-positivo na manutencao.
 */
public class CrazyRemoteTest extends TestCase {

	@Override
	public void setUp() throws Exception {
		// Loads the test topology into the singleton before each test, so the later no-argument
		// getInstance calls can resolve substation "SJI" and its equipment.
		TopologyManager.getInstance("src/test/resources/unitTests/topology.xml");		
	}

   /**
    * Eventos de abertura de chaves e disjuntores da mesma subestacao,
    * todos registrados no mesmo horario.
    * @throws Exception
    */
   public void testElementoSimples() throws Exception {
	   CrazyRemoteDetector f = new CrazyRemoteDetector(TopologyManager.getInstance().getTopology().getSubstation("SJI"));
	   // A single calendar instance is shared by every event, so
	   // eventosForamRegistradosNoMesmoHorario finds all scada times equal.
	   SmartCalendar t = new SmartCalendar();
       // All seven events come from the PDS source, so they count as synchronisation events. On
       // this first call the memorized set is empty, so eventosSeRepetiram fails, the counter
       // resets to 0 and no repetition is reported unless the configured maximum is 0. One
       // inconsistency is then expected from the switch-and-breaker branch.
       f.addEvent(new Event(t, "", "12D1-SJI",  Mnemonic.OPEN,"", EventSourceEnum.PDS));
       f.addEvent(new Event(t, "", "12J1-SJI",  Mnemonic.OPEN, "", EventSourceEnum.PDS));
       f.addEvent(new Event(t, "", "32D1-1-SJI", Mnemonic.OPEN, "", EventSourceEnum.PDS));
       f.addEvent(new Event(t, "", "32D1-2-SJI", Mnemonic.OPEN, "", EventSourceEnum.PDS));
       f.addEvent(new Event(t, "", "32J1-6-SJI", Mnemonic.OPEN, "", EventSourceEnum.PDS));
       f.addEvent(new Event(t, "", "32J1-4-SJI", Mnemonic.OPEN, "", EventSourceEnum.PDS));
       f.addEvent(new Event(t, "", "32J1-5-SJI", Mnemonic.OPEN, "", EventSourceEnum.PDS));
       Collection<Inconsistency> incs = f.getInconsistencies();
       assertEquals(1, incs.size());
   }
   
   /**
    * Varios equipamentos abrem e fecham em seguida, no mesmo horario.
    * @throws Exception
    */
   public void testElementoSimplesCRA() throws Exception {
	   CrazyRemoteDetector f = new CrazyRemoteDetector(TopologyManager.getInstance().getTopology().getSubstation("SJI"));
	   SmartCalendar t = new SmartCalendar();
       // Each equipment gets an OPEN followed by a CLOSE, giving a count of 2 per name. Only names
       // the topology resolves to Breaker, with a mnemonic that isOpenCloseOperation accepts, are
       // counted toward the open/close minimum.
       f.addEvent(new Event(t, "", "12T3-SJI",  Mnemonic.OPEN,"", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12T3-SJI",  Mnemonic.CLOSE,"", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12T4-SJI", Mnemonic.OPEN, "", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12T4-SJI", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12D1-SJI", Mnemonic.OPEN, "", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12D1-SJI", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12J1-SJI", Mnemonic.OPEN, "", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12J1-SJI", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
       Collection<Inconsistency> incs = f.getInconsistencies();
       assertEquals(1, incs.size());
   }
   
   /**
    * Apenas alguns equipamentos abrem e fecham; nao deve gerar inconsistencia.
    * @throws Exception
    */
   public void testElementoSimplesSemCRA() throws Exception {
	   CrazyRemoteDetector f = new CrazyRemoteDetector(TopologyManager.getInstance().getTopology().getSubstation("SJI"));
	   SmartCalendar t = new SmartCalendar();
       // With only two equipment pairs, neither branch of getInconsistencies is expected to fire,
       // so the result is the empty list.
       f.addEvent(new Event(t, "", "12T3-SJI",  Mnemonic.OPEN,"", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12T3-SJI",  Mnemonic.CLOSE,"", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12T2-SJI", Mnemonic.OPEN, "", EventSourceEnum.ALR));
       f.addEvent(new Event(t, "", "12T2-SJI", Mnemonic.CLOSE, "", EventSourceEnum.ALR));
       Collection<Inconsistency> incs = f.getInconsistencies();
       assertEquals(0, incs.size());
   }

}
