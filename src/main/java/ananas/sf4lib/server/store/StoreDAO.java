/*
 * Contract for a per-model-class store: it reports the model class, the connection class and the
 * store name it needs, and reads or writes model objects through a StoreConnection.
 */
package ananas.sf4lib.server.store;

public interface StoreDAO {

    public Class<?> getModelClass();

    public Class<?> getConnectionClass();

    public String getStoreName();

    public Object get(StoreConnection conn, Class<?> aModelClass, Object id);

    public void insert(StoreConnection conn, Object obj);

    public void update(StoreConnection conn, Object obj);

    public void delete(StoreConnection conn, Object obj);
}
