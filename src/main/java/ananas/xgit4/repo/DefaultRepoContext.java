package ananas.xgit4.repo;

import java.net.URI;

/**
 * Knows one driver: the local folder one, for "file:" URIs.
 */
class DefaultRepoContext implements RepoContext, RepoDriverManager {

    private final RepoDriver _local_driver = new LocalRepoDriver();

    @Override
    public RepoDriverManager getDriverManager() {
        return this;
    }

    @Override
    public RepoDriver getDriver(URI uri) {
        if ("file".equals(uri.getScheme())) {
            return this._local_driver;
        }
        return null;
    }
}
