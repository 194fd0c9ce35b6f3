package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreSession;

import java.util.Properties;

/**
 * Opens sessions on the repository that the .snowflake file names; the properties are not used.
 */
public class HOStoreDriver implements StoreDriver {

    @Override
    public Class<? extends StoreConnection> getConnectionClass() {
        return HOStoreConnImpl.class;
    }

    @Override
    public StoreSession openStoreSession(final StoreDAOManager daoManager, final Properties prop) {
        return new HOStoreSession(this, daoManager, new HOStoreConnImpl());
    }
}
