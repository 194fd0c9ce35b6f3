/*
 * Holds one store connection together with the driver and DAO manager it was opened with, and
 * hands out transactions over itself. Reads do not touch the connection directly but go through a
 * transaction as well.
 */
package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

public class HOStoreSession implements StoreSession {

    private final StoreDriver _driver;
    private final StoreDAOManager _dao_man;
    private final StoreConnection _conn;

    public HOStoreSession(final StoreDriver driver, final StoreDAOManager daoManager, final StoreConnection conn) {
        this._driver = driver;
        this._dao_man = daoManager;
        this._conn = conn;
    }

    @Override
    public StoreTransaction beginTransaction() {
        return new HOSTransaction(this);
    }

    @Override
    public <T> T get(final Class<T> aClass, final Object id) {
        // Each get builds a new transaction object, so several reads meant to share one should
        // call beginTransaction once and read through it.
        return this.beginTransaction().get(aClass, id);
    }

    @Override
    public StoreDAOManager getDAOManager() {
        return this._dao_man;
    }

    @Override
    public StoreConnection getConnection() {
        return this._conn;
    }

    @Override
    public StoreDriver getDriver() {
        return this._driver;
    }
}
