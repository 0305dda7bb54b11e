package smart.model.dynamicwindow;

import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.model.scada.harmonization.DigitalHarmonizer;
import smart.model.scada.harmonization.Harmonizator;
import smart.model.topology.TopologyManager;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.databus.Databus;

public class DynamicWindowControllerTest extends TestCase
{
    /**
     * Shared empty collects are reused by every call, so nothing may add to them; a change would
     * leak into later steps and later tests.
     */
    private static Coleta<PDS> emptyColetaPDS = new Coleta<PDS>();
	private static Coleta<PAS> emptyColetaPAS = new Coleta<PAS>();
    private static Coleta<ALR> emptyColetaALR = new Coleta<ALR>();
    private static Coleta<SDE> emptyColetaSDE = new Coleta<SDE>();
    
    private Harmonizator harmonizator;
    private DynamicWindowControllerMock ativador;
    
    @Override
	public void setUp() throws Exception 
	{
		String harmonizerPath = "src/test/resources/unitTests/harmonizer.cfg";		
		this.harmonizator = new DigitalHarmonizer(harmonizerPath);
		// The second constructor argument is left null; these tests only read what the mock
		// records through ativou, getAtuacoes and the set PAS/PDS collects.
		ativador = new DynamicWindowControllerMock(harmonizator, null);
        ativador.setOutputDatabus(Databus.getInstance(""));
        // The topology is loaded for its side effect on the singleton; the returned value is not
        // used.
        TopologyManager.getInstance("src/test/resources/unitTests/topology.xml").getTopology(); //carrega topology
		// Clearing the simulated time at each setup keeps clock advances from one test out of the
		// next.
		CalendarManager.getInstance().setSimulatedtTime(null);
	}
	
    /*
     * Este teste verifica se o closure é definido corretamente, ou seja, se
     * o closure com 2 eventos SEs e 2 ALRs ativa assim que tenha um evento SE
     * depois de um tempo de afinidade anterior
     */
    public void testAtivacaoComEventosDeUmTipo() throws Exception
    {
        ativador.addCollects(this.getColetaSDE("14D1-PEN", "14D1-PEN"), //evento do mesmo objeto(Ps de SE's possuem mesmo nome para deixar menor o arquivo de teste)
                this.getColetaALR("14D1-PEN", "14D1-PEN"), //evento do mesmo objeto(Ps de SE's possuem mesmo nome para deixar menor o arquivo de teste)
                this.emptyColetaPAS,
                this.emptyColetaPDS);
        
        assertFalse(ativador.ativou());
        
        // Advancing past the affinity time (plus a margin) is what lets the next SE event close
        // the closure; a shorter step keeps it open.
        sleep(Closure.TEMPO_AFINIDADE + 1100); //espera um tempo para ativar
        ativador.addCollects(this.getColetaSDE("14D1-AGL"), this.getColetaALR("14D1-MSI"), this.emptyColetaPAS, this.emptyColetaPDS);
        
        assertTrue("Deveria ter atuado!!! " , ativador.ativou());
        assertEquals("Deveria ter atuado uma vez!!! " , 1 , ativador.getAtuacoes().size());
        // The expected count includes the END marker on top of the four events, so a closure with
        // four events yields five entries.
        assertEquals("Cinco (quatro + END) eventos deveriam ser correlacionados!!!" , 5 , ativador.getAtuacoes().get(0).size());
    }
    
    
    
    /*
     * Teste para Validar a ativacao dos closures com 1 ALR e varios eventos SEs
     * de 3 tipos diferentes
     */
    public void testAtivacaoVariosClosures() throws Exception
    {
        // ********************************* teste comos eventos SE (com pausa)
        //adiciona uma coleta vazia
        ativador.addCollects(emptyColetaSDE, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        // All waits advance the simulated clock only, so the tests run without real delay and the
        // timing is exact.
        sleepInSeconds(3); //espera 3 segundos
        
        Coleta<SDE> coletaSDE = getColetaSDE("14D1-PEN", "14D1-AGL");
        Coleta<ALR> coletaALR = getColetaALR("14D1-PEN", "14D1-PEN");
        ativador.addCollects(coletaSDE, coletaALR, emptyColetaPAS, emptyColetaPDS);
        
        assertFalse(ativador.ativou()); //Nao deve ativar ainda, pois eh necessario fechar o closure especificado no _harmonizer2 com eventos posteriores
        sleepInSeconds(3); //espera 3 segundos
        
        coletaSDE = getColetaSDE("14D1-PEN", "14D1-MSI", "14D1-MSI");
        ativador.addCollects(coletaSDE, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        // The wait must come before the next collect: activation is only observed on the call
        // after the closure time has passed.
        sleepInSeconds(6); //espera 6 segundos até a ativacao, para poder na prox coleta consultar se ativou
        
        ativador.addCollects(emptyColetaSDE, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        
        assertTrue(ativador.ativou());
        
        // ********************************* totaliza apenas os eventos SE
        sleepInSeconds(3);
        //faz uma atuacao vazia para zerar o ativou, facilitando o teste
        ativador.addCollects(emptyColetaSDE, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        
        // The empty collect is still expected to trigger, since each call to getClosureActions
        // produces at most one action and one was still pending.
        assertTrue(ativador.ativou()); //deve atuar, pois há apenas uma atuacao por execucao do metodo $getClosureActions()
        assertEquals(2 , ativador.getAtuacoes().size()); //atual atuacao
        // Index 1 holds the action just produced; it groups the last two events.
        assertEquals(2 , ativador.getAtuacoes().get(1).size());  //totaliza os dois ultimos eventos
        
        //verifica se as coletas internas do ativador ficaram zeradas, indicando que no método encontrarAtuacoes do harmonizer não ficaram eventos sem atuacao naquele closure
        assertTrue(ativador.getColetaPASSetada() == null || ativador.getColetaPASSetada().isEmpty());
        assertTrue(ativador.getColetaPDSSetada() == null || ativador.getColetaPDSSetada().isEmpty());
        
        // ********************************* totaliza mais 3 graves e volta ao bom estado
        sleepInSeconds(3);
        Coleta<SDE> coletaSDE4 = getColetaSDE("14D1-PEN");
        ativador.addCollects(coletaSDE4, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        
        assertTrue(ativador.ativou()); //deve atuar, pois há apenas uma atuacao por execucao do metodo $getClosureActions()
        assertEquals(3 , ativador.getAtuacoes().size()); //atual atuacao
        assertEquals(3 , ativador.getAtuacoes().get(2).size());
        
        assertTrue(ativador.getColetaPASSetada() == null || ativador.getColetaPASSetada().isEmpty());
        assertTrue(ativador.getColetaPDSSetada() == null || ativador.getColetaPDSSetada().isEmpty());
        
        
        
        // ********************************* passa mais 3 seg. para fechar este provavel ultimo closure da fase grave
        sleepInSeconds(3);
        ativador.addCollects(emptyColetaSDE, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        
        // The count stays at 3 because the boundary has not been crossed yet, so this empty
        // collect closes nothing.
        assertTrue("Deveria ter atuado uma vez!!! " , ativador.getAtuacoes().size() == 3);//nao passou a fronteira ainda
        
        
        // ********************************* avisa que ocorreu outro evento do harmonizer2, ainda no period de afinidade do ultimo evento
        sleepInSeconds(3);
        Coleta<SDE> coletaSDE6 = getColetaSDE("14D1-AGL", "14D1-AGL");
        ativador.addCollects(coletaSDE6, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        
        assertTrue("Deveria ter atuado!!! " , ativador.ativou()); //atua -> cheque verde
        assertTrue("Deveria ter atuado uma vez!!! " , ativador.getAtuacoes().size() == 4); //novamente atuou
        assertEquals(2, ativador.getAtuacoes().get(3).size());
        
        assertTrue(ativador.getColetaPASSetada() == null || ativador.getColetaPASSetada().isEmpty());
        assertTrue(ativador.getColetaPDSSetada() == null || ativador.getColetaPDSSetada().isEmpty());
    }
    
    
    
    
    
    /*
     * Valida a correta definicao do closure entre eventos de ALR, SEs, PASs e PDSs
     */
    public void testSetColetasPASePDS() throws Exception
    {
        //**************************** PRIMEIRO CLOSURE (START + 3 SEs ...)    
        ativador.addCollects(emptyColetaSDE, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        
        assertFalse(ativador.ativou()); //Nao atua, pois ainda nao fechou o closure especificado no _harmonizer primeiro
        
        
        Coleta<SDE> coletaSDE1 = getColetaSDE("14D1-PEN","14D1-PEN");//eventos do mesmo tipo e do mesmo objeto (Ps de SE's possuem mesmo nome para deixar menor o arquivo de teste)
        Coleta<ALR> coletaALR = getColetaALR("14D1-PEN","14D1-PEN");//eventos do mesmo tipo e do mesmo objeto (Ps de ALR's possuem mesmo nome para deixar menor o arquivo de teste)
        ativador.addCollects(coletaSDE1, coletaALR, emptyColetaPAS, emptyColetaPDS);
        
        assertFalse(ativador.ativou()); //Nao atua, pois ainda nao fechou o closure especificado no _harmonizer primeiro
        
        
        
        //*************************** espera o tempo de afinidade (+10ms) antes de criar as coletas e o tempo de afinidade antes de adiciona-las
        sleep(Closure.TEMPO_AFINIDADE + 10);
        Coleta<SDE> coletaSDE = getColetaSDE("14D1-AGL","14D1-AGL");
        Coleta<ALR> coletaALR3 = getColetaALR("14D1-AGL","14D1-AGL");
        sleep(Closure.TEMPO_AFINIDADE);
        ativador.addCollects(coletaSDE, coletaALR3, this.emptyColetaPAS, this.emptyColetaPDS); //ativa a atuacao
        
        
        //**************************** asserts com as atuacoes
        assertTrue(ativador.ativou());//atua -> cheque verde
        
        assertEquals(2 , ativador.getAtuacoes().size());
        // Each of the two closures holds its four events plus the END marker.
        assertEquals(5 , ativador.getAtuacoes().get(0).size());
        assertEquals(5 , ativador.getAtuacoes().get(1).size());
        assertTrue(ativador.getColetaPASSetada() == null || ativador.getColetaPASSetada().isEmpty());
        assertTrue(ativador.getColetaPDSSetada() == null || ativador.getColetaPDSSetada().isEmpty());        
    }
    
    
    
    
    /*
     * Testa se o primeiro evento PAS eh setado se for de uma coleta para o instante zero, 
     * ou seja, quando o atuador ainda nao tem atuacoes (coleta atual = nula)
     */
    public void testSetColetasPASePDS_UmaColeta_semPDSAntes() throws Exception
    {
        // *********************************************** ATUAÇÂO 1            
        Coleta<SDE> coletaSDE = getColetaSDE("14D1-PEN","14D1-PEN"); //Ps de coletas que geram acoes TODOS COM O MESMO NOME (Só para diminuir o arquivo)
        
        ativador.addCollects(coletaSDE, this.emptyColetaALR, this.emptyColetaPAS, this.emptyColetaPDS);
        assertFalse(ativador.ativou()); //Nao atua, pois ainda nao fechou o closure especificado no _harmonizer primeiro
        
        
        // ************************************************* ATUAÇÂO 2 (ja pega o final de 1 e o final de 4 setados)
        sleep(Closure.TEMPO_AFINIDADE + 100);
        
        coletaSDE = getColetaSDE("14D1-AGL","14D1-AGL"); //evento conclui closure definido no harmonizer2
        
        ativador.addCollects(coletaSDE, this.emptyColetaALR, this.emptyColetaPAS, this.emptyColetaPDS); //ativa a atuacao
        assertTrue("Deveria ter atuado!!! " , ativador.ativou()); //TODO separar o assert de atuou e &&  validar o ator
        assertEquals("Deveria ter atuado uma vez!!! " , 1 , ativador.getAtuacoes().size());     
        
        // Two SE events plus END give three entries.
        assertEquals("Três eventos deveria ser correlacionados!!!" , 3 , ativador.getAtuacoes().get(0).size());
        assertTrue(ativador.getColetaPASSetada() == null || ativador.getColetaPASSetada().isEmpty());
        assertTrue(ativador.getColetaPDSSetada() == null || ativador.getColetaPDSSetada().isEmpty());
    }
    
    
    
    
    /*
     * Testa se o primeiro evento PAS eh setado se for de uma coleta para o instante zero, 
     * ou seja, quando o atuador ainda nao tem atuacoes (coleta atual = nula)
     */
    public void testSetColetasPASePDS_ColetaExpirando() throws Exception
    {
        // Adiciona a primeira coleta (vazia)
        ativador.addCollects(emptyColetaSDE, emptyColetaALR, emptyColetaPAS, emptyColetaPDS);
        
        // Adiciona uma coleta 3 seg depois da primeira
        sleep(3000);
        Coleta<SDE> coletaSDE1 = getColetaSDE("14D1-AGL","14D1-AGL");
        ativador.addCollects(coletaSDE1, this.emptyColetaALR, this.emptyColetaPAS, this.emptyColetaPDS);
        assertFalse(ativador.ativou());
        
        // Adiciona outra coleta 3 seg depois
        sleep(3000);
        Coleta<SDE> coletaSDE2 = getColetaSDE("14D1-AGL","14D1-AGL");
        ativador.addCollects(coletaSDE2, this.emptyColetaALR, this.emptyColetaPAS, this.emptyColetaPDS);
        assertFalse(ativador.ativou());
        
        // Adiciona mais coletas para expirar a coleta anterior
        sleep(3000);
        Coleta<SDE> coletaSDE3 = getColetaSDE("14D1-AGL","14D1-AGL");
        ativador.addCollects(coletaSDE3, this.emptyColetaALR, this.emptyColetaPAS, this.emptyColetaPDS);
        sleep(3000);
        Coleta<SDE> coletaSDE4 = getColetaSDE("14D1-AGL","14D1-AGL");
        ativador.addCollects(coletaSDE4, this.emptyColetaALR, this.emptyColetaPAS, this.emptyColetaPDS);
        sleep(3000);
        Coleta<SDE> coletaSDE5 = getColetaSDE("14D1-AGL","14D1-AGL");
        ativador.addCollects(coletaSDE5, this.emptyColetaALR, this.emptyColetaPAS, this.emptyColetaPDS);
        // This longer last gap lets the closure expire before the closing collect comes in.
        sleep(4000);
        
        // Fecha o closure expirado, terminando ele com um evento de muita afinidade
        Coleta<SDE> coletaSDE6 = getColetaSDE("14D1-AGL","14D1-AGL");
        // The empty PAS collect is compared by identity-based equality below, so this same object
        // must reach addCollects.
        Coleta<PAS> coletaPASMock = getColetaPAS();
        
        ativador.addCollects(coletaSDE6, this.emptyColetaALR, coletaPASMock, this.emptyColetaPDS);
        assertTrue(ativador.ativou());
        
        assertEquals(1, ativador.getAtuacoes().size());
        // The mock must keep the PAS collect passed in the call that closed the closure.
        assertEquals(coletaPASMock, ativador.getColetaPASSetada());
    }
    
    
    
    /**
     * Metodo utilitario que retorna uma coleta do tipo SDE.
     * 
     * @return coleta com um SDE para cada codigo de equipamento informado
     */
    private Coleta<SDE> getColetaSDE(String ... cods)
    {
        List<SDE> list = new LinkedList<SDE>();
        for (String cod : cods)
        {
        	SDE sde = new SDE();
        	// Every event and the collect itself take the current simulated time, so events built
        	// in one call all share one instant.
        	sde.setTime(getSimulatedTime().getTime());
			sde.setCategory("X");
        	sde.setEquipmentName(cod);
        	list.add(sde);
        }
        return new Coleta<SDE>(list, getSimulatedTime().getTime());
    }
    
    private Coleta<ALR> getColetaALR(String ... cods)
    {
        List<ALR> list = new LinkedList<ALR>();
        for (String cod : cods)
        {
        	ALR alr = new ALR();
        	alr.setTime(getSimulatedTime().getTime());
			alr.setCategory("X");
        	alr.setEquipmentName(cod);
        	list.add(alr);
        }
        return new Coleta<ALR>(list, getSimulatedTime().getTime());
    }
    
    /**
     * The mnemonic arguments are ignored; the collect returned is always empty.
     */
    private Coleta<PAS> getColetaPAS(String ... pasesMnemonicos)
    {
        List<PAS> list = new LinkedList<PAS>();
        return new Coleta<PAS>(list, getSimulatedTime().getTime());
    }
    
    private SmartCalendar getSimulatedTime()
	{
		return CalendarManager.getInstance().getSimulatedTime();
	}

    
	/**
	 * The current simulated time is set back on the manager before it is advanced, so time set to
	 * null in setUp becomes fixed here and moves forward on each call.
	 */
	private void sleep(long time) {
		SmartCalendar simulatedTime = getSimulatedTime();
		CalendarManager.getInstance().setSimulatedtTime(simulatedTime);
		simulatedTime.increaseTime(time);
	}
	 
    private void sleepInSeconds(long seconds) 
    {
    	// For example, 3 seconds advance the clock by 3000 ms.
    	this.sleep(seconds * 1000);
    }
    
   
 }
