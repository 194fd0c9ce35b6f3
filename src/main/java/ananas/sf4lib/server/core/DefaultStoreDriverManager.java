/*
 * Keeps drivers by name in a hash map; an info is only a handle on the name, and getDriver looks
 * that name up again.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreDriverInfo;
import ananas.sf4lib.server.store.StoreDriverManager;

import java.util.HashMap;
import java.util.Map;

final class DefaultStoreDriverManager implements StoreDriverManager {

	private final Map<String, StoreDriver> _drivers = new HashMap<String, StoreDriver>();

	@Override
	public StoreDriverInfo getDriverInfo(String name) {
		if (!this._drivers.containsKey(name)) {
			return null;
		}
		// Because the info holds just the name, a driver registered under it later is the one
		// getDriver returns.
		return () -> name;
	}

	@Override
	public StoreDriver getDriver(StoreDriverInfo info) {
		return this._drivers.get(info.getName());
	}

	@Override
	public void registerDriver(String name, StoreDriver driver) {
		this._drivers.put(name, driver);
	}

}
