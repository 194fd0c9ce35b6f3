package ananas.sf4lib.server.store;

import java.util.Properties;

public interface StoreDriver {

    /**
     * The class of the connections this driver opens; a DAO serves it when its own connection
     * class is assignable from this one.
     */
    public Class<? extends StoreConnection> getConnectionClass();

    public StoreSession openStoreSession(StoreDAOManager daoManager, Properties prop);
}
