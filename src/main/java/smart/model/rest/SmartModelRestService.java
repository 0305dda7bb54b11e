package smart.model.rest;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Interface que publica métodos que são expostos no modelo de sob a forma de um serviço REST, permitindo chamadas remotas de outras aplicações. 
 */
@Path("/rest/")
public interface SmartModelRestService {

	/**
	 * Serviço para fornecer o horário atual em milisegundos do servidor.
	 *
	 * @return Horário atual do servidor em [ms].
	 */ 
	@GET
	@Path("/getTime")
	@Consumes(MediaType.TEXT_PLAIN)
	@Produces(MediaType.APPLICATION_JSON)
	long getSageTime();
	
	/**
	 * Serviço para avaliar uma expressão sobre o modelo. A sintaxe da expressão é
	 * conforme estabelecida no smart.model.util.ExpressionInterpreter.
	 * 
	 * @param expression Expressão a ser avaliada.
	 * @return Resultado da avaliação da expressão.
	 * @throws SmartModelRestException Se ocorrer algum problema na avaliação da expressão.
	 */
	@GET
	@Path("/execExpressao")
	@Consumes(MediaType.TEXT_PLAIN)
	@Produces(MediaType.APPLICATION_JSON)
	Object executeExpression(@QueryParam("expressao") String expression) throws SmartModelRestException;
	
	/**
	 * Método que retorna os equipamentos da origem que for informada.
	 *
	 * @param regionalArea Origem.	
	 * @return Lista de nomes dos equipamentos da origem informada.
	 * @throws SmartModelRestException Se o serviço não foi inicializado.
	 */
	@GET
	@Path("/getEquips")
	@Consumes(MediaType.TEXT_PLAIN)
	@Produces(MediaType.APPLICATION_JSON)
	List<String> getEquipments(@QueryParam("origem") String regionalArea) throws SmartModelRestException;
	
	/**
	 * Método que retorna conjunto de parâmetros estados que foram alterados no Smart por eventos occorridos.
	 *
	 * @return Lista de parâmetros (status) de equipamentos modificados por eventos ocorridos.
	 * @throws SmartModelRestException Se ocorrer algum problema na consulta ao modelo.
	 */
	@GET
	@Path("/getTopologyDump")
	@Consumes(MediaType.TEXT_PLAIN)
    @Produces(MediaType.APPLICATION_JSON)
	List<TopologyDumpElement> getTopologyDump() throws SmartModelRestException;
	
	/**
	 * Método que retorna conjunto de parâmetros estados que foram alterados no Smart por eventos occorridos.
	 *
	 * @param regional String representando uma regional.
	 * @return Lista de parâmetros (status) de equipamentos modificados por eventos ocorridos.
	 * @throws SmartModelRestException Se ocorrer algum problema na consulta ao modelo.
	 */
	@GET
	@Path("/getRegionalTopologyDump")
	@Consumes(MediaType.TEXT_PLAIN)
    @Produces(MediaType.APPLICATION_JSON)
	List<TopologyDumpElement> getRegionalTopologyDump(@QueryParam("regional") String regional) throws SmartModelRestException;
	
	/**
	 * Método que retorna conjunto de parâmetros estados que foram alterados no Smart por eventos occorridos.
	 * 
	 * @param substations Subestações de interesse para montar o dump.
	 * @return Lista de parâmetros (status) de equipamentos modificados por eventos ocorridos.
	 * @throws SmartModelRestException Se ocorrer algum problema na consulta ao modelo.
	 */
	@GET
	@Path("/getSubstationTopologyDump")
	@Consumes(MediaType.TEXT_PLAIN)
	@Produces(MediaType.APPLICATION_JSON)
	public List<TopologyDumpElement> getSubstationTopologyDump(@QueryParam("substation") List<String> substations) throws SmartModelRestException;
}
