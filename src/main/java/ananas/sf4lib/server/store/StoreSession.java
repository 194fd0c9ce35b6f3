package ananas.sf4lib.server.store;

/**
 * An open store: one connection, with the driver and DAO manager it was opened with.
 */
public interface StoreSession {

    public StoreTransaction beginTransaction();

    public <T> T get(Class<T> aClass, Object id);

    public StoreDAOManager getDAOManager();

    public StoreConnection getConnection();

    public StoreDriver getDriver();
}
