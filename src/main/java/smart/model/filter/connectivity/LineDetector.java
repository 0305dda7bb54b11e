package smart.model.filter.connectivity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyComparator;
import smart.model.filter.InconsistencyDetector;
import smart.model.filter.SmartFilter;
import smart.model.filter.StateEstimator;
import smart.model.scada.Event;
import smart.model.scada.EventManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.visitors.TopologyPath;
import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

/**
 * Esta classe possui metodos para detectar eventuais ligacoes e desligacoes
 * de equipamentos de um lado de uma linha de distribuicao, baseado nos
 * eventos recebidos pelo SMART.
 */
public class LineDetector implements InconsistencyDetector {

    /**
     * The properties are given in seconds and converted to milliseconds. They are read once, when
     * the class loads.
     */
    private static final int TIMEOUT_RESEND = SmartModelProperties.getTimeoutResend()*1000;
    private static final int EVENTS_TO_RESEND_RESET_TIME = SmartModelProperties.getEventsToResendResetTime() * 1000;

    /**
     * Lado da linha para o qual sera oferecida a alarme!
     */
    private TransmissionLineSegment lineSegment;

    /**
     * Estados dos switches que sao candidatos a ter o evento que gerou o alarme!
     */
    private EquipmentCandidateStates switchStates = new EquipmentCandidateStates();

    /**
     * Caminhos da linha ateh todos os seus terminais.
     */
    public List<Path> pathsToTerminals;

    /**
     * Para definicao de inconsistencias.
     */
    private InconsistencyComparator comparator = new InconsistencyComparator();

    /**
     * Eventos recebidos para este lado de linha
     */
    private List<Event> events = new LinkedList<Event>();

    private String connectionStatusDescription;

    private Map<String, SmartCalendar> eventsToResend = new HashMap<String, SmartCalendar>();

    private SmartCalendar lastResetTime = null;

    private static Logger logger = Logger.getLogger(LineDetector.class);

    /**
     * Construtor
     *
     * @param ladoLinha Lado da linha para o qual sera oferecida a alarme.
     */
    public LineDetector(TransmissionLineSegment ladoLinha) {
        this.lineSegment = ladoLinha;
        // Paths are computed once, so later topology changes are not reflected here.
        this.pathsToTerminals = TopologyPath.getPathToTerminals(this.lineSegment);
    }

    /**
     * Incorpora um novo evento ao processo de busca de inconsistencias!
     * @param event
     */
    public void addEvent(Event event) {
        events.add(event);
        // Events are kept in arrival order. Both the event list and the candidate states grow
        // until reset.
        switchStates.processEvent(event);
    }

    /**
     * Aplica o Algoritmo de Deteccao de Inconsistencia!
     *
     * @return Se houver inconsistencia, retorna a mais aderente. Senao, uma colecao vazia.
     */
    public Collection<Inconsistency> getInconsistencies() {
        boolean isConnected = false;
        // The side is connected if any path to a terminal is closed under the current candidate
        // states. With no paths, it is disconnected.
        for (Path p : pathsToTerminals) {
            if (p.isConnected(switchStates)) {
                isConnected = true;
                break;
            }
        }
        return getInconsistencies(isConnected);
    }

    private Collection<Inconsistency> getInconsistencies(boolean isConnected) {

        // The order of these tests sets the answer: reclosure results come first, then protection
        // events, then analog measurements, and the bypass and digital-state checks come last.
        // Moving a test changes which branch wins when more than one applies.
        if (houveReligamentoComSucesso()) {
            connectionStatusDescription = "connected (reclosured with protection events)";
            return getInconsistenciasEquipConectado();
        }

        if (houveReligamentoSemSucesso()) {
            connectionStatusDescription = "disconnected (reclosured without success with protection events)";
            return getInconsistenciasEquipDesconectado();
        }

        if (desconectadoComEventosDeProtecao(lineSegment, events, isConnected)) {
            connectionStatusDescription = "disconnected (exists trip and open events)";
            return getInconsistenciasEquipDesconectado();
        }

        if (ladoLinhaDesenergizadoComQuedaComEventosDePedidoAbertura(lineSegment)) {
            connectionStatusDescription = "disconnected (PAS with fall and PCAB)" + " Measurement:" + this.lineSegment.getMeasurement();
            return getInconsistenciasEquipDesconectado();
        }

        if (this.lineSegment.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED) {

            // Open breaker events are resent only when the measurements say the side is energized.
            // An open breaker with an energized side is still unresolved, so the filter gets those
            // events again.
            this.resendEventToSmartFilter();

            String myMeasurement = this.lineSegment.getMeasurement().toString();
            // The other terminal may be absent. In that case an empty text is used.
            String otherMeasurement = this.lineSegment.getOtherSegment() != null ? this.lineSegment.getOtherSegment().getMeasurement().toString() : "";
            connectionStatusDescription = "connected (decided by analogical measurements, myTerminal:" + myMeasurement + ", otherTerminal:" + otherMeasurement + ")";
            return getInconsistenciasEquipConectado();
        }


        boolean equipSendoBypassado = StateEstimator.aparentaEstahSendoBypassado(this.lineSegment, this.pathsToTerminals, this.switchStates);
        if (equipSendoBypassado) {
            connectionStatusDescription = "connected (appears to be in a bypass operation)";
            return getInconsistenciasEquipConectado();
        }

        boolean equipBypassado = StateEstimator.estahBypassado(this.lineSegment, this.pathsToTerminals, this.switchStates);
        if (equipBypassado) {
            connectionStatusDescription = "connected (appears to be bypassed)";
            return getInconsistenciasEquipConectado();
        }

        if (!isConnected && StateEstimator.bypassSwitchShouldBeOpened(lineSegment, lineSegment.getBypassSwitch(), pathsToTerminals, switchStates)) {
            connectionStatusDescription = "disconnected (bypass switch should be opened)";
            return getInconsistenciasEquipDesconectado();
        }

        if (isConnected) {
            connectionStatusDescription = "connected (without analogical measurements, believe in digitals!)";
        } else {
            connectionStatusDescription = "disconnected (I don't have anything more to test)"
                    + " (getEnergizedStatus:" + lineSegment.getEnergizedStatusFromMeasurements() + ")"
                    + "(Measurement:" + this.lineSegment.getMeasurement() + ")";
        }

        // The final fallback proposes nothing, connected or not. The description is still
        // recorded.
        return Collections.emptyList();
    }

    private void resendEventToSmartFilter() {

        boolean hasAnyBreakerCloseEvents = false;

        Collection<Event> listOfEvents = new LinkedList<Event>();

        for (Event evt : events) {
            if (evt.getEquipment().getEquipmentType() != EquipmentTypeEnum.BREAKER) {
                continue;
            }

            if (evt.getMnemonic().equals(Mnemonic.OPEN)) {
                // The deadline for each breaker is set the first time its open event is seen:
                // simulated time plus TIMEOUT_RESEND milliseconds. For example, a timeout of 30 s
                // gives now + 30000. Later calls do not push the deadline forward. After it
                // passes, that breaker's open events are no longer resent.
                SmartCalendar time = this.eventsToResend.get(evt.getEquipmentName());

                if (time == null) {
                    time = new SmartCalendar(CalendarManager.getInstance().getSimulatedTime().getTime() + TIMEOUT_RESEND);
                    this.eventsToResend.put(evt.getEquipmentName(), time);
                }

                // The deadline itself still counts, because compareTo returns zero there.
                if (CalendarManager.getInstance().getSimulatedTime().compareTo(time) <= 0) {
                    listOfEvents.add(evt);
                }

            } else if (evt.getMnemonic().equals(Mnemonic.CLOSE)) {
                // A single breaker close event cancels every resend. The loop stops here, so
                // nothing collected is sent.
                hasAnyBreakerCloseEvents = true;
                break;
            }
        }

        if (!hasAnyBreakerCloseEvents && !listOfEvents.isEmpty()) {
            logger.info("Resending events... (" + listOfEvents + ")");
            SmartFilter.getInstance().addEventsToResend(listOfEvents);
        }
    }

    /**
     * Testa se o lado de linha esta desenergizado, e se tambem ha eventos de
     * desligamento para este lado. Esses eventos sao procurados dentro dos
     * disjuntores "protetores" do respectivo lado. O disjuntor "protetor" eh
     * aquele que eh usado para proteger o lado, servia se necessario for isolar
     * a linha.
     *
     * @param lineSegment Lado da linha para o qual serao procurados eventos.
     * @return true caso o lado passe em ambos os testes, false contrario.
     *
     */
    private boolean ladoLinhaDesenergizadoComQuedaComEventosDePedidoAbertura(TransmissionLineSegment lineSegment) {
        List<Breaker> breakersWithPCAB = EventManager.getEquipmentsRelatedWith(lineSegment.getAllBreakers(), Mnemonic.PEDIDOCONTROLEABRIR, events);

        // The side counts as dead with a fall only if it is measured NOT_ENERGIZED and MW or Mvar
        // dropped.
        boolean equipDesenergizadoComQueda = lineSegment.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED
                && (lineSegment.getMeasurement().mwDecreased() || lineSegment.getMeasurement().mvarDecreased());

        // Control requests alone are not enough. The requesting breakers must be the ones that
        // protect this side in the current switch states.
        if (equipDesenergizadoComQueda && lineSegment.breakersAreProtecting(breakersWithPCAB, switchStates)) {
            return true;
        }
        return false;
    }

    /**
     * Testa se o lado de linha esta desconectado e se ha eventos de
     * desligamento (desarme ou rele de bloqueio) para o equipamento ou
     * barramento.
     *
     * @param ladoLinha Lado da linha para o qual serao procurados eventos.
     * @param eventos   Eventos relacionados com o ladoLinha.
     * @param currentState Indica se o lado de linha esta conectado.
     * @return true caso o lado passe em ambos os testes, false contrario.
     */
    protected boolean desconectadoComEventosDeProtecao(TransmissionLineSegment ladoLinha, Collection<Event> eventos, boolean currentState) {
        // Protection events count only when the digital states show the side disconnected.
        if (!currentState && (EventManager.hasTrip(ladoLinha, eventos) || houveAtuacaoReleBloqueioNoEquipOuNaBarra(ladoLinha, eventos))) {
            return true;
        }
        return false;
    }

    /**
     * Retorna true caso haja eventos dizendo que alguma protecao de bloqueio
     * foi acionada para este equipamento ou as barras a que ele esta conectado.
     */
    private boolean houveAtuacaoReleBloqueioNoEquipOuNaBarra(TransmissionLineSegment ladoLinha, Collection<Event> eventos) {
        if (EventManager.hasReleBloq(ladoLinha, eventos)) {
            return true;
        }
        int atrbCount = 0;
        int equipsCount = 0;
        for (BusbarSection bus : ladoLinha.getBusbars()) {
            if (EventManager.hasReleBloq(bus, eventos)) {
                return true;
            }
            for (TransmissionLineSegment tls : bus.getTransmissionLineSegments()) {
                if (EventManager.hasReleBloq(tls, eventos)) {
                    atrbCount++;
                }
                equipsCount++;
            }
            for (PowerTransformer pt : bus.getPowerTransformers()) {
                if (EventManager.hasReleBloq(pt, eventos)) {
                    atrbCount++;
                }
                equipsCount++;
            }
        }

        // at least half of the equipments on the busbars had a blocking relay event
        if (atrbCount > 0 && ((atrbCount * 10) / equipsCount) >= 5) {
            return true;
        }
        return false;
    }

    /**
     * Gera um conjunto de inconsistencias para o lado sob o pressuposto de
     * que ele esta conectado. Basicamente, a solucao pode ser
     * alcancada por 2 alternativas:
     * a) Verificar se algum terminal nao energizado aparente ter sido desativado e propor sua reativacao.
     * b) Verificar se algum terminal energizado propicie o ingresso de alguma ilha ao setor e ele deva ser desarmado!
     *
     * @return Um conjunto de inconsistencias!
     */
    private Collection<Inconsistency> getInconsistenciasEquipConectado() {

        LinkedList<Inconsistency> inconsistenciesToConnect = new LinkedList<Inconsistency>();
        LinkedList<Inconsistency> inconsistenciesToDisconnect = new LinkedList<Inconsistency>();
        createInconsistenciesForConnectedEquipment(inconsistenciesToConnect, inconsistenciesToDisconnect, this.switchStates);


        Collections.sort(inconsistenciesToConnect, comparator);
        Collections.sort(inconsistenciesToDisconnect, comparator);

        if (inconsistenciesToConnect.isEmpty() && inconsistenciesToDisconnect.isEmpty()) {
            return Collections.emptyList();

        } else if (inconsistenciesToConnect.isEmpty()) {
            return Collections.singletonList(inconsistenciesToDisconnect.getFirst());

        } else if (inconsistenciesToDisconnect.isEmpty()) {
            return Collections.singletonList(inconsistenciesToConnect.getFirst());

        } else {
            // look for a pair of inconsistencies that together leave no inconsistency
            for (Inconsistency incToCon : inconsistenciesToConnect) {
                for (Inconsistency incToDis : inconsistenciesToDisconnect) {
                    // Both candidate state sets are derived from this.switchStates. The merged
                    // copy is tested, so the detector's own states stay unchanged.
                    EquipmentCandidateStates statesToDisCon = incToDis.createSwitchStates(this.switchStates);
                    EquipmentCandidateStates statesToCon = incToCon.createSwitchStates(this.switchStates);
                    List<Inconsistency> a = new LinkedList<Inconsistency>();
                    List<Inconsistency> b = new LinkedList<Inconsistency>();
                    statesToDisCon.merge(statesToCon);
                    // The lists go in swapped order, because the method takes the connect list
                    // first. b receives connect results and a receives disconnect results. Only
                    // their emptiness matters here.
                    createInconsistenciesForConnectedEquipment(b, a, statesToDisCon);
                    if (b.isEmpty() && a.isEmpty()) {
                        b.add(incToCon);
                        b.add(incToDis);
                        return b;
                    }
                }
            }
            return Collections.emptyList();
        }
    }

    private void createInconsistenciesForConnectedEquipment(List<Inconsistency> inconsistenciesToConnect, List<Inconsistency> inconsistenciesToDisconnect, EquipmentCandidateStates states) {
        Collection<ConductingEquipment> equipsConectadosEnergizados = new HashSet<ConductingEquipment>();
        Collection<ConductingEquipment> equipsConectadosNotEnergized = new HashSet<ConductingEquipment>();
        Collection<ConductingEquipment> equipsDesconectadosEnergized = new HashSet<ConductingEquipment>();
        Collection<ConductingEquipment> equipsDesconectadosUnknown = new HashSet<ConductingEquipment>();
        Collection<ConductingEquipment> equipsConectados = new HashSet<ConductingEquipment>();

        for (Path path : this.pathsToTerminals) {

            ConductingEquipment terminal = path.getTerminal();
            // A path may have no terminal. Such paths are skipped here.
            if (terminal == null) {
                continue;
            }
            logger.debug(this.lineSegment + "  " + terminal.getEnergizedStatusFromMeasurements() + "  " + path.isConnected(states) + " " + path);

            if (path.isConnected(states)) {
                if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED) {
                    equipsConectadosEnergizados.add(terminal);
                } else if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED) {
                    equipsConectadosNotEnergized.add(terminal);
                }
                equipsConectados.add(terminal);
            } else {
                if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED) {
                    equipsDesconectadosEnergized.add(terminal);
                } else if (terminal.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.UNKNOWN) {
                    equipsDesconectadosUnknown.add(terminal);
                }
            }
        }

        boolean equipSendoBypassado = StateEstimator.aparentaEstahSendoBypassado(this.lineSegment, this.pathsToTerminals, states);
        boolean equipBypassado = StateEstimator.estahBypassado(this.lineSegment, this.pathsToTerminals, states);

        // This changes the shared comparator's mode as a side effect. The sorts in the callers use
        // whatever mode was set here last.
        comparator.setMode((equipBypassado || equipSendoBypassado) ? InconsistencyComparator.Mode.BYPASS : InconsistencyComparator.Mode.NORMAL);


        if (equipsConectadosEnergizados.size() > 0 && StateEstimator.bypassSwitchShouldBeOpened(lineSegment, lineSegment.getBypassSwitch(), pathsToTerminals, states)) {
            Inconsistency inconsistency = new Inconsistency(this, "undoing the bypass");
            inconsistency.addInvalidSwitchState(lineSegment.getBypassSwitch(), true, states, Event.getLastEventTime(this.events));
            inconsistenciesToDisconnect.add(inconsistency);
        }

        // A path is proposed for reconnection only when no connected terminal is energized and
        // some disconnected terminal is.
        if (equipsConectadosEnergizados.size() == 0 && equipsDesconectadosEnergized.size() > 0) {
            createInconsistenciesToConnect(inconsistenciesToConnect, states, EnergizedStatusEnum.ENERGIZED);
        }

        // A terminal with UNKNOWN status is proposed only during or after a bypass, and only when
        // no energized terminal exists at all.
        if (equipsConectadosEnergizados.size() == 0 && equipsDesconectadosEnergized.size() == 0 && (equipSendoBypassado || equipBypassado) && equipsDesconectadosUnknown.size() > 0) {
            createInconsistenciesToConnect(inconsistenciesToConnect, states, EnergizedStatusEnum.UNKNOWN);
        }

        // A connected dead terminal next to a connected live terminal means some path should be
        // opened.
        if (equipsConectadosEnergizados.size() > 0 && equipsConectadosNotEnergized.size() > 0) {
            createInconsistenciesToDisconnect(inconsistenciesToDisconnect, states);
        }
    }

    private void createInconsistenciesToDisconnect(Collection<Inconsistency> inconsistencies, EquipmentCandidateStates states) {
        Collection<Path> pathsToDisconnect = new LinkedList<Path>();
        Collection<Path> pathsToKeepConnected = new LinkedList<Path>();
        for (Path path : this.pathsToTerminals) {
            if (path.isConnected(states) && path.getTerminal() != null) {
                if (path.getTerminal().getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED) {
                    pathsToDisconnect.add(path);
                }
                if (path.getTerminal().getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED) {
                    pathsToKeepConnected.add(path);
                }
            }
        }
        for (Path path : pathsToDisconnect) {
            for (Switch sw : path.getSwitchesByState(false, states)) {
                // A switch is proposed for opening only if at least one energized path does not
                // pass through it. This check keeps every live terminal from being cut off. With
                // no paths to keep, the method returns true, but that case is not reached here
                // because the caller needs an energized connected terminal.
                if (anOpenEventWillInterruptAllPaths(sw, pathsToKeepConnected) == false) {
                    Inconsistency inconsistency = new Inconsistency(this, this.connectionStatusDescription + ", disconnecting path: " + path);
                    inconsistency.addInvalidSwitchState(sw, true, states, Event.getLastEventTime(this.events));
                    inconsistencies.add(inconsistency);
                }
            }
        }
    }

    /**
     * Returns true only if every given path contains the switch, meaning that opening it would cut
     * all of them.
     */
    private boolean anOpenEventWillInterruptAllPaths(Switch sw, Collection<Path> pathsToKeepConnected) {
        for (Path path : pathsToKeepConnected) {
            if (path.contains(sw) == false) {
                return false;
            }
        }
        return true;
    }

    private void createInconsistenciesToConnect(Collection<Inconsistency> inconsistencies, EquipmentCandidateStates states, EnergizedStatusEnum energizedStatusPathToConnect) {
        for (Path path : this.pathsToTerminals) {
            if (path.getTerminal() != null && path.getTerminal().getEnergizedStatusFromMeasurements() == energizedStatusPathToConnect && path.isConnected(states) == false) {
                Inconsistency inconsistency = new Inconsistency(this, this.connectionStatusDescription + ", connecting path: " + path);
                // Connecting uses the first event time, while opening uses the last. A
                // reconnection is taken to be missing since the start of the event sequence.
                inconsistency.addInvalidSwitchState(path.getSwitchesByState(true, states), false, states, Event.getFirstEventTime(this.events));
                inconsistencies.add(inconsistency);
            }
        }
    }

    /**
     * Gera inconsistencias para o lado da linha sob o pressuposto de que ele
     * esta desconectado, propondo a abertura dos disjuntores relativos ao
     * lado ou do bypass switch.
     *
     * @return No maximo uma inconsistencia, a mais aderente.
     */
    private Collection<Inconsistency> getInconsistenciasEquipDesconectado() {

        LinkedList<Inconsistency> inconsistencias = new LinkedList<Inconsistency>();

        if (ladoLinhaDesenergizadoComQuedaComEventosDeProtecao()) {
            for (Path path : this.pathsToTerminals) {
                if (path.isConnected(this.switchStates)) {

                    Collection<Breaker> breakersToOpen = path.getBreakersByState(false, switchStates);

                    for (Breaker breakerToOpen : breakersToOpen) {
                        // Breakers with a breaker failure event are not proposed for opening. Each
                        // remaining closed breaker on a connected path becomes its own candidate.
                        if (!EventManager.hasBreakerFailure(breakerToOpen, this.events)) {
                            Inconsistency inconsistency = new Inconsistency(this, this.connectionStatusDescription + ", isolating " + this.lineSegment);
                            inconsistency.addInvalidSwitchState(breakerToOpen, true, switchStates, Event.getLastEventTime(this.events));
                            inconsistencias.add(inconsistency);
                        }
                    }
                }
            }

        } else if (ladoLinhaDesenergizadoComQuedaComEventosDePedidoAbertura(this.lineSegment)) {
            List<Breaker> breakersWithPCAB = EventManager.getEquipmentsRelatedWith(this.lineSegment.getAllBreakers(), Mnemonic.PEDIDOCONTROLEABRIR, events);
            Inconsistency inconsistency = new Inconsistency(this, this.connectionStatusDescription + ", isolating " + this.lineSegment);
            inconsistency.addInvalidSwitchState(breakersWithPCAB, true, switchStates, Event.getLastEventTime(this.events));
            inconsistencias.add(inconsistency);
        }

        if (StateEstimator.bypassSwitchShouldBeOpened(lineSegment, lineSegment.getBypassSwitch(), pathsToTerminals, switchStates)) {
            Inconsistency inconsistency = new Inconsistency(this, "open bypass switch");
            inconsistency.addInvalidSwitchState(lineSegment.getBypassSwitch(), true, switchStates, Event.getLastEventTime(this.events));
            inconsistencias.add(inconsistency);
        }

        if (inconsistencias.isEmpty()) {
            return Collections.emptyList();
        } else {
            Collections.sort(inconsistencias, comparator);
            // Only the best-ranked candidate is returned.
            return Collections.singleton(inconsistencias.getFirst());
        }
    }

    /**
     * Retorna verdadeiro caso algum caminho do lado da linha esteja conectado
     * e houve algum reclosure com sucesso dos seus disjuntores.
     * 
     * @return true se houve reclosure com sucesso para o lado de linha.
     */
    private boolean houveReligamentoComSucesso() {
        for (Path path : this.pathsToTerminals) {
            if (path.isConnected(this.switchStates) && this.switchStates.successfulReclosured(path.getBreakers())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retorna verdadeiro caso algum caminho do lado da linha esteja conectado
     * e houve reclosure sem sucesso dos seus disjuntores.
     *
     * @return true se houve reclosure sem sucesso para o lado de linha.
     */
    private boolean houveReligamentoSemSucesso() {

        // A side that appears to be in a bypass operation, with no trip, is not treated as an
        // unsuccessful reclosure. That case is left to the bypass checks further down.
        if (!EventManager.hasTrip(lineSegment, events) && StateEstimator.aparentaEstahSendoBypassado(lineSegment, pathsToTerminals, switchStates)) {
            return false;
        }

        for (Path path : this.pathsToTerminals) {
            if (path.isConnected(this.switchStates) && this.switchStates.unsuccessfulReclosured(path.getBreakers())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Testa se o lado analisado estava energizado e estah agora desenergizado e
     * o desligamento foi por alguma protecao.
     *
     * @return true se o lado estah desenergizado mas tinha energia e ha eventos
     *         de desligamento, false contrario.
     */
    private boolean ladoLinhaDesenergizadoComQuedaComEventosDeProtecao() {

        boolean equipDesenergizadoComQueda = this.lineSegment.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.NOT_ENERGIZED
                && (this.lineSegment.getMeasurement().mwDecreased() || this.lineSegment.getMeasurement().mvarDecreased());

        boolean houveEventoDesarme = EventManager.hasTrip(this.lineSegment, this.events);

        if (equipDesenergizadoComQueda && houveEventoDesarme) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return "Connectivity-" + this.lineSegment;
    }

    /**
     * Limpa os eventos e os estados dos switches.
     */
    public void reset() {
        this.events.clear();
        this.switchStates.reset();
        // Deadlines survive resets, so a breaker is not resent forever. The map is cleared only
        // when the gap since the previous reset is at least EVENTS_TO_RESEND_RESET_TIME. On the
        // first reset lastResetTime is null and nothing is cleared.
        if (this.lastResetTime != null && (CalendarManager.getInstance().getSimulatedTime().diff(lastResetTime)) >= EVENTS_TO_RESEND_RESET_TIME) {
            logger.debug("Resetting events to resend map!");
            this.eventsToResend.clear();
        }

        lastResetTime = CalendarManager.getInstance().getSimulatedTime();
    }

    public Collection<ConductingEquipment> relatedEquipments() {
        Set<ConductingEquipment> equips = new HashSet<ConductingEquipment>();
        for (Path path : pathsToTerminals) {
            // Equipment shared by several paths is counted once.
            for (ConductingEquipment conductingEquipment : path) {
                equips.add(conductingEquipment);
            }
        }

        return equips;
    }
}
