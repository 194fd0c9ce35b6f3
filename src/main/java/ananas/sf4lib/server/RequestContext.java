package ananas.sf4lib.server;

import ananas.sf4lib.server.auth.model.Token;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

import com.alibaba.fastjson.JSONObject;

import java.util.Enumeration;

/*
 * 代表一个请求: its parameters and the result JSON that is answered
 */
public interface RequestContext {

	public String getParameter(String name);

	public String getParameter(String name, String defaultValue);

	public Enumeration<String> getParameterNames();

	/**
	 * The "do" parameter.
	 */
	public String getRequestMethod();

	/**
	 * The "this" parameter.
	 */
	public String getRequestThis();

	public JSONObject getResultJSON();

	/**
	 * Puts the message under "error" in the result.
	 */
	public void setError(String error);

	/**
	 * The stored token named by the "token" parameter, or null.
	 */
	public Token getToken();

	public StoreSession getStoreSession();

	public StoreTransaction openStoreTransaction();

	public SessionContext getSessionContext();
}
