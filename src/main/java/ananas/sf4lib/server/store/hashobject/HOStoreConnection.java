package ananas.sf4lib.server.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.Repo;

import java.io.File;

/**
 * A connection to a repository of hash objects, with one bank per store name.
 */
public interface HOStoreConnection extends StoreConnection {

    public File getPath();

    public ObjectBank getBank(String typename);

    public Repo getRepo();
}
