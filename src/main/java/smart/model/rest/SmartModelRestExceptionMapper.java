package smart.model.rest;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Classe que representa o mapeador para as exeções do serviço Rest.
 */
@Provider
public class SmartModelRestExceptionMapper implements ExceptionMapper<SmartModelRestException>{

	/*
	 * (non-Javadoc)
	 * @see javax.ws.rs.ext.ExceptionMapper#toResponse(java.lang.Throwable)
	 */
	public Response toResponse(SmartModelRestException e) {
		// Every SmartModelRestException becomes HTTP 500 with its message as a plain-text body.
		// For a wrapped cause, that is the cause's toString.
		return Response.status(Status.INTERNAL_SERVER_ERROR)
				.type(MediaType.TEXT_PLAIN)
				.entity(e.getMessage())
				.build();
	}

}
