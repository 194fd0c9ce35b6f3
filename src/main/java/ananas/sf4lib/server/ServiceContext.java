/*
 * Interface for one running service: it builds per-request contexts and hands out the
 * configuration, the controller and auth-mechanism managers, plugins, store drivers and DAOs,
 * endpoints and store sessions that request handling draws on.
 */
package ananas.sf4lib.server;

import ananas.sf4lib.server.jrp.JRPControllerManager;
import ananas.sf4lib.server.jrp.JRPEndpoint;
import ananas.sf4lib.server.plugin.PluginManager;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriverManager;
import ananas.sf4lib.server.store.StoreSession;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/*
 * 代表一个服务
 */
public interface ServiceContext {

	public RequestContext createRequestContext(Map<String, String> param, JSONObject json);

	public ServiceConfiguration getConfiguration();

	public JRPControllerManager getControllerManager();
	public JRPControllerManager getAuthMechanismManager();

	public PluginManager getPluginManager();
	
	public StoreDriverManager getStoreDriverManager();
	
	public StoreDAOManager getStoreDAOManager();

	public JRPEndpoint newEndpoint();

	/**
	 * In the default implementation this returns one session that is opened on first use and
	 * shared afterwards.
	 */
	public StoreSession openStoreSession();
}
