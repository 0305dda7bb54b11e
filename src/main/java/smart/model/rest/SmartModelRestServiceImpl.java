package smart.model.rest;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import smart.model.exception.SmartModelException;
import smart.model.facade.Filter;
import smart.model.facade.SmartModelFacade;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.util.ExpressionInterpreter;
import smart.model.util.SmartModelProperties;
import smart.util.SmartCalendar;

/**
 * Implementação do serviço REST para a execução de ações remotamente no modelo.
 */
public class SmartModelRestServiceImpl implements SmartModelRestService {

	/**
	 * Equipment code of uppercase letters, digits, '-' or '/'. The `*` allows an empty code.
	 */
	private static final String REGEX_EQUIPMENTS = "([A-Z]|[0-9]|-|/)*";
	private static final String REGEX_SEPARATOR = "\\.";
	private static final String REGEX_FUNCTION = "[a-zA-Z_][a-zA-Z0-9_]*";
	/**
	 * A code followed by one or more ".identifier" parts. For example, "SE1-A.voltage.value"
	 * matches whole.
	 */
	private static final String REGEX_EXPRESSION = REGEX_EQUIPMENTS + "(" + REGEX_SEPARATOR + REGEX_FUNCTION + ")" + "+";

	private static Logger logger = Logger.getLogger(SmartModelRestServiceImpl.class);
	/**
	 * Created lazily on first getInstance call.
	 */
	private static SmartModelRestServiceImpl instance;

	/**
	 * Stays null until setLocalFacade is called. checkService refuses requests while it is null.
	 */
	private SmartModelFacade localFacade;
		
	private SmartModelRestServiceImpl() {
		// construtor privado, para impedir a instanciação externa.
	}

	/**
	 * Método que retorna o serviço de rest do SmartModelFacade.
	 * 
	 * @return Serviço de rest.
	 */
	public static SmartModelRestServiceImpl getInstance() {
		if (instance == null)
			instance = new SmartModelRestServiceImpl();
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.model.rest.SmartModelRestService#getSageTime()
	 */
	public long getSageTime() {
		// Needs no facade, so there is no checkService here.
		logRequest("getSageTime");
		long time = new SmartCalendar().getTime();
		logResponse("getSageTime", Long.valueOf(time));
		return time;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.model.rest.SmartModelRestService#executeExpression(java.lang.
	 * String)
	 */
	public Object executeExpression(String expression) throws SmartModelRestException {
		logRequest("executeExpression");
		checkService();
		Object result = evaluate(expression);
		logResponse("executeExpression", result);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.model.rest.SmartModelRestService#getEquipments(java.lang.
	 * String)
	 */
	public List<String> getEquipments(String regionalArea) throws SmartModelRestException {
		checkService();
		// An unknown or null regional gives an empty list, not an error.
		return getEquipmentsNames(RegionalAreaEnum.getByName(regionalArea));
	}

	/*
	 * (non-Javadoc)
	 * @see smart.model.rest.SmartModelRestService#getTopologyDump()
	 */
	public List<TopologyDumpElement> getTopologyDump() throws SmartModelRestException {
		// Accepts every equipment. Substations are still dropped by the shared dump loop.
		List<TopologyDumpElement> topologyDump = this.getTopologyDump(new Filter() {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean filter(Equipment equip) {
				return true;
			}
		});
		return topologyDump;
	}
	
	/*
	 * (non-Javadoc)
	 * @see smart.model.rest.SmartModelRestService#getRegionalTopologyDump(java.lang.String)
	 */
	public List<TopologyDumpElement> getRegionalTopologyDump(String regional) throws SmartModelRestException {
		List<TopologyDumpElement> topologyDump = this.getTopologyDump(new Filter() {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean filter(Equipment equip) {
				// Equipment without a substation is excluded. The regional is compared with the
				// area name, ignoring case.
				if (equip.getSubstation() != null && equip.getSubstation().getRegionalArea().getName().equalsIgnoreCase(regional)) {
					return true;
				}
				return false;
			}
		});
		return topologyDump;
	}
	
	/*
	 * (non-Javadoc)
	 * @see smart.model.rest.SmartModelRestService#getSubstationTopologyDump(java.lang.String[])
	 */
	public List<TopologyDumpElement> getSubstationTopologyDump(List<String> substations) throws SmartModelRestException {
		List<TopologyDumpElement> topologyDump = this.getTopologyDump(new Filter() {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean filter(Equipment equip) {
				// Keeps equipment whose substation code matches any entry, ignoring case. An empty
				// list keeps nothing.
				if (equip.getSubstation() == null)
					return false;
				
				for (String substation : substations) {
					if (equip.getSubstation().getCode().equalsIgnoreCase(substation)) {
						return true;
					}
				}
				return false;
			}
		});
		return topologyDump;
	}
	
	/**
	 * Shared dump builder. Each filtered, non-null, non-substation equipment contributes only the
	 * state properties it has. The last analogical dump is then appended as is, without the
	 * filter. Remote and model errors are wrapped as SmartModelRestException.
	 */
	private List<TopologyDumpElement> getTopologyDump(Filter filter) throws SmartModelRestException {
		try {
			List<TopologyDumpElement> dumpElements = new ArrayList<TopologyDumpElement>();
			for (Equipment equipment : this.localFacade.getEquipments(filter)) {
				if (equipment != null 
						&& equipment.getEquipmentType() != EquipmentTypeEnum.SUBSTATION) {
						TopologyDumpElement dumpElement = new TopologyDumpElement(equipment.getName());
						if (equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH || equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
							// The type check above limits this cast to Switch types.
							String openResponse = this.isOpen((Switch) equipment);
							if (openResponse != null) {
								dumpElement.addProperty(TopologyDumpElementPropertyNameEnum.OPEN_STATE.name(), openResponse);
							}
						}
						// IMPEDIDO_STATE is only added when true, so its value is always "true".
						if (equipment.isImpedido()) {
							dumpElement.addProperty(TopologyDumpElementPropertyNameEnum.IMPEDIDO_STATE.name(),
									Boolean.toString(equipment.isImpedido()));
						}
						// Equipment with nothing to report is left out of the dump.
						if (!dumpElement.getProperties().isEmpty()) {
							dumpElements.add(dumpElement);
						}
				}
			}
			// Added after the topology elements, so they come last in the list.
			dumpElements.addAll(this.localFacade.getLastAnalogicalDump());
			return dumpElements;
		} catch (RemoteException e) {
			throw new SmartModelRestException(e);
		} catch (SmartModelException e) {
			throw new SmartModelRestException(e);
		}
	}
	
	/**
	 * Método que retorna o estado do disjuntor.
	 *
	 * @param sw O disjuntor.
	 * @return Estado do disjuntor:
	 *             - supervised: indica se o disjuntor está sob supervisão ou fora dela.
	 *             - open: retorna o estado do disjuntor - se está aberto ou fechado.
	 * @throws RemoteException Exceção de uma chamada remota.
	 */
	private String isOpen(Switch sw) throws RemoteException {
		// Argument order must match OpenStateResponse's field order. Consumers parse the string
		// back in that order, for example "true,-,false,true,true".
		OpenStateResponse r = new OpenStateResponse(
				sw.isOpenInLastedPdsEvent(), 
				sw.isOpenInLastedSdeEvent(), 
				sw.isOpenInLastedAlrEvent(),
				sw.isOpen(), 
				sw.isSupervised());
		if (SmartModelProperties.getShouldLogRestRequests())
			logger.info(r.toString());
		return r.toString();
	}

	/**
	 * Método que seta o modelo local (SmartModelFacade).
	 *
	 * @param localFacade Facade do Smart Model
	 */
	public void setLocalFacade(SmartModelFacade localFacade) {
		this.localFacade = localFacade;
	}

	/**
	 * Método que avalia uma expressão string sobre o modelo do smart.
	 * A linguagem segue o proposto no ExpressionInterpreter.
	 *
	 * @param expression string com a expressão a ser avaliada
	 * @return Resultado da expressão avaliada
	 * @throws SmartModelRestException Se a execução foi mal sucedida
	 */
	private Object evaluate(String expression) throws SmartModelRestException {
		logger.info("Recebeu expressão: " + expression);
		// Each matched "CODE.function" reference is replaced by an interpreter variable. All other
		// text is copied unchanged, and the rewritten string is then evaluated.
		Pattern pattern = Pattern.compile(REGEX_EXPRESSION);
		Matcher matcher = pattern.matcher(expression);
		StringBuffer buffer = new StringBuffer();

		try {
			ExpressionInterpreter interpreter = new ExpressionInterpreter();
			while (matcher.find()) {
				String subexpression = matcher.group().trim();
				// For example, "SE1.a.b" splits into equipment "SE1" and function "a.b". The
				// remaining parts are rejoined with ".".
				String[] subexpressionParts = subexpression.split(REGEX_SEPARATOR);
				String equipmentCode = subexpressionParts[0].trim();

				String function = "";
				String separator = "";
				for (int i = 1; i < subexpressionParts.length; i++) {
					function += separator + subexpressionParts[i];
					separator = ".";
				}

				Object value = this.localFacade.getProperty(equipmentCode, function);
				// Must use the same interpreter that evaluates the buffer, since the variable is
				// created in it.
				String variable = interpreter.createVariable(value);

				// quoteReplacement keeps '$' or '\' in the variable name literal.
				matcher.appendReplacement(buffer, Matcher.quoteReplacement(variable));
			}
			matcher.appendTail(buffer);

			return interpreter.evaluate(buffer.toString());

		} catch (Exception e) {
			// Any failure, including the property lookup, is reported only by message. The cause
			// is not kept.
			throw new SmartModelRestException("Expressão inválida! " + e.getMessage());
		}
	}

	/**
	 * Método que retorna a lista contendo os nomes dos equipamentos da área da
	 * região informada.
	 * 
	 * @param area
	 *            Região.
	 * @return Lista de equipamentos da região.
	 */
	private List<String> getEquipmentsNames(RegionalAreaEnum area) {
		List<String> equipments = new ArrayList<String>();

		if (area == null)
			return equipments;

		for (Equipment equipment : this.filterEquipments(area))
			if (equipment != null)
				equipments.add(equipment.getName());

		return equipments;
	}

	/**
	 * Método que filtra os equipamentos por regional. Para equipamento TRANSMISSIONLINE,
	 * a regional que vale é a da subestação do extremo FROM.
	 * 
	 * @param area Região a ser filtrada.
	 * @return Equipamentos com a região determinada.
	 */
	private List<Equipment> filterEquipments(final RegionalAreaEnum area) {
		// Switches, windings, line segments and substations are excluded. A line counts in the
		// region of its FROM segment. The area's toString must equal the lowercase description
		// exactly.
		Filter filter = new Filter() {
			private static final long serialVersionUID = 5078885902468410599L;

			@Override
			public boolean filter(Equipment equip) {
				if (equip.getEquipmentType().equals(EquipmentTypeEnum.SIMPLESWITCH)
						|| equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSFORMERWINDING)
						|| equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)
						|| equip.getEquipmentType().equals(EquipmentTypeEnum.SUBSTATION))
					return false;
				else if (equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINE)) {
					TransmissionLineSegment tls = ((TransmissionLine) equip).getFrom();
					return (tls != null && tls.getRegionalArea() != null
									&& tls.getRegionalArea().toString().equals(area.getDescription()))
							? true
							: false;
				} else
					return equip.getRegionalArea() != null
							&& equip.getRegionalArea().toString().equals(area.getDescription()) ? true : false;
			}
		}; 

		return this.localFacade.getEquipments(filter);
	}

	/**
	 * Método que verifica se o serviço já foi iniciado.
	 * Se serviço não foi iniciado, uma exceção é emitida.
	 * 
	 * @throws SmartModelRestException
	 */
	private void checkService() throws SmartModelRestException {
		if (localFacade == null)
			throw new SmartModelRestException("Serviço não foi inicializado!");
	}

	/**
	 * Método que loga no arquivo de log a requisição.
	 *
	 * @param method
	 *            Chamada do método.
	 */
	private static void logRequest(String method) {
		// Logging of requests and responses is switched on or off by SmartModelProperties.
		if (SmartModelProperties.getShouldLogRestRequests())
			logger.info("SmartModelRest service request: " + method);
	}

	/**
	 * Método que loga no arquivo de log a resposta da requisição realizada.
	 *
	 * @param method
	 *            Método requisitado.
	 * @param response
	 *            Retorno da requisição.
	 */
	private static <T> void logResponse(String method, T response) {
		if (SmartModelProperties.getShouldLogRestRequests())
			logger.info("SmartModelRest service response: " + method + " - " + response);
	}
}
