/*
 * Unit of work owned by a StoreSession, offering typed get plus insert, update and delete of model
 * objects, with commit and close.
 */
package ananas.sf4lib.server.store;

public interface StoreTransaction {

    public StoreSession getOwnerSession();

    public void commit();

    public void close();

    public <T> T get(Class<T> aClass, Object id);

    public void insert(Object obj);

    public void update(Object obj);

    public void delete(Object obj);
}
