/*
 * Keeps DAOs in a list in registration order and answers each lookup by scanning it, so the first
 * registered DAO that fits wins and any duplicates stay behind it.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.store.StoreDAO;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;

import java.util.ArrayList;
import java.util.List;

final class DefaultDaoManager implements StoreDAOManager {

	private final List<StoreDAO> _daos = new ArrayList<StoreDAO>();

	@Override
	public StoreDAO get(StoreDriver driver, Class<?> aModelClass) {
		for (StoreDAO dao : this._daos) {
			// The model class must be exactly the one asked for, not a subclass, while the DAO's
			// connection class may be the driver's or any supertype; a DAO declaring
			// StoreConnection fits every driver.
			if (dao.getModelClass().equals(aModelClass)
					&& dao.getConnectionClass().isAssignableFrom(driver.getConnectionClass())) {
				return dao;
			}
		}
		return null;
	}

	@Override
	public void registerDAO(StoreDAO dao) {
		this._daos.add(dao);
	}

}
