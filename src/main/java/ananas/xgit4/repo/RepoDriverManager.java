package ananas.xgit4.repo;

import java.net.URI;

public interface RepoDriverManager {

    /**
     * Gives the driver for the URI's scheme, or null when there is none.
     */
    public RepoDriver getDriver(URI uri);

}
