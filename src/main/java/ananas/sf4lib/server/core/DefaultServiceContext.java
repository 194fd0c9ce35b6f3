/*
 * Default service implementation. The constructor keeps the configuration and creates the plugin,
 * store-driver and DAO managers. The controller and auth-mechanism managers are two separate
 * DefaultControllerManager instances created as fields. Request contexts and endpoints are built
 * fresh on each call. The store session is opened once from the configured driver and then reused.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPControllerManager;
import ananas.sf4lib.server.jrp.JRPEndpoint;
import ananas.sf4lib.server.plugin.PluginManager;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreDriverInfo;
import ananas.sf4lib.server.store.StoreDriverManager;
import ananas.sf4lib.server.store.StoreSession;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class DefaultServiceContext implements ServiceContext {

	public DefaultServiceContext(ServiceConfiguration conf) {
		this._conf = conf;
		this._plugin_man = new DefaultPluginManager();
		this._store_driver_man = new DefaultStoreDriverManager();
		this._store_dao_man=new DefaultDaoManager();
	}

	@Override
	public JRPControllerManager getControllerManager() {
		return this._ctrl_man;
	}

	@Override
	public RequestContext createRequestContext(Map<String, String> param,
			JSONObject json) {
		// Null parameters or JSON are replaced by empty ones, so DefaultRequestContext never
		// receives null for either.
		if (param == null) {
			param = new HashMap<String, String>();
		}
		if (json == null) {
			json = new JSONObject();
		}
		return new DefaultRequestContext(this, param, json);
	}

	@Override
	public ServiceConfiguration getConfiguration() {
		return this._conf;
	}

	@Override
	public JRPEndpoint newEndpoint() {
		return new DefaultJRPEndpoint(this);
	}

	@Override
	public StoreSession openStoreSession() {
		StoreSession ss = this._store_session;
		// The first call opens the session and caches it in _store_session, and later calls return
		// that same session.
		if (ss == null) {
			ServiceConfiguration conf = this.getConfiguration();
			StoreDriverManager sdm = this.getStoreDriverManager();
			// The driver is chosen by the StoreDriverName property, and a name with no registered
			// driver throws RuntimeException.
			String name = conf.getProperty("StoreDriverName");
			StoreDriverInfo info = sdm.getDriverInfo(name);
			if (info == null) {
				throw new RuntimeException("no store driver with name: " + name);
			}

			StoreDriver driver = sdm.getDriver(info);
			Properties prop = conf.getProperties();

			// The driver receives this service's DAO manager and the full set of configuration
			// properties.
			ss = driver.openStoreSession(this.getStoreDAOManager(), prop);
			this._store_session = ss;
		}
		return ss;
	}

	@Override
	public PluginManager getPluginManager() {
		return this._plugin_man;
	}

	@Override
	public StoreDriverManager getStoreDriverManager() {
		return this._store_driver_man;
	}

	@Override
	public StoreDAOManager getStoreDAOManager() {
		return this._store_dao_man;
	}

	@Override
	public JRPControllerManager getAuthMechanismManager() {
		return this._auth_mech_man;
	}

	private final JRPControllerManager _ctrl_man = new DefaultControllerManager();
	private final JRPControllerManager _auth_mech_man = new DefaultControllerManager();
	private final ServiceConfiguration _conf;
	private final StoreDriverManager _store_driver_man;
	private final PluginManager _plugin_man;
	private final StoreDAOManager _store_dao_man;
	private StoreSession _store_session;

}
