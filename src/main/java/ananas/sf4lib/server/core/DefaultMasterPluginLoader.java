/*
 * Performs all of its work in load, against the service's store driver, DAO and controller
 * managers, and keeps no state of its own, so each load call registers a fresh set of instances.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.auth.model.AccountCtrl;
import ananas.sf4lib.server.auth.model.HOAccountDAO;
import ananas.sf4lib.server.auth.model.HOTokenDAO;
import ananas.sf4lib.server.auth.model.TokenCtrl;
import ananas.sf4lib.server.jrp.JRPControllerManager;
import ananas.sf4lib.server.plugin.Plugin;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.store.hashobject.HOStoreDriver;

/**
 * Registers the hash-object store driver as "hashobject", the token and account DAOs, and their
 * controllers as "token" and "account".
 */
public class DefaultMasterPluginLoader implements Plugin {

	@Override
	public void load(ServiceContext service) {
		// Under a name-keyed manager such as DefaultStoreDriverManager, a later driver registered
		// as "hashobject" replaces this one.
		service.getStoreDriverManager().registerDriver("hashobject", new HOStoreDriver());

		final StoreDAOManager dm = service.getStoreDAOManager();
		// A list-backed manager such as DefaultDaoManager appends, so loading twice adds a second
		// pair that the first pair shadows.
		dm.registerDAO(new HOTokenDAO());
		dm.registerDAO(new HOAccountDAO());

		final JRPControllerManager cm = service.getControllerManager();
		cm.registerController("token", new TokenCtrl());
		cm.registerController("account", new AccountCtrl());
	}

}
