/*
 * Transaction bound to one StoreSession: it captures the session's DAO manager, connection and
 * driver when built, then sends get, insert, update and delete to the StoreDAO the manager returns
 * for the class and driver. Commit only checks the closed flag, and close only sets it; the data
 * methods do not check the flag.
 */
package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAO;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

public class HOSTransaction implements StoreTransaction {

    /**
     * False until close is called.
     */
    private boolean _is_closed;

    private final StoreSession _session;
    private final StoreDAOManager _dao_man;
    private final StoreDriver _driver;
    private final StoreConnection _conn;


    public HOSTransaction(final StoreSession ownerSession) {
        this._session = ownerSession;
        this._dao_man = ownerSession.getDAOManager();
        this._conn = ownerSession.getConnection();
        this._driver = ownerSession.getDriver();
    }

    // implement: StoreTransaction

    @Override
    public StoreSession getOwnerSession() {
        return this._session;
    }

    @Override
    public void commit() {
        if (_is_closed) {
            return;
        }
    }

    @Override
    public void close() {
        this._is_closed = true;
    }

    @Override
    public <T> T get(final Class<T> aClass, final Object id) {
        final StoreDAO dao = _dao_man.get(this._driver, aClass);
        // The DAO is looked up by the requested class; a null result passes through cast, and a
        // result of another type throws ClassCastException.
        return aClass.cast(dao.get(this._conn, aClass, id));
    }

    @Override
    public void insert(final Object obj) {
        // The DAO is looked up by the runtime class of obj, and a null obj throws
        // NullPointerException.
        Class<?> cls = obj.getClass();
        StoreDAO dao = this._dao_man.get(this._driver, cls);
        dao.insert(this._conn, obj);
    }

    @Override
    public void update(final Object obj) {
        Class<?> cls = obj.getClass();
        StoreDAO dao = this._dao_man.get(this._driver, cls);
        dao.update(this._conn, obj);
    }

    @Override
    public void delete(final Object obj) {
        Class<?> cls = obj.getClass();
        StoreDAO dao = this._dao_man.get(this._driver, cls);
        dao.delete(this._conn, obj);
    }
}
