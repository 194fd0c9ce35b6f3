/*
 * Wraps one request's parameter map and result JSON, keeping the references it is given, so later
 * changes to either show through. Parameter reads go straight to the map, while the token, store
 * session and transaction each go through a store session asked of the service on that call.
 * getSessionContext hands back this same object, whose service is the one it was built with.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.SessionContext;
import ananas.sf4lib.server.auth.model.Token;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * No session outlives a request here, so the request is its own session context.
 */
final class DefaultRequestContext implements RequestContext, SessionContext {

	private final ServiceContext _service;
	private final Map<String, String> _param;
	private final JSONObject _result;

	public DefaultRequestContext(ServiceContext service, Map<String, String> param, JSONObject json) {
		this._service = service;
		this._param = param;
		this._result = json;
	}

	@Override
	public String getParameter(String name) {
		return this._param.get(name);
	}

	@Override
	public String getParameter(String name, String defaultValue) {
		final String value = this._param.get(name);
		// Only a missing name or a null value falls back; an empty string is returned as is.
		return (value == null) ? defaultValue : value;
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(this._param.keySet());
	}

	@Override
	public String getRequestMethod() {
		return this.getParameter("do", null);
	}

	@Override
	public String getRequestThis() {
		return this.getParameter("this", null);
	}

	@Override
	public JSONObject getResultJSON() {
		return this._result;
	}

	@Override
	public void setError(String error) {
		// A later call replaces the earlier message.
		this._result.put("error", error);
	}

	// A token whose expire time has passed counts as missing.
	@Override
	public Token getToken() {
		// With no "token" parameter the id passed to the store is null.
		final Token token = this.getStoreSession().get(Token.class, this.getParameter("token", null));
		// A token whose expire equals the current millisecond still counts as valid.
		return (token == null || token.expire < System.currentTimeMillis()) ? null : token;
	}

	@Override
	public StoreSession getStoreSession() {
		// Each call asks the service for a session, so getToken and openStoreTransaction each work
		// on their own one.
		return this._service.openStoreSession();
	}

	@Override
	public StoreTransaction openStoreTransaction() {
		return this.getStoreSession().beginTransaction();
	}

	@Override
	public SessionContext getSessionContext() {
		return this;
	}

	@Override
	public ServiceContext getServiceContext() {
		return this._service;
	}

}
