/*
 * Answers each request by wrapping its parameters in a new request context from the service,
 * letting one master controller respond, and returning that context's result JSON.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.jrp.JRPEndpoint;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class DefaultJRPEndpoint implements JRPEndpoint {

	private final ServiceContext _service;
	private final JRPController _master = new DefaultMasterController();

	public DefaultJRPEndpoint(ServiceContext service) {
		this._service = service;
	}

	@Override
	public JSONObject request(Map<String, String> param) {
		// The master controller is shared by all requests; only the context is new on each call.
		final RequestContext context = this._service.createRequestContext(param, null);
		this._master.response(context);
		return context.getResultJSON();
	}

}
