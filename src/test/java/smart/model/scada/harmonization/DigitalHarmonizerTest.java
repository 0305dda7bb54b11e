/*
 * Checks how raw SCADA text lines become harmonized events. Each test parses fixed-width lines
 * with CollectConverter into SDE or ALR collections. It passes them to an EventFactory built on a
 * DigitalHarmonizer, used alone or wrapped in an ElebraHarmonizer, then checks each event's
 * category, time, equipment name, mnemonic code and description. setUp loads the topology from a
 * shared XML resource before every test. One test sets switch states on that topology, and another
 * asserts equipment types. Results are checked by index, so input order is expected order, and
 * dropped lines show up only as a smaller count.
 */
package smart.model.scada.harmonization;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.ALR;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.SDE;
import smart.model.scada.Event;
import smart.model.scada.EventFactory;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;

public class DigitalHarmonizerTest extends TestCase {
    /**
     * Topology resource shared by setUp and testHarmonizeBypassBreaker; both go through
     * TopologyManager.getInstance with this same path.
     */
    private static final String DIR = "src/test/resources/unitTests/topology_2012.xml";
    @Override
    public void setUp() throws Exception {
        // Builds the topology before each test, so harmonizing runs after it has been loaded; the
        // returned topology itself is not kept here.
        TopologyManager.getInstance(DIR).getTopology(); 
    }
    
    /**
     * Atuação fora da trinca (breaker,busbar,line) 
     * */
    public void testHarmonizeBypassBreaker() throws Exception {
        // The switch states below are set on the topology returned here before any event is built,
        // and the expected equipment names at the end of this test are asserted under these
        // states.
        Topology topology = TopologyManager.getInstance(DIR).getTopology();
        /*
         * Disjuntores fechados, exceto 12J5-PRD (aberto)
         * */
        ((Switch)topology.getEquipment("12D1-PRD")).setOpen(false);
        ((Switch)topology.getEquipment("32D1-1-PRD")).setOpen(false);
        ((Switch)topology.getEquipment("32D1-2-PRD")).setOpen(false);
        ((Switch)topology.getEquipment("32J5-6-PRD")).setOpen(false);
        ((Switch)topology.getEquipment("12J5-PRD")).setOpen(true);
        // Two layouts of the equipment field are mixed: a dash form whose last segment is the
        // mnemonic, and a colon form with station first. Both lines carry millisecond times, but
        // this test checks them through getTimeStringValue, which the expected values show without
        // milliseconds.
        String[] rawEvents = {
                "17:43:56.876 PRD Normalizacao                              12D1-PRD-STTT             SOBRETENSAO                                        "
                ,
                "08:58:17.122 RLD Disjuntor Abriu                           PRD:12D1:52:              Disjuntor 14S3                                    " 
                };
        // Wraps the fixed-size list from Arrays.asList in a LinkedList, the same shape the other
        // SDE test uses so it can append more lines.
        LinkedList<String> all = new LinkedList<String>(Arrays.asList(rawEvents));
        // sde
        Coleta<SDE> coletaSDE = CollectConverter.convert( 
                                new Coleta(all), 
                                SDE.class);
        // Confirms the parser kept one SDE record per raw line, so a later count mismatch points
        // at the factory rather than at parsing.
        assertEquals (rawEvents.length, coletaSDE.size());        
        // The second constructor argument is null in every test here.
        EventFactory factory = new EventFactory( new ElebraHarmonizer(new DigitalHarmonizer()),null);
        List<Event> result = factory.createFromSDE(coletaSDE);
        // Neither line is dropped, so the event count equals the line count, here 2.
        assertEquals (rawEvents.length, result.size());
        // The raw code 12D1-PRD-STTT yields mnemonic STTT from its last segment, but the event is
        // expected on 02J5-PRD, not on 12D1-PRD as written in the line.
        assertEvent (result.get(0),"17:43:56","PRD Normalizacao",                              "02J5-PRD","STTT","SOBRETENSAO");
        // The colon form PRD:12D1:52: is rebuilt as bay-then-station, 12D1-PRD. ABER comes from
        // the category "Disjuntor Abriu". The category names RLD while the name takes PRD from the
        // code field.
        assertEvent (result.get(1),"08:58:17","RLD Disjuntor Abriu",                           "12D1-PRD",     "ABER","Disjuntor 14S3");
    }
        
    /**
     * Verifica as inconsistências ao traduzir os nomes do primeiro padrão
     * (Elebra) para o padrão interno.
     * */
    public void testHarmonizatorSDE() throws Exception {
        // Each line here must produce exactly one event, in the same order. The lines vary the
        // code separators (underscore, slash, colon), the casing of categories, and the padding
        // (spaces or tabs). One description is split across a string concatenation, and the last
        // line ends in a "[1]" repeat count.
        String[] rawEvents = {
            "00:12:46.239 UJS Normalizacao                              04S1_ACD-PSTG             PS-TRIP GERAL RELE                                "
            ,
            "00:12:46.256 UJS Normalizacao                              04S1-ACD-PSRS             PS-RECEPCAO TRANSFER TRIP                         " 
            ,
            "00:12:46.256 UJS Normalizacao                              14S1-ACD-FLDI             ATUACAO FALHA DE DISJUNTOR                        " 
            ,
            "00:12:46.256 UJS Normalizacao                              04S2-UJS/ACD-PSTG         PS-TRIP GERAL RELE                                "
            ,
            "00:12:46.256 UJS Normalizacao                              04S2-UJS/ACD-PSRS         PS-RECEPCAO TRANSFER TRIP                         " 
            ,
            "00:12:46.256 UJS Normalizacao                              14S2-ACD-FLDI             ATUACAO FALHA DE DISJUNTOR                        " 
            ,
            "00:12:46.256 UJS Normalizacao                              04S1-ACD-SCOR-50          TRIP SOBRECORRENTE 50 FASES                       "
            ,
            "00:12:46.256 UJS Normalizacao                              04S1-ACD-SCOR-51          TRIP SOBRECORRENTE 51 FASES                       "
            ,
            "00:12:46.256 UJS Normalizacao                              04S2-UJS/ACD-SCOR-50      TRIP SOBRECORRENTE 50 FASES                       "
            ,
            "05:38:31.569 MRD Disjuntor abriu                           12H1-MRD                  DISJUNTOR 12H1 DE MRD                             " 
            ,
            "05:38:31.673 MRD Bloqueado                                 02H1-ATRB-MRD             ATUA RELE DE BLOQ 02H1-MRD                        "
            ,
            "17:44:49.045 CRD Disjuntor fechou                          51H3-CRD                  Disjuntor 51H3 de CRD                             " 
            ,
            "17:44:49.045 CRD Disjuntor Fechou                          51H3-CRD                  Disjuntor 51H3 de CRD                             " 
            ,
            "17:44:49.045 CRD disjuntor Fechou                          51H3-CRD                  Disjuntor 51H3 de CRD                             " 
            ,
            "17:44:49.045 CRD disjuntor fechou                          51H3-CRD                  Disjuntor 51H3 de CRD                             " 
            ,
            "00:12:46.256 UJS Normalizacao                              04S2-UJS/ACD-SCOR-51      TRIP SOBRECORRENTE 51 FASES                       "
            ,
            "08:58:17.122 RLD Disjuntor Abriu                           RLD:14S3:52:              Disjuntor 14S3                                    "
            ,
            "08:58:17.122 RLD disJuntor abriu                           RLD:14S3:52:              Disjuntor 14S3                                    "
            ,
            "08:58:17.122 RLD disJuntor abriu                           PAF:14G12:52              Disjuntor 14S3                                    "
            ,
            "08:58:17.122 RLD disJuntor fechou                          RLD:14S3:52               Disjuntor 14S3                                    "
            ,
            "03:37:08.235 RIB Atuou / Normalizou                        RIB:02L4:50/51:SCOR       Trip SobreCorrente 50/51 Fases                    "
            ,
            "00:46:13.817 CGU Equipamento desligado                     01L2-ATPF-DE-JPI/CGU      Alarme 01L2-ATPF-DE-JPI/CGU                       "
            ,
            "11:31:01.835 RIB Disjuntor Abriu                           RIB:12T3:52:              Disjuntor 12T3                                    "
            ,
            "11:31:02.472 RIB Disjuntor Fechou                          RIB:12T3:52:              Disjuntor 12T3                                    "    
            ,
            "12:24:30.391 MSI_S normalizou                              14S3-MSI-ABER             POSIC ABER\t\t\t\t\t\t\t\t\t\t"
            ,
            "06:36:32.980 PFE Disjuntor Abriu                           PFE:12N5:52:              Disjuntor 12N5                                    "
            ,   
            "00:55:36.563 CGD Normal                                    02T7-CGD-ATPR             ATPR do 02T7 CGD                                  "
            ,
            "06:36:32.980 RCD Disjuntor Abriu                           RCD:14T1-A:52:            Disjuntor 14T1-A                                  "
            ,
            "00:12:46.256 UJS Normalizacao                              04S2-UJS/ACD-PSTO         PS-TRIP OSCILACAO DE POTENCIA                     "
            ,
            "00:12:46.256 UJS Normalizacao                              04S1-ACD-PSTO             PS-TRIP OSCILACAO DE POTENCIA                     "
            ,
            "00:28:54.538 alarmou                                       01G4-USD-SNPD             PROT SOBTEN NEUTRO / PROT DIFER\t\t\t\t\t"
            ,
            "00:25:37.121 alarmou                                       01G1-UAS-SOL.P.PARC.   "
            + "   SOLEN\u00d3IDE DE PARADA PARCIAL_2GR 01G1-UAS\t\t\t"
            ,
            "02:36:29.111 alarmou                                       05G3-RELE.BLQ-XGO             RELE DE BLOQUEIO                              "
            ,
            "00:21:23.111 alarmou                                       05G6-XGO-DSTB-PS          DESL STUB/DISP US/OSC POT/AGER PS "   
            ,
            "00:21:33.111 Equipamento ligado                            01G6-CHAVED86.3-USQ       Alarme 01G6-CHAVED86.3 de USQ                         "
            ,
            "00:21:11.111 alarmou                                       01G2-86.3-UXG             86.3 ATUADO                                           "
            ,
            "00:21:13.111 alarmou                                       01G3-UXG-S86T             86.3 ATUADO                                           "
            ,
            "00:28:48.111 Equipamento ligado                            01G2-CHAVE.86-2-ULG       Alarme 01G2-CHAVE.86-2 de ULG"                      
            ,
            "06:45:40.111 Falha no enlace PEN_CXU_ENUP (UTR PEN_UTRP)   PEN                       Ligacao Aquisicao SUBESTACAO PEN                      "
            ,
            "06:45:40.111 Liga\u00e7\u00e3o inoperante                            PEN                       Ligacao Aquisicao SUBESTACAO PEN"

                , //alarme com numero ([1]) , que representa o numero de eventos do mesmo tipo
            "21:30:04.111 MRD Entrada manual em ihm1-cor-l (71.00)      02BP-MRD-KV"+ 
                "               KV da Barra 02BP de MRD                     [1]"
        };
        // Lines that convert to SDE records but must yield no event. Results are compared only by
        // count, so which of them are dropped is checked only in total.
        String[] rawIgnoredEvents = {
                // ignored
                "00:12:46.256 UJS Normalizacao                              04S1-ACD-XYZS             TRIP SOBRECORRENTE DIR NEUTRO TEMP                "
                ,
                "00:12:46.256 UJS Normalizacao                              04S1-ACD-XYZS             TRIP SOBRECORRENTE DIR NEUTRO INST                " 
                ,
                "00:12:46.239 UJS Normalizacao                              04S1-ACD-PDRA             PARTIDA RELIGAMENTO AUTOMATICO                    "
                ,
                "00:12:46.256 UJS Normalizacao                              04S2-UJS/ACD-PDRA         PARTIDA RELIGAMENTO AUTOMATICO                    "
                ,
                "00:12:46.239 UJS Atuacao                                   14S1-ACD-43N              CHAVE 43NT POSICAO N                              " 
                ,
                "00:12:46.239 UJS Normalizacao                              14S1-ACD-43T              CHAVE 43NT POSICAO T                              "
                ,
                "00:12:46.239 UJS Atuacao                                   14S2-ACD-43N              CHAVE 43NT POSICAO N                              " 
                ,
                "00:12:46.256 UJS Normalizacao                              04S2-UJS/ACD-ZDNT         TRIP SOBRECORRENTE DIR NEUTRO TEMP                "
                ,
                "00:12:46.256 UJS Normalizacao                              04S2-UJS/ACD-ZDNI         TRIP SOBRECORRENTE DIR NEUTRO INST                " 
                ,
                "00:12:46.239 UJS Normalizacao                              14S2-ACD-43T              CHAVE 43NT POSICAO T                              "
        };
        LinkedList<String> all = new LinkedList<String>(Arrays.asList(rawEvents));
        // Appending the ignored lines after the kept ones keeps result index i aligned with
        // rawEvents[i], which the asserts below rely on.
        all.addAll(Arrays.asList(rawIgnoredEvents));
        Coleta<SDE> coletaSDE = CollectConverter.convert( 
                new Coleta(all), 
                SDE.class);
        // 41 kept plus 10 ignored lines give 51 parsed records; every line parses, even the ones
        // the factory later drops.
        assertEquals (rawEvents.length + rawIgnoredEvents.length, coletaSDE.size());
        
        // Unlike the other tests, uses DigitalHarmonizer without the ElebraHarmonizer wrapper.
        EventFactory factory = new EventFactory( new DigitalHarmonizer(),null);

        List<Event> result = factory.createFromSDE(coletaSDE);
        // Only the 41 kept lines become events; the 10 ignored ones are discarded by the factory,
        // not by the converter.
        assertEquals (rawEvents.length, result.size());
        // The underscore in 04S1_ACD-PSTG is expected to read like a dash, giving 04S1-ACD and
        // mnemonic PSTG.
        assertSDEEvent (result.get(0),"00:12:46.239","UJS Normalizacao",                              "04S1-ACD",     "PSTG","PS-TRIP GERAL RELE");
        assertSDEEvent (result.get(1),"00:12:46.256","UJS Normalizacao",                              "04S1-ACD",     "PSRS","PS-RECEPCAO TRANSFER TRIP");
        assertSDEEvent (result.get(2),"00:12:46.256","UJS Normalizacao",                              "14S1-ACD",     "FLDI","ATUACAO FALHA DE DISJUNTOR");
        // In 04S2-UJS/ACD-PSTG the part before the slash is dropped: the name keeps ACD after the
        // slash, giving 04S2-ACD.
        assertSDEEvent (result.get(3),"00:12:46.256","UJS Normalizacao",                              "04S2-ACD",     "PSTG","PS-TRIP GERAL RELE");
        assertSDEEvent (result.get(4),"00:12:46.256","UJS Normalizacao",                              "04S2-ACD",     "PSRS","PS-RECEPCAO TRANSFER TRIP");
        assertSDEEvent (result.get(5),"00:12:46.256","UJS Normalizacao",                              "14S2-ACD",     "FLDI","ATUACAO FALHA DE DISJUNTOR");
        // 04S1-ACD-SCOR-50 and -51 both give mnemonic SCOR; the trailing number segment is not
        // part of the mnemonic, and it is not kept in the name either.
        assertSDEEvent (result.get(6),"00:12:46.256","UJS Normalizacao",                              "04S1-ACD",     "SCOR","TRIP SOBRECORRENTE 50 FASES");
        assertSDEEvent (result.get(7),"00:12:46.256","UJS Normalizacao",                              "04S1-ACD",     "SCOR","TRIP SOBRECORRENTE 51 FASES");
        assertSDEEvent (result.get(8),"00:12:46.256","UJS Normalizacao",                               "04S2-ACD",     "SCOR","TRIP SOBRECORRENTE 50 FASES");
        // 12H1-MRD carries no mnemonic in its code, so ABER has to come from the category
        // "Disjuntor abriu".
        assertSDEEvent (result.get(9),"05:38:31.569","MRD Disjuntor abriu",                           "12H1-MRD",     "ABER","DISJUNTOR 12H1 DE MRD");
        // Here the mnemonic sits in the middle, 02H1-ATRB-MRD, and is cut out to leave 02H1-MRD.
        assertSDEEvent (result.get(10),"05:38:31.673","MRD Bloqueado",                               "02H1-MRD",     "ATRB","ATUA RELE DE BLOQ 02H1-MRD");
        // These four lines differ only in the case of "Disjuntor" and "fechou"; all map to FECH.
        // The category is kept exactly as written, so it still differs between them.
        assertSDEEvent (result.get(11),"17:44:49.045","CRD Disjuntor fechou",                         "51H3-CRD",     "FECH","Disjuntor 51H3 de CRD");
        assertSDEEvent (result.get(12),"17:44:49.045","CRD Disjuntor Fechou",                         "51H3-CRD",     "FECH","Disjuntor 51H3 de CRD");
        assertSDEEvent (result.get(13),"17:44:49.045","CRD disjuntor Fechou",                         "51H3-CRD",     "FECH","Disjuntor 51H3 de CRD");
        assertSDEEvent (result.get(14),"17:44:49.045","CRD disjuntor fechou",                         "51H3-CRD",     "FECH","Disjuntor 51H3 de CRD");
        assertSDEEvent (result.get(15),"00:12:46.256","UJS Normalizacao",                              "04S2-ACD",     "SCOR","TRIP SOBRECORRENTE 51 FASES");
        // RLD:14S3:52: becomes 14S3-RLD with the trailing 52 discarded. The next lines repeat this
        // with a mixed-case category, a different station in the code, and no trailing colon.
        assertSDEEvent (result.get(16),"08:58:17.122","RLD Disjuntor Abriu",                           "14S3-RLD",     "ABER","Disjuntor 14S3");
        assertSDEEvent (result.get(17),"08:58:17.122","RLD disJuntor abriu",                           "14S3-RLD",     "ABER","Disjuntor 14S3");
        // The code field names PAF while the category names RLD, and the name follows the code,
        // giving 14G12-PAF. The line has no trailing colon after 52.
        assertSDEEvent (result.get(18),"08:58:17.122","RLD disJuntor abriu",                           "14G12-PAF",     "ABER","Disjuntor 14S3");
        assertSDEEvent (result.get(19),"08:58:17.122","RLD disJuntor fechou",                          "14S3-RLD",     "FECH","Disjuntor 14S3");
        // A four-field colon code takes its mnemonic, SCOR, from the last field.
        assertSDEEvent (result.get(20),"03:37:08.235","RIB Atuou / Normalizou",                        "02L4-RIB",     "SCOR","Trip SobreCorrente 50/51 Fases");
        // Only bay and final station survive from 01L2-ATPF-DE-JPI/CGU. The description keeps the
        // raw code unchanged.
        assertSDEEvent (result.get(21),"00:46:13.817","CGU Equipamento desligado",                     "01L2-CGU",     "ATPF","Alarme 01L2-ATPF-DE-JPI/CGU");
        assertSDEEvent (result.get(22),"11:31:01.835","RIB Disjuntor Abriu",                               "12T3-RIB",     "ABER","Disjuntor 12T3");
        assertSDEEvent (result.get(23),"11:31:02.472","RIB Disjuntor Fechou",                              "12T3-RIB",     "FECH","Disjuntor 12T3");
        // The mnemonic ABER comes from the code suffix here, not from the category. The expected
        // description has none of the trailing tabs of the raw line.
        assertSDEEvent (result.get(24),"12:24:30.391","MSI_S normalizou",                           "14S3-MSI",     "ABER","POSIC ABER");
        assertSDEEvent (result.get(25),"06:36:32.980","PFE Disjuntor Abriu",                           "12N5-PFE",     "ABER","Disjuntor 12N5");
        assertSDEEvent (result.get(26),"00:55:36.563","CGD Normal",                                    "02T7-CGD",     "ATPR","ATPR do 02T7 CGD");
        // A dash inside the bay, 14T1-A, is kept, giving 14T1-A-RCD.
        assertSDEEvent (result.get(27),"06:36:32.980","RCD Disjuntor Abriu",                           "14T1-A-RCD",     "ABER","Disjuntor 14T1-A");
        assertSDEEvent (result.get(28),"00:12:46.256","UJS Normalizacao",                              "04S2-ACD",     "PSTO","PS-TRIP OSCILACAO DE POTENCIA");
        assertSDEEvent (result.get(29),"00:12:46.256","UJS Normalizacao",                              "04S1-ACD",     "PSTO","PS-TRIP OSCILACAO DE POTENCIA");    
        // This category has no station prefix, so the station in the name comes only from the
        // code.
        assertSDEEvent (result.get(30),"00:28:54.538","alarmou",                                    "01G4-USD",                "SNPD","PROT SOBTEN NEUTRO / PROT DIFER");
        // A mnemonic may contain dots. The description, assembled from two string pieces in the
        // input, is expected without its leading spaces or trailing tabs.
        assertSDEEvent (result.get(31),"00:25:37.121","alarmou",                                   "01G1-UAS","SOL.P.PARC.","SOLEN\u00d3IDE DE PARADA PARCIAL_2GR 01G1-UAS");
        assertSDEEvent (result.get(32),"02:36:29.111","alarmou",                                   "05G3-XGO",        "RELE.BLQ",        "RELE DE BLOQUEIO");
        // Unlike SCOR-50 above, the inner dash of DSTB-PS stays in the mnemonic, so the split
        // depends on more than the last dash.
        assertSDEEvent (result.get(33),"00:21:23.111","alarmou",                                   "05G6-XGO",     "DSTB-PS","DESL STUB/DISP US/OSC POT/AGER PS");
        assertSDEEvent (result.get(34),"00:21:33.111","Equipamento ligado",                        "01G6-USQ",     "CHAVED86.3","Alarme 01G6-CHAVED86.3 de USQ");
        assertSDEEvent (result.get(35),"00:21:11.111","alarmou",                                   "01G2-UXG",     "86.3","86.3 ATUADO");
        assertSDEEvent (result.get(36),"00:21:13.111","alarmou",                                   "01G3-UXG",     "S86T","86.3 ATUADO");
        // With station last, everything between bay and station, CHAVE.86-2, becomes the mnemonic,
        // dashes and dots included.
        assertSDEEvent (result.get(37),"00:28:48.111","Equipamento ligado",                        "01G2-ULG",     "CHAVE.86-2","Alarme 01G2-CHAVE.86-2 de ULG");
        // A code that is only a station name, PEN, gives an equipment name of PEN and mnemonic
        // FALHA_ENLACE. The next line reaches the same mnemonic from a different category.
        assertSDEEvent (result.get(38),"06:45:40.111","Falha no enlace PEN_CXU_ENUP (UTR PEN_UTRP)","PEN",      "FALHA_ENLACE","Ligacao Aquisicao SUBESTACAO PEN"); 
        assertSDEEvent (result.get(39),"06:45:40.111","Liga\u00e7\u00e3o inoperante","PEN",    "FALHA_ENLACE","Ligacao Aquisicao SUBESTACAO PEN"); 
        // The mnemonic is PASM, not the KV suffix of the code. The "[1]" repeat count is not part
        // of the expected description.
        assertSDEEvent (result.get(40),"21:30:04.111","MRD Entrada manual em ihm1-cor-l (71.00)",     "02BP-MRD",    "PASM","KV da Barra 02BP de MRD");        
    }    
    
    /**
     * Verifica a uniformização realizada no padrão das mensagens de alarmes e 
     * atuação GW para o padrão interno de nomeclatura
     * */
    public void testHarmonizatorALR() throws Exception {
        // ALR lines carry times to the second only. Some end with a "[1]" repeat count, and one
        // category joins two actions with a slash, so 17 lines are expected to yield 18 events.
        String[] rawEvents = {
          "03:37:08 RIB Atuou / Normalizou                        RIB:02L4:50/51:SCOR       Trip SobreCorrente 50/51 Fases                    "
          ,
          "09:42:27 RIB Chave Abriu                               RIB:34T3-4:89:            Seccionadora 34T3-4                               "
          ,
          "09:42:42 RIB Chave Fechou                              RIB:34T3-4:89:            Seccionadora 34T3-4                         [1]   " //[1] contagem de mesma mensagem expedida consecutivamente
          ,
          "09:42:42 PAF Chave Fechou                              PAF:34G12-7:89:           Seccionadora 34G12-7                        [1]   " //[1] contagem de mesma mensagem expedida consecutivamente
          ,
          "11:31:14 RIB Disjuntor Abriu / Disjuntor Fechou        RIB:12T3:52:              Disjuntor 12T3                                    "
          ,
          "12:46:35 MSI Atuacao / Normalizacao                    04S4-ATPR-DE-MSI/RLD      DESLIG.P/ATUACAO PROTECAO - LADO DE               "
          ,
          "06:13:01 AGL Atuacao / Normalizacao                    02J5-ATPR-UPM/AGL         DESLIG.P/ATUACAO PROTECAO - ATPR                  "
          ,
          "14:48:45 AGL Atuacao / Normalizacao                    02J3-ATPR-CRR/AGL         DESLIG.P/ATUACAO PROTECAO - ATPR                  "
          ,
          "14:48:48 AGL Normalizacao                              02J3-ATPR-CRR/AGL         DESLIG.P/ATUACAO PROTECAO - ATPR            [1]   "
          ,
          "09:31:08 MCO Chave Abriu [!]                           MCO:34T4-6:89:            Indica\u00e7\u00e3o de Estado                               "
          ,
          "12:24:31 MSI Disjuntor fechou                          14S3-MSI                  Disjuntor 14S3 de MSI                             "
          ,
          "05:39:38 PEN Atuacao / Normalizacao                    02C3-PEN-SCFB             Prot. Sobrecor. Disp. Fase-B                [1]   "
          ,
          "09:42:27 Disjuntor abriu                               14T1-A-RCD                Disjuntor 14T1-A                                  "
          ,
          "09:42:27 Disjuntor fechou                              14T1-A-RCD                Disjuntor 14T1-A                                  "
          ,
          "14:53:29 Pedido de controle Fechar                     PEN:12C5:52:              Disjuntor 12C5                                    "
          ,
          "14:53:29 Pedido de controle Abrir                      PEN:12C5:52:              Disjuntor 12C5                                    "
          ,
          "01:01:37 PACD alarmou                                  14L3-ACD-TLDI             TRIP FALHA DE DISJUNTOR"
          
        };
        // Empty, so the count checks below reduce to rawEvents alone; kept so ignored ALR lines
        // can be added in the same way as in the SDE test.
        String[] rawIgnoredEvents = {
        };
        LinkedList<String> all = new LinkedList<String>(Arrays.asList(rawEvents));
        all.addAll(Arrays.asList(rawIgnoredEvents));
        // alr
        Coleta<ALR> coletaALR = CollectConverter.convert( 
                new Coleta(all), 
                ALR.class);
        // The converter must keep all 17 lines before the factory expands them.
        assertEquals (rawEvents.length + rawIgnoredEvents.length, coletaALR.size());
        
        EventFactory factory = new EventFactory( new DigitalHarmonizer(),null);
        List<Event> result = factory.createFromALR(coletaALR);
        // 17 lines plus one extra event for the line whose category holds both "Disjuntor Abriu"
        // and "Disjuntor Fechou" give 18, which is why this count is not rawEvents.length.
        assertEquals (18, result.size());
        assertALREvent (result.get(0) ,"03:37:08","RIB Atuou / Normalizou","02L4-RIB","SCOR","Trip SobreCorrente 50/51 Fases");
        assertALREvent (result.get(1) ,"09:42:27","RIB Chave Abriu","34T3-4-RIB","ABER","Seccionadora 34T3-4");
        // The "[1]" repeat count does not appear in the description, and the line still yields a
        // single event.
        assertALREvent (result.get(2) ,"09:42:42","RIB Chave Fechou","34T3-4-RIB","FECH","Seccionadora 34T3-4");
        assertALREvent (result.get(3) ,"09:42:42","PAF Chave Fechou","34G12-7-PAF","FECH","Seccionadora 34G12-7");
        // The combined line yields ABER first and then FECH, with the same time, category, name
        // and description. Every later index is shifted by one from its raw line.
        assertALREvent (result.get(4) ,"11:31:14","RIB Disjuntor Abriu / Disjuntor Fechou","12T3-RIB","ABER","Disjuntor 12T3");
        assertALREvent (result.get(5) ,"11:31:14","RIB Disjuntor Abriu / Disjuntor Fechou","12T3-RIB","FECH","Disjuntor 12T3");
        // 04S4-ATPR-DE-MSI/RLD is expected as 04S4-MSI, keeping the station before the slash.
        // 02J5-ATPR-UPM/AGL on the next line keeps the one after it.
        assertALREvent (result.get(6) ,"12:46:35","MSI Atuacao / Normalizacao","04S4-MSI","ATPR","DESLIG.P/ATUACAO PROTECAO - LADO DE");
        assertALREvent (result.get(7) ,"06:13:01","AGL Atuacao / Normalizacao","02J5-AGL","ATPR","DESLIG.P/ATUACAO PROTECAO - ATPR");
        assertALREvent (result.get(8) ,"14:48:45","AGL Atuacao / Normalizacao","02J3-AGL","ATPR","DESLIG.P/ATUACAO PROTECAO - ATPR");
        assertALREvent (result.get(9) ,"14:48:48","AGL Normalizacao","02J3-AGL","ATPR","DESLIG.P/ATUACAO PROTECAO - ATPR");
        // The "[!]" marker stays in the category, and the colon code still gives ABER.
        assertALREvent (result.get(10),"09:31:08","MCO Chave Abriu [!]","34T4-6-MCO","ABER","Indica\u00e7\u00e3o de Estado");
        assertALREvent (result.get(11),"12:24:31","MSI Disjuntor fechou","14S3-MSI","FECH","Disjuntor 14S3 de MSI");
        assertALREvent (result.get(12),"05:39:38","PEN Atuacao / Normalizacao","02C3-PEN","SCFB","Prot. Sobrecor. Disp. Fase-B");
        // Category without station prefix; the dash form 14T1-A-RCD is kept whole as the name.
        assertALREvent (result.get(13),"09:42:27","Disjuntor abriu","14T1-A-RCD","ABER","Disjuntor 14T1-A");
        assertALREvent (result.get(14),"09:42:27","Disjuntor fechou","14T1-A-RCD","FECH","Disjuntor 14T1-A");
        // Control-request categories map to the mnemonics PCFH and PCAB.
        assertALREvent (result.get(15),"14:53:29","Pedido de controle Fechar","12C5-PEN","PCFH","Disjuntor 12C5");
        assertALREvent (result.get(16),"14:53:29","Pedido de controle Abrir","12C5-PEN","PCAB","Disjuntor 12C5");
        // The mnemonic expected is FLDI, not the TLDI suffix written in the code.
        assertALREvent (result.get(17),"01:01:37","PACD alarmou","14L3-ACD","FLDI","TRIP FALHA DE DISJUNTOR");
    }
    
    public void testProtecaoAssociadaAoDisjuntor() throws Exception {
        // Same factory shape as the bypass test. Here the events' equipment objects and types are
        // checked, not just names.
        EventFactory eventFactory = new EventFactory( new ElebraHarmonizer(new DigitalHarmonizer()),null);
        String[] rawEventsSde = {
                "00:27:53.913 UJS Normalizacao                              14S1-ACD-ATRB             ATUACAO RELE DE BLOQUEIO",
                "00:27:53.913 UJS Normalizacao                              14S1-ACD-FLDI             ATUACAO FALHA DE DISJUNTOR",
                "05:12:01.535 MRR alarmou                                   12J8-MRR-SCON             TRIP SOBRECORRENTE 50/51 NEUTRO",
                "11:44:34.144 NTD Atuou (Impedimento)                       NTD:12J6:62BF:FLDI        Atua\u00e7\u00e3o Falha de Disjuntor"
        };
        // No lines are appended in this test, so the fixed-size list from Arrays.asList is passed
        // directly.
        Coleta<SDE> sdeCollect = CollectConverter.convert(new Coleta(Arrays.asList(rawEventsSde)), SDE.class);
        List<Event> eventsSde = eventFactory.createFromSDE(sdeCollect);
        // ATRB on raw code 14S1-ACD lands on transmission line segment 04S1-ACD, while FLDI on the
        // same raw bay stays on breaker 14S1-ACD. The mnemonic decides which equipment receives
        // the event.
        assertTrue(eventsSde.get(0).getEquipment().getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINESEGMENT));
        assertTrue(eventsSde.get(0).getEquipment().getName().equals("04S1-ACD"));
        assertTrue(eventsSde.get(0).getMnemonic().getScadaCode().equals("ATRB"));
        assertTrue(eventsSde.get(1).getEquipment().getEquipmentType().equals(EquipmentTypeEnum.BREAKER));
        assertTrue(eventsSde.get(1).getEquipment().getName().equals("14S1-ACD"));
        assertTrue(eventsSde.get(1).getMnemonic().getScadaCode().equals("FLDI"));
        // Likewise 12J8-MRR-SCON is moved to line segment 02J8-MRR.
        assertTrue(eventsSde.get(2).getEquipment().getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINESEGMENT));
        assertTrue(eventsSde.get(2).getEquipment().getName().equals("02J8-MRR"));
        assertTrue(eventsSde.get(2).getMnemonic().getScadaCode().equals("SCON"));
        // The colon form NTD:12J6:62BF:FLDI takes FLDI from its last field and stays on breaker
        // 12J6-NTD.
        assertTrue(eventsSde.get(3).getEquipment().getEquipmentType().equals(EquipmentTypeEnum.BREAKER));
        assertTrue(eventsSde.get(3).getEquipment().getName().equals("12J6-NTD"));
        assertTrue(eventsSde.get(3).getMnemonic().getScadaCode().equals("FLDI"));
        // Checked last, so a short result fails first on a get call above rather than on this
        // count.
        assertEquals(4, eventsSde.size());
    }
    
    
    /**
     * SDE times carry milliseconds, so they are compared with the pattern HH:mm:ss.SSS.
     */
    private void assertSDEEvent(Event event, String time, String category, String equipmentCode,String mnemonic, String description) {
        assertEvent(event, "HH:mm:ss.SSS", time, category, equipmentCode, mnemonic, description);
    }
    /**
     * ALR times have no fraction, so only HH:mm:ss is compared.
     */
    private void assertALREvent(Event event, String time, String category, String equipmentCode,String mnemonic, String description) {
        assertEvent(event, "HH:mm:ss", time, category, equipmentCode, mnemonic, description);
    }

    /**
     * Compares the five fields in a fixed order, and the first mismatch fails the test. The time
     * is formatted with the pattern passed in, so the expected string must match that pattern
     * exactly.
     */
    private void assertEvent(Event event, String timeFormat,String time,String category,String equipmentCode,String mnemonic,String description) {
        assertEquals(category,event.getCategory());
        assertEquals(time,event.getScadaTime().toString(timeFormat));
        assertEquals(equipmentCode,event.getEquipmentName());
        assertEquals(mnemonic,event.getMnemonic().getScadaCode());
        assertEquals(description,event.getDescription());
    }    
    
    /**
     * Used only by testHarmonizeBypassBreaker; it compares time through getTimeStringValue instead
     * of a pattern, and the expected values there lack milliseconds.
     */
    private void assertEvent(Event event, String time, String category, String equipmentCode,String mnemonic, String description) {
        assertEquals(category,event.getCategory());
        assertEquals(time,event.getScadaTime().getTimeStringValue());
        assertEquals(equipmentCode,event.getEquipmentName());
        assertEquals(mnemonic,event.getMnemonic().getScadaCode());
        assertEquals(description,event.getDescription());
    }
}
